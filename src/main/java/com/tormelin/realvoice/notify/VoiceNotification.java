/*
 * init registers a receiver for the two button broadcasts. update builds and shows a new
 * PlayNotification on each call, keeping the service in the foreground. hide drops the
 * notification, and release also unregisters the receiver. Call init once before update so the
 * buttons reach the player, and call release once when the service ends.
 */
package com.tormelin.realvoice.notify;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.PlayerControl;

/**
 * The notification of the voice book service while its screen is away: its buttons toggle play
 * and close the player through the service binder.
 */
public class VoiceNotification {

	private static final String ACTION_TOGGLE = "com.tormelin.realvoice.notify.toggle";
	private static final String ACTION_CLOSE = "com.tormelin.realvoice.notify.close";
	private static final int NOTIFICATION_ID = 123321;

	private final Service service;
	private final PlayerControl player;
	private PlayNotification notification;
	private BroadcastReceiver buttonReceiver;

	public VoiceNotification(Service service, PlayerControl player) {
		this.service = service;
		this.player = player;
	}

	public void init() {
		buttonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_TOGGLE.equals(intent.getAction())) {
					player.togglePlay();
				} else if (ACTION_CLOSE.equals(intent.getAction())) {
					player.exit();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_TOGGLE);
		filter.addAction(ACTION_CLOSE);
		service.registerReceiver(buttonReceiver, filter);
	}

	public void update(String bookId, String bookName, String chapterName, boolean playing, boolean ximalaya) {
		Intent open = new Intent(service, RealVoiceActivity.class);
		open.putExtra(RealVoiceActivity.KEY_BOOK_ID, bookId);
		open.putExtra(RealVoiceActivity.KEY_XIMALAYA, ximalaya);
		// A notification starts the screen from outside any activity, so NEW_TASK is needed;
		// SINGLE_TOP lets the tap reach a player screen already on top instead of stacking another
		// one.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Close and toggle use request codes 2 and 1; FLAG_UPDATE_CURRENT refreshes the book
		// extras of the reused content intent on every update.
		notification = new PlayNotification(service, broadcast(ACTION_CLOSE, 2), broadcast(ACTION_TOGGLE, 1),
				PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
				NOTIFICATION_ID);
		notification.setAlbumName(bookName);
		notification.setSectionTitle(chapterName);
		notification.setPlaying(playing);
		notification.show(service);
	}

	private PendingIntent broadcast(String action, int requestCode) {
		// setPackage keeps the button broadcasts within this app.
		Intent intent = new Intent(action).setPackage(service.getPackageName());
		return PendingIntent.getBroadcast(service, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void hide() {
		// Does nothing when no notification is shown, so repeated calls, and release after hide,
		// change nothing.
		if (notification != null) {
			service.stopForeground(true);
			notification.cancel();
			notification = null;
		}
	}

	public void release() {
		hide();
		if (buttonReceiver != null) {
			service.unregisterReceiver(buttonReceiver);
			buttonReceiver = null;
		}
	}
}
