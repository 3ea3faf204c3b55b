/*
 * Keeps the download list in memory, mirrored in the shelf cache, and drives transfers through
 * TransferRegistry with a single TransferHandler that passes events to the listener objects added
 * in onCreate. startTask and startQueuedTask start a transfer into path + ".temp", store the
 * returned task id in the static activeTasks map and set the entry to STATUS_DOWNLOADING.
 * onDownloadError either retries through a rebuilt URL or marks the entry failed and moves on to
 * the next queued one. Clients reach the service through the binder from onBind and receive events
 * through callback, which onUnbind clears. onDestroy pauses and persists every running or queued
 * entry before it releases the registry.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ServiceHelper;
import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.DownloadNdAction;
import com.d.net.transfer.TransferHandler;
import com.d.net.transfer.TransferRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bound service that owns the download list. On creation it loads the list from the shelf cache
 * and marks every unfinished entry paused, so nothing resumes by itself after a restart.
 */
public class DownloadManagerService extends Service
{

	/**
	 * Intent extra key; DownloadPanel and NewDownloadPanel read their DownloadData under the same
	 * string, "download_data".
	 */
	public static final String DOWNLOAD_DATA_KEY = "download_data";
	public static final String CODE_DATA_KEY = "code_download_data";

	/**
	 * Status codes stored on DownloadData and in the shelf cache; onCreate and
	 * hasRunningPriorityTask treat PAUSED, DONE and FAILED as settled and every other value as
	 * still active.
	 */
	public static final int STATUS_NONE = -1;
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_QUEUED = 3;
	public static final int STATUS_DOWNLOADING = 4;
	
	
	// 正常下载失败
	public static final int STATUS_FAILED = 5;

	/**
	 * Values for pendingAction: startTask sets STATE_READY and onDestroy sets STATE_RUNNING just
	 * before each stops a transfer.
	 */
	private static final int STATE_UNSET = -1;
	private static final int STATE_IDLE = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_RUNNING = 3;
	private static final int STATE_PENDING = 4;

	int pendingAction = STATE_UNSET;

	/**
	 * In-memory download list; the status scans skip null entries, and onDestroy sets the list to
	 * null only when it held entries.
	 */
	ArrayList<DownloadData> downloads;
	
	/**
	 * One handler is passed to every TransferRegistry call, so every transfer reports to the
	 * listeners added in onCreate.
	 */
	TransferHandler downloadQueue = new TransferHandler();

	/**
	 * Optional URL rewriter; startDownload applies it only when it is set and enabled.
	 */
	UrlRewriter urlHelper;
	
	// 当前在下载的任务
	static SparseArray<DownloadData> activeTasks = new SparseArray<DownloadData>();

	/**
	 * Created in the constructor; unregisterConnectivityReceiver nulls it, so after onDestroy
	 * registerConnectivityReceiver does nothing and a second unregister is skipped.
	 */
	private BroadcastReceiver connectivityReceiver;
	
	//使用标记， 当前有错，提示即可
	private int lastErrorId = -1;

	public DownloadManagerService() {
		connectivityReceiver = new ConnectivityReceiver(this);
	}

	@Override
	public void onCreate()
	{
		// The registry is configured before the list is loaded: notify interval 1000, speed limit
		// 0 and resume enabled.
		TransferRegistry.getInstance().setNotifyInterval(1000);
		
        TransferRegistry.getInstance().setSpeedLimit(0L);
        
        TransferRegistry.getInstance().setResumeEnabled(true);
        
		
		// A null result from the shelf cache becomes an empty list, so the loops below can iterate
		// it directly.
		downloads = DatabaseManager.getShelfCache().getDownloads();
		if (downloads == null)
		{
			downloads = new ArrayList();
		}

		{
			// Entries without a path get their default path here, in memory only; it reaches the
			// shelf cache only if the status loop below updates that entry.
			for (int i = 0; i < downloads.size(); i++)
			{
				String path = downloads.get(i).getPath();
				if(TextUtils.isEmpty(path) )
				{
					String defaultPath = downloads.get(i).getDefaultPath();
					downloads.get(i).setPath(defaultPath);
				}
			}
		}

		registerConnectivityReceiver();
		urlHelper = UrlRewriterHolder.getDefault();
		// Each listener is built with this service, which lets it reach the list, callback and
		// error handling.
		downloadQueue.addListener(new DownloadConnectListener(this));
		downloadQueue.addListener(new HttpErrorListener(this));
		downloadQueue.addListener(new DownloadMessageListener(this));
		downloadQueue.addListener(new DownloadFinishListener(this));
		downloadQueue.addListener(new PercentProgressListener(this));
		downloadQueue.addListener(new DownloadErrorListener(this));
		downloadQueue.addListener(new SessionStateListener(this));
		downloadQueue.addListener(new ByteProgressListener(this));

		for (DownloadData download : this.downloads)
		{
			if (download == null)
			{
				continue;
			}

			// STATUS_NONE, WAITING, QUEUED and DOWNLOADING entries all take this branch, and each
			// is written to the shelf cache separately.
			if (download.getStatus() != STATUS_PAUSED && download.getStatus() != STATUS_DONE
					&& download.getStatus() != STATUS_FAILED)
			{
				download.setStatus(STATUS_PAUSED);
				DatabaseManager.getShelfCache().updateDownload(download);
			}
		}
	}

