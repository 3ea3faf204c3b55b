/*
 * Holds the album, section and play state set through the setters and builds a fresh Notification
 * from them on each show. The setters must therefore run before show for a change to appear. Both
 * show variants post under the same id, so a later show replaces the earlier notification, and
 * cancel removes it.
 */
package com.tormelin.realvoice.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.tormelin.R;

/**
 * The ongoing notification of a playing voice book: album and section, a play/pause and a close
 * button; tapping it opens the player.
 */
public class PlayNotification {

	private static final String CHANNEL_ID = "voice_play";

	private final Context context;
	private final PendingIntent closeIntent;
	private final PendingIntent playIntent;
	private final PendingIntent contentIntent;
	private final int id;

	private String albumName;
	private String sectionTitle;
	private boolean playing;

	public PlayNotification(Context context, PendingIntent closeIntent, PendingIntent playIntent,
			PendingIntent contentIntent, int id) {
		// The application context is kept, so the object does not hold on to the screen that
		// created it.
		this.context = context.getApplicationContext();
		this.closeIntent = closeIntent;
		this.playIntent = playIntent;
		this.contentIntent = contentIntent;
		this.id = id;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * Shows or refreshes the notification, keeping the service in the foreground with it.
	 */
	public void show(Service service) {
		// startForeground with the same id also refreshes the posted notification while keeping
		// the service in the foreground.
		service.startForeground(id, build());
	}

	/**
	 * Shows or refreshes the notification from a screen that has no service (reading aloud).
	 */
	public void show() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, build());
	}

	@SuppressWarnings("deprecation")
	private Notification build() {
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating one that already exists is allowed,
		// so each build may do it again.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.notify_play_logo)
				.setContentTitle(albumName)
				.setContentText(sectionTitle)
				.setContentIntent(contentIntent)
				.setOngoing(playing)
				.addAction(playing ? R.drawable.pause_voice : R.drawable.play_voice,
						context.getString(playing ? R.string.voice_notify_pause : R.string.voice_notify_play), playIntent)
				.addAction(R.drawable.notify_play_logo, context.getString(R.string.close), closeIntent);
		return builder.build();
	}

	public void cancel() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
