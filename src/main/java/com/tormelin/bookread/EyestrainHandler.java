/*
 * Message 0 opens the eye-rest screen through EyestrainManager; any other code falls to Handler's
 * default handling.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;

final class EyestrainHandler extends Handler
{
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
			case 0:
			{
				EyestrainManager.launchEyestrainActivity();
				break;
			}
			default:
			{
				super.handleMessage(msg);
				break;
			}
		}
	}
}
