/*
 * Shows the outcome of a ticket submit. Each message first hides the waiting view. Code 0 shows a
 * success toast, hides the keyboard, sets RESULT_OK and finishes the activity 200 ms later. Code 1
 * only shows a failure toast.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class TicketResultHandler extends Handler {
    private final TicketActivity activity;
    
    TicketResultHandler(TicketActivity activity)
	{
		this.activity = activity;
	}
    
    @Override
    public void handleMessage(Message msg)
    {
    	 String errinfo = null;
         activity.hideWaiting();
         switch (msg.what)
         {
             case 0:
                 // msg.obj carries the server's text. When it is a non-empty String it is shown
                 // instead of the stock string, and an obj of null gives
                 // R.string.ticket_successed.
                 if (msg.obj != null)
                     errinfo = (String)msg.obj;
                 if (TextUtils.isEmpty(errinfo))
                     ToastUtils.showResAt(R.string.ticket_successed, Gravity.CENTER,
                             Toast.LENGTH_SHORT);
                 else
                     ToastUtils.showTextAt(errinfo, Gravity.CENTER, Toast.LENGTH_SHORT);
                 AppUtil.hideKeyboard(activity.ticketMain);
                 activity.setResult(Activity.RESULT_OK);
                 // Message 2 is handled by FinishActivityHandler, so the screen closes 200 ms
                 // after the toast appears.
                 activity.finishHandler.sendEmptyMessageDelayed(2, 200);
                 break;
             case 1:
                 // On failure the screen stays open and no result is set. A null or empty text
                 // falls back to R.string.ticket_failed.
                 if (msg.obj != null)
                     errinfo = (String)msg.obj;
                 if (TextUtils.isEmpty(errinfo))
                     ToastUtils.showResAt(R.string.ticket_failed, Gravity.CENTER,
                             Toast.LENGTH_SHORT);
                 else
                     ToastUtils.showTextAt(errinfo, Gravity.CENTER, Toast.LENGTH_SHORT);
                 break;
             default:
                 super.handleMessage(msg);
         }
    }
}
