/*
 * Shadows ContextImpl so that this app's services really run. ownService decides whether an intent
 * names one of the app's own services; if not, each call falls back to Robolectric's recording.
 * Otherwise, service creates the instance once and keeps it in running. startService posts
 * onStartCommand to the main looper, and bindService caches one binder per service and posts each
 * new connection's callback. unbindService and stopService drop state once no connection is left.
 * The static maps outlive a test, so reset must run between tests.
 */
package com.tormelin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs this app's own services as the system does: a start or bind creates the service once,
 * start commands and connections arrive on the main thread, and the last unbind of a service
 * nobody started destroys it. Robolectric by itself only records the calls.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowServiceHost extends ShadowContextImpl {
	/**
	 * Keyed by service class name; static, so every context shares them.
	 */
	private static final Map<String, Service> running = new HashMap<>();
	private static final Map<String, IBinder> binders = new HashMap<>();
	private static final Map<ServiceConnection, String> connections = new HashMap<>();
	/**
	 * Rises with each start across all services and is not cleared by reset.
	 */
	private static int startId;

	@RealObject
	Context context;

	private String ownService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
			if (info == null || info.serviceInfo == null) {
				return null;
			}
			component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		// Null for another package's service or for an intent that nothing resolves.
		return context.getPackageName().equals(component.getPackageName()) ? component.getClassName() : null;
	}

	private static Service service(String name, Intent intent) {
		Service service = running.get(name);
		if (service == null) {
			ServiceController<? extends Service> controller;
			try {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Known before onCreate, which runs the main thread's due work: a start queued there
			// finds this service instead of making another.
			service = controller.get();
			running.put(name, service);
			controller.create();
		}
		return service;
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent intent) {
		// Robolectric still records the start, so tests can read it back.
		ComponentName result = super.startService(intent);
		final String name = ownService(intent);
		if (name != null) {
			// A copy, so later changes to the caller's intent do not reach the command.
			final Intent command = new Intent(intent);
			new Handler(Looper.getMainLooper()).post(() -> service(name, command).onStartCommand(command, 0, ++startId));
		}
		return result;
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, final ServiceConnection connection, int flags) {
		final String name = ownService(intent);
		if (name == null) {
			return super.bindService(intent, connection, flags);
		}
		// onBind runs once per service until its last connection unbinds.
		IBinder binder = binders.get(name);
		if (binder == null) {
			binder = service(name, intent).onBind(intent);
			binders.put(name, binder);
		}
		// put returns the name the connection was mapped to before.
		if (name.equals(connections.put(connection, name))) {
			// bound already: as on the platform, a connection hears of its service once, however often it binds
			return true;
		}
		final IBinder bound = binder;
		final ComponentName component = new ComponentName(context.getPackageName(), name);
		new Handler(Looper.getMainLooper()).post(() -> {
			// An unbind before this runs removes the connection, so no callback comes.
			if (connections.containsKey(connection)) {
				connection.onServiceConnected(component, bound);
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected void unbindService(ServiceConnection connection) {
		if (connection == null) {
			// as the platform refuses it, at once (Robolectric would post a NullPointerException)
			throw new IllegalArgumentException("connection is null");
		}
		// An unknown connection goes to Robolectric. For a known one, only the last connection to
		// a service calls onUnbind and drops the binder, so the next bind calls onBind again; the
		// service itself stays in running.
		String name = connections.remove(connection);
		if (name == null) {
			super.unbindService(connection);
		} else if (!connections.containsValue(name)) {
			Service service = running.get(name);
			binders.remove(name);
			if (service != null) {
				service.onUnbind(new Intent());
			}
		}
	}

	/** A stop destroys the service once no connection holds it, as the system does; a later start makes a new one. */
	@Implementation
	@Override
	protected boolean stopService(Intent intent) {
		String name = ownService(intent);
		Service service = name == null ? null : running.get(name);
		if (service == null) {
			return super.stopService(intent);
		}
		// While a connection holds it, the service keeps running, yet the stop still returns true.
		if (!connections.containsValue(name)) {
			running.remove(name);
			binders.remove(name);
			service.onDestroy();
		}
		return true;
	}

	/** Forgets the services of a finished test, as a new process would. */
	public static void reset() {
		running.clear();
		binders.clear();
		connections.clear();
	}
}
