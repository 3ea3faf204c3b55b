/*
 * Callback for a feedback conversation sync that turns developer replies into a status-bar
 * notification; user replies are ignored. The notification opens CustomActivity and brings an
 * existing instance to the front.
 */
package com.tormelin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 友盟 反馈回复监听类
 *
 */
final class FeedbackReplyListener implements SyncListener {
	
	final Context context;
	
	FeedbackReplyListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSendUserReply(List<Reply> replyList) {}

	@Override
	public void onReceiveDevReply(List<Reply> replyList) {
		if (replyList.size() < 1) 
			return;
		
		// A single reply shows its own text; more replies use the has_num_faceback format with the
		// count, so 3 replies fill its placeholder with 3.
		String messageText = replyList.size() == 1 ? replyList.get(0).content : String.format(context.getString(R.string.has_num_faceback), replyList.size());
		
		try {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			String title = context.getString(R.string.has_new_msg);
			Intent intent = new Intent(context, CustomActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Uptime in milliseconds, cast to int, gives a changing request code for the
			// PendingIntent.
			final int requestCode = (int) SystemClock.uptimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			int icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
			// Because the id is fixed at 0, each new notification replaces the previous one
			// instead of stacking.
			final int notificationId = 0;
			notificationManager.notify( notificationId,
										new NotificationCompat.Builder(context)
											.setSmallIcon(icon)
											.setContentTitle(title)
											.setTicker(title)
											.setContentText(messageText)
											.setAutoCancel(true)
											.setContentIntent(pendingIntent)
											.build()
										);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

}
