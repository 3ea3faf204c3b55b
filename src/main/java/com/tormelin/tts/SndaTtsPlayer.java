/*
 * Reads book text aloud through a remote text-to-speech service reached over a bound IPC
 * interface. startPlayback registers a status receiver and either requests the bind or, once
 * ttsService is set, takes the sentence around readOffset from playbackOptions, sends it as a
 * TtsTask and posts a progress message. readOffset and segmentEnd are the shared read position
 * that updateProgress, startPlayback and stop read or reset. pausePlayback, stop and release stop
 * the service and drop the receiver, while onReady installs or downloads the service package when
 * isReady finds it absent.
 */
package com.tormelin.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.download.DownloadData;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.util.AppUtil;
import com.snda.tts.service.ITtsService;
import com.snda.tts.service.TtsConstants;
import com.snda.tts.service.TtsTask;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;

public class SndaTtsPlayer extends SpeechPlayer {
	public static final String TTS_SERVICE_PACKAGE = "com.snda.tts.service";
	private static final String TTS_SERVICE_CLASS = "com.snda.tts.service.TtsService";
	static final String ACTION_TTS_STATUS = AppConfig.sndaBookPlayerTag;
	
	private static final int MSG_CONNECTED = 98;
	private static final int MSG_ERROR = 99;
	
	ITtsService ttsService = null;
	private TtsTask ttsTask = null;
	
	int readOffset = 0;
	int segmentEnd = 0;
	
	private boolean receiverRegistered = false;
	ServiceConnection serviceConnection = new TtsServiceConnection(this);
	
	private BroadcastReceiver statusReceiver = new TtsStatusReceiver(this);
	
	Handler handler = new TtsMessageHandler(this);

	/**
	 * Reports progress as readOffset * 100 / text length, so offset 250 in 1000 characters gives
	 * 25; empty text reports 1 and avoids dividing by zero.
	 */
	final void updateProgress(){
		if(playbackOptions != null && playbackOptions.getText() != null){
			if(playbackOptions.getText().length()==0){
				if(this.synthesizerListener != null){
					this.synthesizerListener.onSpeakProgress(1, 0, 0);
				}
			}else{
				int beginPos = readOffset * 100 / playbackOptions.getText().length();
				if(this.synthesizerListener != null){
					this.synthesizerListener.onSpeakProgress(beginPos, 0, 0);
				}
			}
		}
	}
	
	public SndaTtsPlayer(BaseActivity activity) {
		super(activity);

		readOffset = 0;
	}

