/*
 * Receives the result of the ticket info fetch. Every message first hides the waiting indicator.
 * Code 0 then binds the ticket view from the loaded response, code 1 shows a centered network
 * error toast, and other codes go to the default Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ToastUtils;

class NetworkResultHandler extends Handler {
	private final TicketActivity activity;

	NetworkResultHandler(TicketActivity activity)
	{
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg)
    {
    	// Exceptions from hiding the wait view or binding the response are logged here and do not
    	// leave handleMessage.
    	try
    	{
    		activity.hideWaiting();
            switch (msg.what)
            {
                case 0:
                	activity.bindTicketView();
                    break;
                case 1:
                    ToastUtils.showResAt(R.string.network_error, Gravity.CENTER,
                            Toast.LENGTH_SHORT);
                    break;
                default:
                    super.handleMessage(msg);
            }
    	}
    	catch(Exception ex)
    	{
    		LogUtil.Logger.error(ex);
    	}

    }
}
