/*
 * Shows one plug-in's details and drives its install. onCreate reads the intent and either starts
 * a loader thread or takes the plug-in data straight from the extras; either way the data reaches
 * the screen through a handler message that calls showPlugInInfo. The worker threads (info loader,
 * download checker, library installer, unzipper) do not touch views themselves but post message
 * codes to the shared handler, which runs the view work on the main thread. The download service
 * is bound in onResume and released in onPause, and its callbacks arrive through downloadListener.
 * plugInData is shared by all of these and stays null until loaded, which is why
 * refreshInstallState and the download listener check it.
 */
package com.tormelin.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.EzineDatabase;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;

public class PlugInDetailActivity extends BaseActivity 
{
	/**
	 * Intent extra keys; EXTRA_INSTALL_AT_ONCE and EXTRA_NEED_GET_INFO default to true when
	 * absent, EXTRA_TYPE defaults to -1 and EXTRA_OFFSET to 0.
	 */
	public static final String EXTRA_TYPE			= "type";
	public static final String EXTRA_NEED_GET_INFO	= "need_get_info";
	public static final String EXTRA_INSTALL_AT_ONCE = "install_at_once";
	public static final String EXTRA_FILE_PATH = "file_path";
	public static final String EXTRA_OFFSET = "offset";
	
	/**
	 * Handler message codes; the handler and the worker threads use the same numbers as literals,
	 * so a value changed here must be changed there too.
	 */
	private static final int MSG_INSTALL_RESULT = 1000;
	private static final int MSG_SHOW_WAITING	= 1100;
	private static final int MSG_HIDE_WAITING	= 1200;
	private static final int MSG_REFRESH_STATE	= 1300;
	private static final int MSG_AUTO_INSTALL	= 1400;
	private static final int MSG_SHOW_INFO		= 2000;
	private static final int MSG_SHOW_ERROR		= 2100;
	private static final int MSG_PROGRESS		= 3000;
	private static final int MSG_PROGRESS_DONE	= 3100;
	
	NavigationBar navigationBar;
	
	Intent intent;
	NdPlugInData.PlugInData plugInData;
	
	DownloadService downloadService=null;
	
	private View.OnClickListener clickListener=new PlugInClickListener(this);
	DownloadClient2 downloadListener = new PlugInDownloadListener(this);
	/**
	 * Created in a field initializer, so the handler is bound to the looper of the thread that
	 * constructs the activity, the main thread.
	 */
	Handler handler=new PlugInMessageHandler(this);

	/**
	 * True until the first refreshInstallState, which clears it and schedules a single automatic
	 * install click.
	 */
	private boolean installAtOnce;
	private String pendingName;

	/**
	 * Replaced on each resume; serviceBound records whether that bind succeeded, so onPause
	 * unbinds only in that case.
	 */
	private DownloadServiceConnection serviceConnection;
	private boolean serviceBound;

	
	@Override
	public ActivityType getActivityType()
	{
		return ActivityType.plugin_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plugin_detail);
		
		loadIntent();
		