	@Override
	public void startPlayback() {
		// The flag stops the receiver being registered twice; pausePlayback unregisters it, so a
		// later start registers it again.
		if (receiverRegistered == false) {
			IntentFilter filter = new IntentFilter(ACTION_TTS_STATUS);
			filter.addAction(TtsConstants.ACTION_SERVICE_STATE);
			filter.addAction(TtsConstants.ACTION_SERVICE_ERROR);
			registerReceiverSafely(statusReceiver,filter);
			receiverRegistered = true;
		}

		// This only requests the bind, so nothing is spoken in this pass.
		if (ttsService == null) {
			bindToService(new Intent(TTS_SERVICE_CLASS), serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			playState = 1;
			if (ttsTask == null) {
				ttsTask = new TtsTask();
				ttsTask.callbackAction = ACTION_TTS_STATUS;
			}
			if(playbackOptions!=null && playbackOptions.hasSegments()){
				int[] offsets = null;
				int abortCounter=0;
				String content =playbackOptions.getText();
				// At most two tries are made to find a sentence with end greater than start; an
				// empty range moves readOffset just past its start and tries again.
				while (abortCounter<2) {
					if(readOffset>=content.length()){
						readOffset = segmentEnd = 0;
						synthesizerListener.onCompleted(null);
						return;
					}
					offsets = PageItem.findSentenceRange(readOffset, new StringBuffer(content), true);
					String text = content.substring(readOffset);
					text = text.replaceAll("\r|\n", "");
					// The offset has passed the sentence end and only line breaks remain, so
					// reading counts as finished.
					if (readOffset > offsets[1] && TextUtils.isEmpty(text)) {
						readOffset = segmentEnd = 0;
						synthesizerListener.onCompleted(null);
						return;
					}else{
						if (offsets[1]>offsets[0]) {
							break;
						}else{
							segmentEnd = offsets[0]+1;
							readOffset = offsets[0] + 1;
						}
					}
					abortCounter++;
				}
				segmentEnd = offsets[1] + 1;
				// With an invalid range the whole text is spoken; for length 101, segmentEnd
				// becomes 100 and readOffset 50.
				if (offsets[0] == -1 || offsets[1] == -1 || offsets[0] >= offsets[1] + 1 ||offsets[1] + 1 > content.length()) {
					segmentEnd = content.length() - 1;
					readOffset = segmentEnd / 2;
					ttsTask.text = content;
				} else {
					// readOffset is set to the sentence middle: range [10, 29] gives readOffset
					// 20, segmentEnd 30 and the text substring(10, 30).
					readOffset = (offsets[0] + offsets[1] + 1) / 2;
					if(offsets[1] + 1 == content.length()){
						ttsTask.text = content.substring(offsets[0]);
					}else{
						ttsTask.text = content.substring(offsets[0], offsets[1] + 1);
					}
				}
				// Line breaks become spaces here, whereas the emptiness check above removed them.
				ttsTask.text = ttsTask.text.replaceAll("\r|\n", " ");
			}else{
				// Without segments a single space is sent so the task still has text.
				ttsTask.text = " ";
				Log.e("SndaBookPlayer", "beginPlay content null");
			}
			dispatchTask(ttsTask);
		}
	}
	
	/**
	 * A result of zero or more counts as success; -1 blocks the calling thread for one second and
	 * retries once; other negative results, a failed retry or a RemoteException are handled by
	 * onPlayError.
	 */
	private void dispatchTask(TtsTask task){
		try {
			if (ttsService != null) {
				int ret = ttsService.speak(task);
				if (ret >= 0) {
					scheduleProgressUpdate();
				} else if (ret == -1) {
					Log.e("SndaBookPlayer", "dispatchTtsTask false:" + ret + System.currentTimeMillis());
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ret = ttsService.speak(task);
					Log.e("SndaBookPlayer", "dispatchTtsTask respeak:" + ret + System.currentTimeMillis());
					if (ret >= 0) {
						scheduleProgressUpdate();
					} else {
						onPlayError();
					}
				} else {
					Log.e("SndaBookPlayer", "dispatchTtsTask:" + ret + System.currentTimeMillis());
					onPlayError();
				}
			}
		} catch (RemoteException e) {
			onPlayError();
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		pausePlayback();
		playState = 0;
		readOffset = 0;
		segmentEnd = 0;
		if (playbackOptions != null) {
			playbackOptions.clear();
		}
	}

	@Override
	public void release(boolean detach) {
		// isPrepared is set afterwards, so this runs once; the unbind and receiver removal happen
		// only when the service was bound.
		if(isPrepared==false){
			if (ttsService != null) {
				try {
					ttsService.stop(ACTION_TTS_STATUS);
					unbindFromService(this.serviceConnection);
					Log.e("SndaBookPlayer", "unbindService:" + System.currentTimeMillis());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (receiverRegistered) {
					unregisterReceiverSafely(this.statusReceiver);
					Log.e("SndaBookPlayer", "unregisterReceiver:" + System.currentTimeMillis());
					receiverRegistered = false;
				}
			}
			isPrepared = true;
			if(detach)detachActivity();
		}
	}



	@Override
	public void pausePlayback() {
		// The service is stopped only while state is 1, but the receiver is removed in any state.
		if (playState == 1) {
			playState = 2;

			if (ttsService != null) {
				try {
					ttsService.stop(ACTION_TTS_STATUS);
				} catch (RemoteException e) {
					onPlayError();
					e.printStackTrace();
				}
			}
		}
		if (receiverRegistered) {
			unregisterReceiverSafely(statusReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void resumePlayback() {
		// readOffset is not reset, so reading picks up from the stored position.
		playState = 1;
		startPlayback();
	}

	private void scheduleProgressUpdate() {
		// Reports progress now and posts message 1 to the handler after 500 ms.
		updateProgress();
		if (this.handler != null) {
			this.handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	final void onPlayError() {
		// Errors end reading through onCompleted; with no listener nothing is reported.
		if (this.synthesizerListener != null) {
			Log.e("SndaBookPlayer", "Snda Tts Unknown Error!");
			synthesizerListener.onCompleted(null);
		}
	}
	/**
	 * 服务绑定成功后的回调
	 */
	protected void onServiceBound(IBinder service) {
		// A waiting dialog is shown and the binder is handled on a separate thread.
		showWaitingDialog(true, 0);
		new TtsBinderThread(this, service).start();
	}
	/**
	 * 判断读书服务是否就绪
	 */
	@Override
	public boolean isReady(){
		// Readiness depends only on whether the service package is installed.
		return isAppInstalled(TTS_SERVICE_PACKAGE);
	}
	
	@Override
	public void onReady(){
		// Status 1 installs through PlugInManager; otherwise a non-empty local APK is installed,
		// or it is downloaded from the online "tingting" URL, and nothing happens when that URL is
		// empty.
		PlaySettings.setSndaPlayActivated(false);
		int status=PlugInManager.checkStatus(3, TTS_SERVICE_PACKAGE);
		if(status==1){
			PlugInManager.install(3, null);
		}else{
			String url=OnlineConfigAgent.getInstance().getConfigParams(activity, "tingting");
			String path=PlaySettings.getSndttApkPath();
			File file = new File(path);
			if (!file.exists()
					|| (!file.isFile() || file.length() <= 0)) {
				if (!TextUtils.isEmpty(url)) {
					String title = ApplicationInit.appContext
							.getString(R.string.sndtt_ttzx);
					DownloadData download = new DownloadData();
					download.setUrl(url);
					download.setName(title);
					download.setType(15);
					openNdAction(true, download);
				}
			} else {
				AppUtil.installApk(ApplicationInit.appContext, path);
			}
		}
	}
}
