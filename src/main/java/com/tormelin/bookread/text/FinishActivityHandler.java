/*
 * Finishes the TicketActivity when it receives message 2. The close listener and the submit result
 * handler both send this message with a 200 ms delay, and any other code goes to the default
 * Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class FinishActivityHandler extends Handler {
	private final TicketActivity activity;

	FinishActivityHandler(TicketActivity activity)
	{
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
            	activity.finish();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
