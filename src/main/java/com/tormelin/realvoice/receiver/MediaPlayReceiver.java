/*
 * Static helpers build intents for the three actions and fill the extras that receivers read by
 * these exact keys. They send them to this app's package only; subclasses implement just
 * onReceive.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the voice players about what they play, for views outside the player screens such
 * as the floating voice view; a subclass receives them.
 */
public abstract class MediaPlayReceiver extends BroadcastReceiver {

	public static final String ACTION_PLAY_PROGRESS = "com.tormelin.media.play.progress";

	public static final String ACTION_PLAY_STOP = "com.tormelin.media.play.stop";

	public static final String ACTION_PLAY_STATE = "com.tormelin.media.play.state";

	public static void notifyPlaying(Context context, String bookId) {
		// Shortcut that reports the book as playing.
		notifyPlaying(context, bookId, true);
	}

	public static void notifyPlaying(Context context, String bookId, boolean playing) {
		Intent intent = new Intent(ACTION_PLAY_STATE);
		intent.putExtra("KEY_BOOK_ID", bookId);
		intent.putExtra("playing", playing);
		send(context, intent);
	}

	/**
	 * Carries no book id, so a receiver reading KEY_BOOK_ID gets null; paused true sends playing
	 * false.
	 */
	public static void notifyPaused(Context context, boolean paused) {
		Intent intent = new Intent(ACTION_PLAY_STATE);
		intent.putExtra("playing", !paused);
		send(context, intent);
	}

	/**
	 * Positions are in whole seconds.
	 */
	public static void notifyProgress(Context context, String bookId, String bookName, String coverUrl, String action,
			int nowTime, int totalTime) {
		// now_time and total_time share the seconds unit, so 90 of 600 means a minute and a half
		// into ten minutes.
		Intent intent = new Intent(ACTION_PLAY_PROGRESS);
		intent.putExtra("KEY_BOOK_ID", bookId);
		intent.putExtra("book_name", bookName);
		intent.putExtra("IMG", coverUrl);
		intent.putExtra("NDACTION", action);
		intent.putExtra("now_time", nowTime);
		intent.putExtra("total_time", totalTime);
		send(context, intent);
	}

	public static void notifyStopped(Context context) {
		send(context, new Intent(ACTION_PLAY_STOP));
	}

	private static void send(Context context, Intent intent) {
		// setPackage limits delivery to receivers of this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
