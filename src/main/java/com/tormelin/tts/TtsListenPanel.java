/*
 * Runs the read-aloud panel of a text reader. The constructor loads the stored play mode and
 * simulate type. refreshPlayer builds one of three players from them and swaps the player when its
 * class no longer fits the mode. showListenPanel or ensurePanelInflated must bind the inflated
 * views before the styling and timer methods touch them. toggleListen, startListen, onPlayerStatus
 * and hidePanel start, resume or pause playback, and releaseListen or destroyPlayer tear it down.
 * Every view listener and handler is a separate object that holds this panel and reaches back into
 * its package-visible fields. The sleep timer is kept as seconds in the activity's page index and
 * shown as mm:ss.
 */
package com.tormelin.tts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.TextReaderActivity;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.setting.ReadSettings;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;
import com.ralmetix.util.DensityUtil;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Implements PlayerCallback so that a SpeechPlayer2 can call onPlayStart and onPlayStop on this
 * panel. refreshPlayer registers it with setCallback.
 */
public class TtsListenPanel implements PlayerCallback {
	private static final int SPEECH_APP_FLAG = 200011;

	/**
	 * Message codes posted to timerHandler. clearTimerMessages removes all eight, while hidePanel
	 * removes only the tick and progress codes.
	 */
	private static final int MSG_TIMER_TICK = 0;
	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int MSG_SHOW_CONTROLS = 2;
	private static final int MSG_TIMER_STOP = 3;
	private static final int MSG_REFRESH = 4;
	private static final int MSG_PAUSE_STATE = 5;
	private static final int MSG_TRACK = 6;
	private static final int MSG_RESET = 7;

	/**
	 * The speechMode value that selects MusicPlayer. Any other value selects one of the
	 * synthesized players.
	 */
	public static final int MODE_REAL_VOICE = 2;
	/**
	 * Static, so the speech SDK utility is created once per process no matter how many panels are
	 * built.
	 */
	private static boolean speechInited = false;

	TextDraw textDraw;

	/**
	 * Holds 110 design units until the constructor replaces it with the scaled pixel width. Only
	 * the constructor scales it, so the scaling is applied once.
	 */
	int roleButtonWidth = 110;
	/**
	 * Read by resumeIfPending, which clears it before starting playback so one request resumes
	 * only once.
	 */
	boolean pendingResume;
	/**
	 * While true, hidePanel still runs its playback and message steps but leaves the panel
	 * visible. showListenPanel resets it to false.
	 */
	boolean suppressHide = false;
	TextViewerActivity activity;
	BasePlayer player;
	private RadioGroup roleGroup;
	ListenController listenController;
	private LinearLayout sdttLayout;
	HorizontalScrollView roleScrollView;
	/**
	 * A fraction from 0 to 1 that refreshPanel shows as progress out of 1000 and as a whole
	 * percent.
	 */
	private float progressRatio = 0;
	String filePath;
	private String bookKey;
	/**
	 * Set only when the book source check passes. It picks which row of mode buttons shows and
	 * whether real-voice mode may stay selected.
	 */
	private boolean hasLocalBook;
	private boolean blackScreen = false;
	/**
	 * The duration in milliseconds, while the caller passes seconds. For example, 125 is stored as
	 * 125000.
	 */
	private int durationMs;
	private TextView totalTimeLabel;
	TextView currentTimeLabel;
	SeekBar realProgressBar;
	private ImageView prevButton, nextButton;
	ImageView stopButton;
	/**
	 * Stays true after showListenPanel. Only refreshPanel sets it to false, and handleKeyBack and
	 * isPanelShown read it.
	 */
	private boolean panelHidden = false;
	/**
	 * Built on the first showExitDialog call and reused after that.
	 */
	Dialog exitDialog = null;
	private boolean listenEnabled = true;
	// 0 online, 1 local, 2 real voice
	int speechMode = 1;
	// 0 selects the SndaTts player, 1 the speech engine player
	int readMode = 1;
	private LinearLayout panelLayout = null, exitLayout = null,
			timerLayout = null, mode1Layout = null, mode2Layout = null,
			mode3Layout = null;
	private LinearLayout topLayout1 = null, topLayout2 = null,
			volumeLayout = null;
	private Button onlineButton2 = null, localButton2 = null,
			realButton2 = null;
	private Button onlineButton = null, localButton = null;
	private Button localButton3 = null, realButton3 = null;
	private Button timeButton30 = null, timeButton60 = null,
			timeButton90 = null, timeButton120 = null, noTimeButton = null,
			customTimeButton = null;
	private SeekBar progressBar = null;
	SeekBar volumeBar = null;
	private View divider1, divider2, divider3;
	TextView progressLabel;
	private TextView rapidLabel, slowLabel;
	/**
	 * Exists only after a MusicPlayer was built. clearTimerMessages sets it back to null.
	 */
	Handler timerHandler = null;
	int timerCount = 0;
	/**
	 * Set when switchToLocalMode falls back from real voice. releaseListen and setBookSource then
	 * write mode 2 back to the settings.
	 */
	private boolean stoppedByUser = false;
	/**
	 * Built together with realVoiceListener by createListeners, and only the first time a
	 * MusicPlayer is made.
	 */
	private MediaPlayer.OnCompletionListener completionListener = null;
	private MusicPlayer.PlayerCallback realVoiceListener = null;

	public TtsListenPanel(TextViewerActivity activity, TextDraw draw,
			ListenController controller, String bookKey, String filePath,
			int duration) {
		// Uses the application context rather than the activity, and the flag keeps it to one
		// call.
		if (!speechInited) {
			SpeechUtility.createUtility(ApplicationInit.appContext, "appid="
					+ AppConfig.appId);
			speechInited = true;
		}
		this.activity = activity;
		this.textDraw = draw;
		this.listenController = controller;
		// && binds tighter than ||, so the check passes when both key and path are non-empty, or
		// when the path is non-empty and names an existing file. A key "abc" with a missing file
		// passes, and so does an empty key with an existing file.
		if (!TextUtils.isEmpty(bookKey) && !TextUtils.isEmpty(filePath)
				|| (!TextUtils.isEmpty(filePath)
						&& new File(filePath) != null && new File(filePath)
						.exists())) {
			this.bookKey = bookKey;
			this.filePath = filePath;
			// int milliseconds: durations above 2147483 seconds do not fit once multiplied by
			// 1000.
			this.durationMs = duration * 1000;
			hasLocalBook = true;
		}
		// Runs before the play mode and simulate type are read, so both are read from the migrated
		// settings.
		PlaySettings.migrateSettings(activity);
		roleButtonWidth = DensityUtil.scaleDimension(activity, roleButtonWidth);
		speechMode = PlaySettings.getPlayMode();
		readMode = PlaySettings.getSimulateType();

		// Real voice needs a book source. Without one, the mode falls back to local and that
		// choice is saved.
		if (!hasLocalBook && speechMode == MODE_REAL_VOICE) {
			switchToLocalMode();
		}
	}

	/**
	 * Sets speechMode to 1 and saves it. stoppedByUser records the fallback so the real-voice mode
	 * can be written back later.
	 */
	final void switchToLocalMode() {
		hasLocalBook = false;
		stoppedByUser = true;
		speechMode = 1;
		PlaySettings.setPlayMode(speechMode);
	}

	public void setTextDraw(TextDraw draw) {
		this.textDraw = draw;
	}

	public boolean isBlackScreen() {
		return this.blackScreen;
	}

	/**
	 * Binds the panel views but leaves the panel gone, because updatePanelVisibility is called
	 * with goneBottom true. It also resets progressRatio and keeps panelHidden true until
	 * refreshPanel shows the panel.
	 */
	public void showListenPanel() {
		this.progressRatio = 0;
		suppressHide = false;
		panelHidden = true;
		if (panelLayout == null) {
			// A ViewStub inflates once and is then removed from the hierarchy, so on later lookups
			// the stub is null and only the inflated layout is found.
			ViewStub stub = (ViewStub) activity
					.findViewById(R.id.stub_listen_setting);
			if (stub != null) {
				stub.setVisibility(View.VISIBLE);
			}
			panelLayout = (LinearLayout) activity.findViewById(R.id.read_ui_ll);
		}
		if (activity != null && panelLayout != null) {
			updatePanelVisibility(true, true);
			updateModeButtons(true);

			exitLayout = (LinearLayout) activity
					.findViewById(R.id.layout_exit_read);
			exitLayout.setOnClickListener(exitClickListener);
			timerLayout = (LinearLayout) activity
					.findViewById(R.id.ll_newTimer);
			timerLayout.setOnClickListener(timerOpenListener);
			timeButton30 = (Button) activity.findViewById(R.id.time_30);
			timeButton30.setOnClickListener(timeClickListener);
			timeButton60 = (Button) activity.findViewById(R.id.time_60);
			timeButton60.setOnClickListener(timeClickListener);
			timeButton90 = (Button) activity.findViewById(R.id.time_90);
			timeButton90.setOnClickListener(timeClickListener);
			timeButton120 = (Button) activity.findViewById(R.id.time_120);
			timeButton120.setOnClickListener(timeClickListener);
			noTimeButton = (Button) activity.findViewById(R.id.time_notime);
			noTimeButton.setOnClickListener(timeClickListener);
			customTimeButton = (Button) activity.findViewById(R.id.time_custom);
			customTimeButton.setOnClickListener(timeClickListener);
			// Runs after the six timer buttons are bound, because setTimerOption styles them.
			refreshUi();
			// For linked or archive books, restarts the countdown display from the stored timer.
			if (activity != null
					&& (activity.hasLink() || activity.isArchiveFile())) {
				showRemainingTime();
			}
		}
	}

