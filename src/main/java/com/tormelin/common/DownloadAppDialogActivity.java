/*
 * A dialog activity, 85% of the screen wide, shows a download confirmation right away. The confirm
 * and cancel handlers each receive this activity. The integer extra "id" is read into appId,
 * defaulting to 0.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.tormelin.R;

public class DownloadAppDialogActivity extends Activity {

	int appId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取 Window 区域，获取屏幕的长宽。
		final Display disp = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// Example: a 1080-pixel-wide display gives a 918-pixel window.
		p.width = (int) (disp.getWidth() * 0.85f);
		this.getWindow().setAttributes(p);

		Intent intent = getIntent();
		appId = intent.getIntExtra("id", 0);

		// Dialog id 0 is the only one onCreateDialog builds itself.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.download_title)
					.setMessage(
							getResources().getString(
									R.string.download_cancle_hint)
									+ "？")
					.setPositiveButton(R.string.common_btn_confirm,
							new DownloadConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new DownloadDismissListener(this));
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(appId);
			break;
		}
		return dialog;
	}

}
