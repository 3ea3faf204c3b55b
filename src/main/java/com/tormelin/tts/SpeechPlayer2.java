/*
 * Speaks text through the iFlytek SpeechSynthesizer. startPlayback creates the synthesizer lazily
 * and returns; SpeechInitListener calls speakNow when init succeeds. speakNow sets engine, voice,
 * speed and pitch, then starts speaking, with engine events relayed through
 * SpeechSynthesizerCallback. A failed start destroys and recreates the synthesizer, at most twice
 * in a row. The class also builds speaker name lists and finds, offers to install or downloads the
 * component APK when the service is missing.
 */
package com.tormelin.tts;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpeechPlayer2 extends SpeechPlayer {
	
	public static final String SETTING_ACTIVITY = "com.iflytek.vflynote.activity.setting.speaker.SpeakerSetting";
	
	static String TAG="XunFeiTts";
	SpeechSynthesizer synthesizer;
	/**
	 * Also the value that onBufferChanged stores and getBufferPercent returns; 1 selects the cloud
	 * engine and anything else the local one.
	 */
	private int engineType = 0;
	private String voiceName = "xiaoyan";
	PlayerCallback callback;
	/**
	 * Counts consecutive failed starts; a successful start resets it to 0.
	 */
	private int retryCount = 0;
	private InitListener initListener = new SpeechInitListener(this);
	private SynthesizerListener synthListener = new SpeechSynthesizerCallback(this);
	/**
	 * Written by onSeek, which also saves it, and read back through getBufferedPosition, so those
	 * inherited methods carry speech speed here.
	 */
	private int speed = PlaySettings.getPlaySpeed();
	private String[] playerNames;
	private String[] playerParams;
	/**
	 * Maps each entry of all_player_name_list to the entry at the same index in
	 * all_player_name_list_param.
	 */
	private Map<String, String> nameToParam;
	private CharSequence[] speakerNames;
	private CharSequence[] speakerValues;
	
	public SpeechPlayer2(BaseActivity activity) {
		super(activity);
		playerNames = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list);
		playerParams = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list_param);
		initNameMap();
		retryCount = 0;
	}
	
	/**
	 * Does nothing if a synthesizer exists. The init result arrives at initListener; if creation
	 * throws, synthesizer stays null.
	 */
	public void createSynthesizer(){
		if (synthesizer == null) {
			try {
				synthesizer = SpeechSynthesizer.createSynthesizer(ApplicationInit.appContext, initListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBufferChanged(int percent) {
		engineType = percent;
	}

	@Override
	public int getBufferPercent() {
		return engineType;
	}

	@Override
	public void onSeek(int progress) {
		PlaySettings.setPlaySpeed(progress);
		speed = progress;
	}

	@Override
	public int getBufferedPosition() {
		return speed;
	}

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public String getSpeakerName() {
		String name;
		if(engineType==1){
			name = PlaySettings.getOnlineRoleName();
		}else{
			name = PlaySettings.getLocalRoleName();
		}
		return name;
	}

	@Override
	public void release(boolean detach) {
		if (synthesizer != null) {
			// Speaking is stopped before destroy. Nulling the field makes the next startPlayback
			// build a new synthesizer.
			synthesizer.stopSpeaking();
			// 退出时释放连接
			synthesizer.destroy();
			synthesizer = null;
		}
		if(detach) detachActivity();
		this.callback = null;
	}

	@Override
	public void startPlayback() {
		if (synthesizer == null) {
			// The waiting dialog shown here is hidden by SpeechInitListener when init reports
			// back, which then starts speaking.
			showWaitingDialog(true, 0);
			//延迟实例化
			createSynthesizer();
			return;
		}
		speakNow();
	}
	
	final void speakNow(){
		if(synthesizer==null) return ;
		this.playState = 1;
		// Cloud mode needs a network. Without one, the saved play mode, the engine and the voice
		// all switch to local defaults for good, and progressListener is told via onFinished.
		if (engineType ==1 ) { // 在线功能 是否能够连接得上播放服务器
			if (DownloadManager.isNetworkConnected()) {
				synthesizer.setParameter("engine_type",
						"cloud");
				synthesizer.setParameter("voice_name", voiceName);
			} else {
				// 连不上的话转为本地
				ToastUtils.showResShort(R.string.error_iflytek_online_no_connect);
				PlaySettings.setPlayMode(1); // 将模式切换为本地
				synthesizer.setParameter("engine_type",
						"local");
				engineType = 0;
				voiceName = "xiaoyan";
				synthesizer.setParameter("voice_name", voiceName);
				if (this.progressListener != null) {
					this.progressListener.onFinished();
				}
			}
		} else {
			synthesizer.setParameter("engine_type", "local");
			synthesizer.setParameter("voice_name", voiceName);
		}
		// The last onSeek value, or the saved speed if onSeek was never called.
		int speed = getBufferedPosition();
		synthesizer.setParameter("speed", "" + speed);
		synthesizer.setParameter("pitch", "50");

		int code = 0;
		try {
			code = synthesizer.startSpeaking(this.playbackOptions.getText(), synthListener);
		} catch (Exception e) {
			// An exception is treated like an error code, so it goes through the same retry path.
			code = 21004;
			e.printStackTrace();
		}
		if (code != 0) {
			String errorMsg;
			errorMsg = "start speak error : " + code;
			Log.e(TAG, errorMsg);
			if (synthesizer != null) {
				synthesizer.destroy();
				synthesizer = null;
			}
			// Trace: the first failure recreates with the same engine (retryCount 1). A second
			// failure in cloud mode drops to local and recreates again (retryCount 2). A third
			// failure shows a toast and reports 770. Each recreated synthesizer calls speakNow
			// again from SpeechInitListener.
			if(retryCount<2){
				if(retryCount==1 && engineType==1){
					engineType = 0;
				}
				createSynthesizer();
				retryCount++;
			}else{
				ToastUtils.showResShort(R.string.error_iflytek_init);
				onProgress(770);
			}
		} else {
			retryCount = 0;
		}
	}

	@Override
	public void pausePlayback() {
		this.playState = 2;
		if (synthesizer != null) {
			synthesizer.pauseSpeaking();
		}
	}

	@Override
	public void resumePlayback() {
		this.playState = 1;
		if (synthesizer != null) {
			synthesizer.resumeSpeaking();
		}
	}

	@Override
	public void stop() {
		playState = 0;
		if (synthesizer != null) {
			synthesizer.stopSpeaking();
		}
		if (playbackOptions != null) {
			playbackOptions.clear();
		}
	}

	/**
	 * Cloud mode uses the fixed resource arrays. Local mode parses the local_speakers parameter as
	 * value:name pairs split by semicolons. "a:b;c:d" gives names [lookup(b), lookup(d), add-role]
	 * and values [a, c, ""]. A pair without a colon leaves null entries at its index, and the
	 * reply "20999" clears both arrays.
	 */
	public void loadSpeakers() {
		if (engineType==1) {
			speakerNames = playerNames;
			speakerValues = playerParams;
		} else {
			if (synthesizer != null) {
				try {
					String speakersStr = synthesizer.getParameter("local_speakers");
					if ("20999".equalsIgnoreCase(speakersStr)) {
						speakerNames=null;
						speakerValues=null;
						
						return;
					}
					String[] pairs = speakersStr.split(";");
					speakerNames = new CharSequence[pairs.length +1];
					speakerValues = new CharSequence[pairs.length +1];
					for (int i = 0; i < pairs.length; i++) {
						String each = pairs[i];
						String[] vt = each.split(":");
						if (vt.length > 1) {
							speakerNames[i] = lookupDisplayName(vt[1]);
							speakerValues[i] = vt[0];
						}
					}
					// The extra last slot is an add-role entry with an empty value.
					speakerNames[pairs.length] = ApplicationInit.appContext.getString(R.string.iflytek_add_role);
					speakerValues[pairs.length] = "";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Linear scan of the map keys; returns the mapped entry on a match, otherwise the input
	 * itself, and "" for null.
	 */
	private String lookupDisplayName(String value) {
		if (value != null) {
			Iterator<Map.Entry<String, String>> iterator = nameToParam.entrySet().iterator();
			Map.Entry<String, String> next;
			while (iterator.hasNext()) {
				next = iterator.next();
				if (value.equals(next.getKey())) {
					return next.getValue();
				}
			}
		}
		return value != null ? value : "";
	}

	private void initNameMap() {
		String[][] engineNames = new String[2][];
		engineNames[0] = ApplicationInit.appContext.getResources().getStringArray(R.array.all_player_name_list);
		engineNames[1] = ApplicationInit.appContext.getResources().getStringArray(R.array.all_player_name_list_param);

		nameToParam = new HashMap<String, String>();
		// Only pairs up to the shorter array's length; a duplicate key keeps the later entry.
		for (int i = 0; i < engineNames[0].length && i < engineNames[1].length; i++) {
			nameToParam.put(engineNames[0][i], engineNames[1][i]);
		}
	}

	public CharSequence[] getSpeakerNames() {
		return speakerNames;
	}

	public CharSequence[] getSpeakerValues() {
		return speakerValues;
	}

	@Override
	public boolean isReady() {
		boolean flag;
		try {
			SpeechUtility utility = SpeechUtility.getUtility();
			flag = utility.checkServiceInstalled();
		} catch (NullPointerException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	@Override
	public void onReady(){
		ensureComponent(null);
	}
	
	/**
	 * A non-empty file at the saved APK path gets the install dialog. Otherwise the URL is the
	 * given apkUrl, falling back to the component URL when empty. Any exception while reaching
	 * SpeechUtility discards even a given URL, and with no URL nothing happens.
	 */
	void ensureComponent(String apkUrl) {
		// 安装文件
		final String path=PlaySettings.getIflytekApkPath();
		final File file = new File(path);
		if(file.isFile() && file.length()>0){
			showInstallDialog(file);
		}else{
			file.deleteOnExit();
			try{
				SpeechUtility utility = SpeechUtility.getUtility();
				String componentUrl = utility.getComponentUrl();
				if(TextUtils.isEmpty(apkUrl)){
					apkUrl = componentUrl;
				}
			}catch(Exception e){
				apkUrl = null;
				e.printStackTrace();
			}
			
			if(!TextUtils.isEmpty(apkUrl)){
				String title=ApplicationInit.appContext.getString(R.string.iflytek2);
				DownloadData download = new DownloadData();
				download.setUrl(apkUrl);
				download.setName(title);
				download.setType(17);
				openNdAction(true, download);
			}
		}
	}

	private void showInstallDialog(File file) {
		try{
			ConfirmDialog dialog = new ConfirmDialog(activity,
					R.string.title_listen_dialog, R.string.xunfei_install_info,
					R.string.xunfei_install_clear, R.string.xunfei_install_continue);
			// The dialog buttons are handled by InstallDialogListener, which either installs this
			// file or discards it and downloads again.
			dialog.setListener(new InstallDialogListener(this, file));
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