	/**
	 * Shows exactly one of three mode rows. With a book: row 3 when readMode is 0, otherwise row
	 * 2. Without a book: row 3 with only the local button when readMode is 0, otherwise row 1.
	 * With init, the buttons of the matching case are first bound.
	 */
	private void updateModeButtons(boolean init) {
		boolean isLocked = (readMode == 0);
		if (init) {
			mode1Layout = (LinearLayout) activity
					.findViewById(R.id.read_mode_1);
			mode2Layout = (LinearLayout) activity
					.findViewById(R.id.read_mode_2);
			mode3Layout = (LinearLayout) activity
					.findViewById(R.id.read_mode_3);
			// With a book, all five buttons in rows 2 and 3 share modeClickListener.
			if (hasLocalBook) {
				localButton3 = (Button) activity
						.findViewById(R.id.bt_read_local_3);
				realButton3 = (Button) activity
						.findViewById(R.id.bt_read_real_3);
				onlineButton2 = (Button) activity
						.findViewById(R.id.bt_read_online_2);
				localButton2 = (Button) activity
						.findViewById(R.id.bt_read_local_2);
				realButton2 = (Button) activity
						.findViewById(R.id.bt_read_real_2);

				onlineButton2.setOnClickListener(modeClickListener);
				localButton2.setOnClickListener(modeClickListener);
				realButton2.setOnClickListener(modeClickListener);
				localButton3.setOnClickListener(modeClickListener);
				realButton3.setOnClickListener(modeClickListener);
			} else {
				localButton3 = (Button) activity
						.findViewById(R.id.bt_read_local_3);
				realButton3 = (Button) activity
						.findViewById(R.id.bt_read_real_3);
				// Without a book, the local button of row 3 has no click handler, so tapping it
				// does nothing.
				localButton3.setOnClickListener(null);
				onlineButton = (Button) activity
						.findViewById(R.id.bt_read_online);
				onlineButton.setOnClickListener(modeClickListener);
				localButton = (Button) activity
						.findViewById(R.id.bt_read_local);
				localButton.setOnClickListener(modeClickListener);
				realButton3.setOnClickListener(modeClickListener);
			}
		}
		if (hasLocalBook) {
			if (isLocked) {
				mode1Layout.setVisibility(View.GONE);
				mode2Layout.setVisibility(View.GONE);
				mode3Layout.setVisibility(View.VISIBLE);
				realButton3.setVisibility(View.VISIBLE);

				// The drawable is looked up by name for the current theme, with the built-in day
				// drawable as the fallback. The local button gets the selected look unless real
				// voice is the mode.
				localButton3.setBackgroundResource(ThemeResources
						.getResourceIdOrDefault(
								"drawable",
								(speechMode == MODE_REAL_VOICE ? "read_left_nor"
										: "read_left_select"),
								(speechMode == MODE_REAL_VOICE ? (R.drawable.dn_day_read_left_nor)
										: R.drawable.dn_day_read_left_select),
								ReadSettings.getInstance().isDayMode()));

				localButton3
						.setTextColor(speechMode == MODE_REAL_VOICE ? activity
								.getResources().getColor(R.color.common_gray)
								: activity.getResources().getColor(R.color.white));
			} else {
				mode1Layout.setVisibility(View.GONE);
				mode2Layout.setVisibility(View.VISIBLE);
				mode3Layout.setVisibility(View.GONE);
			}
		} else {
			if (isLocked) {
				mode1Layout.setVisibility(View.GONE);
				mode2Layout.setVisibility(View.GONE);
				mode3Layout.setVisibility(View.VISIBLE);
				realButton3.setVisibility(View.GONE);
				localButton3.setBackgroundResource(R.drawable.dn_day_read_center_sel);
				localButton3.setTextColor(activity.getResources().getColor(
						R.color.white));
			} else {
				mode1Layout.setVisibility(View.VISIBLE);
				mode2Layout.setVisibility(View.GONE);
				mode3Layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the view set of the current mode once. Real voice gets the time seek bar and prev,
	 * stop and next buttons; the other modes get the role list, speed bar and labels. It then puts
	 * the time bar back to its loading state, shows the matching top row, and sets the panel to
	 * gone or visible from goneBottom.
	 */
	private void updatePanelVisibility(boolean init, boolean goneBottom) {
		ensurePanelInflated();

		boolean isRealVoice = (speechMode == MODE_REAL_VOICE);
		if (init) {
			topLayout1 = (LinearLayout) activity
					.findViewById(R.id.LinearLayouttop1);
			topLayout2 = (LinearLayout) activity
					.findViewById(R.id.LinearLayouttop2);
		}
		if (isRealVoice) {
			// The null check binds each view set and attaches its listeners once, even when this
			// method runs again.
			if (null == realProgressBar) {
				realProgressBar = (SeekBar) activity
						.findViewById(R.id.listen_progress_seekBar_1);
				currentTimeLabel = (TextView) activity
						.findViewById(R.id.current_time_tv);
				totalTimeLabel = (TextView) activity
						.findViewById(R.id.total_time_tv);
				prevButton = (ImageView) activity.findViewById(R.id.img_to_pre);
				stopButton = (ImageView) activity
						.findViewById(R.id.img_stop);
				nextButton = (ImageView) activity
						.findViewById(R.id.img_to_next);
				realProgressBar.setOnSeekBarChangeListener(progressChangeListener);
				// The same listener is also given to the shared touch handler, so taps and drags
				// report through one object.
				ViewHelper.setSeekBarTouchHandler(realProgressBar,
						progressChangeListener);
				prevButton.setOnClickListener(controlClickListener);
				stopButton.setOnClickListener(controlClickListener);
				nextButton.setOnClickListener(controlClickListener);
			}
		} else {

			if (null == roleGroup) {
				roleGroup = (RadioGroup) activity
						.findViewById(R.id.tts_role_group);
				roleGroup.setOnCheckedChangeListener(roleCheckListener);
				roleScrollView = (HorizontalScrollView) activity
						.findViewById(R.id.tts_role_hscroll_view);
				sdttLayout = (LinearLayout) activity
						.findViewById(R.id.LinearLayout_sdtt);
				sdttLayout.setOnClickListener(sdttClickListener);
				progressBar = (SeekBar) activity
						.findViewById(R.id.listen_progress_seekBar);
				progressBar.setOnSeekBarChangeListener(progressSeekListener);
				volumeBar = (SeekBar) activity
						.findViewById(R.id.listen_volume_seekBar);
				volumeBar.setOnSeekBarChangeListener(volumeSeekListener);
				ViewHelper.setSeekBarTouchHandler(progressBar,
						progressSeekListener);
				ViewHelper.setSeekBarTouchHandler(volumeBar,
						volumeSeekListener);
				volumeLayout = (LinearLayout) activity
						.findViewById(R.id.ll_volume);
				slowLabel = (TextView) activity.findViewById(R.id.label_slow);
				progressLabel = (TextView) activity.findViewById(R.id.progress);
				rapidLabel = (TextView) activity.findViewById(R.id.label_rapid);
				rapidLabel.setOnClickListener(speedClickListener);
				slowLabel.setOnClickListener(speedClickListener);
				divider1 = activity.findViewById(R.id.line1);
				divider2 = activity.findViewById(R.id.line2);
				divider3 = activity.findViewById(R.id.line3);
			}
			// readMode 0 shows the sdtt row and hides the role list and volume row. Any other
			// value shows the opposite.
			if (readMode == 0) {
				sdttLayout.setVisibility(View.VISIBLE);
				roleScrollView.setVisibility(View.GONE);
				volumeLayout.setVisibility(View.GONE);
			} else {
				sdttLayout.setVisibility(View.GONE);
				roleScrollView.setVisibility(View.VISIBLE);
				volumeLayout.setVisibility(View.VISIBLE);
			}
			updateProgressDisplay();
			// volumeBar and progressLabel both show the stored play speed, the bar as a position
			// and the label as its number.
			volumeBar.setProgress(PlaySettings.getPlaySpeed());
			progressLabel.setText("" + PlaySettings.getPlaySpeed());
		}

		// Until updateMaxProgress sets the real duration, the bar spans 6,000,000 ms (100 minutes)
		// at zero, and the labels show loading text.
		if (null != realProgressBar
				&& realProgressBar.getVisibility() == View.VISIBLE) {
			realProgressBar.setMax(6000 * 1000);
			realProgressBar.setProgress(0);
			realProgressBar.setSecondaryProgress(0);
			totalTimeLabel.setText(R.string.tag_scroll_loading);
			currentTimeLabel.setText(R.string.read_real_voice_default_begin);
		}

		// Exactly one of the two top rows is visible, chosen by real-voice mode.
		topLayout1.setVisibility(isRealVoice ? View.GONE : View.VISIBLE);
		topLayout2.setVisibility(isRealVoice ? View.VISIBLE : View.GONE);

		panelLayout.setVisibility(goneBottom ? View.GONE : View.VISIBLE);
	}

	public void setProgressRatio(float ratio) {
		this.progressRatio = ratio;
	}

	/**
	 * Reloads both modes from settings. On the first call it builds the player; later it rebuilds
	 * only when the player's class no longer fits the modes, then restores the earlier play state.
	 * goneBottom is passed only to the rebuild path, which re-runs updatePanelVisibility.
	 */
	public void refreshPlayer(boolean goneBottom) {
		speechMode = PlaySettings.getPlayMode();
		readMode = PlaySettings.getSimulateType();
		if (null == player)// first load
		{
			// Real voice builds a MusicPlayer along with the handler and listeners that its
			// progress messages use.
			if (speechMode == MODE_REAL_VOICE) {
				player = new MusicPlayer(activity, bookKey, filePath, durationMs);
				createTimerHandler();
				if (null == completionListener) {
					createListeners();
				}
				player.setOnCompletionListener(completionListener);
				player.setPlayerCallback(realVoiceListener);
			} else {
				// The synthesized players use no timer messages, so the handler is cleared and
				// dropped.
				clearTimerMessages();
				if (readMode == 0) {
					player = new SndaTtsPlayer(activity);
				} else {
					player = new SpeechPlayer2(activity);
					((SpeechPlayer2) player).setCallback(this);
					// speechMode 1 passes 0 to onBufferChanged and any other value passes 1. The
					// same mapping is used on rebuild.
					if (speechMode == 1) {
						player.onBufferChanged(0);
					} else {
						player.onBufferChanged(1);
					}
				}
				// Applies the stored speed to the new player.
				player.onSeek(PlaySettings.getPlaySpeed());
			}
			player.setProgressListener(playerCallback);
		} else
		// already loaded
		{
			// The state is read before anything is replaced, so setPlayState below copies it onto
			// the new or the kept player.
			int state = player.getPlayState();
			updatePanelVisibility(false, goneBottom);
			// Rebuild when SndaTtsPlayer meets readMode 1, SpeechPlayer2 meets readMode 0,
			// MusicPlayer meets a non-real mode, or any other player meets real-voice mode.
			if (
					(player instanceof SndaTtsPlayer && readMode == 1)
					|| (player instanceof SpeechPlayer2 && readMode == 0)
					|| (player instanceof MusicPlayer && speechMode != MODE_REAL_VOICE)
					|| (!(player instanceof MusicPlayer) && speechMode == MODE_REAL_VOICE)
			)
			{
				// The old player is released and its synthesizer listener and segmenter are
				// detached before the field is replaced.
				player.release(false);
				player.setSynthesizerListener(null);
				player.setPlaybackOptions(null);
				try {
					if (speechMode == MODE_REAL_VOICE) {
						player = new MusicPlayer(activity, bookKey, filePath,
								durationMs);
						createTimerHandler();
						if (null == completionListener) {
							createListeners();
						}
						player.setOnCompletionListener(completionListener);
						player.setPlayerCallback(realVoiceListener);
					} else if (readMode == 0) {
						clearTimerMessages();
						player = new SndaTtsPlayer(activity);
						sdttLayout.setVisibility(View.VISIBLE);
						roleScrollView.setVisibility(View.GONE);
						volumeLayout.setVisibility(View.GONE);
					} else {
						player = new SpeechPlayer2(activity);
						clearTimerMessages();
						((SpeechPlayer2) player).setCallback(this);
						if (speechMode == 1) {
							player.onBufferChanged(0);
						} else {
							player.onBufferChanged(1);
						}
						((SpeechPlayer2) player).createSynthesizer();
						player.setAutoPlay(false);
						sdttLayout.setVisibility(View.GONE);
						roleScrollView.setVisibility(View.VISIBLE);
						volumeLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.setProgressListener(playerCallback);
				player.onSeek(PlaySettings.getPlaySpeed());
			}else {
				// When the class fits, only readMode 1 does more work: it resets the buffer choice
				// and rebuilds the speaker list through onPlayStart. speechMode 2 matches neither
				// buffer branch.
				if (readMode == 1) {
					if (speechMode == 1) {
						player.onBufferChanged(0);
					} else if (speechMode == 0) {
						player.onBufferChanged(1);
					}
					onPlayStart();
				}
			}
			player.setPlayState(state);
		}
	}

	public boolean isPanelShown() {
		return !panelHidden;
	}

	/**
	 * Rebinds everything and shows the panel. For a MusicPlayer it syncs the time bar and play
	 * icon and, while downloading, asks for a progress update 2 s later. For other players it
	 * shows progressRatio.
	 */
	public void refreshPanel() {
		try {
			updatePanelVisibility(true, false);
			updateModeButtons(true);
			refreshUi();
			if (player != null && player instanceof MusicPlayer) {
				updateMaxProgress();
				updateProgress();
				updateSecondaryProgress();
				if (player.isDownloading()) {
					timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,
							2000);
				}
				if (player != null && stopButton != null) {
					// State 1 shows the play image and every other state shows the pause image.
					if (player.getPlayState() == 1) {
						stopButton
								.setImageResource(R.drawable.dn_day_real_voice_play);
					} else {
						stopButton
								.setImageResource(R.drawable.dn_day_real_voice_pause);
					}
				}
			} else {
				if (progressBar != null && speechMode != MODE_REAL_VOICE) {
					// For example, a ratio of 0.257 gives bar progress 257 and the text "25%",
					// because the percent is truncated.
					progressBar.setProgress(Math.round(progressRatio * 1000));
					int progress = (int) (progressRatio * 100);
					TextView percentText = (TextView) activity.findViewById(R.id.TextViewPercent);
					percentText.setText(progress + "%");
				}
			}
			// The page index holds the sleep timer in seconds, so a positive value shows a running
			// countdown.
			if (activity.getPageIndex() > 0) {
				setTimerDisplay(activity.getPageIndex());
			}
			panelLayout.setVisibility(View.VISIBLE);
			panelHidden = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the activity is waiting, every touch is consumed. Otherwise, on ACTION_UP with the
	 * panel visible, it tells textDraw whether the tap landed outside the panel's screen bounds.
	 * It returns false so the event keeps going.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		if (activity != null && activity.isWaiting()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (panelLayout != null
					&& panelLayout.getVisibility() == View.VISIBLE) {
				int[] location = new int[2];
				panelLayout.getLocationOnScreen(location);
				// Raw screen coordinates are compared with the panel's on-screen rectangle. The
				// edges are inclusive, so a tap on the border counts as inside.
				if (event.getRawX() < location[0]
						|| (event.getRawX() > location[0]
								+ panelLayout.getWidth())
						|| (event.getRawY() < location[1])
						|| (event.getRawY() > location[1]
								+ panelLayout.getHeight())) {
					textDraw.setListenSettingHide(true);
				} else {
					textDraw.setListenSettingHide(false);
				}
			}
		}
		return false;
	}

	public void ignoreActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	/**
	 * Returns true only when a pending resume was consumed. Playback starts first, then
	 * refreshPanel shows the panel.
	 */
	public boolean resumeIfPending() {
		boolean result = false;
		if (pendingResume) {
			pendingResume = false;
			onPlayStart();
			result = true;
			refreshPanel();
		}
		return result;
	}

	/**
	 * Any key hides a shown panel. Otherwise Back is handled only when getPlayerState is not 3,
	 * which covers a missing player. Back then hides a visible panel or asks to leave listen mode.
	 */
	public boolean handleKeyBack(int keyCode, KeyEvent event) {
		if (!panelHidden) {
			hidePanel(false);
			return true;
		} else if (getPlayerState() != 3
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (panelLayout != null && panelLayout.getVisibility() == View.VISIBLE) {
				hidePanel(false);
			} else {
				showExitDialog();
			}
			return true;
		}
		return false;
	}

	/**
	 * Reloads speechMode from settings but not readMode. It themes the panel background and the
	 * speed labels, then colours the mode buttons for the same four cases as updateModeButtons.
	 */
	private void updateButtonColors() {
		try {
			speechMode = PlaySettings.getPlayMode();
			boolean isLockedMode = (readMode == 0);
			boolean isDay = ReadSettings.getInstance().isDayMode();

			if (isDay) {
				panelLayout.setBackgroundResource(R.color.uniform_block);
			} else {
				panelLayout.setBackgroundResource(R.color.night_main_color);
			}

			// Its own try, so a failed theme lookup for the speed labels still lets the mode
			// buttons be styled.
			try {
				if (slowLabel != null) {
					Drawable d1 = ThemeResources.getDrawable6("speed_slow",
							isDay);
					slowLabel.setBackgroundResource(ThemeResources
							.getResourceId("drawable",
									"texter_speed_slow_bg_selector", isDay));
					slowLabel.setCompoundDrawablesWithIntrinsicBounds(d1, null,
							null, null);
					slowLabel
							.setTextColor(isDay ? slowLabel
									.getContext()
									.getResources()
									.getColor(R.color.text_color_selector)
									: Color.parseColor("#64ffffff"));
				}
				if (rapidLabel != null) {
					Drawable d2 = ThemeResources.getDrawable6("speed_fast",
							isDay);
					rapidLabel.setBackgroundResource(ThemeResources
							.getResourceId("drawable",
									"texter_speed_fast_bg_selector", isDay));
					rapidLabel.setCompoundDrawablesWithIntrinsicBounds(d2,
							null, null, null);
					rapidLabel
							.setTextColor(isDay ? rapidLabel
									.getContext()
									.getResources()
									.getColor(R.color.text_color_selector)
									: Color.parseColor("#64ffffff"));
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}

			if (hasLocalBook) {
				if (isLockedMode) {
					localButton3
							.setTextColor(speechMode == MODE_REAL_VOICE ? activity
									.getResources().getColor(R.color.common_gray)
									: activity.getResources().getColor(
											R.color.white));
					realButton3
							.setTextColor(speechMode == MODE_REAL_VOICE ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));
					localButton3.setBackgroundResource(ThemeResources
							.getResourceIdOrDefault(
									"drawable",
									(speechMode == MODE_REAL_VOICE ? "read_left_nor"
											: "read_left_select"),
									(speechMode == MODE_REAL_VOICE ? (R.drawable.dn_day_read_left_nor)
											: R.drawable.dn_day_read_left_select),
									isDay));
					realButton3.setBackgroundResource(ThemeResources
							.getResourceIdOrDefault(
									"drawable",
									(speechMode == MODE_REAL_VOICE ? "read_right_select"
											: "read_right_nor"),
									(speechMode == MODE_REAL_VOICE ? (R.drawable.dn_day_read_right_select)
											: R.drawable.dn_day_read_right_nor),
									isDay));
				} else {
					// All three are cleared first, so exactly the button for speechMode 0, 1 or 2
					// ends up selected.
					localButton2.setSelected(false);
					onlineButton2.setSelected(false);
					realButton2.setSelected(false);
					localButton2
							.setTextColor(speechMode == 1 ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));
					onlineButton2
							.setTextColor(speechMode == 0 ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));
					realButton2
							.setTextColor(speechMode == MODE_REAL_VOICE ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));

					onlineButton2.setBackgroundResource(ThemeResources
							.getResourceId("drawable",
									"bg_tab_left_selector", isDay));
					localButton2.setBackgroundResource(ThemeResources
							.getResourceId("drawable",
									"bg_tab_middle_selector", isDay));
					realButton2.setBackgroundResource(ThemeResources
							.getResourceId("drawable",
									"bg_tab_right_selector", isDay));
					if (speechMode == MODE_REAL_VOICE) {
						realButton2.setSelected(true);
					}
					if (speechMode == 0) {
						onlineButton2.setSelected(true);
					}
					if (speechMode == 1) {
						localButton2.setSelected(true);
					}
				}
			} else {
				if (isLockedMode) {
					localButton3
							.setTextColor(speechMode == MODE_REAL_VOICE ? activity
									.getResources().getColor(R.color.common_gray)
									: activity.getResources().getColor(
											R.color.white));
					localButton3.setBackgroundResource(R.drawable.dn_day_read_center_sel);
				} else {
					localButton
							.setTextColor(speechMode == 1 ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));
					onlineButton
							.setTextColor(speechMode == 0 ? activity
									.getResources().getColor(R.color.white)
									: activity.getResources().getColor(
											R.color.common_gray));
					try {
						onlineButton.setBackgroundResource(ThemeResources
								.getResourceId("drawable",
										"bg_tab_left_selector", isDay));
						localButton
								.setBackgroundResource(ThemeResources
										.getResourceId("drawable",
												"bg_tab_right_selector", isDay));
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					if (speechMode == 0) {
						onlineButton.setSelected(true);
						localButton.setSelected(false);
					} else {
						onlineButton.setSelected(false);
						localButton.setSelected(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshUi() {
		updateButtonColors();
		updateTimerButtons(false);
	}

	/**
	 * Also called by startListen after playback starts and by onPlayerStatus after a resume. Each
	 * time it cancels the controller's notification.
	 */
	@Override
	public void onPlayStop() {
		if (listenController != null) {
			listenController.onCancelNotification();
		}
	}

	/**
	 * Rebuilds the speaker radio list from the SpeechPlayer2. The current speaker goes first and
	 * is checked. roleListReady is false while the list is rebuilt, and stays false if the speaker
	 * arrays are null.
	 */
	@Override
	public void onPlayStart() {
		roleListReady = false;
		if (roleGroup != null) {
			roleGroup.removeAllViews();
			if (player instanceof SpeechPlayer2) {
				SpeechPlayer2 speechPlayer = (SpeechPlayer2) player;
				speechPlayer.loadSpeakers();
				int width = LinearLayout.LayoutParams.WRAP_CONTENT;
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (speechPlayer.getSpeakerNames() == null
						|| speechPlayer.getSpeakerValues() == null) {
					return;
				}
				// Starts past the last index, so before a match every other speaker is tagged j+1.
				// With names [A,B,C] and B current, the tags are A "1:A", B "0:B", C "2:C", which
				// follow the shown order B, A, C.
				int defaultIndex = speechPlayer.getSpeakerNames().length;
				String defaultValue = speechPlayer.getSpeakerName();
				for (int j = 0; j < speechPlayer.getSpeakerNames().length; j++) {
					RadioButton button = (RadioButton) LayoutInflater.from(activity)
							.inflate(R.layout.tts_role_item, null);
					CharSequence roleName = speechPlayer.getSpeakerNames()[j];
					CharSequence roleValue = speechPlayer.getSpeakerValues()[j];
					if (roleName == null || roleValue == null) {
						continue;
					}
					button.setText(roleName);
					button.setWidth(roleButtonWidth);

					// Throws if getSpeakerName returns null. A name with no match in the list
					// gives tags 1 to n in list order.
					if (defaultValue.equalsIgnoreCase(roleValue.toString())) {
						button.setTag("0:" + roleValue);
						defaultIndex = j;
						roleGroup.addView(button, 0, pm);
						roleGroup.check(button.getId());
					} else {
						if (j > defaultIndex) {
							button.setTag(j + ":" + roleValue);
						} else {
							button.setTag((j + 1) + ":" + roleValue);
						}
						roleGroup.addView(button, pm);
					}
				}
				roleScrollView.scrollTo(0, 0);
			}

			roleListReady = true;
			roleGroup.invalidate();
			updateButtonColors();
		}
	}

	/**
	 * A non-zero scroll offset shows the selecting stopwatch image in both themes. Zero shows the
	 * plain image of the current theme.
	 */
	final void updateStopWatchIcon() {
		try {
			if (ReadSettings.getInstance().isDayMode()) {
				if (activity != null) {
					if (activity.getScrollOffset() != 0) {
						activity.findViewById(R.id.img_stop_watch)
								.setBackgroundResource(
										R.drawable.dn_day_bt_watch_selecting);
					} else {
						activity.findViewById(R.id.img_stop_watch)
								.setBackgroundResource(
										R.drawable.dn_day_btn_stop_watch);
					}
				}
			} else {
				if (activity != null) {
					if (activity.getScrollOffset() != 0) {
						activity.findViewById(R.id.img_stop_watch)
								.setBackgroundResource(
										R.drawable.dn_day_bt_watch_selecting);
					} else {
						activity.findViewById(R.id.img_stop_watch)
								.setBackgroundResource(
										R.drawable.dn_night_btn_stop_watch);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the activity's scroll offset, in minutes, into the highlighted timer button. Offset 0
	 * without auto scroll selects no-timer; 10, 20, 30, 45 and 60 select their buttons; anything
	 * else passes -1, which setTimerOption leaves unchanged. The dividers are recoloured for the
	 * theme.
	 */
	final void updateTimerButtons(boolean init) {
		if (activity != null) {
			boolean isDay = ReadSettings.getInstance().isDayMode();
			if (isDay) {
				if (!(activity.isAutoScroll())
						&& activity.getScrollOffset() == 0) {
					setTimerOption(0, true);
				} else if (activity.getScrollOffset() == 10) {
					setTimerOption(10, true);
				} else if (activity.getScrollOffset() == 20) {
					setTimerOption(20, true);
				} else if (activity.getScrollOffset() == 30) {
					setTimerOption(30, true);
				} else if (activity.getScrollOffset() == 45) {
					setTimerOption(45, true);
				} else if (activity.getScrollOffset() == 60) {
					setTimerOption(60, true);
				} else {
					setTimerOption(-1, true);
				}
				if (divider1 != null) {
					divider1.setBackgroundColor(divider1.getResources()
							.getColor(R.color.uniform_line));
				}
				if (divider2 != null) {
					divider2.setBackgroundColor(divider2.getResources()
							.getColor(R.color.uniform_line));
				}
				if (divider3 != null) {
					divider3.setBackgroundColor(divider3.getResources()
							.getColor(R.color.uniform_line));
				}
			} else {
				if (divider1 != null) {
					divider1.setBackgroundColor(divider1.getResources()
							.getColor(R.color.night_textread_line));
				}
				if (divider2 != null) {
					divider2.setBackgroundColor(divider2.getResources()
							.getColor(R.color.night_textread_line));
				}
				if (divider3 != null) {
					divider3.setBackgroundColor(divider3.getResources()
							.getColor(R.color.night_textread_line));
				}
				if (!(activity.isAutoScroll())
						&& activity.getScrollOffset() == 0) {
					setTimerOption(0, false);
				} else if (activity.getScrollOffset() == 10) {
					setTimerOption(10, false);
				} else if (activity.getScrollOffset() == 20) {
					setTimerOption(20, false);
				} else if (activity.getScrollOffset() == 30) {
					setTimerOption(30, false);
				} else if (activity.getScrollOffset() == 45) {
					setTimerOption(45, false);
				} else if (activity.getScrollOffset() == 60) {
					setTimerOption(60, false);
				} else {
					setTimerOption(-1, true);
				}
			}
		}
		updateStopWatchIcon();
	}

	/**
	 * Stops the current player, clears the note highlight, saves the mode, rebuilds the player and
	 * UI, then runs DelayedCallTask 800 ms later. It shows the waiting state unless it is already
	 * shown.
	 */
	void restartWithMode(int mode) {
		stoppedByUser = false;
		if (activity != null && !activity.isWaiting()) {
			activity.showWaiting(true, 0);
		}
		if (player != null) {
			player.stop();
			if (textDraw != null) {
				textDraw.resetNoteBean();
				textDraw.invalidate();
			}
		}
		// The speed is read and written back unchanged before the mode is saved.
		int speed = PlaySettings.getPlaySpeed();
		PlaySettings.setPlaySpeed(speed);
		PlaySettings.setPlayMode(mode);
		refreshPlayer(false);
		refreshUi();
		postDelayedRefresh();
	}

	/**
	 * Clears the countdown, saves settings and drops the handler. If a player exists, it stops it
	 * unless its state is 0, hides the panel without the onPlayerStatus step, releases the player
	 * and restores the reader state.
	 */
	public void releaseListen() {
		resetTimer();
		if (activity != null) {
			activity.saveSetting(0);
		}
		clearTimerMessages();
		if (stoppedByUser) {
			// Writes the real-voice mode back after the book-less fallback.
			PlaySettings.setPlayMode(2);
		}
		if (player != null) {
			if (player.getPlayState() != 0) {
				stopPlayback(true, true);
			}
			hidePanel(true);
			player.release(false);
			player.setSynthesizerListener(null);
			player.setPlaybackOptions(null);
			player = null;

			if (textDraw != null) {
				textDraw.setPlayBookMode(false);
				textDraw.setListenSettingHide(false);
			}
			// These controller calls run only when a player existed. The dialog tells of other
			// audio, so it shows only while music plays or a headset is in.
			listenController.onReleaseBookState();
			listenController.onShowNotification();
			AudioManager audioManager = (AudioManager) ApplicationInit.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.isMusicActive() || DeviceInfo.isHeadsetConnected()) {
				listenController.onShowPrimaryDialog();
			}
		}
	}

	/**
	 * A non-forced hide first runs onPlayerStatus(false): it starts from state 0, resumes from
	 * state 2, and releases at state 3. Tick and progress messages are removed even while
	 * suppressHide keeps the panel up.
	 */
	public void hidePanel(boolean force) {
		if (!force) {
			onPlayerStatus(false);
		}
		if (!suppressHide) {
			panelHidden = true;
			if (activity != null) {
				// Clearing FLAG_FORCE_NOT_FULLSCREEN lets the window go full screen again.
				// restoreBrightness adds the flag back.
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			try {
				if (null != panelLayout) {
					panelLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (textDraw != null) {
				textDraw.setListenSettingShow(false);
			}
		}
		if (timerHandler != null) {
			timerHandler.removeMessages(MSG_TIMER_TICK);
			timerHandler.removeMessages(MSG_UPDATE_PROGRESS);
		}
	}

	/**
	 * True when the player exists and reports isReady.
	 */
	boolean isPlayerPlaying(BasePlayer player) {
		return player != null && player.isReady();
	}

	/**
	 * If a non-empty file sits at the stored APK path, the player gets onReady unless it is
	 * already ready. Otherwise a confirm dialog opens, with a listener holding this panel, the
	 * player and the dialog.
	 */
	void startIfInstalled(BasePlayer player) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String apkPath = PlaySettings.getIflytekApkPath();
		File file = new File(apkPath);
		if (file.isFile() && file.length() > 0) {
			stopIfNotPlaying(player);
		} else {
			try {
				ConfirmDialog dialog = new ConfirmDialog(activity,R.string.hite_humoral,
                        R.string.read_install_guid, R.string.cancel,
                        R.string.common_btn_confirm);

                dialog.setListener(new ConfirmDialogListener(this,player,dialog));

				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * While the activity waits, it fully stops. Otherwise it pauses any player not in state 0. A
	 * MusicPlayer also gets MSG_PAUSE_STATE so its controls can follow.
	 */
	public void onReaderStateChanged() {
		if (activity.isWaiting()) {
			stopPlayback(false, true);
		} else {
			if (player != null
					&& player.getPlayState() != 0) {
				pausePlayer();
			}
		}

		if ((player instanceof MusicPlayer) && timerHandler != null) {
			timerHandler.sendEmptyMessage(MSG_PAUSE_STATE);
		}
	}

	/**
	 * Expects a non-null player.
	 */
	public final void pausePlayer() {
		player.pausePlayback();
	}

	/**
	 * Returns true only when it undid dimScreen: it restores the fullscreen flag, hides the black
	 * overlay and brings back the saved brightness.
	 */
	public boolean restoreBrightness() {
		if (this.blackScreen) {
			this.blackScreen = false;
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.findViewById(R.id.layout_black).setVisibility(View.GONE);
			BrightnessRegulator.resumeBrightness(activity);
			return true;
		}
		return false;
	}

	public void dimScreen() {
		this.blackScreen = true;
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		WindowManager.LayoutParams layoutParams = activity.getWindow()
				.getAttributes();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Window brightness runs from 0 to 1, so this is 4% of full, and FLAG_KEEP_SCREEN_ON keeps
		// the dimmed screen from sleeping.
		layoutParams.screenBrightness = 0.04F;
		activity.getWindow().setAttributes(layoutParams);
		activity.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
	}

	public int getPlayerState() {
		// Returns 3 when there is no player. onPlayerStatus and handleKeyBack treat that value
		// like a finished session.
		return (player != null) ? player.getPlayState()
				: 3;
	}

	public boolean isPaused() {
		return getPlayerState() == BasePlayer.STATE_PAUSED;
	}

	public void setSpeechRole(int role) {
		if (player != null) {
			// Writes the given value straight into the player's playState field.
			player.playState = role;
		}
	}

	/**
	 * Keeps the progress polling while a download is still running, stops the tick and pauses the
	 * player. With a handler present, the player is expected to be non-null, because the handler
	 * is built only with a MusicPlayer.
	 */
	public void pauseTimerMessages() {
		if (null != timerHandler) {
			if (!player.isDownloading()) {
				timerHandler.removeMessages(MSG_UPDATE_PROGRESS);
			}
			timerHandler.removeMessages(MSG_TIMER_TICK);
		}

		if (null != player) {
			pausePlayer();
		}
	}

	/**
	 * Schedules the tick, and the progress poll while downloading, one second ahead, then resumes
	 * the player rather than starting it.
	 */
	public void resumeTimerMessages() {

		if (null != timerHandler) {
			if (player.isDownloading()) {
				timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
			}
			timerHandler.sendEmptyMessageDelayed(MSG_TIMER_TICK, 1000);
		}

		if (null != player) {
			setPlayerPlaying(false);
		}

	}

	/**
	 * Releases the player with saveState, clears the role list, drops the handler and completion
	 * listener, and nulls activity and textDraw. After this, methods that check activity do
	 * nothing, and the others cannot be used.
	 */
	public void destroyPlayer(boolean saveState) {
		if (player != null) {
			player.release(saveState);
			player.setSynthesizerListener(null);
			player.setProgressListener((SpeechPlayer.SpeechCallback) null);
			player.setPlaybackOptions(null);
			player = null;
		}
		try {
			if (roleGroup != null) {
				roleGroup.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearTimerMessages();
		if (null != completionListener) {
			completionListener = null;
		}

		activity = null;
		textDraw = null;
	}

	public void onIdle() {

	}

	/**
	 * Clears both waiting indicators, then stops a present player, clears its note highlight and
	 * shows the controller notification. hideTextDraw also leaves play-book mode.
	 */
	public void stopPlayback(boolean hideTextDraw, boolean goneBottom) {
		if (activity != null) {
			activity.hideWaiting();
		}
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		if (player != null) {
			setActivityListenMode(false);
			player.stop();
			textDraw.resetNoteBean();
			if (hideTextDraw) {
				textDraw.setPlayBookMode(false);
			}
			try {
				textDraw.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			listenController.onShowNotification();
		}
		// Starts the eyestrain timer and disables the manager. startListen does the opposite when
		// playback begins.
		if (goneBottom) {
			EyestrainManager.startTimer();
			EyestrainManager.setEnabled(false);
		}
	}

	public void suspendPlayer() {
		if (player != null) {
			player.resetPlayState();
		}
	}

	/**
	 * A player that is not ready only gets the install check or onReady, and the method returns
	 * false. A ready player logs analytics and returns startListen's result.
	 */
	public boolean toggleListen(boolean checkMusicPlaying, boolean forceStart) {
		if (!isPlayerPlaying(this.player)) {
			startIfInstalled(player);
			return false;
		}
		logListenStat();
		return startListen(checkMusicPlaying, forceStart);
	}

	/**
	 * Always sends one general event, then one event for the player kind. SpeechPlayer2 sends one
	 * more, chosen by whether getBufferPercent is 1.
	 */
	private void logListenStat() {
		Analytics.trackEventValue(activity, "20031",
				"\u6587\u672c\u9605\u8bfb_\u542c\u4e66");
		if (player instanceof SpeechPlayer2) {
			Analytics.trackEventValue(activity, "20032",
					"\u6587\u672c\u9605\u8bfb_\u8baf\u98de\u542c\u4e66");
			if (((SpeechPlayer2) player).getBufferPercent() == 1) {
				Analytics.trackEventValue(activity, "20026",
						"\u8baf\u98de\u5728\u7ebf\u6717\u8bfb");
			} else {
				Analytics.trackEventValue(activity, "20027",
						"\u8baf\u98de\u79bb\u7ebf\u6717\u8bfb");
			}
		} else if (player instanceof MusicPlayer)// 真人
		{
			Analytics.trackEventValue(activity, "20029",
					"\u771f\u4eba\u542c\u4e66");
		} else
		{
			Analytics
					.trackEventValue(activity, "20028",
							"\u542c\u542c\u6717\u8bfb");
		}
	}

	public void bindTextDraw(TextDraw textDraw2) {
		this.textDraw = textDraw2;
	}

	/**
	 * Uses the same acceptance check as the constructor. On accept, it passes the path, name and
	 * duration in seconds to the player, schedules three refreshes one second ahead, and restores
	 * real voice if it had fallen back. On reject, it falls back from real voice and rebuilds.
	 */
	public void setBookSource(String bookKey, String filePath, int duration) {
		if (!TextUtils.isEmpty(bookKey) && !TextUtils.isEmpty(filePath)
				|| (!TextUtils.isEmpty(filePath)
						&& new File(filePath) != null && new File(filePath)
						.exists())) {
			this.bookKey = bookKey;
			this.filePath = filePath;
			this.durationMs = duration * 1000;
			hasLocalBook = true;
			if (player != null) {
				player.setPath(filePath);
				player.setName(bookKey);
				// The player receives seconds while durationMs keeps milliseconds.
				player.setDuration(duration);
			}
			if (timerHandler != null) {
				timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
				timerHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, 1000);
				timerHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
			}
			if (stoppedByUser) {
				PlaySettings.setPlayMode(2);
				refreshPlayer(true);
			}
		} else {
			hasLocalBook = false;
			if (speechMode == MODE_REAL_VOICE) {
				switchToLocalMode();
				refreshPlayer(true);
			}
		}
	}

	/**
	 * Returns true when playback starts or an empty page is handed to auto play. It returns false
	 * with no player, when other audio keeps playing, or when no text could be filled.
	 */
	public boolean startListen(boolean checkMusic, boolean restart) {
		if (player == null) {
			return false;
		}
		if (checkMusic) {
			AudioManager audioManager = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			// States 1, 2 and 4 skip the check. Otherwise the calling thread sleeps 200 ms and
			// checks again, so only audio still playing after the pause opens the dialog.
			if (audioManager.isMusicActive()
					&& player.getPlayState() != 1
					&& player.getPlayState() != 2
					&& player.getPlayState() != 4) {
				// keep stable
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (audioManager.isMusicActive()) {
					listenController.onShowSecondaryDialog();
					return false;
				}
			}
		}
		// An empty page goes to the controller's auto play, with false passed while the exit
		// dialog is showing.
		if (textDraw != null && textDraw.isPageEmpty2()) {
			if (exitDialog != null) {
				listenController.onAutoPlayRequested(!exitDialog
						.isShowing());
			} else {
				listenController.onAutoPlayRequested(true);
			}

			return true;
		}
		// The segmenter is created once per player and kept as its playback options. Its creation
		// also attaches synthListener and turns on play-book mode.
		TextSegmenter textSegmenter = player.getPlaybackOptions();
		if (textSegmenter == null) {
			textSegmenter = new TextSegmenter();
			textSegmenter.clear();
			if (textDraw != null) {
				textDraw.setPlayBookMode(true);
			}
			player.setPlaybackOptions(textSegmenter);
			player.setSynthesizerListener(synthListener);
		}
		if (textDraw != null) {
			// restart skips the fill. A failed fill at the end of the book leaves play-book mode;
			// otherwise it only restarts eyestrain tracking.
			if (!restart && !textDraw.fillBookText(textSegmenter)) {
				if (textDraw.isAtEnd()) {
					textDraw.setPlayBookMode(false);
					return false;
				}
				EyestrainManager.stopTimer();
				EyestrainManager.setEnabled(true);
				return false;
			}
			setActivityListenMode(true);
			textDraw.setPlayBookMode(true);
			if (player instanceof MusicPlayer) {
				// timerHandler is not null here, because it is built together with every
				// MusicPlayer.
				timerHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
			}
			setPlayerPlaying(true);
			onPlayStop();
		}

		EyestrainManager.stopTimer();
		EyestrainManager.setEnabled(true);
		return true;
	}

	/**
	 * true calls startPlayback and false calls resumePlayback. Callers pass false to resume after
	 * a pause.
	 */
	public final void setPlayerPlaying(boolean firstStart) {
		if (firstStart) {
			player.startPlayback();
		} else {
			player.resumePlayback();
		}
	}

	/**
	 * Read progress runs from 0 to 1. For example, 0.4567 gives bar progress 457 and the text
	 * "45.7%" with one decimal.
	 */
	final void updateProgressDisplay() {
		try {
			if (activity != null) {
				SeekBar bar = (SeekBar) activity
						.findViewById(R.id.listen_progress_seekBar);
				if (bar != null) {
					bar.setProgress(Math.round(textDraw
							.getReadProgress() * 1000));
				}
				TextView percentText = (TextView) activity
						.findViewById(R.id.TextViewPercent);
				if (percentText != null) {
					percentText.setText(
							new DecimalFormat("###0.0").format(textDraw
							.getReadProgress() * 100)
							+ "%");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls onReady only on a present player that isReady reports as not ready.
	 */
	void stopIfNotPlaying(BasePlayer player) {
		if (player != null && !isPlayerPlaying(player)) {
			player.onReady();
		}
	}

	/**
	 * The message view and dialog are built once. The listener holds this panel and the dialog.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			TextView message = new TextView(activity);
			message.setTextColor(activity.getResources().getColor(
					R.color.uniform_new_gray));
			message.setTextSize(14.0F);
			message.setPadding(56, 10, 10, 10);
			message.setGravity(4);
			message.setText(activity.getString(R.string.confirm_exit_listenmode));
			message.setScrollContainer(true);
			ViewDialog dialog = new ViewDialog(activity,
					R.string.title_listen_dialog, message, R.string.cancel,
					R.string.common_btn_confirm);
			dialog.setListener(new PlayerDialogListener(this, dialog));
			exitDialog = dialog;
		}
		exitDialog.show();
	}

	private void setActivityListenMode(boolean listening) {
		// Only a TextReaderActivity gets the power policy. Other activities are left as they are.
		if (activity != null && activity instanceof TextReaderActivity) {
			((TextReaderActivity) activity).applyPowerPolicy(listening);
		}
	}

	/**
	 * Shows the seconds as minutes and seconds across three views. For example, 605 gives "10",
	 * ":", "05". Minutes are not capped, so 6000 gives "100". Zero or less shows the no-timer
	 * text, and a missing view is caught.
	 */
	public void setTimerDisplay(int seconds) {
		TextView currentTime = (TextView) activity
				.findViewById(R.id.currentTime);
		TextView currentTime1 = (TextView) activity
				.findViewById(R.id.currentTimemh);
		TextView currentTime2 = (TextView) activity
				.findViewById(R.id.currentTime2);
		try {
			if (seconds > 0) {
				currentTime1.setText(":");
				if (seconds / 60 < 10) {
					currentTime.setText("0" + String.valueOf(seconds / 60));
				} else {
					currentTime.setText(String.valueOf(seconds / 60));
				}
				if (seconds % 60 < 10) {
					currentTime2.setText("0" + String.valueOf(seconds % 60));
				} else {
					currentTime2.setText(String.valueOf(seconds % 60));
				}
			} else {
				currentTime1.setText(R.string.read_time_notime_show);
				currentTime.setText("");
				currentTime2.setText("");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves and shows a chosen timer. The page index holds seconds and the scroll offset holds
	 * minutes. For example, 1800 gives page index 1800, offset 30 and "30:00", and highlights
	 * timeButton60. -1 opens the custom dialog. updateTimerButtons then re-derives the highlight
	 * from the stored offset.
	 */
	void applyTimer(int seconds) {
		if (activity != null) {
			TextView currentTime = (TextView) activity
					.findViewById(R.id.currentTime);
			TextView currentTime1 = (TextView) activity
					.findViewById(R.id.currentTimemh);
			TextView currentTime2 = (TextView) activity
					.findViewById(R.id.currentTime2);
			if (!activity.isAutoScroll()) {
				// Without auto scroll, 0 or a negative value other than -1 clears the timer, and
				// -1 is left to the switch below.
				if (seconds <= 0) {
					if (seconds != -1) {
						activity.setPageIndex(0);
						activity.setScrollOffset(0);
						currentTime1.setText(R.string.read_time_notime_show);
						currentTime.setText("");
						currentTime2.setText("");
					}
				} else {
					activity.setPageIndex(seconds);
					activity.setScrollOffset(seconds / 60);
					currentTime1.setText(":");
					if (seconds / 60 < 10) {
						currentTime.setText("0" + String.valueOf(seconds / 60));
					} else {
						currentTime.setText(String.valueOf(seconds / 60));
					}
					if (seconds % 60 < 10) {
						currentTime2.setText("0" + String.valueOf(seconds % 60));
					} else {
						currentTime2.setText(String.valueOf(seconds % 60));
					}
					// In state 1, the countdown starts at once.
					if (player.getPlayState() == 1) {
						activity.setPageIndexDelayed(seconds);
					}
				}
			} else if (seconds == 0) {
				if (ReadSettings.getInstance().isDayMode()) {
					timeButton30.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
					timeButton60.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
					timeButton90.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
					timeButton120.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
					noTimeButton.setBackgroundResource(R.drawable.dn_day_stop_time_select);
					customTimeButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
				} else {
					timeButton30.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
					timeButton60.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
					timeButton90.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
					timeButton120.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
					noTimeButton.setBackgroundResource(R.drawable.dn_night_stop_time_select);
					customTimeButton.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
				}
				resetTimer();
				activity.findViewById(R.id.ll_time_list).setVisibility(View.GONE);
			} else if (seconds != -1) {
				activity.setAutoScroll(false);
				activity.setPageFlipped(false);
				if (seconds <= 0) {
					activity.setPageIndex(0);
					activity.setScrollOffset(0);
					currentTime1.setText(R.string.read_time_notime_show);
					currentTime.setText("");
					currentTime2.setText("");
				} else {
					activity.setPageIndex(seconds);
					activity.setScrollOffset(seconds / 60);
					currentTime1.setText(":");
					if (seconds / 60 < 10) {
						currentTime.setText("0" + String.valueOf(seconds / 60));
					} else {
						currentTime.setText(String.valueOf(seconds / 60));
					}
					if (seconds % 60 < 10) {
						currentTime2.setText("0" + String.valueOf(seconds % 60));
					} else {
						currentTime2.setText(String.valueOf(seconds % 60));
					}
					if (player.getPlayState() == 1) {
						activity.setPageIndexDelayed(seconds);
					}
				}
			}
			boolean isDay = ReadSettings.getInstance().isDayMode();
			// Integer division truncates toward zero, so seconds -1 is matched directly to take
			// case -1. 1800 gives case 30.
			switch (seconds == -1 ? -1 : seconds / 60) {
			case -1:
				setTimerOption(seconds / 60, isDay);
				showCustomTimerDialog();
				break;
			case 0:
				setTimerOption(seconds / 60, isDay);
				resetTimer();
				break;
			case 15:
			case 30:
			case 60:
			case 90:
				setTimerOption(seconds / 60, isDay);
				break;
			default:
				break;
			}
			activity.findViewById(R.id.ll_time_list).setVisibility(View.GONE);
			updateTimerButtons(true);
		}
	}

	/**
	 * Maps minutes to the highlighted button: 0 no-timer, 10 timeButton120, 20 timeButton30, 30
	 * timeButton60, 45 timeButton90, 60 customTimeButton. Other values change nothing.
	 */
	private void setTimerOption(int minutes, boolean isDay) {
		try {
			switch (minutes) {
			case 0:
				setTimerButtonStyle(timeButton30, isDay, false);
				setTimerButtonStyle(timeButton60, isDay, false);
				setTimerButtonStyle(timeButton90, isDay, false);
				setTimerButtonStyle(timeButton120, isDay, false);
				setTimerButtonStyle(customTimeButton, isDay, false);
				setTimerButtonStyle(noTimeButton, isDay, true);
				break;
			case 10:
				setTimerButtonStyle(timeButton30, isDay, false);
				setTimerButtonStyle(timeButton60, isDay, false);
				setTimerButtonStyle(timeButton90, isDay, false);
				setTimerButtonStyle(timeButton120, isDay, true);
				setTimerButtonStyle(customTimeButton, isDay, false);
				setTimerButtonStyle(noTimeButton, isDay, false);
				break;
			case 20:
				setTimerButtonStyle(timeButton30, isDay, true);
				setTimerButtonStyle(timeButton60, isDay, false);
				setTimerButtonStyle(timeButton90, isDay, false);
				setTimerButtonStyle(timeButton120, isDay, false);
				setTimerButtonStyle(customTimeButton, isDay, false);
				setTimerButtonStyle(noTimeButton, isDay, false);
				break;
			case 30:
				setTimerButtonStyle(timeButton30, isDay, false);
				setTimerButtonStyle(timeButton60, isDay, true);
				setTimerButtonStyle(timeButton90, isDay, false);
				setTimerButtonStyle(timeButton120, isDay, false);
				setTimerButtonStyle(customTimeButton, isDay, false);
				setTimerButtonStyle(noTimeButton, isDay, false);
				break;
			case 45:
				setTimerButtonStyle(timeButton30, isDay, false);
				setTimerButtonStyle(timeButton60, isDay, false);
				setTimerButtonStyle(timeButton90, isDay, true);
				setTimerButtonStyle(timeButton120, isDay, false);
				setTimerButtonStyle(customTimeButton, isDay, false);
				setTimerButtonStyle(noTimeButton, isDay, false);
				break;
			case 60:
				setTimerButtonStyle(timeButton30, isDay, false);
				setTimerButtonStyle(timeButton60, isDay, false);
				setTimerButtonStyle(timeButton90, isDay, false);
				setTimerButtonStyle(timeButton120, isDay, false);
				setTimerButtonStyle(customTimeButton, isDay, true);
				setTimerButtonStyle(noTimeButton, isDay, false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In night mode, the text colour is the same fixed translucent white whether selected or not;
	 * only the background changes.
	 */
	public void setTimerButtonStyle(Button button, boolean isDay, boolean selected) {
		if (isDay) {
			button.setBackgroundResource(selected ? R.drawable.dn_day_stop_time_select
					: R.drawable.dn_day_stop_time_nor);
			button.setTextColor(button.getResources().getColor(
					selected ? R.color.uniform_text_6 : R.color.uniform_text_2));
		} else {
			button.setBackgroundResource(selected ? R.drawable.dn_night_stop_time_select
					: R.drawable.dn_night_stop_time_nor);
			button.setTextColor(Color.parseColor("#64ffffff"));
		}
	}

	/**
	 * First brings the countdown and auto scroll in line with the stored timer, then acts on the
	 * play state: 0 starts, 2 resumes, 3 releases. The switch reads player outside any null check,
	 * so a player must exist.
	 */
	public void onPlayerStatus(boolean restart) {
		if (activity != null) {
			TextView currentTime = (TextView) activity
					.findViewById(R.id.currentTime);
			TextView currentTime1 = (TextView) activity
					.findViewById(R.id.currentTimemh);
			TextView currentTime2 = (TextView) activity
					.findViewById(R.id.currentTime2);
			// Without auto scroll, a positive timer starts counting down; otherwise the timer is
			// switched off and the no-timer text is shown.
			if (activity.isAutoScroll() == false
					&& currentTime != null
					&& currentTime1 != null
					&& currentTime2 != null) {
				int timer = activity.getPageIndex();
				if (timer > 0) {
					activity.setAutoScroll(true);
					activity.setPageFlipped(false);
					activity.setPageIndexDelayed(timer);
					currentTime1.setText(":");
					if (timer / 60 < 10) {
						currentTime.setText("0" + String.valueOf(timer / 60));
					} else {
						currentTime.setText(String.valueOf(timer / 60));
					}
					if (timer % 60 < 10) {
						currentTime2.setText("0" + String.valueOf(timer % 60));
					} else {
						currentTime2.setText(String.valueOf(timer % 60));
					}
				} else {
					activity.setAutoScroll(false);
					activity.setPageFlipped(false);
					activity.sendRefreshMessage();
					currentTime.setText("");
					currentTime2.setText("");
					currentTime1.setText(R.string.read_time_notime_show);
				}
			} else if (activity.isPageFlipped() && currentTime != null
					&& currentTime1 != null && currentTime2 != null) {
				int timer = activity.getPageIndex();
				if (timer > 0) {
					activity.setPageIndexDelayed(timer);
					if (timer / 60 < 10) {
						currentTime.setText("0" + String.valueOf(timer / 60));
					} else {
						currentTime.setText(String.valueOf(timer / 60));
					}
					if (timer % 60 < 10) {
						currentTime2.setText("0" + String.valueOf(timer % 60));
					} else {
						currentTime2.setText(String.valueOf(timer % 60));
					}
					activity.setAutoScroll(true);
					activity.setPageFlipped(false);
				} else {
					activity.setAutoScroll(false);
					activity.setPageFlipped(false);
					activity.sendRefreshMessage();
					currentTime.setText("00");
					currentTime2.setText("00");
				}
			}
		}

		switch (player.getPlayState()) {
		case 0:
		case 2:
			if (player.getPlayState() == 0) {
				if (!isPlayerPlaying(player)) {
					startIfInstalled(player);
					break;
				}
				// With page turn mode 0 and no pending note, the page moves by the current line
				// offset before reading starts.
				if (ReadSettings.getInstance().getPageTurnMode() == 0
						&& !textDraw.hasPendingNote()) {
					textDraw.flingByDelta((float) (int) textDraw
							.getCurrentLineOffset());
				}
				// The restart argument is passed as startListen's music check, and its restart
				// argument is always false here.
				startListen(restart, false);
				listenController.onScreenChanged(0);
			} else if (player != null) {
				setPlayerPlaying(false);
				onPlayStop();
			}

			// A MusicPlayer gets a track message and the play icon, a progress poll after 1.5 s
			// while downloading, tick and controls messages after 2 s, and a refresh after 20 s.
			if (null != player && (player instanceof MusicPlayer)
					&& null != timerHandler && null != stopButton) {
				timerHandler.sendEmptyMessage(MSG_TRACK);
				stopButton.setImageResource(R.drawable.dn_day_real_voice_play);
				if (player.isDownloading()) {
					timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,
							1500);
				}
				timerHandler.sendEmptyMessageDelayed(MSG_TIMER_TICK, 2000);
				timerHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, 2000);
				timerHandler.sendEmptyMessageDelayed(MSG_REFRESH, 20000);
			}
			break;
		case 3:
			releaseListen();
			break;
		default:
			break;
		}

	}

	/**
	 * Turns off auto scroll and page flipping, sets the timer and offset to zero, asks the
	 * activity to refresh, and shows the no-timer text when all three views exist.
	 */
	public void resetTimer() {
		if (activity != null) {
			activity.setAutoScroll(false);
			activity.setPageFlipped(false);
			activity.setPageIndex(0);
			activity.setScrollOffset(0);
			activity.sendRefreshMessage();
			TextView currentTime = (TextView) activity
					.findViewById(R.id.currentTime);
			TextView currentTime1 = (TextView) activity
					.findViewById(R.id.currentTimemh);
			TextView currentTime2 = (TextView) activity
					.findViewById(R.id.currentTime2);
			if (currentTime != null && currentTime1 != null
					&& currentTime2 != null) {
				currentTime.setText("");
				currentTime2.setText("");
				currentTime1.setText(R.string.read_time_notime_show);
			}
		}
	}

	/**
	 * Builds a dialog with a one-line numeric field. The confirm and cancel listeners hold this
	 * panel and the field, and the keyboard is requested with no delay.
	 */
	private void showCustomTimerDialog() {
		if (null != activity) {
			ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
			builder.setTitle(R.string.read_timing_title);

			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setPadding(AppUtil.dpToPx(5.0F),AppUtil.dpToPx(10.0F),AppUtil.dpToPx(5.0F),AppUtil.dpToPx(10.0F));

			EditText text=new EditText(activity);
			text.setBackgroundResource(R.drawable.search_word);
			text.setText("");
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setMaxLines(1);
			text.setTextColor(activity.getResources().getColor(R.color.common_black));
			text.setTextSize(18.0F);
			text.setGravity(Gravity.CENTER);
			linearLayout.addView(text);
			builder.setContentView(linearLayout);

			builder.setPositiveButton(R.string.common_btn_confirm, new SleepTimerConfirmListener(this,text));
			builder.setNegativeButton(R.string.cancel, new SleepTimerCancelListener(this,text));
			builder.show();
			AppUtil.showKeyboardDelayed(text, 0L);
		}
	}

	public void onThemeChanged() {
		if (activity != null) {
			updateButtonColors();
		}
	}

	/**
	 * Starts the countdown from the stored seconds when auto scroll is off and a timer is set.
	 * Unlike onPlayerStatus, it leaves a zero timer alone.
	 */
	public void showRemainingTime() {
		if (activity != null) {
			TextView currentTime = (TextView) activity
					.findViewById(R.id.currentTime);
			TextView currentTime1 = (TextView) activity
					.findViewById(R.id.currentTimemh);
			TextView currentTime2 = (TextView) activity
					.findViewById(R.id.currentTime2);
			if (activity.isAutoScroll() == false) {
				int timer = activity.getPageIndex();
				if (timer > 0) {
					activity.setAutoScroll(true);
					activity.setPageFlipped(false);
					activity.setPageIndexDelayed(timer);
					currentTime1.setText(":");
					if (timer / 60 < 10) {
						currentTime.setText("0" + String.valueOf(timer / 60));
					} else {
						currentTime.setText(String.valueOf(timer / 60));
					}
					if (timer % 60 < 10) {
						currentTime2.setText("0" + String.valueOf(timer % 60));
					} else {
						currentTime2.setText(String.valueOf(timer % 60));
					}
				}
			}
		}
	}

	public boolean isListenEnabled() {
		return listenEnabled;
	}

	public void setListenEnabled(boolean listenEnabled) {
		this.listenEnabled = listenEnabled;
	}

	/**
	 * Turns seconds into "mm:ss" for 0 to 3600. For example, 125 gives "02:05" and 3600 gives
	 * "60:00", while negative values give "00:00".
	 */
	String formatTime(int time) {
		String formatTimeString = "";
		if (time > 3600) { // 大于1小时

			int hour = time / 3600;
			int minute = time % 3600;
			if ((0 != minute) && minute > 60) {
				int minute2 = minute / 60;
				if ((minute % 60) != 0) {
					int second = minute % 60;
				}
			}
		} else if (time < 0) {
			formatTimeString = "00:00";
		} else { // 60分钟以内
			int minute = time / 60;
			int second;
			if ((time % 60) != 0) {
				second = time % 60;
			} else {
				second = 0;
			}
			formatTimeString = (minute < 10 ? "0" + minute : minute) + ":"
					+ (second < 10 ? "0" + second : second);
		}
		return formatTimeString;
	}

	/**
	 * Updates only while the position is within the duration. The position is in milliseconds and
	 * the label in seconds, so 65400 shows "01:05".
	 */
	final void updateProgress() {

		if (player.getCurrentPosition() <= player.getDuration()) {

			if (null != realProgressBar) {
				realProgressBar.setProgress(player.getCurrentPosition());
			}
			if (null != currentTimeLabel) {
				currentTimeLabel.setText(formatTime(player
						.getCurrentPosition() / 1000));
			}

		}

	}

	/**
	 * Replaces the 6,000,000 ms placeholder with the real duration, and the label shows it as
	 * mm:ss.
	 */
	final void updateMaxProgress() {
		if (null != realProgressBar) {
			realProgressBar.setMax(player.getDuration());
		}
		if (null != totalTimeLabel) {
			totalTimeLabel.setText(formatTime(player.getDuration() / 1000));
		}
	}

	/**
	 * The secondary bar shows the downloaded amount. A value of 0 or exactly the duration leaves
	 * the earlier mark in place.
	 */
	final void updateSecondaryProgress() {
		if (null != realProgressBar) {
			if (player.getProgress() != 0
					&& player.getProgress() != player.getDuration()) {
				realProgressBar.setSecondaryProgress(player.getProgress());
			}
		}
	}

	private void createListeners() {
		this.completionListener = new PlaybackCompletionListener(this);
		this.realVoiceListener = new PlayerControlCallback(this);
	}

	final boolean isPlayerNull() {
		return player == null;
	}

	/**
	 * The handler is reused until clearTimerMessages nulls it, and the next MusicPlayer build then
	 * creates a fresh one.
	 */
	private void createTimerHandler() {
		if (null == timerHandler) {
			timerHandler = new PlayerHandler(this);
		}
	}

	/**
	 * Removes every message code before dropping the handler, so no message queued earlier is
	 * handled later.
	 */
	private void clearTimerMessages() {
		if (timerHandler != null) {
			timerHandler.removeMessages(MSG_TIMER_TICK);
			timerHandler.removeMessages(MSG_UPDATE_PROGRESS);
			timerHandler.removeMessages(MSG_SHOW_CONTROLS);
			timerHandler.removeMessages(MSG_TIMER_STOP);
			timerHandler.removeMessages(MSG_REFRESH);
			timerHandler.removeMessages(MSG_PAUSE_STATE);
			timerHandler.removeMessages(MSG_TRACK);
			timerHandler.removeMessages(MSG_RESET);
			timerHandler = null;
		}
	}

	final void postDelayedRefresh() {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new DelayedCallTask(this), 800);
	}

	/**
	 * True only for a MusicPlayer that is still downloading and is suspended.
	 */
	public boolean isRealVoicePlaying() {
		return null != player && (player instanceof MusicPlayer)
				&& player.isDownloading() && player.isSuspended();
	}

	public boolean isRealVoiceMode() {
		return null != player && (player instanceof MusicPlayer);
	}

	/**
	 * Does the same view binding as showListenPanel, but only while panelLayout is still null. It
	 * does not set the panel visible.
	 */
	public void ensurePanelInflated() {
		if (this.panelLayout == null) {
			ViewStub stub = (ViewStub) activity
					.findViewById(R.id.stub_listen_setting);
			if (stub != null) {
				stub.setVisibility(View.VISIBLE);
			}
			panelLayout = (LinearLayout) activity.findViewById(R.id.read_ui_ll);

			updateModeButtons(true);

			if (activity != null && panelLayout != null) {
				exitLayout = (LinearLayout) activity
						.findViewById(R.id.layout_exit_read);
				exitLayout.setOnClickListener(exitClickListener);
				timerLayout = (LinearLayout) activity
						.findViewById(R.id.ll_newTimer);
				timerLayout.setOnClickListener(timerOpenListener);
				timeButton30 = (Button) activity.findViewById(R.id.time_30);
				timeButton30.setOnClickListener(timeClickListener);
				timeButton60 = (Button) activity.findViewById(R.id.time_60);
				timeButton60.setOnClickListener(timeClickListener);
				timeButton90 = (Button) activity.findViewById(R.id.time_90);
				timeButton90.setOnClickListener(timeClickListener);
				timeButton120 = (Button) activity.findViewById(R.id.time_120);
				timeButton120.setOnClickListener(timeClickListener);
				noTimeButton = (Button) activity.findViewById(R.id.time_notime);
				noTimeButton.setOnClickListener(timeClickListener);
				customTimeButton = (Button) activity
						.findViewById(R.id.time_custom);
				customTimeButton.setOnClickListener(timeClickListener);
				if (activity != null
						&& (activity.hasLink() || activity.isArchiveFile())) {
					showRemainingTime();
				}
			}
		}
	}

	/**
	 * Field initializers run in order before the constructor body, so every listener already holds
	 * this panel when the constructor and later methods use it.
	 */
	private OnClickListener controlClickListener = new PlayerControlClickListener(this);

	private OnSeekBarChangeListener progressChangeListener = new SeekTouchListener(
			this);

	private SpeechPlayer.SpeechCallback playerCallback = new PlaybackCallbackAdapter(this);

	private RadioGroup.OnCheckedChangeListener roleCheckListener = new SpeakerChangeListener(
			this);

	private OnClickListener sdttClickListener = new TtsButtonClickListener(this);

	private OnSeekBarChangeListener progressSeekListener = new PercentSeekListener(
			this);

	/**
	 * Set false while onPlayStart rebuilds the speaker list, and true once it is done.
	 */
	boolean roleListReady = false;

	private OnSeekBarChangeListener volumeSeekListener = new ValueSeekListener(
			this);

	private OnClickListener modeClickListener = new ReadModeClickListener(this);

	private OnClickListener timeClickListener = new SleepTimerClickListener(
			this);

	private OnClickListener timerOpenListener = new TimeListToggleListener(this);

	private OnClickListener exitClickListener = new PlayerActionClickListener(
			this);

	/**
	 * Public, so code outside this class can post messages for the panel to handle.
	 */
	public Handler uiHandler = new PlayerMessageHandler(this);

	/**
	 * Attached to the player in startListen when its first segmenter is created.
	 */
	SynthesizerListener synthListener = new TtsSynthesizerListener(this);

	private OnClickListener speedClickListener = new SpeedClickListener(this);

}
