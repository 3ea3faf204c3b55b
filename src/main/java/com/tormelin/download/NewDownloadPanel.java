/*
 * Download panel that puts the item's name in its dialog title and shows progress. It binds to
 * DownloadManagerService in onResume and unbinds in onPause, so the connection exists only while
 * the panel is in the foreground. Events arrive through the shared panel callback, and
 * PanelClickListener handles the buttons: the left one closes the panel and the right one cancels
 * the download.
 */
package com.tormelin.download;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.storage.DatabaseManager;

public class NewDownloadPanel extends BaseDownloadPanel 
{
	private View.OnClickListener clickListener = new PanelClickListener(this);
	
	public BaseActivity.ActivityType getActivityType()
	{
		return BaseActivity.ActivityType.new_download_panel;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_download);

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Same 85% width rule as DownloadPanel: a 1080 px display gives 918.
		lp.width = (int) (d.getWidth() * 0.85F);
		getWindow().setAttributes(lp);
		
		this.downloadData = ((DownloadData) getIntent().getParcelableExtra("download_data"));
		
		// When getParcelableExtra yields null but the key is present, the raw extra value is cast
		// directly.
		if (this.downloadData == null && getIntent().getExtras().containsKey("download_data"))
		{
		    this.downloadData = (DownloadData) getIntent().getExtras().get("download_data");
		}

		DialogTitle t = (DialogTitle) findViewById(R.id.alertTitle);
		if (t != null)
		{
		    // The try covers a null downloadData; the title then keeps its layout text.
		    try
		    {
		        t.setText(getString(R.string.new_download_title, this.downloadData.getName()));
		    }
		    catch (Exception ex)
		    {
		        ex.printStackTrace();
		    }
		}
		this.progressBar = ((ProgressBar) findViewById(R.id.downloadprogress));
		// The bar's max stays as the layout sets it, while PanelDownloadListener writes values on
		// a 0–1000 scale.
		this.progressText = ((TextView) findViewById(R.id.progresstext));
		
		Button ok = (Button) findViewById(R.id.btn_left);
		ok.setOnClickListener(this.clickListener);
		Button cancel = (Button) findViewById(R.id.btn_right);
		cancel.setOnClickListener(this.clickListener);
	}

	protected void onResume() 
	{
		super.onResume();
		// Each resume binds again, and once the bind completes PanelServiceConnection adds
		// downloadData again, so the service receives one addDownload per completed bind.
		bindDownloadService();
	}

	protected void onPause() 
	{
		super.onPause();
		unbindDownloadService();
	}

	protected void onDestroy() 
	{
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
			// bound is set at once, unlike in DownloadPanel, so onPause unbinds even if the
			// connection has not reported yet.
			this.bound = true;
		}
	}

	private void unbindDownloadService()
	{
		if (this.bound)
		{
			ServiceHelper.getInstance().unbindService(getApplication(), 
			        DownloadManagerService.class, this.connection, !DatabaseManager.getShelfCache().hasUnfinishedDownloads());
			this.bound = false;
		}
	}
}