	/**
	 * Handles a transfer error for data, which runs under transfer session session. When AppUtil's
	 * host check accepts the url, the entry is dropped everywhere (list, activeTasks, shelf cache
	 * and its .temp file) and added again through a new bind, with the host swapped by
	 * NetWriter.replaceUrlHost. Otherwise the entry is marked STATUS_FAILED, the client is told,
	 * and a toast appears at most once per session.
	 */
	final void onDownloadError(DownloadData data, int errorCode, int session)
	{
		if(data != null)
		{
			Logger.info("Error download url=" + data.getUrl() );
			if(AppUtil.isUmengHost(data.getUrl()) )
			{
				// The old entry is removed from every store before the rebuilt one is queued, and
				// its partial .temp file is deleted so no partial file is left at that path.
				downloads.remove(data);
				activeTasks.remove(session);
				DatabaseManager.getShelfCache().deleteDownload(data.getType(), data.getId(), data.getPath() );
				new File(data.getPath() + ".temp").delete();
				data.setUrl(NetWriter.replaceUrlHost(data.getUrl() ) );
				// -1 equals STATUS_NONE.
				data.setStatus(-1);
				//再下一次，采用备用URL
				DownloadData params = DownloadNdAction.toDownloadData(DownloadNdAction.buildDownloadParamsFull(true, 
						data.getUrl(), data.getName(), data.getType(), data.getSize(), data.getSubType(), data.getVersion(), data.getFlag(), data.getPackageName(), data.getTag(), data.getId()) );
				// The replacement is added by binding to this same service class;
				// DownloadServiceRegistration adds params only once the bind completes, so the
				// re-add happens asynchronously.
				DownloadServiceRegistration registration = new DownloadServiceRegistration(this, params);
				ServiceHelper.getInstance().bindService(ApplicationInit.appContext, DownloadManagerService.class, null, registration, Context.BIND_AUTO_CREATE, true);
				AppUtil.reportUrlReplace("unknown---download", data.getUrl() );
			}else{
				data.setStatus(STATUS_FAILED);
				DatabaseManager.getShelfCache().updateDownload(data);
				// callback is null when no client is bound, because onUnbind clears it; a remote
				// failure is logged and does not stop the rest of the error handling.
				if(callback != null)
				{
					try
					{
						callback.fail(data.getType(), data.getId() );
	
					} catch (Exception e)
					{
						Logger.error(e);
					}
				}
				

				// Code -7 picks one of the two space_insufficient messages, chosen by whether
				// external storage is mounted, and unlike other codes it starts no queued task.
				if(errorCode == -7)
				{
					// lastErrorId holds the last session that showed a toast, so a session that
					// errors twice toasts once: session 12 failing twice gives one toast, and a
					// later failure of session 13 gives another.
					if(lastErrorId != session)
					{
						lastErrorId = session;
						int tip;
						if(StoragePaths.isExternalMounted() )
						{
							tip = R.string.space_insufficient_sdcard;
						}else
						{
							tip = R.string.space_insufficient_mem;
						}
						Toast.makeText(getBaseContext(),  tip, Toast.LENGTH_SHORT).show();
					}
				}else
				{
					if(lastErrorId != session)
					{
						lastErrorId = session;
						// For other codes the session is recorded either way, but the toast
						// appears only when the entry asks for it.
						if(data.isShowToast() )
						{
							Toast.makeText(getBaseContext(), data.getName() + ":" + getText(R.string.toast_msg_download_index_fail), Toast.LENGTH_SHORT).show();
						}
					}
					// After a failure other than -7, the first STATUS_QUEUED entry, if any, is
					// started.
					startQueuedTask(ApplicationInit.appContext, callback, downloads, downloadQueue);
				}
			}
		}
	}

	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	/**
	 * Starts the first STATUS_QUEUED entry in list order, or returns when none is queued. Unlike
	 * startTask, it leaves any STATUS_WAITING entry running and does not fill an empty path.
	 */
	final void startQueuedTask(Context context, DownloadClient2 callback, ArrayList<DownloadData> downloads,
			TransferHandler downloadQueue)
	{
		DownloadData next = findByStatus(STATUS_QUEUED, downloads);
		if (next == null)
		{
			return;
		}

		TransferRegistry.getInstance().setSpeedLimit(0L);

		String uri = next.getUrl();

		// The transfer writes to a .temp sibling of the final path; onDownloadError deletes the
		// file under this same name.
		String path = next.getPath() + ".temp";

		boolean isGsw = false;
		HashMap headers = new HashMap();
		
		// The status and task id are set only after TransferRegistry returns the id, which then
		// becomes the key in activeTasks.
		int txid = startDownload(uri, path, isGsw, headers, downloadQueue, context);

		next.setStatus(STATUS_DOWNLOADING);
		next.setTaskId(txid);
		
		DownloadManagerService.activeTasks.put(next.getTaskId(), next);
	}