		initViews();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The right panel becomes visible only in showPlugInInfo, so the state is refreshed on
		// return to the screen but not while the data is still loading.
		if(findViewById(R.id.panel_right) != null && findViewById(R.id.panel_right).getVisibility() == View.VISIBLE)
		{
			refreshInstallState();
		}
		serviceConnection = new PlugInServiceConnection(this);
		serviceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, serviceConnection, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if (serviceBound) {
			// The last argument is true only when the database reports no pending downloads.
			ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, serviceConnection, !EzineDatabase.hasPendingDownloads());
		}
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void finish() 
	{
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		return super.dispatchKeyEvent(event);
	}		
		
	private void loadIntent() 
	{
		intent = getIntent();
		
		this.installAtOnce = intent.getBooleanExtra(EXTRA_INSTALL_AT_ONCE, true);

		// With this extra true or absent, a loader thread fetches the data and later posts
		// show-info or show-error.
		if(intent.getBooleanExtra(EXTRA_NEED_GET_INFO, true))
		{
			try 
			{
				new PlugInInfoLoader(this).start();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Posting instead of calling showPlugInInfo directly defers it until onCreate has run
			// initViews, which assigns the navigationBar that showPlugInInfo needs.
			plugInData = (NdPlugInData.PlugInData)getIntent().getSerializableExtra("data");
			handler.sendEmptyMessage(MSG_SHOW_INFO);
		}
	}
	
	private void initViews()
	{
		// Details stay hidden until the data is ready; onResume relies on this visibility.
		findViewById(R.id.panel_right).setVisibility(View.GONE);
		
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
	}

	final void showPlugInInfo()
	{
		findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
		navigationBar.setTitle(plugInData.getName());
		((TextView)findViewById(R.id.name)).setText(plugInData.getName());
		((TextView)findViewById(R.id.size)).setText(plugInData.getSize());
		((TextView)findViewById(R.id.remark)).setText(plugInData.getRemark());
		findViewById(R.id.btn_install).setOnClickListener(clickListener);
		findViewById(R.id.pgb_installing).setOnClickListener(clickListener);
		
		refreshInstallState();
	}
	
	final void showError()
	{
		findViewById(R.id.panel_right).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.panel_error)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Syncs the views with the file system: the install button is hidden when the plug-in is
	 * installed, and the progress panel is always hidden here until the checker thread reports a
	 * matching download.
	 */
	final void refreshInstallState()
	{
		// plugInData is null until loading finishes.
		if (plugInData == null) return;

		boolean installed = PlugInManager.isInstalled(plugInData);
		plugInData.setUsed(installed);
		
		findViewById(R.id.btn_install).setVisibility(plugInData.isUsed()?View.GONE:View.VISIBLE);
				
		findViewById(R.id.panel_pgb).setVisibility(View.GONE);
		
		try 
		{
			new PlugInDownloadChecker(this).start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// Runs once per activity instance: with the default extra, the handler clicks the install
		// button 300 ms after the details first appear.
		if (installAtOnce) {
			installAtOnce = false;
			handler.sendEmptyMessageDelayed(MSG_AUTO_INSTALL, 300);
		}
	}
	
	/**
	 * Swaps the button for the progress panel, then installs a type 1 plug-in from an existing
	 * file, or otherwise queues a download.
	 */
	final void startInstall()
	{
		findViewById(R.id.btn_install).setVisibility(View.GONE);
		findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_installing)).setText("");
		
		switch(plugInData.getType())
		{
		case 1:
			{
				// an already downloaded library is copied directly, otherwise it is downloaded
				String libName = System.mapLibraryName(plugInData.getPackageName());
				File libFile = new File(StoragePaths.getFilePath("/download/"+libName, 20971520L));
				// The break sits inside the if, so a type 1 plug-in with no downloaded file falls
				// through to default and is downloaded.
				if(libFile.exists() && libFile.isFile() == true)
				{
					try 
					{
						new PlugInLibInstaller(this, libFile, libName).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		default:
			{
				((TextView)findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);				
				DownloadData dd = new DownloadData();
				dd.setUrl(plugInData.getDownloadUrl());
				dd.setName(plugInData.getName());
				dd.setType(14);
				
				NdActionRouter.startDownload(this, dd);
			}
			break;
		}
	}

	
	/**
	 * For type 1, deletes the installed library if present; the bar goes to 100 and back to 0 only
	 * when a file was deleted, and a refresh is posted either way. Other types do nothing.
	 */
	private void removeDownloadedLib()
	{
		findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		
		switch(plugInData.getType())
		{
		case 1:
			{
				((ProgressBar)findViewById(R.id.pgb_installing)).setProgress(100);
				File pdfFile = new File(PlugInManager.getLibPath(plugInData.getPackageName()));
				if(pdfFile.exists()) 
				{
					pdfFile.delete();
					((ProgressBar)findViewById(R.id.pgb_installing)).setProgress(0);
				}
				handler.sendEmptyMessage(MSG_REFRESH_STATE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only type 1 downloads are unpacked, on a separate thread that posts the install result;
	 * other types are ignored.
	 */
	public void onDownloadComplete2(DownloadData dd) 
	{
		switch(plugInData.getType())
		{
		case 1:
			new PlugInUnzipper(this, dd).start();
			break;
		default:
			break;
		}
	}

}
