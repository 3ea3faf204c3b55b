/*
 * Dialog-style activity that shows progress for the DownloadData passed in the intent; it binds to
 * DownloadManagerService when created and unbinds when destroyed. Its fields live in
 * BaseDownloadPanel and are shared with PanelServiceConnection, which stores the binder and sets
 * bound once the bind completes, and with PanelClickListener, which cancels the download or closes
 * the panel.
 */
package com.tormelin.download;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.storage.DatabaseManager;

public class DownloadPanel extends BaseDownloadPanel
{
	private View.OnClickListener clickListener = new PanelClickListener(this);

	public BaseActivity.ActivityType getActivityType()
	{
		return BaseActivity.ActivityType.download_panel;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download);

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is 85% as wide as the display; a 1080 px display gives 918.
		lp.width = (int) (d.getWidth() * 0.85F);
		getWindow().setAttributes(lp);

		this.downloadData = ((DownloadData) getIntent().getParcelableExtra("download_data"));

		this.progressBar = ((ProgressBar) findViewById(R.id.downloadprogress));
		// A max of 1000 matches PanelDownloadListener.updateProgress, which shows current / 10 as
		// a percentage.
		this.progressBar.setMax(1000);
		this.progressBar.setProgress(0);

		this.progressText = ((TextView) findViewById(R.id.progresstext));

		findViewById(R.id.download_button).setOnClickListener(this.clickListener);
		findViewById(R.id.exit_button).setOnClickListener(this.clickListener);

		// bound is not set here but only in PanelServiceConnection.onServiceBound, so a second
		// call before the bind completes would bind again.
		bindDownloadService();
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		// Unbinds before super.onDestroy, which clears this panel's fields and so its connection.
		try
		{
			unbindDownloadService();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onDestroy();
	}

	protected void enterAnimation()
	{
		overridePendingTransition(0, 0);
	}

	protected void exitAnimation()
	{
		overridePendingTransition(0, 0);
	}

	private ServiceConnection connection = new PanelServiceConnection(this);

	private void bindDownloadService()
	{
		if (!this.bound)
		{
			ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null,
					this.connection, Context.BIND_AUTO_CREATE, true);
		}
	}

	private void unbindDownloadService()
	{
		// Unbinding is skipped when the connection never reported bound. The last argument is true
		// only when the shelf cache reports no unfinished downloads.
		if (this.bound)
		{
			// Detach our existing connection.
			ServiceHelper.getInstance().unbindService(getApplication(), DownloadManagerService.class, this.connection,
					!DatabaseManager.getShelfCache().hasUnfinishedDownloads());
			
			this.bound = false;
		}
	}
}
