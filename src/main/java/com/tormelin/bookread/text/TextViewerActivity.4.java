package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.Analytics;
import com.tormelin.AppConstants;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.epub.EpubCache;
import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.TextMenuBar;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkWindow;
import com.tormelin.payment.PurchasedChapterCache;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.novelzone.ChapterLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements
		NavBarCallbacks.Checker {

	public static final String SHARE_PACKAGE = "com.umeng.share";
	public static final String BUTTON_ACTION = "ButtonAction";
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final int BUTTON_ID_NEXT = 2;
	public static final int BUTTON_ID_PROGRESS = 3;
	public static final int DEFAULT_WIDTH = 1240;
	public static final int DEFAULT_HEIGHT = 989;
	static final boolean DEBUG = false;
	public static final int MESSAGE_PAGE_LOADED = 100011;
	public static final int MESSAGE_PAGE_UPDATED = 100012;

	public static final int PANEL_MODE_SEARCH = 3;

	public static Bundle savedBundle;
	LineReader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout textContainer = null;
	private int endCharOffset = 0;
	long chapterOffset = 0;
	volatile boolean autoRolling = false;
	SeekBar progressSeekBar = null;
	EditText gotoEditText = null;
	Dialog searchDialog = null;
	private View jumpPanel = null;
	TextView percentText = null;
	View menuView = null;
	View hintView = null;
	private View backgroundView = null;
	View searchPanel = null;
	private Button searchButton = null;
	EditText inputEdit = null;
	private FrameLayout contentContainer;
	private float percent = 0.0f;
	private Animation menuShowAnim = null;// 菜单显示动画
	private Animation hideAnim = null;// 菜单隐藏动画
	private Animation buttonShowAnim = null;// 按钮显示动画
	private Animation buttonHideAnim = null;// 按钮隐藏动画
	private Animation leftShowAnim = null;// 按钮显示动画
	private Animation hideRightAnim = null;// 按钮隐藏动画
	boolean firstLoad = true;
	boolean needsMenuRefresh = false;
	private ReadMenuController menuController;
	private StatusBarTrustee statusBarTrustee;
	private BroadcastReceiver netReceiver;
	private long lastBitmapOpCount = 0;
	private boolean jumpPending = false;
	TextMenuBar guideHelper;
	private LinearLayout leftButtonLayout;
	private LinearLayout rightButtonLayout;
	SeekBar brightnessSeekBar;
	BrightnessRegulator brightnessRegulator;
	public ReadPhoneReceiver phoneReceiver;
	public ButtonBroadcastReceiver buttonReceiver;
	public long lastActiveTime;
	StatePanelView statePanel;
	StateBannerView stateBanner;
	private View settingPanel;
	PopupWindow bottomPopup;
	ChapterErrorReporter readStatistics;
	boolean listenScreen = false;
	private Button bookmarkButton;
	TtsListenPanel bookStateHelper = null;

	private ReadTimeTracker downloadHelper;
	private ParagraphMarkWindow paragraphMarkDialog;
	boolean isTouchLocked = false;

	private boolean initialized = false;

	private TextReplacer textBuffer = new TextReplacer();

	public boolean autoSpeak = false;

	boolean stateFlag;
	private Timer autoPageTimer;
	NetDataLoader dataLoader;
	boolean refreshFlag = false;
	ServiceConnection serviceConnection;
	ServiceBinder serviceBinder;
	Handler handler;
	View.OnClickListener menuClickListener;
	private View.OnClickListener paraSwitchListener;
	private View.OnClickListener downloadClickListener;
	private View.OnClickListener contentClickListener;
	private View.OnClickListener bookmarkClickListener;
	int lastX;
	int lastY;
	public Handler messageHandler;
	Handler orientationHandler;
	Handler toolControlHandler;
	Handler delayedHandler;
	boolean schemeChanged;

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return TextViewerActivity.this.matchesSuffixRes(pathname.getName(),
					com.tormelin.R.array.fileEndingText);
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				TextViewerActivity.this.stopAutoScroll();
			}

		}
	}

	/**
	 * Leaves the reader for good. It drops the static saved bundle and the EPUB cache before
	 * finishing, so a later launch does not restore this session, and releases the chapter loader
	 * only if one already exists. peekInstance is used so that exiting never creates a loader just
	 * to release it.
	 */
	final void exitReader() {
		savedBundle = null;
		EpubCache.clear();
		finish();
		ChapterLoader loader = ChapterLoader
				.peekInstance(TextViewerActivity.this);
		if (null != loader) {
			loader.release();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Rounds to the nearest whole size, then clamps it to 12..60. For example 11.4 gives 12, 30.5
	 * gives 31 and 60.6 rounds to 61, which is capped to 60.
	 */
	private int clampFontSize(float size) {
		int fontSize = Math.round(size);
		if (fontSize > 60) {
			return 60;
		}
		return fontSize < 12 ? 12 : fontSize;
	}

	/**
	 * Order matters here. A touch lock swallows every event first. The listen panel gets the next
	 * chance and may consume the event. Only then do the views see it. While the waiting indicator
	 * is up, the event is reported as consumed even though the views already received it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchLocked) {
			return true;
		}
		if (bookStateHelper != null && bookStateHelper.handleTouchEvent(ev)) {
			return true;
		}
		super.dispatchTouchEvent(ev);
		if (isWaiting()) {
			return true;
		}
		// The setting-changed flag is reset on finger-up only when the page is idle: not
		// scrolling, no preload ready and no touch pending. This keeps a tap in the middle of a
		// page turn from clearing it.
		if (textDraw != null && !textDraw.isScrolling()
				&& !textDraw.isPreloadReady() && !textDraw.isTouchPending()) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				settingContent.setSettingChanged(false);
				break;
			}
		}
		return false;
	}

	/**
	 * Trackball input is ignored while the text is scrolling, and also before textDraw exists.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (textDraw == null || textDraw.isScrolling()) {
			return false;
		}
		return textDraw.onTrackballEvent(ev);
	}

	/**
	 * If the purchase cache already holds chapter ids for this book, the chapter list opens at
	 * once. Otherwise the list is loaded in the background behind the waiting indicator.
	 */
	private void checkPurchase() {
		resolveBookId();
		String[] purchased = PurchasedChapterCache.getCachedIds(bookId);
		if (purchased != null) {
			openChapterListActivity();
		} else {
			showWaiting(new BackgroundLoadRunnable(this));
		}
	}

	/**
	 * Shows the reading menu. The paragraph switch and progress bar are always refreshed. The menu
	 * itself is skipped while touch is locked, while the text is not ready, or while an
	 * orientation message is still queued.
	 */
	final void showMenu() {
		Button paraSwitch = (Button) find(com.tormelin.R.id.para_switch);
		if (null != paraSwitch) {
			if (TextUtils.isEmpty(bookId)) {
				paraSwitch.setVisibility(View.GONE);
			} else {
				paraSwitch.setVisibility(View.VISIBLE);
				paraSwitch.setSelected(settingContent.isParagraphMarkShow());
			}
			paraSwitch.setOnClickListener(paraSwitchListener);
			paraSwitch.setSelected(settingContent.isParagraphMarkShow());
		}

		if (progressSeekBar != null) {
			try {
				// The seek bar runs in tenths of a percent, 0..1000. For example, char position
				// 250 of 1000 gives 25%, which is progress 250. Any failure, such as textDraw or
				// chapterLoader being null, is caught and the bar keeps its old value.
				percent = (float) textDraw.getCurrentCharPosition()
						/ chapterLoader.getPosition() * 100;
				progressSeekBar.setProgress(Math.round(percent * 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isTouchLocked || (textDraw != null && !textDraw.isReady())
				|| orientationHandler.hasMessages(0)) {
			return;
		}

		// The menu only appears when getTtsSpeed() is 3. In any other state the tap only switches
		// to listen mode, and only when autoSpeak is set.
		if (getTtsSpeed() == 3) {

			View leftButton = findViewById(com.tormelin.R.id.ll_btn_left);
			if (leftButton != null) {
				leftButton.setVisibility(View.VISIBLE);
				if (leftShowAnim != null) {
					leftButton.startAnimation(leftShowAnim);
				}
			}
			View rightButton = findViewById(com.tormelin.R.id.btn_right);
			if (rightButton != null && !TextUtils.isEmpty(bookId)) {
				rightButton.setVisibility(View.VISIBLE);
				if (buttonShowAnim != null) {
					rightButton.startAnimation(buttonShowAnim);
				}
			}
			View btnToOrg = findViewById(com.tormelin.R.id.ib_webbook_toorg);
			if (btnToOrg != null && !TextUtils.isEmpty(webBookName)) {
				btnToOrg.setVisibility(View.VISIBLE);
				if (buttonShowAnim != null) {
					btnToOrg.startAnimation(buttonShowAnim);
				}
			}

			findViewById(com.tormelin.R.id.txt_content).setOnClickListener(contentClickListener);
			findViewById(com.tormelin.R.id.txt_bookmark)
					.setOnClickListener(this.bookmarkClickListener);

			// The download entry is shown if there is a user-do URL or if the book needs
			// downloading. The second check can only make it visible, never hide it.
			if (TextUtils.isEmpty(getReadUserDoUrl())) {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.GONE);
			} else {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.VISIBLE);
			}
			if (needsDownload()) {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.VISIBLE);
			}
			findViewById(com.tormelin.R.id.txt_download).setOnClickListener(downloadClickListener);

			backgroundView.setOnClickListener(menuClickListener);
			final String chapterName = statePanel.getChapterName();

			String displayName;
			// The chapter title is passed through the replacer only while AppConstants.pendingFlag
			// is set.
			if (AppConstants.pendingFlag && textBuffer != null) {
				displayName = textBuffer.replaceText(chapterName);
			} else {
				displayName = chapterName;
			}

			((TextView) backgroundView.findViewById(com.tormelin.R.id.name_label))
					.setText(displayName);

			View backButton = findViewById(com.tormelin.R.id.top_back);
			backButton.setOnClickListener(new ReadActionListener(this));

			menuView.setVisibility(View.VISIBLE);
			menuView.startAnimation(this.menuShowAnim);
			if (this.hasSavedPosition()) {
				this.setBookmarkChecked();
			} else {
				this.clearBookmarkChecked();
			}

			textDraw.setMenuShow(true);
			if (statusBarTrustee != null) {
				statusBarTrustee.showAnimated(settingContent.isFullScreen());
			}

			if (isBottomWizardShown()) {
				GuideManager.showDelayed(this, GuideManager.GuideType.menu_first, 0);
				setBottomWizardShown(false);
			}
		} else {
			if (autoSpeak) {
				setListenMode(true);
			}
		}
	}

	private void startDownloadTask() {
		if (!DownloadManager.isNetworkAvailable()) {
			return;
		}
		new CommentCountTask(this).execute();
	}

	final void hideMenuWithAnimation() {
		hideMenu(true);
	}

	/**
	 * showAnim false hides everything at once, as onResume does. Listeners are detached so that
	 * hidden menu buttons cannot fire.
	 */
	private void hideMenu(boolean showAnim) {
		if (hintView != null) {
			hintView.setVisibility(View.GONE);
		}

		View leftButton = findViewById(com.tormelin.R.id.ll_btn_left);
		if (leftButton != null) {
			leftButton.setVisibility(View.GONE);
			if (showAnim && hideRightAnim != null) {
				leftButton.startAnimation(hideRightAnim);
			}
		}
		View rightButton = findViewById(com.tormelin.R.id.btn_right);
		if (rightButton != null && !TextUtils.isEmpty(bookId)) {
			rightButton.setVisibility(View.GONE);
			if (showAnim && buttonHideAnim != null) {
				rightButton.startAnimation(buttonHideAnim);
			}
		}
		View btnToOrg = findViewById(com.tormelin.R.id.ib_webbook_toorg);
		if (btnToOrg != null && !TextUtils.isEmpty(webBookName)) {
			btnToOrg.setVisibility(View.GONE);
			if (showAnim && buttonHideAnim != null) {
				btnToOrg.startAnimation(buttonHideAnim);
			}
		}

		menuView.clearFocus();
		findViewById(com.tormelin.R.id.top_back).setOnClickListener(null);

		findViewById(com.tormelin.R.id.txt_content).setOnClickListener(null);
		findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(null);
		findViewById(com.tormelin.R.id.txt_download).setOnClickListener(null);
		findViewById(com.tormelin.R.id.para_switch).setOnClickListener(null);
		contentContainer.requestLayout();
		menuView.setVisibility(View.INVISIBLE);
		if (textDraw != null) {
			textDraw.setAction(true);
		}

		if (showAnim && hideAnim != null) {
			menuView.startAnimation(hideAnim);
		}
		if (textDraw != null) {
			textDraw.setMenuShow(false);
		}

		if (statusBarTrustee != null) {
			boolean delay = findViewById(com.tormelin.R.id.LinearLayoutListener) == null
					|| findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() != View.VISIBLE;
			statusBarTrustee.hideWithOptions(delay, settingContent.isFullScreen(),
					showAnim);
		}
		// guideHelper is created on first use so that the isVisible check below never runs on
		// null.
		if (guideHelper == null) {
			initMoreMenu();
		}
		if (guideHelper.isVisible()) {
			guideHelper.hideMenu(this);
		}
	}

	/**
	 * Opens the search panel only when getTtsSpeed() is 3 and the search button exists. The inner
	 * null check on searchButton is therefore always true.
	 */
	final void showSearchPanel() {
		if (getTtsSpeed() != 3 ||
				searchButton == null) {
			return;
		}

		if (searchButton != null) {
			searchButton.setEnabled(true);
		}
		if (searchPanel != null) {
			searchPanel.setVisibility(View.VISIBLE);
			searchPanel.setOnTouchListener(new TouchSinkListener4(this));
		}
		if (inputEdit != null) {
			inputEdit.requestFocus();
			AppUtil.showKeyboardIfAccepting(inputEdit);
		}
		if (textDraw != null)
			textDraw.setSearchPanelShow(true);
	}

	/**
	 * Closing search also releases the chapter cache and hides the soft keyboard.
	 */
	final void hideSearchPanel() {
		searchPanel.setVisibility(View.GONE);
		searchPanel.setOnTouchListener(null);
		releaseChapterCache();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
		AppUtil.hideKeyboardIfActive(inputEdit);
	}

	/**
	 * Roll mode 0 and roll mode 1 read the page range from different textDraw accessors. Any other
	 * mode leaves the stored offsets unchanged.
	 */
	private void showProgressPanel() {
		jumpPanel.setVisibility(View.VISIBLE);
		percentText.setVisibility(View.VISIBLE);
		if (null != menuController) {
			menuController.applyReadPanelTheme();
		}
		Animation showAnim = AnimationUtils.loadAnimation(this,
				com.tormelin.R.anim.show_anim);
		showAnim.setDuration(150);
		jumpPanel.startAnimation(showAnim);
		if (textDraw != null) {
			try {
				switch (settingContent.getRollMode()) {
				case 0:
					chapterOffset = textDraw.getLastCharOffset();
					endCharOffset = textDraw.getCurrentCharIndex();
					break;
				case 1:
					chapterOffset = textDraw.getNextStartOffset();
					endCharOffset = textDraw.getCurrentCharIndex2();
					break;
				}
				percent = (float) textDraw.getCurrentCharPosition()
						/ chapterLoader.getPosition() * 100;
				// Rounded to two decimals and capped at 100. For example 33.3333 becomes 33.33,
				// which is progress 333 and label "33.33%".
				percent = Math.round(percent * 100) / 100f;
				if (percent > 100) {
					percent = 100;
				}
				progressSeekBar.setProgress(Math.round(percent * 10));
				percentText.setText(percent + "%");
				// The bookmark button is disabled and shown as selected when the current page
				// cannot take a new bookmark.
				bookmarkButton.setEnabled(textDraw.getGestureState().isBookmarkEnabled());
				bookmarkButton.setSelected(!textDraw.getGestureState().isBookmarkEnabled());
			} catch (Exception e) {
				Logger.error(e);
			}
			hideMenuWithAnimation();
		}
	}

	final void showSettingPanel() {
		if (settingPanel == null)
			return;
		findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.VISIBLE);
		settingPanel.setVisibility(View.VISIBLE);
		if (brightnessRegulator != null) {
			brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
		}
		Animation showAnim = AnimationUtils.loadAnimation(this,
				com.tormelin.R.anim.show_anim);
		showAnim.setDuration(300);
		settingPanel.startAnimation(showAnim);

		hideMenuWithAnimation();
		if (textDraw != null) {
			textDraw.setAction(false);
			textDraw.setSettingPanelShow(true);
		}

		// When search is showing, outside the first load, the current position is captured,
		// auto-rolling is stopped and progress is saved (only while not initialized). onResume can
		// then reopen the book at the same spot if settings change.
		if (textDraw != null && !firstLoad && textDraw.isSearchPanelShow()) {
			textDraw.stopScrolling();
			switch (settingContent.getRollMode()) {
			case 0:
				chapterOffset = textDraw.getLastCharOffset();
				endCharOffset = textDraw.getCurrentCharIndex();
				break;
			case 1:
				chapterOffset = textDraw.getNextStartOffset();
				endCharOffset = textDraw.getCurrentCharIndex2();
				break;
			}
			actualOffset = (int) textDraw.getCurrentCharPosition();
			autoRolling = false;
			if (!initialized) {
				saveCurrentProgress();
			}
		}
	}

	/**
	 * Reversing the panel is skipped if it is not visible, but any auto-page timer is cancelled in
	 * every case.
	 */
	final void hideSettingPanel() {
		if (settingPanel != null) {
			if (settingPanel.getVisibility() == View.VISIBLE) {
				findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.GONE);
				settingPanel.setVisibility(View.GONE);
				Animation showAnim = AnimationUtils.loadAnimation(this,
						com.tormelin.R.anim.hide_anim);
				showAnim.setDuration(200);
				settingPanel.startAnimation(showAnim);
				if (textDraw != null) {
					textDraw.setAction(true);
					textDraw.setSettingPanelShow(false);
				}
			}
		}
		if (autoPageTimer != null) {
			autoPageTimer.cancel();
		}
	}

	private void addTextDraw() {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			textContainer.addView(textDraw, layoutParams);
			applyTextDrawTransform();
		}
	}

	/**
	 * In roll mode 1 with hardware acceleration enabled, textDraw is forced to a software layer.
	 */
	private void applyTextDrawTransform() {
		if (textDraw != null && ReadSettings.getInstance().getRollMode() == 1
				&& ReadSettings.getInstance().isHardwareAccelerate()) {
			if (AppUtil.isViewHardwareAccelerated(textDraw)) {
				AppUtil.setLayerTypeDefault(textDraw, View.LAYER_TYPE_SOFTWARE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downloadHelper != null) {
			downloadHelper.start();
		}
		try {
			initSeekAndSearchPanels();
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}
		AppConstants.currentActivity = null;
		SharedPreferences pref = getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		// Records page 3 as the last visited page unless the user came from the browser. In that
		// case the one-shot flag is cleared and a stored page 2 is reset to 0.
		if (!isFromBrowser) {
			pref.edit()
					.putInt("lastVisitPage", 3).commit();
		} else {
			isFromBrowser = false;
			if (pref.getInt("lastVisitPage", 0) == 2) {
				pref.edit().putInt("lastVisitPage", 0).commit();
			}
		}

		initSettingViews();
		Analytics.resumeTracking(this);

		bindSmartSplit();

		if (bookStateHelper != null) {
			boolean statusResult = bookStateHelper.resumeIfPending();
			if (statusResult) {
				textDraw.setListenSettingShow(true);
			}
		}
		updateFullScreen();
		refreshBannerVisibility();
		updateButtonBackground();
		// The menu is hidden without animation on return, so the reader resumes on a clean page.
		if (menuView.getVisibility() == View.VISIBLE)
			hideMenu(false);

		if (!schemeChanged && settingPanel != null) {
			if (settingPanel.getVisibility() == View.VISIBLE) {
				hideSettingPanel();
				refreshSchemeList();
			}
		}

		schemeChanged = false;

		Analytics.initTracking(this);

		// Screen mode 2 follows the sensor. If the device orientation disagrees with the fixed
		// orientation that was used before, resume stops here, because setScreen may recreate the
		// activity. A fixed mode that differs from the current one also returns early for the same
		// reason.
		if (!listenScreen) {
			if (settingContent.getScreenMode() == 2) {
				int phoneRotation = this.getResources().getConfiguration().orientation;
				if ((phoneRotation == Configuration.ORIENTATION_PORTRAIT && screen_set == 1)
						|| (phoneRotation == Configuration.ORIENTATION_LANDSCAPE && screen_set == 0)) {
					screen_set = 2;
					setScreen(2);
					return;
				} else {
					screen_set = 2;
					setScreen(2);
				}
			} else {
				if (screen_set != settingContent.getScreenMode()) {
					setScreen(settingContent.getScreenMode());
					return;
				}
			}
		}
		// On later resumes, changed settings force a full reopen at the saved offsets and clear
		// the page and draw caches. With no changes, pages are redrawn only if the bitmap pool was
		// touched since the last resume, unless a jump is pending.
		if (!firstLoad) {
			if (settingContent.isSettingChanged()) {
				try {
					Logger.info("settingchange:open");
					ScreenUtil.setRefreshNeeded(true);
					if (statePanel != null) {
						statePanel.bringToFront();
					}
					if (stateBanner != null) {
						stateBanner.bringToFront();
					}
					PageLayout2.reset();
					applyBrowseBackground();
					textDraw.openBook(chapterOffset, endCharOffset,
							actualOffset);
					textDraw.clearPageSource();
					textDraw.clearDrawCache();
				} catch (FileNotFoundException e) {
					Logger.error(e);
				} catch (UnsupportedEncodingException e) {
					Logger.error(e);
				} catch (Exception e) {
					Logger.error(e);
				}
				if (statePanel != null) {
					statePanel.setColor(ReadSettings.getInstance().getStateColor());
				}
				if (stateBanner != null) {
					stateBanner.setColor(ReadSettings.getInstance().getStateColor());
				}
				System.gc();
				settingContent
						.setSettingChanged(false);
				textDraw.invalidate();
				textDraw.setWaiting(false);
			} else {
				if (textDraw == null) {
					uiHandler.sendEmptyMessage(1);
				} else if (lastBitmapOpCount != 0
						&& lastBitmapOpCount != BitmapPool.getInstance()
								.getOperationCount()) {
					Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ lastBitmapOpCount);

					lastBitmapOpCount = BitmapPool.getInstance()
							.getOperationCount();
					// A pending jump takes precedence over a redraw and is consumed here.
					if (jumpPending) {
						jumpPending = false;
					} else {
						try {
							textDraw.redrawPages();
							refreshPercentView();
						} catch (Exception ex) {
							Logger.error(ex);
						}
					}
				}
			}

		}

		if (needsMenuRefresh) {
			if (!textDraw.isFirstDrawDone() && !hasSavedPosition()
					&& backgroundView != null) {
				clearBookmarkChecked();
			}
		}

		// When the eye-strain reminder is pending, every overlay is closed and listening is
		// toggled. The flag is then cleared so this runs once.
		if (EyestrainManager.isPending()) {
			if (null != textDraw && textDraw.isLayoutReady()) {
				textDraw.hideMenu();
				textDraw.clearKeywords();
			}
			if (null != bottomPopup && bottomPopup.isShowing()) {
				bottomPopup.dismiss();
			}
			if (null != searchDialog && searchDialog.isShowing()) {
				AppUtil.hideKeyboard(gotoEditText);
				searchDialog.dismiss();
			}
			if (null != jumpPanel
					&& jumpPanel.getVisibility() == View.VISIBLE) {
				jumpPanel.setVisibility(View.GONE);
			}

			if (null != brightnessRegulator
					&& brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			}

			onListenClick();

			EyestrainManager.setPending(false);
		}
		if (jumpPending) {
			jumpPending = false;
		}

		if (textDraw != null && !textDraw.isReady()) {
			uiHandler.sendEmptyMessage(4);
		}

		updateParentActivity();
		requestBookInfo();
	}

	private void updateParentActivity() {
		try {
			Changdu parent = (Changdu) getParent();
			if (parent != null) {
				parent.onStartup(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The fullscreen flag is written only when it differs from the setting, which avoids needless
	 * window relayouts. When not fullscreen, the text view is padded below the navigation or
	 * status bar.
	 */
	public void updateFullScreen() {
		if (settingContent.isFullScreen()) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean isfullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (!isfullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			findViewById(com.tormelin.R.id.textbrowseview).setPadding(0, 0, 0, 0);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean isfullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (isfullScreen) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			findViewById(com.tormelin.R.id.textbrowseview).setPadding(0,
					SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
	}

	/**
	 * One receiver instance is reused on every call. Registration failures are only logged.
	 */
	private void registerScreenReceiver() {
		try {
			if(netReceiver == null)
				netReceiver = new ScreenOffReceiver();

			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

			registerReceiver(netReceiver, intentFilter);
		} catch (Throwable e) {
			Logger.warn(e);
		}
	}

	/**
	 * With a novel zone, the chapter file is loaded asynchronously. Otherwise only network info is
	 * collected. Nothing happens without readStatistics.
	 */
	public void openBook(ChapterEntry entry) {
		if (null != readStatistics) {
			if (null != novelZone) {
				ReadFileLoadTask task = new ReadFileLoadTask(this, entry);
				task.execute();
			} else
				readStatistics.collectNetworkInfo(entry);
		}
	}

	public void sendPageRefreshMessage() {
		if (toolControlHandler != null) {
			Message msg = new Message();
			msg.what = 15;
			toolControlHandler.sendMessage(msg);
		}
	}

	public void sendRedrawMessage() {
		Message msg = new Message();
		msg.what = 100017;
		toolControlHandler.sendMessage(msg);
	}


	/**
	 * Nothing is shown for books without an id or without mark data. Auto-scroll is paused first
	 * so the page stays under the popup.
	 */
	public void showParagraphMark(String fileIndex, ProtocolData.Response_31002_Item item, Rect area,
			String pText) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (null == item) {
			return;
		}
		setAutoScrollActive(false);
		textDraw.alignRectToPage(area);
		int[] xy = new int[2];
		textDraw.getLocationOnScreen(xy);
		int[] screenSize = textDraw.getBgColorPair();
		// A single window is created on first use and then refreshed with new data.
		if (null == paragraphMarkDialog) {
			paragraphMarkDialog = new ParagraphMarkWindow(this, item, bookId,
					fileIndex, item.pIndex, pText, screenSize);
		} else {
			paragraphMarkDialog.setScreenSize(screenSize);
			paragraphMarkDialog.setData(item, fileIndex, item.pIndex, pText);
		}

		// The popup anchors at the center of the area, shifted by the view's screen y. For
		// example, area (10,20)-(110,80) with a view at y=100 gives x=60 and y=150, with height
		// 60*2/3 = 40.
		int x = (area.right - area.left) / 2 + area.left;
		int y = (area.bottom - area.top) / 2 + area.top;

		paragraphMarkDialog.showAt(x, y + xy[1], area.height()*2/3);

		if (DEBUG) {
			Logger.error("=========================================area.toString()"
					+ area.toString());
		}
	}

}
