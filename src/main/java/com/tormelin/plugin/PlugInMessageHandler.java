/*
 * Runs on the main thread and turns the message codes posted by the worker threads and the
 * activity into view changes, mostly by calling back into the activity. Codes 3100 and 1000 finish
 * by posting 1300, so the install state is read again from disk.
 */
package com.tormelin.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;

class PlugInMessageHandler extends Handler 
{
	final PlugInDetailActivity activity;
	
	PlugInMessageHandler(PlugInDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
		case 2000: // show plug-in info
			{
				activity.showPlugInInfo();
			}
			break;
		case 2100: // show error
			{
				activity.showError();
			}
			break;
		case 1100: // show waiting
			{
				activity.showWaiting(false,1);
			}
			break;
		case 1200: // hide waiting
			{
				activity.hideWaiting();
			}
			break;
		case 1300: // refresh install state
			{
				activity.refreshInstallState();
			}
			break;
		case 1400: // auto install
			{
				// performClick goes through PlugInClickListener, so the automatic install takes
				// the same path as a user tap.
				activity.findViewById(R.id.btn_install).performClick();
			}
			break;
		case 3000: // download progress
			{
				// arg1 holds the progress posted by PlugInDownloadChecker.
				activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
				((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress(msg.arg1);
			}
			break;
		case 3100: // progress done
			{
				((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress(100);
				activity.handler.sendEmptyMessage(1300);
			}
			break;
		case 1000: // install result
			{
				ResultMessage result = (ResultMessage)msg.obj;
				// Code 0 means success; the unzipper starts from -90, so a null or missing
				// download shows the failure toast.
				if(result.getResultCode() == 0)
				{
					ToastUtils.showFormattedShort(R.string.plugin_install_success, activity.plugInData.getName());

					String filePath = activity.getIntent().getStringExtra(PlugInDetailActivity.EXTRA_FILE_PATH);
					int offset = activity.getIntent().getIntExtra(PlugInDetailActivity.EXTRA_OFFSET, 0);
					// When a PDF path was passed in, the viewer opens it at the given offset and
					// the activity closes; this break leaves the switch without posting the
					// refresh.
					if (!TextUtils.isEmpty(filePath)) {
						PdfViewActivity.openWithPlugin(activity, filePath, offset);
						activity.finish();
						break;
					}
				}
				else
				{
					ToastUtils.showFormattedShort(R.string.plugin_install_fail, activity.plugInData.getName());
				}
				activity.handler.sendEmptyMessage(1300);
			}
			break;
		}
	}
}
