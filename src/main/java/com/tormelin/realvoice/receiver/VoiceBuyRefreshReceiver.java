/*
 * sendRefresh broadcasts the bought book's id under KEY_BOOK_ID to this app only; a subclass
 * implements onReceive and must read the same key.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the voice player that chapters of a book were bought, so it reloads them.
 */
public abstract class VoiceBuyRefreshReceiver extends BroadcastReceiver {

	public static final String ACTION_BUY_REFRESH = "com.tormelin.voice.buy.refresh";

	public static void sendRefresh(Context context, String bookId) {
		Intent intent = new Intent(ACTION_BUY_REFRESH);
		intent.putExtra("KEY_BOOK_ID", bookId);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
