/*
 * Handles the three buttons of the clear-cache screen. Cancel closes the screen, and confirm swaps
 * the notice for the progress view and starts the clearing on a new thread. The progress cancel
 * only sets a flag.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.util.file.FileUtils2;

/*
 * the listener for the clear cache buttons
 */
class ClearCacheClickListener implements View.OnClickListener
{
	final ClearCacheActivity activity;

	ClearCacheClickListener(ClearCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_clear_cancle:
			activity.finish();
			break;
		case R.id.btn_clear_ok:
			((LinearLayout) activity.findViewById(R.id.layout_clear_notice)).setVisibility(View.INVISIBLE);
			((LinearLayout) activity.findViewById(R.id.layout_clear_pg)).setVisibility(View.VISIBLE);
			if (activity.cancelButton != null)
			{
				activity.cancelButton.requestFocus();
				activity.cancelButton.requestFocusFromTouch();
			}
			new Thread(new ClearCacheTask(this)).start();
			break;
		case R.id.btn_pg_cancel:
			// The running thread is not interrupted; only this static flag is set.
			FileUtils2.disabled = true;// 标记取消清理
			break;
		}
	}
}
