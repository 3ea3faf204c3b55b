/*
 * Keeps Ximalaya playback state in a bound service: clients get a PlayerBinder from onBind, pass
 * it the XmPlayerManager and the current track, and it builds the playback notification, routes
 * the notification's play/pause and close buttons back to the player, and runs a sleep clock. The
 * binder and the service share player, albumInfo, playNotification, both CountDownTimers and
 * clockRemaining. Calls must come in order: setPlayer before registerRequestReceiver, and
 * updateAlbum before showNotification or updateNotification.
 */
package com.tormelin.realvoice.ximalaya;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.realvoice.notify.PlayNotification;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.util.AppUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class NotificationService extends Service {
	/**
	 * Broadcast action shared by the button PendingIntents built in showNotification and the
	 * Recevice filter, so both sides must use this same string.
	 */
	private final String actionName = "0x9001001";
	Handler handler;
	private PlayerBinder binder;
	XmPlayerManager player;
	private boolean playing;
	private PlayNotification playNotification;
	private CountDownTimer countdownTimer;
	private CountDownTimer clockTimer;
	private RequestPlayStateReceiver stateReceiver;
	XimalayaPlaybackController.TrackInfo albumInfo;
	private Recevice receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		binder = new PlayerBinder();
		registerStateReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// Same shelf rule as startClockCountdown: if the album is found on the shelf, its order is
		// stamped with the current time. Otherwise, when now minus getTrackId() exceeds 180,000
		// ms, XimalayaPlayerActivity.launch is called with the stored album details.
		if(albumInfo != null) {
			BookshelfDb.BookItem bookItem = albumInfo.getAlbumId2() >0? BookshelfDb.findById(""+albumInfo.getAlbumId2()):null;
			if(bookItem != null) {
				BookshelfDb.updateOrder(System.currentTimeMillis(),""+albumInfo.getAlbumId2(),bookItem.path);
				AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
			}else if(albumInfo !=null && Math.abs(System.currentTimeMillis()-albumInfo.getTrackId()) >(3 * 60l * 1000l)){
				XimalayaPlayerActivity.launch(getApplicationContext(),albumInfo.getAlbumId2(),albumInfo.getAlbumTitle(),albumInfo.getTrackTitle(),albumInfo.getCoverUrl(),albumInfo.getPlayUrl());
			}
		}
		// Remove the pending tick before the handler is dropped, because removeTickCallbacks skips
		// the removal once handler is null.
		removeTickCallbacks();
		handler = null;
		unregisterStateReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Requires albumInfo to be set. Any pending end timer is cancelled first, so at most one runs.
	 * A shelved album only gets its order bumped; any other album gets a PlayEndTimer of 3 × 60 ×
	 * 1000 = 180,000 ms that ticks every 5,000 ms.
	 */
	public void startClockCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		BookshelfDb.BookItem bookItem = albumInfo.getAlbumId2() >0? BookshelfDb.findById(""+albumInfo.getAlbumId2()):null;
		if(bookItem != null) {
			BookshelfDb.updateOrder(System.currentTimeMillis(),""+albumInfo.getAlbumId2(),bookItem.path);
			AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
		}else {
			countdownTimer = new PlayEndTimer(this, 3 * 60l * 1000l ,5 * 1000l).start();
		}

	}

	public void registerStateReceiver(){
		stateReceiver = new PlayRequestReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tormelin.media.request.state");
		registerReceiver(stateReceiver, filter);
	}

	public void unregisterStateReceiver(){
		if(stateReceiver != null) {
			unregisterReceiver(stateReceiver);
			stateReceiver = null;

		}
	}

	public void onTick(long millis){

	}

	/**
	 * The player is captured when this receiver is built, so if registerRequestReceiver runs
	 * before setPlayer the field stays null and every button click is ignored.
	 */
	public class Recevice extends BroadcastReceiver{
		private XmPlayerManager player;

		public Recevice(XmPlayerManager player) {
			this.player =player;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra falls back to 0, which matches neither case, so such broadcasts do
			// nothing.
			int btnId = intent.getIntExtra("INTENT_BUTTONID_TAG",0);
			if(player != null) {
				if (action.equals(actionName)) {
					switch (btnId) {
						case 2://播放按钮
							if (player.isPlaying()) {
								player.pause();
								removeTickCallbacks();
							} else {
								player.play();
								onTick(1000l);
							}
							break;
						case 3://关闭按键
							player.stop();
							removeTickCallbacks();
							break;
					}
				}
			}
		}
	};

	public interface ClockCallback {
		void onClockText(String text);

		void onClockMinutes(int minutes);

		void onClockStopped();
	}

	public interface ServiceControl {

		void setPlayer(XmPlayerManager player);

		void registerRequestReceiver();

		void release();

		void clearTickCallbacks();


		void onTick(long remaining);


		void showNotification(boolean playing);

		void dismissNotification();

		boolean isPlaying();

		void setClockListener(ClockCallback listener);


		void setClockMinutes(int minutes);


		void resetClock();


		void checkClockEnd();

		int getClockRemaining();


		void updateNotification(String albumName, String sectionTitle, boolean play);

		void updateAlbum(XimalayaPlaybackController.TrackInfo albumInfo);
	}

	public class PlayerBinder extends Binder implements ServiceControl {

		final NotificationService service = NotificationService.this;

		@Override
		public void setPlayer(XmPlayerManager player) {
			NotificationService.this.player = player;
		}

		/**
		 * 注册广播接收者
		 */
		@Override
		public void registerRequestReceiver(){
			receiver = new Recevice(player);
			IntentFilter filter=new IntentFilter();
			filter.addAction(actionName);
			registerReceiver(receiver, filter);
		}

		@Override
		public void release(){
			// Tears down only the button receiver, the sleep clock and the notification;
			// countdownTimer and the state receiver are left for onDestroy.
			if(receiver != null){
				unregisterReceiver(receiver);
			}
			if(clockTimer != null) {
				clockTimer.cancel();
				clockTimer = null;
			}
			receiver = null;
			dismissNotification();
			MediaPlayReceiver.notifyStopped(getApplicationContext());
		}


		@Override
		public void clearTickCallbacks(){
			removeTickCallbacks();
		}


		@Override
		public void onTick(long millisUntilFinished) {
			NotificationService.this.onTick(millisUntilFinished);
		}


		@Override
		public void showNotification(boolean playing) {

			NotificationService.this.playing = playing;

			Context context = getApplicationContext();

			// One Intent is reused for both buttons. The distinct request codes 2 and 3 keep the
			// two PendingIntents apart; with an equal code, FLAG_UPDATE_CURRENT would overwrite
			// the first one's extras.
			Intent intent = new Intent(actionName);

			intent.putExtra("INTENT_BUTTONID_TAG",2);
			PendingIntent pendPlayIntent =  PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			intent.putExtra("INTENT_BUTTONID_TAG", 3);
			PendingIntent pendCloseIntent =  PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Intent nfIntent = new Intent(context, XimalayaPlayerActivity.class);
			nfIntent.putExtra("album_id",albumInfo.getAlbumId2());
			nfIntent.putExtra("album",albumInfo.getTrackTitle());
			nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentOpenIntent = PendingIntent.getActivity(context, 1, nfIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Only builds the notification; it is shown when updateNotification calls show.
			playNotification = new PlayNotification(context, pendCloseIntent, pendPlayIntent, contentOpenIntent, 123322);
		}

		@Override
		public void dismissNotification() {
			if(playNotification != null) {
				NotificationService.this.stopForeground(true);
				playNotification.cancel();
				playNotification = null;
			}
		}

		@Override
		public boolean isPlaying(){
			return playing;
		}

		@Override
		public void setClockListener(ClockCallback listener) {
			clockListener = listener;
			// A clock already in the -1 state is replayed to a newly attached listener, so its
			// text is right at once.
			if(clockRemaining == -1 &&  clockListener != null) {
				clockListener.onClockText(getString(R.string.clock_end));
			}
		}

		@Override
		public void setClockMinutes(int minutes) {
			if(clockTimer != null) {
				clockTimer.cancel();
			}
			clockRemaining = minutes;
			if (minutes == 0) { // 关闭计时处理。
				clockTimer = null;
				if(clockListener != null) {
					clockListener.onClockText("");
				}
			}else if(minutes == -1) {
				clockTimer = null;
				if(clockListener != null) {
					onTick(1000L);
					clockListener.onClockText(getString(R.string.clock_end));
					clockListener.onClockMinutes(minutes);
				}
			}else { // 设置新的计时
				if(clockListener != null) {
					clockListener.onClockMinutes(minutes);
				}
				// For example, 30 minutes gives 1,800,000 ms with 1,000 ms ticks. The product is
				// int arithmetic, so it stays exact only up to 35,791 minutes.
				clockTimer = new CountdownTicker(this, minutes * 60 * 1000 , 1000L).start();
			}
		}

		/**
		* 完成后，停止播放。
		  */
		final void finishPlayback() {
			clearTickCallbacks();
			clockRemaining = 0;
			// When a listener is attached, stopping is left to onClockStopped; without one, the
			// service stops the player itself.
			if(clockListener != null) {
				clockListener.onClockText("");
				clockListener.onClockStopped();
			}else {
				if(player != null) {
					player.stop();
				}
			}

			MediaPlayReceiver.notifyStopped(NotificationService.this);
		}

		@Override
		public void resetClock() {
			clockRemaining = 0;
			if(clockListener != null) {
				clockListener.onClockText("");
			}
		}

		@Override
		public void checkClockEnd() {
			if(clockRemaining > 0) {

			}else if(clockRemaining == -1) {
				finishPlayback();
			}
		}

		@Override
		public int getClockRemaining() {
			return clockRemaining;
		}

		/**
		 * Drops whole hours and pads to two digits. For example, 3725 seconds gives 3725 % 3600 =
		 * 125, which is 2 minutes and 5 seconds, returned as "02:05".
		 */
		public String formatTime(long second) {
			StringBuffer buffer = new StringBuffer();
			long min = second%3600/60;
			buffer.append(min < 10 ? "0" + min +":" : min + ":");
			long sec = second%3600%60;
			buffer.append(sec < 10 ? "0" + sec :"" +sec);
			return buffer.toString();
		}

		@Override
		public void updateNotification(String albumName, String sectionTitle, boolean play) {
			// Does nothing until showNotification has built playNotification. Besides redrawing,
			// it broadcasts either playing with the album id or stopped.
			if(playNotification != null) {
				playNotification.setAlbumName(albumName);
				playNotification.setSectionTitle(sectionTitle);
				playNotification.setPlaying(play);
				playNotification.show(NotificationService.this);
				if(play) {
					MediaPlayReceiver.notifyPlaying(getApplicationContext(), ""+albumInfo.getAlbumId2());
				}else {
					MediaPlayReceiver.notifyStopped(getApplicationContext());
				}
			}
		}

		@Override
		public void updateAlbum(XimalayaPlaybackController.TrackInfo albumInfo) {
			if(NotificationService.this.albumInfo == null) {
				NotificationService.this.albumInfo = albumInfo;
				if(NotificationService.this.albumInfo != null && !TextUtils.isEmpty(NotificationService.this.albumInfo.getAlbumTitle())) {
					startClockCountdown();
				}
			}else {
				if(NotificationService.this.albumInfo.getAlbumId2() != albumInfo.getAlbumId2()) {
					NotificationService.this.albumInfo = albumInfo;
					if(!TextUtils.isEmpty(NotificationService.this.albumInfo.getAlbumTitle())) {
						startClockCountdown();
					}
				}else {
					NotificationService.this.albumInfo.setAlbumTitle(albumInfo.getAlbumTitle());
					NotificationService.this.albumInfo.setCoverUrl(albumInfo.getCoverUrl());
					if(countdownTimer == null && !TextUtils.isEmpty(NotificationService.this.albumInfo.getAlbumTitle())) {
						startClockCountdown();
					}
				}
			}

		}
	}

	ClockCallback clockListener;
	private int clockRemaining = 0;
	public void removeTickCallbacks(){
		if(handler != null) {
			handler.removeCallbacks(tickRunnable);
		}
	};
	private Runnable tickRunnable = new MusicActiveChecker(this);
}
