/*
 * Runs on the given Looper. For message what 4501, it shows a ChoiceDialog with the action's
 * message: confirming runs the action's pending call on its webView through
 * DynamicConfirmListener, and cancelling only closes the dialog. Other message codes are ignored.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog;

class DynamicActionHandler extends Handler
{
	final DynamicNdAction action;
	
	DynamicActionHandler(DynamicNdAction action, Looper looper)
	{
		super(looper);
		
		this.action = action;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what)
        {
        case 4501:
        {
            // action.message is read when the message is handled, not when it was posted.
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(action.getActivity());
            builder.setTitle(R.string.msg_title).setMessage(action.message);
            builder.setPositiveButton(R.string.label_confirm, new DynamicConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, new DynamicCancelListener(this));
            builder.show();
            break;
        }
        default:
            break;
        }
	}
}
