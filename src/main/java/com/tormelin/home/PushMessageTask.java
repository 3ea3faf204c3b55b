/*
 * Fetches a pending push message in the background and posts it as a notification. doInBackground
 * sends the last shown message id (PushMessageId, -1 if none) to NdDataHelper.getPushData, and
 * onPostExecute hands the result to showNotification. A result of 10000 produces an
 * auto-cancelling notification. It also stores the message id and the new interval in the
 * "setting" preferences, where the next fetch and PushAlarmScheduler read them.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

public class PushMessageTask extends AsyncTask<String, Void, ProtocolData.PushMessageResponse> {

	private Context context;

	/**
	 * 对应AsyncTask第三个参数 (Result)。 doInBackground(Params...)返回的类型，就是
	 * onPostExecute(Result)的参数类型
	 */
	@Override
	protected void onPostExecute(ProtocolData.PushMessageResponse result) {
		showNotification(result);
	}

	public PushMessageTask(Context context) {
		this.context = context;
	}

	/**
	 * 对应AsyncTask第一个参数 (Params...)。 异步操作，返回的类型就是onPostExecute(Result)的参数类型
	 */
	@Override
	protected ProtocolData.PushMessageResponse doInBackground(String... params) {
		return fetchPushData(params);
	}

	protected ProtocolData.PushMessageResponse fetchPushData(String... params) {
		return NdDataHelper.getPushData(context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("PushMessageId", -1));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void showNotification(ProtocolData.PushMessageResponse response) {
		super.onPostExecute(response);

		// A null response or any other result state posts nothing and leaves the saved id and
		// interval unchanged.
		if (response != null) {
			if (response.resultState == 10000) // 已知有新消息
			{
				final NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon, response.title, System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent intent = null;
				// If there is a URL, the app is opened at once and the intent opens it at that URL.
				// Otherwise the intent opens the launcher activity.
				if (!TextUtils.isEmpty(response.url)) {
					AppUtil.openChangduWithUrl(context, response.url);
					intent = new Intent(context, Changdu.class).putExtra(Changdu.INTENT_URL_KEY, response.url);
				} else {
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(context.getPackageName(), "com.tormelin.home.Changdu"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
				// Tapping the notification fires this activity intent; request code 0 is shared by
				// all messages.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

				// An empty server title falls back to the app name.
				String contentTitle = TextUtils.isEmpty(response.title) ? ApplicationInit.appContext.getString(R.string.app_name) : response.title;
				String contentText = response.content;

				notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

				// The notification id is the message id offset by 1236, e.g. message 7 uses 1243,
				// so messages with different ids do not replace each other.
				m.notify((int) response.iD + 1236, notification);

				SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
				// The saved id is sent with the next fetch; PushTimeInterval is read as hours by
				// PushAlarmScheduler.schedule.
				editor.putInt("PushMessageId", (int) response.iD);
				editor.putInt("PushTimeInterval", response.timeInterval);
				editor.commit();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
