/*
 * Lazily created singleton that starts, stops, binds and unbinds services by class. Starting is
 * skipped when isServiceRunning finds a running service with the same class name, and stopping
 * happens only when one is found unless forced. Binding and unbinding always go through the
 * application context and can chain a start or stop. The start, stop, bind and unbind calls first
 * throw NullPointerException for a null context or class.
 */
package com.tormelin.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.tormelin.ApplicationInit;

import java.util.List;

/**
 * service启动管理类
 */
public class ServiceHelper {
	/**
	 * Resolved once from the application context when the singleton is built.
	 */
	private ActivityManager activityManager;
	private static ServiceHelper instance;
	private static final int MAX_SERVICES = 64;

	private ServiceHelper() {
		activityManager = (ActivityManager) ApplicationInit.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Double-checked creation: the lock is taken only while no instance exists.
	 */
	public static ServiceHelper getInstance() {
		if (instance == null) {
			synchronized (ServiceHelper.class) {
				if (instance == null)
					instance = new ServiceHelper();
			}
		}
		return instance;
	}

	/**
	 * @param serviceClass
	 * @description: 启动Service
	 */
	public ComponentName startService(final Context context,
			final Class<?> serviceClass) {
		return startServiceWithArgs(context, serviceClass, null);
	}

	/**
	 * @param serviceClass
	 * @param bundle
	 * @description: 启动Service
	 * @return: ComponentName
	 */
	public ComponentName startServiceWithArgs(final Context context,
			final Class<?> serviceClass, final Bundle bundle) {
		// Returns null both when the service already runs and when startService throws; the
		// exception is only printed. The intent targets the application context, while the given
		// context issues the call.
		checkArgs(context, serviceClass);
		ComponentName result = null;
		if (!isServiceRunning(serviceClass)) {
			Intent intent = new Intent(ApplicationInit.appContext,
					serviceClass);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			try {
				result = context.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @description: 终止Service
	 */
	public boolean stopService(final Context context,
			final Class<?> serviceClass) {
		return this.stopServiceForced(context, serviceClass, false);
	}

	/**
	 * @param serviceClass
	 * @param force
	 *            强制终止
	 * @description: 终止Service
	 */
	public boolean stopServiceForced(final Context context,
			final Class<?> serviceClass, final boolean force) {
		checkArgs(context, serviceClass);
		boolean result = false;
		// force also stops a service that the running list does not show.
		if (isServiceRunning(serviceClass) || force) {
			Intent intent = new Intent(ApplicationInit.appContext,
					serviceClass);
			result = context.stopService(intent);
		}
		return result;
	}

	public boolean bindService(final Context context,
			final Class<?> serviceClass, final Bundle bundle,
			final ServiceConnection connection, final int flags,
			final boolean startIfNeeded) {
		checkArgs(context, serviceClass);
		boolean result = false;
		// Starting first keeps a started service alive after unbinding; the return value reflects
		// only the bind.
		if (startIfNeeded) {
			startServiceWithArgs(context, serviceClass, bundle);
		}
		Intent intent = new Intent(ApplicationInit.appContext,
				serviceClass);
		result = ApplicationInit.appContext.bindService(intent, connection,
				flags);
		return result;
	}

	public boolean unbindService(final Context context,
			final Class<?> serviceClass, final ServiceConnection connection,
			final boolean stopIfNeeded) {
		checkArgs(context, serviceClass);
		boolean result = false;
		// Unbinds through the application context, matching bindService. Returns false unless
		// stopIfNeeded is set and the stop succeeds.
		ApplicationInit.appContext.unbindService(connection);
		if (stopIfNeeded) {
			result = stopService(context, serviceClass);
		}
		return result;
	}

	public boolean isServiceRunning(final Class<?> service) {
		checkNotNull(service);
		if (service == null)
			throw new NullPointerException("service is null");
		boolean running = false;
		// Only the first 64 reported services are checked, matched by fully qualified class name.
		List<ActivityManager.RunningServiceInfo> mServiceList = activityManager
				.getRunningServices(MAX_SERVICES);
		if (mServiceList != null && !mServiceList.isEmpty()) {
			for (ActivityManager.RunningServiceInfo rsi : mServiceList) {
				if (rsi.service.getClassName().equals(service.getName())) {
					running = true;
					break;
				}
			}
		}
		return running;
	}

	private void checkArgs(final Context context,
			final Class<?> serviceClass) {
		if (context == null)
			throw new NullPointerException("Context is null");
		if (serviceClass == null)
			throw new NullPointerException("service is null");
	}

	private void checkNotNull(final Class<?> serviceClass) {

		if (serviceClass == null)
			throw new NullPointerException("service is null");
	}
}