	/**
	 * Starts download at once, after stopping the first STATUS_WAITING entry found. With priority
	 * set, a type 13 subtype 1 download is only marked STATUS_QUEUED, without being persisted,
	 * while such an entry is active, and startQueuedTask can start it later.
	 * hasRunningPriorityTask scans the whole list, so this download counts too if it is already in
	 * it with an active status.
	 */
	void startTask(Context context, DownloadClient2 callback, ArrayList<DownloadData> downloads,
			TransferHandler downloadQueue, DownloadData download, boolean priority)
	{
		if (download == null)
		{
			return;
		}
		Logger.info("startTask where type=" + download.getType() + ",id=" + download.getId() );

		if(priority)
		{
			if (hasRunningPriorityTask() )
			{
				if(download.getType() == 13 && download.getSubType() == 1)
				{
					
					download.setStatus(STATUS_QUEUED);
					return;
				}
			}
		}

		// Only the first WAITING entry in list order is looked up, and it is stopped through the
		// same handler before the new transfer starts.
		DownloadData current = findByStatus(STATUS_WAITING, downloads);
		if (current != null)
		{
			pendingAction = STATE_READY;
			TransferRegistry.getInstance().stop(current.getTaskId(), downloadQueue);
		}

		download.setStatus(STATUS_DOWNLOADING);
		// Same default-path fill as in onCreate, so a path is always set before ".temp" is
		// appended.
		if(TextUtils.isEmpty(download.getPath()) )
		{
			download.setPath(download.getDefaultPath() );
		}

		TransferRegistry.getInstance().setSpeedLimit(0L);

		String url = download.getUrl();
		String path = download.getPath() + ".temp";
		boolean isGsw = false;
		HashMap headers = new HashMap();

		int txid = startDownload(url, path, isGsw, headers, downloadQueue, context);

		download.setTaskId(txid);
		DownloadManagerService.activeTasks.put(download.getTaskId(), download);
		Logger.info("startTask path="+ path);
		Logger.info("url="+url);
	}

	/**
	 * Returns the task id that TransferRegistry assigns. An enabled rewriter changes only the URL
	 * that is sent; callers keep the original url on the entry.
	 */
	int startDownload(String rawUrl, String path, boolean isGsw, HashMap headers, TransferHandler downloadQueue, Context context)
	{
		String url;

		if ((this.urlHelper != null) && (this.urlHelper.isEnabled()))
		{
			url = this.urlHelper.rewrite(rawUrl);
		} else
		{
			url = rawUrl;
		}

		return TransferRegistry.getInstance().download(url, path, isGsw, headers, downloadQueue, context);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind receives the same DownloadTaskStub, created with this service.
		Logger.trace();
		return this.binder;
	}

