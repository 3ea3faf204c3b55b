/*
 * Runs on the thread that created it and reacts to two codes. 4302 carries a ResultMessage from
 * ReaderDownloadCallback and is routed by that message's code. 4301 builds a batch-download hint
 * dialog whose buttons BatchDialogListener handles.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class DownloadHintHandler extends Handler {

	final TextViewerActivity activity;

	DownloadHintHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 4301 && msg.obj != null && msg.obj instanceof ResultMessage) {
			//提醒文案
			ResultMessage message = (ResultMessage) msg.obj;
			View head = View.inflate(activity, R.layout.dialog_hit_download, null);
			if (head != null) {
				TextView tv = (TextView) head.findViewById(R.id.txt_batch_download);
				tv.setText(message.getMessage());
				View selectView = head.findViewById(R.id.chk_batch_payment);
				// The checkbox starts selected, so confirming without touching it turns batch
				// purchase on.
				selectView.setSelected(true);
				selectView.setOnClickListener(new ToggleSelectListener(this));
				ViewDialog msgDialog = new ViewDialog(activity, R.string.hite_humoral, head, R.string.cancel, R.string.common_btn_confirm);
				msgDialog.show();
				msgDialog.setListener(new BatchDialogListener(this, selectView, msgDialog));
			}

			return;
		}

		if (msg.what == 4302) {

			if (msg.obj != null && msg.obj instanceof ResultMessage) {
				ResultMessage resultMessage = (ResultMessage) msg.obj;
				switch (resultMessage.getCode()) {
					case 0:
						PurchaseManager.startIfIdle();
						break;
					case 10000:
						// Code 10000 is re-posted to this handler as 4301, so the hint dialog is
						// built on a later pass.
						sendMessage(obtainMessage(4301, resultMessage));
						break;
					case -9:
						activity.hideWaiting();
						break;
					default: {
						PurchaseManager.dispatchMessage(activity, resultMessage, new DownloadFinishListener(this));
						break;
					}
				}
			}
		} else {
			// Reached for every code except 4302. A 4301 without a ResultMessage also ends here,
			// while a 4302 without one is dropped.
			super.handleMessage(msg);
		}
	}



}
