/*
 * Handler that carries out UI steps for a ListenOnlineNdAction based on the message code: it hides
 * the waiting indicator, shows a download-failure toast, or uses an Intent carried in the message
 * while the action's page is current. Unknown codes go to the base Handler.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtils;

class ActionMessageHandler extends Handler {

	final ListenOnlineNdAction action;

	ActionMessageHandler(ListenOnlineNdAction action) {
		this.action = action;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			Activity activity = action.getActivity();
			if (activity != null && activity instanceof BaseActivity) {
				BaseActivity target = (BaseActivity) activity;
				target.hideWaiting();
			}
			break;
		}
		case 1: {
			ToastUtils.showResShort(R.string.toast_msg_download_index_fail);
			break;
		}
		case 2: {
			// When isCurrentPage() reports false, the message is dropped and no Intent is used.
			if (!action.isCurrentPage())
				return;

			if (msg.obj != null && msg.obj instanceof Intent) {
				action.getActivity().startActivity((Intent) msg.obj);
				
				// A TextViewerActivity is closed after it starts the new activity.
				if(action.getActivity()instanceof TextViewerActivity){
					action.getActivity().finish();
				}
				
			}
			break;
		}
		case 3: {
			if (!action.isCurrentPage())
				return;

			if (msg.obj != null && msg.obj instanceof Intent) {
				// Hands the Intent back as RESULT_OK to the caller of this activity, then closes
				// it.
				action.getActivity().setResult(Activity.RESULT_OK,
						(Intent) msg.obj);
				action.getActivity().finish();
			}
			break;
		}
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