	@Override
	public void onRebind(Intent intent)
	{
		Logger.trace();
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Logger.trace();
		// Dropping callback stops event delivery to the client that left. Returning false means
		// Android does not call onRebind for later binds.
		if (this.callback != null)
		{
			this.callback = null;
		}

		return false;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public void onDestroy()
	{
		// Transfers are stopped and their states persisted first, then TransferRegistry is
		// released, and only then is the in-memory state dropped.
		unregisterConnectivityReceiver();

		for (DownloadData download : this.downloads)
		{
			if (download == null)
			{
				continue;
			}
			
			// The status is read once before any change, so an entry set to PAUSED in the first
			// branch is not matched again by the QUEUED check.
			int status = download.getStatus();

			if ((status == STATUS_WAITING) || (status == STATUS_DOWNLOADING))
			{
				pendingAction = STATE_RUNNING;
				TransferRegistry.getInstance().stop(download.getTaskId(), downloadQueue);
				download.setStatus(STATUS_PAUSED);
				
				DatabaseManager.getShelfCache().updateDownload(download);
			}
			
			// Queued entries are not stopped. They are marked paused in the cache through both
			// updateStatus (status as the text "1") and updateDownload, and the client receives
			// finish for each one.
			if(status == STATUS_QUEUED)
			{
				// 端将任务显示为暂停
				download.setStatus(STATUS_PAUSED);
				DatabaseManager.getShelfCache().updateStatus(download.getType(), download.getId(), STATUS_PAUSED + "");
				DatabaseManager.getShelfCache().updateDownload(download);
				if (this.callback != null)
				{
					try
					{
						this.callback.finish(download.getType(), download.getId() );

					} catch (Exception e)
					{
						Logger.error(e);
					}

				}
			}
		}

		TransferRegistry.getInstance().release();
		
		// An empty list is left in place; only a non-empty list is cleared and set to null.
		if (this.downloads != null && this.downloads.size() > 0)
		{
			this.downloads.clear();
			this.downloads = null;
		}

		// activeTasks is static, so clearing it here empties it for any other instance as well.
		DownloadManagerService.activeTasks.clear();

		super.onDestroy();
	}

	/** The download whose id or url is the given one. */
	DownloadData findByUrl(String key, ArrayList<DownloadData> downloads)
	{
		// A match on id wins: the url scan runs only when no entry has key as its id, and a null
		// key skips the url scan.
		DownloadData result = findById(key, downloads);
		if (result == null && downloads != null && key != null)
		{
			for (DownloadData download : downloads)
			{
				if ((download != null) && key.equals(download.getUrl()))
				{
					return download;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first entry whose id equals id. The entry's id is the receiver of equals, so a
	 * null id argument matches nothing.
	 */
	private DownloadData findById(String id, ArrayList<DownloadData> downloads)
	{
		if (downloads == null)
		{
			return null;
		}
		for (DownloadData download : downloads)
		{
			if ((download != null) && (download.getId().equals(id)))
			{
				return download;
			}
		}
		return null;
	}

	/**
	 * True when any type 13 subtype 1 entry has a status other than PAUSED, DONE or FAILED, that
	 * is NONE, WAITING, QUEUED or DOWNLOADING.
	 */
	private boolean hasRunningPriorityTask()
	{
		if (downloads == null)
		{
			return false;
		}
		for (DownloadData download : downloads)
		{
			if(download == null)
			{
				continue;
			}
			
			if ( download.getType() == 13 && download.getSubType() == 1)
			{
				 if(download.getStatus() == STATUS_PAUSED || download.getStatus() == STATUS_DONE || download.getStatus() == STATUS_FAILED)
				 {
					 continue;
				 }
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first match in list order, or null for a null list or no match; callers depend
	 * on that order to decide which WAITING or QUEUED entry acts.
	 */
	DownloadData findByStatus(int status, ArrayList<DownloadData> downloads)
	{
		if (downloads == null)
		{
			return null;
		}

		for (DownloadData download : downloads)
		{
			if ((download != null) && (download.getStatus() == status))
			{
				return download;
			}
		}

		return null;
	}

	/**
	 * Client callback, set through the binder and cleared by onUnbind; the calls this class makes
	 * on it check for null first.
	 */
	DownloadClient2 callback;

	/**
	 * Binder that onBind hands to every client.
	 */
	DownloadService.DownloadServiceStub binder = new DownloadTaskStub(this);

	/**
	 * Listens for the connectivity-change broadcast; onCreate registers it and onDestroy
	 * unregisters it.
	 */
	public void registerConnectivityReceiver()
	{
		if (this.connectivityReceiver != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

			registerReceiver(this.connectivityReceiver, filter);
		}
	}

	private void unregisterConnectivityReceiver()
	{
		if (this.connectivityReceiver != null)
		{
			unregisterReceiver(this.connectivityReceiver);
			this.connectivityReceiver = null;
		}
	}
}
