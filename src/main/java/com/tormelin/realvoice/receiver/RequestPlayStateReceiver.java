/*
 * Both requests go out as one action, limited to this app. Receivers tell them apart by
 * EXTRA_OPERA and read the target from EXTRA_ID.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Requests to the playing voice services: opera 0 asks for the play state, opera 1 stops the book
 * or album named by the id. A service receives them through a subclass.
 */
public abstract class RequestPlayStateReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.tormelin.media.request.state";

	public static final String EXTRA_OPERA = "com.tormelin.media.request.opera";

	public static final String EXTRA_ID = "com.tormelin.media.request.id";

	public static void requestPlayState(Context context) {
		// The state request names no target, so EXTRA_ID is null.
		send(context, 0, null);
	}

	public static void sendStopRequest(Context context, String id) {
		send(context, 1, id);
	}

	private static void send(Context context, int opera, String id) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(EXTRA_OPERA, opera);
		intent.putExtra(EXTRA_ID, id);
		// Restricted to this app's package, like the other voice broadcasts.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
