/*
 * Runs a self-rescheduling loop on a Handler for as long as the running flag stays true. The first
 * onBind sets running and queues the first MSG_UPDATE. Each handled message queues the next one,
 * and onDestroy ends the loop by clearing the flag. The handler reaches the service only through a
 * weak reference and reads the package-visible client field on every tick. The binder returned to
 * clients is built once in the constructor from this service instance.
 */
package com.tormelin.setting.settingservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Bound service that, while running, calls the client's applyDefaultMode() once a minute, polling every 3 seconds
 * until a client is set.
 */
public class ModeSetService extends Service {
	/**
	 * Only MSG_UPDATE is posted by the code here.
	 */
	public static final int MSG_UPDATE = 0;
	public static final int MSG_CANCEL = 1;
	ModeSetClient client = null;
	ISettingService.Stub binder;

	private static class ModeSetHandler extends Handler {
		/**
		 * Held weakly so a pending delayed message does not keep the service reachable; once it is
		 * cleared, handleMessage drops the message and the loop ends.
		 */
		private WeakReference<ModeSetService> serviceRef = null;

		public ModeSetHandler(ModeSetService service) {
			serviceRef = new WeakReference<ModeSetService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			ModeSetService modeSetService = serviceRef.get();
			if (modeSetService == null)
				return;
			try {
				Log.i("ModeService", "updateSL");
				// When running is false the message is consumed without queuing another, which is
				// the only way the loop stops while the service object lives.
				if (modeSetService.running) {
					if (modeSetService.client == null) {
						Log.i("ModeService", "client is null");
						sendEmptyMessageDelayed(MSG_UPDATE, 3000);
					} else {
						// If applyDefaultMode throws RemoteException, the catch below logs it and
						// no next message is queued, so the loop ends.
						modeSetService.client.applyDefaultMode();
						// 1000L * 60 is 60000 ms, computed as a long.
						sendEmptyMessageDelayed(MSG_UPDATE, 1000L * 60);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private ActivityManager activityManager = null;
	boolean running = false;
	/**
	 * Created during field initialisation, so it uses the Looper of the thread that constructs the
	 * service.
	 */
	private Handler handler = new ModeSetHandler(this);
	private int state = 0;

	@Override
	public void onStart(Intent arg0, int startId) {

	}

	@Override
	public void onDestroy() {
		Log.i("ModeSetService", "destroy");
		// Only clears the flag; a message already queued still runs once, sees false and stops.
		running = false;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.i("ModeSetService", "start");
		if (activityManager == null) {
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Stops a repeated bind from starting a second loop alongside the first.
		if (!running) {
			running = true;
			handler.sendEmptyMessageDelayed(MSG_UPDATE, 500);
		}
		return binder;
	}

	@Override
	public void onRebind(Intent arg0) {
		Log.i("rebind", "rebind");
	}

	@Override
	public boolean onUnbind(Intent arg0) {
		Log.i("onUnbind", "onUnbind");
		// Returning true asks the system to call onRebind, not onBind, when clients bind again.
		return true;
	}

	public ModeSetService() {
		binder = new ModeSetBinderImpl(this);
	}
}
