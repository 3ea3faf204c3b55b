/*
 * Drives an album audio player screen on top of the Ximalaya open SDK player. onCreate sets up the
 * SDK, binds views and reads the album id and cover from the intent. It then restores the saved
 * chapter index and requests the 100-track page that holds it, filling trackLists.
 * refreshAlbumInfo then shows the album text, loads the cover and may start playback through the
 * Wi-Fi check. Chapter indexes count across the whole album and are turned into a 1-based page of
 * 100 plus an offset inside it. The static lastPlayedAlbumId outlives the instance, so reopening
 * the same album resumes playback instead of resetting it.
 */
package com.tormelin.realvoice.ximalaya;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.realvoice.VoiceBookCategoryActivity;
import com.tormelin.realvoice.VoiceDialogs;
import com.tormelin.realvoice.VoiceFileHelper;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.realvoice.cache.TrackListCache;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.dialog.ConfirmDialog;
import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaPlayerActivity extends BaseActivity {
	private static final String TAG = "XimalayaPlayerActivity";
	public static final String XIMALAYA_PATH = "/ximalaya";
	public static final int CLICK_INTERVAL_MS = 1000;
	public static final long AD_DISPLAY_TIMEOUT_MS = 180000L;
	public static final int NO_RESULT = -1;
	private static final int MILLIS_PER_HOUR = 3600_000;
	private static final int MILLIS_PER_MINUTE = 60_000;
	public static final String VOICE_PLAYER_ACTION_FORMAT = "ndaction:tovoiceplayer(dstat="
			+ BookStatUploader.DEFAULT_DSTAT + "&type=2&id=%d&imgurl=%s)";
	/**
	 * Album whose sound was still active when the screen last finished, or NO_RESULT after
	 * updatePlayback tears the player down; restorePlayer compares it with albumId to choose
	 * between resetting and resuming.
	 */
	public static long lastPlayedAlbumId = -1;
	public static final XmPlayListControl.PlayMode PLAY_MODE = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
	boolean autoPlay = true;
	long albumId = 0;
	/**
	 * Index across the whole album rather than within a page; its offset inside the current page
	 * is chapterIndex - (currentPage - 1) * 100.
	 */
	int chapterIndex;
	/**
	 * Page number used to pick the TrackList out of trackLists and to compute the in-page offset
	 * of chapterIndex.
	 */
	int currentPage;
	private int startPage;
	private int totalPages;
	private int pageCount;
	private int totalCount;
	private boolean wasPlaying = false;

	View mainBgView;
	private ImageView coverImage;
	private TextView bookNameText;
	private TextView bookAnchorText;
	private TextView bookStatusText;
	private TextView bookDescText;
	private TextView chapterNameText;

	SeekBar seekBar;
	TextView currentPositionText;
	TextView totalPositionText;
	private ImageView contentImage;
	private TextView prevButton;
	TextView playButton;
	private TextView nextButton;
	TextView clockText;
	View loadingView;
	private View clockView;
	private View rewardView;
	TextView[] clockOptions = new TextView[6];

	private IDrawablePullover imagePuller;
	String trackTitle;
	String announcerName;
	private String albumTitle;
	private String albumIntro;
	private NavigationBar navigationBar;
	String albumCoverUrl;

	/**
	 * Pages of tracks received so far, looked up by page number through
	 * XimalayaUtils.findTrackListByPage; replaced as a whole from TrackListCache when the category
	 * screen returns a chapter.
	 */
	List<TrackList> trackLists = new ArrayList<TrackList>();

	/**
	 * Captured once when the instance is created and handed to every TrackInfo built for the
	 * controller.
	 */
	private final long openTime = System.currentTimeMillis();

	private DownloadManager sdkHelper;
	CommonRequest request;
	/**
	 * Set when the Wi-Fi dialog is raised, so autoStartPlayback never raises it a second time for
	 * this screen.
	 */
	boolean wifiPromptShown;
	XmPlayerManager playerManager;
	XimalayaPlaybackController playbackManager;
	private Dialog wifiDialog;
	private VoiceDialogs.DialogCallback wifiDialogCallback;
	private XimalayaPlaybackController.TrackInfo playInfo;
	/**
	 * Set by finishAndSave so that onStop skips its background-playback handover once the screen
	 * is closing.
	 */
	public boolean finishing;
	public int orderKey;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the SDK is initialised before any player object is fetched, and
		// initPlayer runs after bindViews and handleIntent because restorePlayer may set
		// playButton's background and compares albumId with lastPlayedAlbumId.
		super.onCreate(savedInstanceState);

		XimalayaUtils.initSdk();

		setContentView(R.layout.ximalaya_player);

		imagePuller = DrawablePullerProvider.getInstance();
		sdkHelper = DownloadManager.getInstance();
		playbackManager = XimalayaPlaybackController.getInstance(this);

		Analytics.trackEventValue(this, "970002", "有声_喜马拉雅");

		showWaiting(0);
		bindViews();
		handleIntent(getIntent());
		initPlayer();
		updateBookshelfTime();
	}

	/**
	 * Stops the controller's listening, then restores or resets the player for this album, then
	 * registers the notification callback and the player and ad listeners that finishAndSave later
	 * removes. If the player service is not yet connected, PlayerConnectListener is installed to
	 * handle the connection.
	 */
	private void initPlayer() {
		playbackManager.initPlayer();
		request = CommonRequest.getInstanse();
		playerManager = XmPlayerManager.getInstance(mContext);
		playerManager.init();
		resumeManager();
		restorePlayer();
		playbackManager.setServiceCallback(this.notificationListener);
		if (!playerManager.isConnected()) {
			playerManager.setOnConnectedListerner(new PlayerConnectListener(this));
		}
		playerManager.addPlayerStatusListener(this.playerStatusListener);
		playerManager.addAdsStatusListener(this.adsStatusListener);
	}

	/**
	 * When the SDK status passes isPlayingStatus, the sound is handed to the controller with the
	 * given flag. Otherwise, only when playing is false, it clears lastPlayedAlbumId, resets,
	 * pauses and stops the player, and releases the controller. onStop passes true, so
	 * backgrounding the screen never stops an idle player.
	 */
	private void updatePlayback(boolean playing) {
		int status = playerManager.getPlayerStatus();
		if (playbackManager != null && playerManager != null && isPlayingStatus(status)) {
			playbackManager.startPlayback(albumId, playing);
		} else if (!playing) {
			lastPlayedAlbumId = NO_RESULT;

			if (playerManager != null) {
				playerManager.resetPlayList();
				playerManager.pause();
				playerManager.stop();
			}

			if (playbackManager != null) {
				playbackManager.release();
			}
		}
	}

	/**
	 * When VoiceSettings.isNetworkVoiceAllowed returns true for this album id, shows the Wi-Fi
	 * dialog and defers the action to PlayerChoiceCallback; otherwise the action runs at once. The
	 * callback is kept in wifiDialogCallback so onActivityResult can replay its second button.
	 */
	final void checkWifiAndPlay(final int action) {
		if (VoiceSettings.isNetworkVoiceAllowed(albumId + "")) {
			wifiPromptShown = true;
			wifiDialog = VoiceDialogs.showWifiDialog(this, R.string.voice_no_wifi_listener, R.string.cancel,
					R.string.continue_listener, wifiDialogCallback = new PlayerChoiceCallback(this, action),
					new PlayerDismissListener(this), "" + albumId);

		} else {
			handlePlayAction(action);
		}
	}

    /** Action 0 plays the previous track, 1 plays the current list, 2 plays the next track. */
    public void handlePlayAction(int action) {
        if (action == 0) {
            playPrevious();
            return;
        }

        if (action == 1) {
            playCurrentList();
            return;
        }

        if (action == 2) {
            playNext();
        }
    }

	/**
	 * Plays the cached page holding chapterIndex, starting at its in-page offset. For example,
	 * chapterIndex 235 with currentPage 3 starts at position 35 of that page. A missing or empty
	 * page plays nothing, but the controller's progress update is requested either way.
	 */
	public void playCurrentList() {
		if (trackLists != null && trackLists.size() > 0) {
			TrackList trackList = XimalayaUtils.findTrackListByPage(this.trackLists, currentPage);
			if (trackList != null && trackList.getTracks().size() > 0) {
				playerManager.playList(trackList, chapterIndex - (currentPage - 1) * 100);
			}
		}
		if (playbackManager != null) {
			playbackManager.updateProgress(1000L);
		}
	}

	public void playPrevious() {
		// Clears the time labels and seek bar so the old track's progress is not left on screen
		// while the SDK switches sounds.
		resetProgressUi();
		playerManager.playPre();
		request.setDefaultPagesize(100);
	}

	public void playNext() {
		resetProgressUi();
		playerManager.playNext();
	}

	/**
	 * Only SDK status values 3 and 9 count as active here; updatePlayback and finishAndSave both
	 * rely on this test.
	 */
	public static boolean isPlayingStatus(int playerStatus) {
		return (playerStatus == 3 || playerStatus == 9);
	}

	private void resumeManager() {
		if (playbackManager != null) {
			playbackManager.stopListening();
		}
	}

	/**
	 * For an album other than the one left playing, clears the SDK play list, stops any sound and
	 * resets the notification state. For the same album still playing, shows the pause icon and
	 * pushes the current position through the status listener, so the seek bar catches up without
	 * waiting for a callback. The same album while idle only gets its buttons refreshed.
	 */
	private void restorePlayer() {
		if (playerManager != null && albumId != lastPlayedAlbumId) {
			playerManager.resetPlayList();
			playbackManager.refreshNotification();

			if (playerManager.isPlaying()) {
				playerManager.stop();
			}

			if (playbackManager != null) {
				playbackManager.setNotificationState(0);
			}
		} else if (playerManager != null && playerManager.isPlaying()) {
			playButton.setBackgroundResource(R.drawable.voice_pause);
			playerStatusListener.onPlayProgress(playerManager.getPlayCurrPositon(), playerManager.getDuration());
		}

		if (playerManager != null)
			updatePrevNextButtons();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses the screen for a new album intent and rebuilds TrackInfo from the current title
		// and intro fields. Unlike handleIntent, it reloads the saved chapter whenever the album
		// differs from lastPlayedAlbumId, even for id 0, and sends no stat.
		super.onNewIntent(intent);

		if (intent != null) {
			albumId = intent.getLongExtra("album_id", 0);
			albumCoverUrl = intent.getStringExtra("album");

			playInfo = new XimalayaPlaybackController.TrackInfo(albumId, openTime, albumTitle, albumCoverUrl,
					albumIntro, announcerName);

			if (playbackManager != null)
				playbackManager.setTrackInfo(playInfo);

			if (albumId != lastPlayedAlbumId) {
				// The saved chapter is keyed by the album id as a string and defaults to 0 for an
				// album never played.
				chapterIndex = SharedPreferencesUtil.getInstance(ApplicationInit.appContext).getInt(albumId + "", 0);
				loadCurrentChapter();
			}
		}
	}

	protected void handleIntent(Intent intent) {
		// On first launch albumTitle, albumIntro and announcerName are still null here, so this
		// TrackInfo carries only the id and cover until refreshAlbumInfo rebuilds it. A missing
		// album_id extra reads as 0, which skips the chapter lookup and the track request.
		if (intent != null) {
			albumId = intent.getLongExtra("album_id", 0);
			albumCoverUrl = intent.getStringExtra("album");
			if (AppConfig.debugLogEnabled) {
				Log.e(TAG, "album_cover url=" + albumCoverUrl);
			}

			playInfo = new XimalayaPlaybackController.TrackInfo(albumId, openTime, albumTitle, albumCoverUrl,
					albumIntro, announcerName);

			if (playbackManager != null)
				playbackManager.setTrackInfo(playInfo);

			if (albumId != 0) {
				chapterIndex = SharedPreferencesUtil.getInstance(ApplicationInit.appContext).getInt(albumId + "", 0);
				if (AppConfig.debugLogEnabled) {
					Log.e(TAG, "onCreate, album_id=" + albumId + ",mCurrentChapterIndex=" + chapterIndex);
				}
				loadCurrentChapter();
			}
		}

		// Sent even when no album id was supplied, in which case the id is "0".
		BookStatUploader.sendStat("" + albumId, BookStatUploader.DO_TYPE_DOWNLOAD, BookStatUploader.BOOK_TYPE_COMIC,
				"", "", "");
	}

	/**
	 * Collects paging data from the page holding chapterIndex and opens the category screen with
	 * it. With no cached tracks, wasPlaying, startPage, totalPages, totalCount and pageCount keep
	 * their previous values. A page that is not found leaves all but startPage unchanged, and a
	 * missing or non-numeric count param leaves only pageCount unchanged.
	 */
	final void openCategory() {
		if (trackLists != null && trackLists.size() > 0) {
			if (playerManager != null) {
				this.wasPlaying = playerManager.isPlaying();
			}
			startPage = pageForIndex(chapterIndex, 100);
			TrackList trackList = XimalayaUtils.findTrackListByPage(this.trackLists, startPage);
			if (trackList != null) {
				totalPages = trackList.getTotalPage();
				totalCount = trackList.getTotalCount();
				try {
					pageCount = Integer.parseInt(trackList.getParams().get("count"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		VoiceBookCategoryActivity.launchWithPlayback(this, albumId + "", chapterIndex, startPage, totalPages,
				pageCount, totalCount, wasPlaying, albumTitle, albumCoverUrl, announcerName);
	}

	/**
	 * Runs only when trackLists holds pages. It rebuilds TrackInfo with the page's title and
	 * intro, loads the cover and tries auto-play. It then resolves the track title and announcer
	 * before binding the text, so the labels follow the player's current sound when there is one.
	 */
	final void refreshAlbumInfo() {
		if (trackLists != null && trackLists.size() > 0) {
			TrackList trackList = XimalayaUtils.findTrackListByPage(this.trackLists, currentPage);
			if (trackList != null) {
				albumTitle = trackList.getAlbumTitle();
				albumIntro = trackList.getAlbumIntro();
			}
			contentImage.setOnClickListener(new PlayerControlClickListener(this));

			playInfo = new XimalayaPlaybackController.TrackInfo(albumId, openTime, albumTitle, albumCoverUrl,
					albumIntro, announcerName);

			if (playbackManager != null)
				playbackManager.setTrackInfo(playInfo);

			loadCover(albumCoverUrl);
			autoStartPlayback();
			updateTrackInfo();
			bindInfoViews();
		}
	}

	/**
	 * Plays the current list through the Wi-Fi check (action 1) only when nothing is playing and
	 * the prompt has not yet appeared, so an already playing album is not restarted.
	 */
	final void autoStartPlayback() {
		if (!playerManager.isPlaying() && !wifiPromptShown)
			this.checkWifiAndPlay(1);
	}

	final void resetProgressUi() {
		currentPositionText.setText("");
		totalPositionText.setText("");
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
	}

	/**
	 * Prefers the SDK's current sound, and only a Track updates the fields; Schedule and Radio
	 * leave them unchanged. With no current sound it uses the track at chapterIndex's offset in
	 * the current page, which requires that offset to lie inside the page's track list.
	 */
	final void updateTrackInfo() {
		PlayableModel model = playerManager.getCurrSound();
		if (model != null) {
			if (model instanceof Track) {
				Track track = (Track) model;
				this.announcerName = track.getAnnouncer().getNickname();
				this.trackTitle = track.getTrackTitle();
			} else if (model instanceof Schedule) {

			} else if (model instanceof Radio) {

			}
		} else if (trackLists != null && trackLists.size() > 0) {
			TrackList trackList = XimalayaUtils.findTrackListByPage(this.trackLists, currentPage);
			if (trackList != null && trackList.getTracks().size() > 0) {
				Track track = trackList.getTracks().get(chapterIndex - (currentPage - 1) * 100);
				this.announcerName = track.getAnnouncer().getNickname();
				this.trackTitle = track.getTrackTitle();
			}
		}
	}

	final void bindInfoViews() {
		this.bookNameText.setText(albumTitle);
		this.bookDescText.setText(albumIntro);
		this.bookAnchorText
				.setText(TextUtils.isEmpty(announcerName) ? "" : getString(R.string.voice_sounder, announcerName));
		this.chapterNameText.setText(trackTitle);
		this.bookStatusText.setText(R.string.ximalaya_copyright);
	}

	private void loadCurrentChapter() {
		// Asks for the ascending 100-track page holding chapterIndex; for example, chapterIndex
		// 150 requests page 2.
		requestTracks("asc", pageForIndex(chapterIndex, 100), 100);
	}

	// 1-based page holding the given index; 0 when the page size is outside 20..200
	private int pageForIndex(int index, int pageSize) {
		// Sizes above 100 are capped at 100 for the division, so index 250 with size 150 gives
		// page 3, the same as with size 100.
		return (pageSize < 20 || pageSize > 200) ? 0 : (index / (pageSize > 100 ? 100 : pageSize) + 1);
	}

	/**
	 * Builds the SDK query for one page of this album's tracks; the result goes to
	 * TrackListCallback.
	 */
	public void requestTracks(String order, int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("album_id", albumId + "");
		params.put("sort", order);
		params.put("page", page + "");
		params.put("count", pageSize + "");
		CommonRequest.getTracks(params, new TrackListCallback(this));
	}

	private void bindViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
		navigationBar.setBarOpaque(0.0F, true);
		mainBgView = findViewById(R.id.main_bg);
		coverImage = (ImageView) findViewById(R.id.book_cover);
		bookNameText = (TextView) findViewById(R.id.book_name);
		bookAnchorText = (TextView) findViewById(R.id.book_anchor);
		bookStatusText = (TextView) findViewById(R.id.book_statu);
		bookDescText = (TextView) findViewById(R.id.book_desc);
		chapterNameText = (TextView) findViewById(R.id.chapter_name);

		seekBar = (SeekBar) findViewById(R.id.voice_seek);
		currentPositionText = (TextView) findViewById(R.id.current_position);
		totalPositionText = (TextView) findViewById(R.id.total_position);
		contentImage = (ImageView) findViewById(R.id.content);
		prevButton = (TextView) findViewById(R.id.voice_pre);
		playButton = (TextView) findViewById(R.id.start);
		nextButton = (TextView) findViewById(R.id.voice_next);
		clockText = (TextView) findViewById(R.id.clock);
		loadingView = findViewById(R.id.loading);
		clockView = findViewById(R.id.clock_view);

		seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
		prevButton.setOnClickListener(new PreviousClickListener(this));
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		clockText.setOnClickListener(new PlayButtonListener(this));
		clockView.setOnClickListener(new PauseButtonListener(this));

		clockOptions[0] = (TextView) findViewById(R.id.clock_10);
		clockOptions[1] = (TextView) findViewById(R.id.clock_20);
		clockOptions[2] = (TextView) findViewById(R.id.clock_30);
		clockOptions[3] = (TextView) findViewById(R.id.clock_60);
		clockOptions[4] = (TextView) findViewById(R.id.clock_end);
		clockOptions[5] = (TextView) findViewById(R.id.clock_close);
		String[] options = getResources().getStringArray(R.array.voice_clock_items);
		// Iterates over the resource array's length, so that array must hold no more than the six
		// slots in clockOptions.
		for (int i = 0; i < options.length; i++) {
			clockOptions[i].setText(options[i]);
			clockOptions[i].setOnClickListener(clockClickListener);
		}

		rewardView = findViewById(R.id.reward);
		rewardView.setOnClickListener(new NextButtonListener(this));
	}

	public void showClock() {
		clockView.setVisibility(View.VISIBLE);
	}

	public void hideClock() {
		clockView.setVisibility(View.GONE);
	}

	public void openReward() {
		String bookId = albumId + "";
		// Proceeds only for a nonzero album id and when AppUtil.hasDelegateFlags(R.id.reward,
		// CLICK_INTERVAL_MS) returns true.
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)
				&& AppUtil.hasDelegateFlags(R.id.reward, CLICK_INTERVAL_MS)) {
			bookId = albumId + "";
			if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {

				Intent i = new Intent(this, DeatilRewardActivity.class);
				i.putExtra("bookId", bookId);
				i.putExtra("type", 1);
				startActivity(i);

			}
		}
	}

	/**
	 * Passes the negations of hasPreSound and hasNextSound on as setViewsAlpha's disabled flag. A
	 * button is therefore drawn at alpha 125 when the player reports no sound in that direction,
	 * and at 255 otherwise.
	 */
	final void updatePrevNextButtons() {
		if (playerManager != null) {
			boolean hasPrev = !playerManager.hasPreSound();
			boolean hasNext = !playerManager.hasNextSound();
			setNavButtonsEnabled(hasPrev, hasNext);
		}
	}

	private void setNavButtonsEnabled(boolean hasPrevious, boolean hasNext) {
		if (hasPrevious) {
			setViewsAlpha(true, prevButton);
		} else {
			setViewsAlpha(false, prevButton);
		}
		if (hasNext) {
			setViewsAlpha(true, nextButton);
		} else {
			setViewsAlpha(false, nextButton);
		}
	}

	/**
	 * Changes the background drawable's alpha, not the view's, so every view passed in must have a
	 * background.
	 */
	public void setViewsAlpha(boolean disabled, View... views) {
		for (View v : views) {
			Drawable d = v.getBackground();
			if (disabled) {
				d.setAlpha(125);
			} else {
				d.setAlpha(255);
			}
		}
	}

	/**
	 * Loads the same URL twice: straight into the cover image with a default placeholder, and as a
	 * drawable run through PlayerBitmapProcessor and delivered to PlayerCoverPullover.
	 */
	public void loadCover(String coverUrl) {
		imagePuller.pullForImageView(coverUrl, R.drawable.default_detail_book_bg, coverImage);
		imagePuller.pullDrawable(this, coverUrl,
				BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT), null,
				new PlayerBitmapProcessor(this), new PlayerCoverPullover(this));
	}

	final void finishAndSave() {
		// Calls the base finish directly, bypassing the bookshelf checks in the overridden finish.
		// The notification callback is cleared and playback reported before updatePlayback(false)
		// either hands an active sound to the controller or tears the player down.
		// lastPlayedAlbumId is recorded only if the status is still active afterwards, which lets
		// a later screen for this album resume.
		super.finish();
		this.finishing = true;
		if (this.playbackManager != null) {
			playbackManager.setServiceCallback((NotificationService.ClockCallback) null);
			playbackManager.reportPlayback();
		}

		this.updatePlayback(false);

		if (playerManager != null) {
			if (isPlayingStatus(playerManager.getPlayerStatus())) {
				lastPlayedAlbumId = albumId;
			}
			playerManager.removePlayerStatusListener(this.playerStatusListener);
			playerManager.removeAdsStatusListener(this.adsStatusListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumeManager();
	}

	@Override
	protected void onStop() {
		// Moving to the background without finishing hands an active sound to the controller; with
		// playing true, an idle player is left untouched.
		super.onStop();
		if (!this.finishing)
			this.updatePlayback(true);
	}

	/**
	 * If the album is on the bookshelf, sets its order time to now and adds the BookShelf flag
	 * through AppUtil.
	 */
	public void updateBookshelfTime() {
		BookshelfDb.BookItem item = null;
		if (albumId > 0) {
			item = BookshelfDb.findById(albumId + "");
		}
		if (item != null) {
			BookshelfDb.updateOrder(System.currentTimeMillis(), albumId + "", item.path);
			AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
		}
	}

	@Override
	public void finish() {
		// An album already on the bookshelf gets its order time refreshed and the screen closes.
		// One lacking a title, a cover or a positive id closes directly. When now differs from
		// playInfo.getTrackId() by more than AD_DISPLAY_TIMEOUT_MS (180000 ms), launch runs for
		// the album before closing. Otherwise a ConfirmDialog is shown and PlayerDialogCallback
		// handles the choice.
		BookshelfDb.BookItem item = null;
		if (albumId > 0) {
			item = BookshelfDb.findById(albumId + "");
		}
		if (item != null) {
			BookshelfDb.updateOrder(System.currentTimeMillis(), albumId + "", item.path);
			AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
			finishAndSave();
		} else if (TextUtils.isEmpty(albumTitle) || TextUtils.isEmpty(albumCoverUrl) || albumId <= 0) {
			finishAndSave();
		} else if (playInfo != null && Math.abs(System.currentTimeMillis() - playInfo.getTrackId()) > AD_DISPLAY_TIMEOUT_MS) {
			launchForCurrentAlbum();
			finishAndSave();
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.hint_exit_bookshelf_tip,
					R.string.cancel, R.string.join_the_bookshelf);
			dialog.show();
			dialog.setListener(new PlayerDialogCallback(this));
		}
	}

	@Override
	public boolean onFlingExitExcute() {
		return false;
	}

	/**
	 * Field initialisers run at construction, before onCreate's body, so these listeners exist by
	 * the time bindViews and initPlayer register them.
	 */
	private View.OnClickListener clockClickListener = new PlayModeClickListener(this);

	private NotificationService.ClockCallback notificationListener = new PlayerEventListener(this);

	private IXmPlayerStatusListener playerStatusListener = new XimalayaPlayerStatusListener(this);
	private IXmAdsStatusListener adsStatusListener = new XimalayaAdsListener(this);

	public static void launch(Context ctx, long albumId, String title, String intro, String coverUrl,
			String anchorName) {
		// Fills VOICE_PLAYER_ACTION_FORMAT's id=%d and imgurl=%s slots with the album id and cover
		// URL and passes the result with the album details to VoiceFileHelper.loadCover under
		// XIMALAYA_PATH.
		VoiceFileHelper.loadCover(ctx, XIMALAYA_PATH, 147149, albumId + "", title, intro, coverUrl,
				String.format(VOICE_PLAYER_ACTION_FORMAT, albumId, coverUrl), anchorName);
	}

	public void launchForCurrentAlbum() {
		// Applies the same title, cover and positive-id test that finish uses, so launch is never
		// called with incomplete album data.
		if (!(TextUtils.isEmpty(albumTitle) || TextUtils.isEmpty(albumCoverUrl) || albumId <= 0)) {
			launch(this, albumId, albumTitle, albumIntro, albumCoverUrl, announcerName);
		}
	}

	Handler handler = new PlayerMessageHandler(this);

	/**
	 * Formats milliseconds as mm:ss, or hh:mm:ss when at least an hour, dropping sub-second
	 * remainders. Minutes, seconds and hours under 10 are zero-padded to two digits, while hours
	 * of 10 or more print unpadded. For example, 3725000 ms gives 1 h, 2 min, 5 s, so "01:02:05",
	 * and 65000 ms gives "01:05".
	 */
	public static String formatDuration(long duration) {
		StringBuilder builder = new StringBuilder();

		int hour = (int) (duration / MILLIS_PER_HOUR);
		int minutes = (int) ((duration % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE);
		int sec = (int) ((duration % MILLIS_PER_MINUTE) / 1000);

		if (hour != 0) {
			if (hour < 10) {
				builder.append("0").append(hour).append(":");
			} else {
				builder.append(hour).append(":");
			}
		}

		if (minutes == 0) {
			builder.append("00").append(":");
		} else if (minutes < 10) {
			builder.append("0").append(minutes).append(":");
		} else {
			builder.append(minutes).append(":");
		}

		if (sec == 0) {
			builder.append("00");
		} else if (sec < 10) {
			builder.append("0").append(sec);
		} else {
			builder.append(sec);
		}
		return builder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are acted on. Request 313179085 replays the stored Wi-Fi
		// callback's second button on the kept dialog.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 313179085:
				if (wifiDialogCallback != null)
					wifiDialogCallback.onButton2(wifiDialog);
				break;
			case 1003:
				// The chapter picked in the category screen is turned into a page and offset the
				// same way as in playCurrentList; the tracks cached in TrackListCache
				// replace the local list.
				chapterIndex = data.getIntExtra("chapterIndex", 0);
				bookNameText.setText("");
				bookAnchorText.setText("");
				if (playerManager != null) {
					currentPage = pageForIndex(chapterIndex, 100);
					trackLists = TrackListCache.getInstance().getTrackLists();
					// If the cache is empty or lacks the page, nothing plays and the cleared
					// labels stay blank.
					if (trackLists != null && trackLists.size() > 0) {
						TrackList trackList = XimalayaUtils.findTrackListByPage(trackLists, currentPage);
						if (trackList != null && trackList.getTracks().size() > 0) {
							playerManager.playList(trackList, chapterIndex - (currentPage - 1) * 100);
							resetProgressUi();
						}
					}
				}
				break;
			default:
				break;
			}
	}
}
