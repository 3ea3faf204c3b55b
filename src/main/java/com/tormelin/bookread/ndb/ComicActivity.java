/*
 * Displays image-based books (.ndb, .umd and .cbr/.cbz archives) one page at a time using three
 * image views, with tap zones, swipes, volume keys and pinch gestures for paging and zoom.
 * loadFromIntent opens the file according to its extension, restores the saved page and queues
 * loading of the current page. Pages are fetched into currentDrawable, then either handed to
 * pageHandler as a PageState message or placed straight into a view. Each page view carries a
 * PageState tag, which centerImageMatrix reads to recentre the image and to update the shared
 * zoomScale, zoomState and edge flags that the touch code checks. Orientation handling switches
 * between sensor-driven and fixed modes through setScreen, the static handlerRelay and a lock
 * panel followed by a 3-second timer.
 */
package com.tormelin.bookread.ndb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ReaderActivity;
import com.tormelin.bookread.ndb.view.AdView;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.ndb.ui.GestureTracker;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.browser.sort.PinyinNameComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.parser.book.BookDocument;
import com.tormelin.changdulib.parser.book.PageList;
import com.tormelin.changdulib.parser.ndb.BitmapUtil;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.element.BookInfo;
import com.tormelin.changdulib.parser.ndb.element.WeakDrawableElement;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.payment.PaymentTask;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Serves as the click listener for every button that initViews wires up, and routes menu items,
 * keys and touch through handleMenuAction for page turns.
 */
public class ComicActivity extends ReaderActivity implements View.OnClickListener {
	/**
	 * zoomState value that centerImageMatrix assigns once the displayed image reaches four times
	 * the screen size on either axis; pinch zoom-in is refused at or above it.
	 */
	private static final int EDGE_OVERFLOW_HIGH = 3;
	/**
	 * Ids handled by handleMenuAction, next to the literal ids 1 (previous page) and 2 (next
	 * page); MENU_ITEM_NONE is consumed without action, and MENU_ITEM_RESERVED has no case, so it
	 * falls to the default and returns false.
	 */
	private static final int MENU_ITEM_RESERVED = 4;
	private static final int MENU_ITEM_NONE = 5;
	private static final int MENU_ITEM_CHAPTERS = 6;
	private static final int MENU_ITEM_ROTATE = 7;
	private static final int MENU_ITEM_BOOKMARK = 8;
	/**
	 * lock orientation
	 */
	static class HandlerRelay {
		Handler target = null;

		public void setTarget(Handler eventHandler) {
			this.target = eventHandler;
		}

		public void sendWhat(int what) {
			if (null != target) {
				target.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Static, so it is shared by every instance; clearing its target in onPause stops relayed
	 * messages from reaching a paused activity's handler.
	 */
	static HandlerRelay handlerRelay = new ComicActivity.HandlerRelay();

	/**
	 * Stored negated in zoomState (-3) when both displayed extents are at most a quarter of the
	 * screen; pinch zoom-out is refused at or below that value.
	 */
	private static final int EDGE_OVERFLOW_LOW = 3;
	public static final int DIRECTION_NEXT = 1;
	public static final int DIRECTION_PREVIOUS = 2;
	/**
	 * Caps used by adjustDecodeOptions for the final decoded size of archive images, whatever
	 * limits the caller passes.
	 */
	public static final int MAX_DECODE_WIDTH = 640;
	public static final int MAX_DECODE_HEIGHT = 640;
	public static final int DEFAULT_PAGE = 0;

	/**
	 * what codes for pageHandler. showPreviousPage sends FOURTH when the left view already holds
	 * the target page, and showNextPage always sends SIXTH.
	 */
	private static final int MSG_PAGE_PRELOAD_FIRST = 1362;
	private static final int MSG_PAGE_PRELOAD_SECOND = 1462;
	private static final int MSG_PAGE_PRELOAD_THIRD = 1562;
	private static final int MSG_PAGE_PRELOAD_FOURTH = 1662;
	private static final int MSG_PAGE_PRELOAD_FIFTH = 1762;
	private static final int MSG_PAGE_PRELOAD_SIXTH = 1862;

	/** view tag key holding the {@link PageState} of a page view */
	private static final int TAG_KEY_PAGE_STATE = -1000;

	/**
	 * Set true by onConfigurationChanged when the orientation setting is 2; once true, every
	 * configuration change shows the lock panel and restarts its 3-second timer.
	 */
	public static boolean orientationLocked = false;
	public static boolean lockPanelEnabled = true;

	/**
	 * Snapshot of the page a view holds: index, rotated intrinsic size, scale, zoom class and edge
	 * flags. A pageIndex of -1 means unset. The paging code compares pageIndex with currentPage to
	 * decide whether a neighbour view can be shown without reloading.
	 */
	public static class PageState {
		public int pageIndex = -1;
		public int width = 0;
		public int height = 0;
		public float scale = 0;
		public int zoomState = 0;
		public boolean atLeftEdge, atRightEdge;
	}

	ViewGroup rootLayout;

	/**
	 * container of page views.
	 */
	ImageView leftImage;
	/**
	 * The three view references are swapped in doTouch when a short swipe is reverted, so the
	 * names describe roles (visible, previous, next) rather than fixed layout views.
	 */
	ImageView centerImage;
	ImageView rightImage;

	/**
	 * The view that loadPageIntoView last targeted; applyPageState renders into it, so a load must
	 * set it before applyPageState runs. Cleared in onDestroy so the view drops its bitmap.
	 */
	private ImageView targetImageView;

	AdView adView;

	/**
	 * Filled only for .cbr/.cbz files: the image entries in sorted order, where PageEntry.index
	 * keeps each entry's position in the archive's own listing.
	 */
	private ArrayList<PageEntry> pageEntries;
	private NdbBook ndbParser;
	private BookDocument umdParser;
	private CompressFile archive = null;

	/**
	 * base 0 page number
	 */
	int currentPage;

	/**
	 * -1 when the image fits the screen, 1 when it overflows on some axis, and ±3 at the zoom
	 * limits, all set by centerImageMatrix. A positive value makes a one-finger drag pan the image
	 * instead of swiping pages.
	 */
	private int zoomState;
	/**
	 * Displayed width divided by intrinsic width, recomputed by centerImageMatrix and
	 * rotateImageView.
	 */
	float zoomScale = 1f;
	/**
	 * True when the image's left or right edge lies inside the screen; both are true when the
	 * image is narrower than the screen.
	 */
	private boolean atLeftEdge = false;
	private boolean atRightEdge = false;

	/**
	 * Armed on ACTION_DOWN when an edge flag is set and cleared on ACTION_UP, so that a horizontal
	 * slide at that edge turns the page.
	 */
	private boolean edgeTurnPending = false;

	/**
	 * Maps a sorted page slot to an archive entry name and its original listing position.
	 */
	public class PageEntry {
		public int index = 0;
		public String path = null;
	}

	/**
	 * Weak so that the cached toast can be collected; obtainToast rebuilds it when that happens.
	 */
	private WeakReference<Toast> toastRef;
	/**
	 * Mirrors the value last passed to setScreen: onPause and onResume use 0 and 1 for pinned
	 * portrait and landscape and 2 for the locked setting.
	 */
	private int screenLockState = 0;

	SensorEventListener sensorListener = new TiltSensorListener(this);
	Handler uiHandler = new OrientationHandler(this);
	Timer lockTimer = null;
	Handler refreshHandler = new LockHandler(this);
	/**
	 * Receives PageState messages from prepareAndSendPage and loadPageIntoView, plus the preload
	 * codes.
	 */
	Handler pageHandler = new ComicMessageHandler(this);
	PaymentTask paymentCallback = new FadeOutTask(this);

	/**
	 * 0 means no finger down, 1 one finger (tap, pan or swipe), 2 pinch.
	 */
	private int touchMode = 0;
	PointF touchStart = new PointF();
	PointF pinchCenter = new PointF();
	/**
	 * Finger distance at the previous pinch step; each step scales by the ratio to it.
	 */
	private float lastPinchDistance;
	/**
	 * The drag offset already applied in this gesture, so panning adds only the increment since
	 * the last move.
	 */
	private float lastDeltaX = 0;
	private float lastDeltaY = 0;
	/**
	 * Intrinsic size of the last rotated drawable that was shown; page loads copy it into each new
	 * PageState until the actual size is known.
	 */
	int imageHeight = 0;
	int imageWidth = 0;
	/**
	 * Set once a neighbour page is dragged into view; ACTION_UP then completes or reverts the
	 * swipe instead of treating the touch as a tap.
	 */
	private boolean swipingPage = false;
	private boolean touchMoved = false;
	private boolean pinching = false;
	/**
	 * Shared working matrix: copied from centerImage at ACTION_DOWN, edited by the gestures and
	 * rotation, then written back to a view. centerImageMatrix leaves it holding the last view it
	 * adjusted.
	 */
	protected Matrix imageMatrix = new Matrix();

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.comic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews runs first so that rootLayout and the views exist before loadFromIntent queues
		// the first page load.
		super.onCreate(savedInstanceState);

		initViews();
		initAnimations();
		loadFromIntent();
		this.settingContent = ReadSettings.getInstance();
		screenLockState = settingContent.getScreenOrientation();
		setScreen(screenLockState);

		// If creating the status bar helper throws, the error is logged and immersiveHelper stays
		// null; showControls, hideControls and onDestroy all check for null.
		try {
			immersiveHelper = StatusBarTrustee.create(this);
			immersiveHelper.setVisibilityListener(immersiveListener);
			immersiveHelper.setViews(new View[] { titleLayout });
		} catch (Throwable e) {
			Logger.error(e);
		}

		// When the intent sets "showdir", ComicDisplayTask is posted 300 ms later instead of
		// running during creation.
		if (getIntent().getBooleanExtra("showdir", false))
			new Handler().postDelayed(new ComicDisplayTask(this), 300);

	}

	@Override
	protected void onDestroy() {
		// removeOnGlobalLayoutListener exists only from API 16, so on older systems the listener
		// stays registered.
		if (globalLayoutListener != null && rootLayout != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				rootLayout.getViewTreeObserver()
						.removeOnGlobalLayoutListener(globalLayoutListener);
			}
		}
		// The timer and the sensor listener are released before super.onDestroy so that no
		// scheduled task or sensor callback runs after teardown.
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer = null;
		}

		if (null != sensorManager) { // lock orientation
			sensorManager.unregisterListener(sensorListener);
		}

		super.onDestroy();
		if (immersiveHelper != null) {
			immersiveHelper.release();
		}
		// Clearing the view's drawable and the fields drops this activity's references to the last
		// page bitmap.
		if (targetImageView != null) {
			targetImageView.setImageDrawable(null);
			targetImageView = null;
		}
		currentDrawable = null;
	}

	/**
	 * if the orientation is changed,,we need to handle it. otherwise, the
	 * contents may not be correctly handled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// When the orientation is locked, the lock panel is offered again after each rotation:
		// setting 2 shows the lock button, any other value the unlock button. A fresh 3-second
		// HandlerPingTask replaces any pending timer.
		if (ComicActivity.orientationLocked) {
			if (settingContent.getScreenOrientation() == 2) {
				showLockPanel(true);
			} else {
				showLockPanel(false);
			}

			if (lockTimer != null) {
				lockTimer.cancel();
			}
			lockTimer = new Timer();
			lockTimer.schedule(new HandlerPingTask(this), 3000);
		}

		if (settingContent.getScreenOrientation() == 2) {
			ComicActivity.orientationLocked = true;
		}
		// The screen size changed, so the visible page is recentred against the new width and
		// height.
		centerImageMatrix(centerImage);
	}

	/**
	 * true shows the lock button and its label, which call enableAutoRotate; false shows the
	 * unlock button and its label, which call lockScreenOrientation.
	 */
	void showLockPanel(boolean enableAutoRotate) {
		Logger.debug("showLockPanel");
		lockPanel.setVisibility(View.VISIBLE);
		lockPanel.requestFocus();

		// simply shows one button at a time
		if (enableAutoRotate) {
			lockButton.setVisibility(View.VISIBLE);
			findViewById(R.id.comic_text_lockorientation).setVisibility(
					View.VISIBLE);
			lockButton.setEnabled(true);
			unlockButton.setVisibility(View.GONE);
			findViewById(R.id.comic_text_unlockorientation).setVisibility(
					View.GONE);
		} else {
			unlockButton.setVisibility(View.VISIBLE);
			findViewById(R.id.comic_text_unlockorientation).setVisibility(
					View.VISIBLE);
			unlockButton.setEnabled(true);
			lockButton.setVisibility(View.GONE);
			findViewById(R.id.comic_text_lockorientation).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Cancels the pending panel timer so its task does not fire after the panel is hidden;
	 * lockTimer keeps the cancelled instance until it is replaced.
	 */
	final void hideLockPanel() {
		if (lockPanel != null) {
			if (lockTimer != null) {
				lockTimer.cancel();
			}
			lockPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {

		// The sensor is unregistered and the relay cleared before super.onPause, so no tilt
		// message is handled while paused.
		hideWaiting();

		// lock orientation
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener, rotationSensor);
			sensorManager = null;
			rotationSensor = null;
		}
		ComicActivity.handlerRelay.setTarget(null);

		super.onPause();

		// In the locked state the requested orientation is pinned to the current configuration and
		// the state becomes 0 (portrait) or 1 (landscape); onResume compares that state with the
		// configuration.
		if (screenLockState == 2) {
			int configOrientation = getResources().getConfiguration().orientation;
			if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				screenLockState = 0;
			} else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				screenLockState = 1;
			}
		}
	}

	/**
	 * Pins the screen to its current orientation with setScreen(0 or 1), then registers the
	 * accelerometer so tilt events can reach uiHandler through handlerRelay. Shows the panel with
	 * the unlock button and schedules LockTimerTask after 3 s, cancelling any earlier timer so
	 * only one task is pending.
	 */
	private void enableAutoRotate() {
		int configOrientation = getResources().getConfiguration().orientation;

		setScreen(configOrientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorManager.registerListener(sensorListener, rotationSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		ComicActivity.handlerRelay.setTarget(uiHandler);
		showLockPanel(false);
		if (lockTimer != null) {
			Logger.debug("lock_timer != null");
			lockTimer.cancel();
		}
		lockTimer = new Timer();
		lockTimer.schedule(new LockTimerTask(this), 3000);
	}

	/**
	 * Applies setScreen(2), stops the accelerometer and clears the relay target, then offers the
	 * lock button and schedules IdleTimerTask after 3 s.
	 */
	private void lockScreenOrientation() {
		setScreen(2);
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener, rotationSensor);
			sensorManager = null;
			rotationSensor = null;
			ComicActivity.handlerRelay.setTarget(null);
		}
		showLockPanel(true);

		if (lockTimer != null) {
			lockTimer.cancel();
		}
		lockTimer = new Timer();
		lockTimer.schedule(new IdleTimerTask(this), 3000);
	}

	/**
	 * Returns true when the id is consumed and false only for ids without a case. Ids 1 and 2 do
	 * nothing while a waiting task is showing, so a turn in progress cannot be doubled.
	 */
	private boolean handleMenuAction(int menuItemId) {
		switch (menuItemId) {
		case 1: // previous page
			if (!isWaiting()) {
				if (currentPage == 0) {
					ToastUtils.showResShort(R.string.first_page);
					return true;
				}
				// On the last page with the ad showing, "previous" dismisses the ad and recentres
				// the page instead of turning back.
				if (currentPage >= pageCount - 1 && adView.getVisibility() == View.VISIBLE) {
					adView.setVisibility(View.GONE);
					adView.clearView();
					hideControls();
					centerImageMatrix(centerImage);
					return true;
				}
				showWaiting(new PreviousPageTask(this));
			}
			return true;
		case 2: // next page
			if (!isWaiting()) {
				if (adView.getVisibility() == View.VISIBLE) {
					ToastUtils.showResShort(R.string.last_page);
					return true;
				}
				// With pageCount 10 and currentPage 9, "next" fades in the ad when one exists; it
				// sets atLeftEdge so that a left-edge slide can leave it, and resets zoomState.
				if (currentPage >= pageCount - 1) {
					if (adView.hasAds()) {
						adView.fadeIn();
						hideControls();
						atLeftEdge = true;
						zoomState = 0;
					} else {
						ToastUtils.showResShort(R.string.last_page);
					}
					return true;
				}
				showWaiting(new NextPageTask(this));
			}
			return true;

		case MENU_ITEM_NONE:
			break;
		case MENU_ITEM_CHAPTERS: {
			// -1 means the page lies before the first chapter start, so the first chapter is
			// preselected instead.
			int pageIndex = currentChapterIndex();
			if (pageIndex == -1) {
				pageIndex++;
			}

			DialogHelper.showIntChoiceDialog(this, chapterNames, pageIndex,
					new PageSelectCallback(this));
		}
			break;
		case MENU_ITEM_ROTATE: {
			rotateClockwise();
		}
			break;
		case MENU_ITEM_BOOKMARK: {
			// Progress is the fraction of pages before the current one; for example page 4 of 10
			// gives 0.4. The text offset passed is 0.
			float progress = (1f * currentPage) / pageCount;
			showAddBookmarkView(filePath, currentChapterName(), 0L, progress, currentPage);
		}
			return true;
		default:
			return false;
		}

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
		return handleMenuAction(item.getItemId());
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so the layout's root LayoutParams are not applied until
		// setContentView.
		rootLayout = (ViewGroup) inflater.inflate(R.layout.main_comic, null);
		setContentView(rootLayout);

		titleLayout = (ViewGroup) findViewById(R.id.main_comic_titleLayout);

		// Top padding keeps the title bar's content below the system bar area.
		int systemNavigatorBarHeight = SmartBarUtils.getNavigationBarPaddingTop(this);
		titleLayout.setPadding(0, systemNavigatorBarHeight, 0, 0);

		centerImage = (ImageView) findViewById(R.id.imageView);
		leftImage = (ImageView) findViewById(R.id.imageViewLeft);
		rightImage = (ImageView) findViewById(R.id.imageViewRight);
		adView = (AdView) findViewById(R.id.adView);

		findViewById(R.id.main_comic_topbar_back).setOnClickListener(this);
		findViewById(R.id.main_comic_content).setOnClickListener(this);

		lockPanel = findViewById(R.id.comic_lockorientation_panel);
		lockButton = (ImageButton) findViewById(R.id.comic_button_lockorientation);
		lockButton.setOnClickListener(this);
		findViewById(R.id.comic_text_lockorientation).setOnClickListener(this);

		unlockButton = (ImageButton) findViewById(R.id.comic_button_unlockorientation);
		unlockButton.setOnClickListener(this);
		findViewById(R.id.comic_text_unlockorientation).setOnClickListener(this);

		jumpBarLayout = findViewById(R.id.jumpbarlayout);
		jumpSeekBar = (SeekBar) findViewById(R.id.jump_seekbar);
		jumpLabel = (TextView) findViewById(R.id.jump_label);
		findViewById(R.id.jump_next).setOnClickListener(this);
		findViewById(R.id.jump_previous).setOnClickListener(this);
		findViewById(R.id.jump_previous).setOnClickListener(this);
		jumpSeekBar.setOnSeekBarChangeListener(seekBarListener);
		ViewHelper.setSeekBarTouchHandler(jumpSeekBar, seekBarListener);

		rotateLayout = findViewById(R.id.rotatelayout);
		rotateLeftView = findViewById(R.id.rotate_left);
		rotateRightView = findViewById(R.id.rotate_right);
		rotateLeftView.setOnClickListener(this);
		rotateRightView.setOnClickListener(this);
		setupRotateLayout();

		purchaseCallback = new ComicUpdateTask(this);

		// Re-runs layout-dependent work on every global layout; onDestroy removes it.
		globalLayoutListener = new LayoutRefreshListener(this);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
	}

	/**
	 * The rotate bar is 48 dp of buttons plus the navigation bar height, with bottom padding of
	 * that same height, so the buttons stay above the bar. ImageLayoutTask is posted so that it
	 * runs after the new size takes effect.
	 */
	final void setupRotateLayout() {
		int systemNavigatorBarHeight = SmartBarUtils.getSystemNavigationBarHeight(this);
		rotateLayout.setPadding(0, 0, 0, systemNavigatorBarHeight);

		ViewGroup.LayoutParams layoutParams = rotateLayout.getLayoutParams();
		layoutParams.height = AppUtil.dipToPx(48f)
				+ SmartBarUtils.getSystemNavigationBarHeight(this);
		rotateLayout.setLayoutParams(layoutParams);
		rotateLayout.post(new ImageLayoutTask(this));

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	private ViewGroup titleLayout;

	/**
	 * Renders currentDrawable, rotated by rotationDegrees, into targetImageView and records the
	 * real size in the state. With no drawable, the view and its tag are cleared, so neighbour
	 * checks see no loaded page.
	 */
	void applyPageState(PageState state) {
		if (currentDrawable != null) {
			BitmapDrawable drawable = (BitmapDrawable) this.getRotatedDrawable(
					currentDrawable, rotationDegrees);
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			state.width = imageWidth;
			state.height = imageHeight;

			targetImageView.setImageDrawable(drawable);
			targetImageView.setTag(TAG_KEY_PAGE_STATE, state);

			targetImageView.setImageMatrix(imageMatrix);
			centerImageMatrix(targetImageView);
		} else {
			targetImageView.setImageDrawable(null);
			targetImageView.setTag(TAG_KEY_PAGE_STATE, null);
		}
	}

	/** for window animation */
	void transitionToPage(PageState state) {
		// Direction comes from comparing the old currentPage with the target: with current 5 and
		// target 4, the left view slides in from the left while the centre slides out to the
		// right. Equal indexes replace the centre view without animation.
		if (state == null)
			return;

		// A missing or recycled drawable only shows a toast: "first page" for a negative index,
		// "last page" for one at or past pageCount, and "load failed" otherwise. currentPage stays
		// unchanged.
		if (null == currentDrawable || BitmapUtils.isRecycledDrawable(currentDrawable)) {
			Toast msg = obtainToast();
			if (state.pageIndex < 0) {
				msg.setText(R.string.first_page);
			} else if (state.pageIndex >= pageCount) {
				msg.setText(R.string.last_page);
			} else {
				msg.setText(R.string.load_image_fail);
			}
			msg.show();
			return;
		}

		if (adView != null) {
			adView.setVisibility(View.GONE);
			adView.clearView();
		}

		BitmapDrawable drawable = (BitmapDrawable) this.getRotatedDrawable(
				currentDrawable, rotationDegrees);

		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
		state.width = imageWidth;
		state.height = imageHeight;

		if (currentPage > state.pageIndex) {
			// left
			leftImage.setImageDrawable(drawable);
			leftImage.setImageMatrix(imageMatrix);
			leftImage.setTag(TAG_KEY_PAGE_STATE, state);
			centerImageMatrix(leftImage);

			leftImage.startAnimation(slideInFromLeft);
			centerImage.startAnimation(slideOutToRight);
		} else if (currentPage < state.pageIndex) {
			// right
			rightImage.setImageDrawable(drawable);
			rightImage.setImageMatrix(imageMatrix);
			rightImage.setTag(TAG_KEY_PAGE_STATE, state);
			centerImageMatrix(rightImage);

			rightImage.startAnimation(slideInFromRight);
			centerImage.startAnimation(slideOutToLeft);
		} else {
			centerImage.setImageDrawable(drawable);
			centerImage.setTag(TAG_KEY_PAGE_STATE, state);
			centerImageMatrix(centerImage);
		}

		hideControls();
		// currentPage is updated only after the animations start, because the direction test above
		// needs the old value.
		currentPage = state.pageIndex;
		updateTitle();
	}

	/**
	 * Anim to slide in
	 */
	private Animation slideInFromLeft, slideOutToLeft, slideOutToRight,
			slideInFromRight;

	/**
	 * RELATIVE_TO_SELF -1.0 starts a view one full width to the left, and 1.0 one width to the
	 * right. Fill is disabled, so the views return to their untranslated positions when the
	 * animations end. Only the two slide-out animations have listeners.
	 */
	private void initAnimations() {
		slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideInFromLeft.setDuration(300);
		slideInFromLeft.setFillEnabled(false);

		slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideOutToLeft.setDuration(300);
		slideOutToLeft.setFillEnabled(false);

		slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideOutToRight.setDuration(300);
		slideOutToRight.setFillEnabled(false);

		slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideInFromRight.setDuration(300);
		slideInFromRight.setFillEnabled(false);

		slideOutToRight.setAnimationListener(slideRightListener);
		slideOutToLeft.setAnimationListener(slideLeftListener);

		zoomState = 0;
	}

	/**
	 * Scale animation centered on the root layout.
	 */
	public Animation getScaleAnimation(double start, double end) {
		Animation animation = new ScaleAnimation((float) start, (float) end,
				(float) start, (float) end, rootLayout.getWidth() / 2,
				rootLayout.getHeight() / 2);
		animation.setFillAfter(true);
		animation.setDuration(300);

		return animation;
	}

	private String filePath;
	protected String fileExtension = "";
	private BookInfo cacheRecord;

	private String bookTitle;

	int[] chapterStartPages;
	private String[] chapterNames;

	int pageCount;

	private Drawable currentDrawable;

	/**
	 * Compares against the lowercased suffix from the last dot, including the dot, so ".cbz"
	 * matches "A.CBZ". The empty default matches none of the handled types.
	 */
	protected boolean matchesExtension(String ext) {
		return fileExtension.equals(ext);
	}

	/**
	 * Resolves the file path, opens the matching parser and fills chapterNames, chapterStartPages,
	 * pageCount and bookTitle. Every branch that reaches the end queues CurrentPageTask; failures
	 * finish the activity first.
	 */
	private void loadFromIntent() {

		// extract data from intent object
		Intent intent = getIntent();
		Uri data = intent.getData();
		filePath = (data == null) ? null : data.getPath();
		if (filePath == null) {
			ToastUtils.showShort("invalid parameters");
			finish();
			return;
		}

		int dotIndex = filePath.lastIndexOf('.');
		// For "/sdcard/Book.CBZ" the extension is ".cbz"; a path without a dot keeps the empty
		// default and loads nothing.
		fileExtension = (dotIndex >= 0) ? filePath.toLowerCase().substring(
				dotIndex) : fileExtension;

		if (matchesExtension(".ndb")) {
			ndbParser = NdbBook.open(filePath);
			if (!ndbParser.isValid()) {
				ToastUtils.showResShort(R.string.can_not_open_ndb);
				finish();
				return;
			}

			// An .ndb file that does not match this device shows an exit dialog and returns before
			// any page load is queued.
			if (!ndbParser.matchesDevice(this)) {
				DialogHelper.showExitDialog(this,
						getString(R.string.ndb_not_authorized));
				return;
			}
			// The "sectOffset" extra defaults to -1; it is clamped to 0 only when no shelf record
			// exists, or after restoreReadingPosition runs.
			currentPage = intent.getIntExtra("sectOffset", -1);
			// read associated cache record
			try {
				cacheRecord = DatabaseManager.getShelfCache()
						.findByPath(filePath);

				// Without a shelf record, a summary is built and inserted, then read back by its
				// id. A failed insert is logged and leaves the unsaved summary in cacheRecord.
				if (cacheRecord == null) {
					// build cache record.
					if (currentPage < 0)
						currentPage = 0;
					cacheRecord = ndbParser
							.buildSummary(getString(R.string.date_format));
					try {
						String bookId = DatabaseManager.getShelfCache()
								.insert(cacheRecord);
						cacheRecord = DatabaseManager.getShelfCache()
								.findById(bookId);
					} catch (Throwable e) {
						Logger.error(e);
					}
				}
				restoreReadingPosition();
				if (currentPage < 0)
					currentPage = 0;
			} catch (Throwable e) {
				Logger.error(e);
			}

			chapterStartPages = ndbParser.readOffsets();
			List<String> titles = ndbParser.readStrings();
			if (titles != null) {
				chapterNames = titles.toArray(new String[titles.size()]);
			}
			// For .ndb files, one note is one page.
			pageCount = ndbParser.getNoteCount();

			bookTitle = ndbParser.getMetadata().getTitle();
			if (StringUtils.isEmpty(bookTitle))
				bookTitle = filePath.substring(filePath
						.lastIndexOf(File.separatorChar));

		} else if (matchesExtension(".umd")) {
			umdParser = BookDocument.open(filePath);
			if (null == umdParser) {
				Toast.makeText(this, getString(R.string.loading_failed),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			PageList chapters = umdParser.getChapters();
			int chapterCount = chapters.size();
			if (chapterCount > 0) {
				chapterNames = new String[chapterCount];
				for (int i = 0; i < chapterCount; i++) {
					chapterNames[i] = chapters.get(i).getTitle();
				}
			}
			chapterStartPages = umdParser.getChapterOffsets();
			pageCount = umdParser.getImageCount();
			bookTitle = umdParser.getBookId();
			if (StringUtils.isEmpty(bookTitle))
				bookTitle = filePath.substring(filePath
						.lastIndexOf(File.separatorChar));
			restoreReadingPosition();
		} else if (matchesExtension(".cbr")
				|| matchesExtension(".cbz")) {
			archive = CompressFileFactory.create(filePath);

			if (null == archive) {
				Toast.makeText(this, getString(R.string.loading_failed),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// An archive is treated as a single chapter that starts at page 0 and is named after
			// the file.
			chapterNames = new String[1];
			bookTitle = filePath.substring(filePath
					.lastIndexOf(File.separatorChar) + 1);
			chapterNames[0] = bookTitle;
			chapterStartPages = new int[1];
			chapterStartPages[0] = 0;

			// load entries
			pageEntries = new ArrayList<PageEntry>();
			ArrayList<String> zipEntries = archive.getEntryNames();

			// Only entries whose names end with an image extension become pages. Each keeps its
			// listing position i, because sorting below reorders them.
			for (int i = 0; i < zipEntries.size(); i++) {
				String entryName = zipEntries.get(i);
				// 确认图片格式
				if (AppUtil.matchesFileEnding(entryName,
						R.array.fileEndingImage) == false)
					continue;

				PageEntry entry = new PageEntry();
				entry.index = i;
				entry.path = entryName;
				pageEntries.add(entry);
			}

			// After sorting, pages follow the comparator's name order rather than the archive's
			// order.
			Collections.sort(pageEntries,
					new PinyinNameComparator(this));
			pageCount = pageEntries.size();
			// Reset to 0 first, so that restoreReadingPosition's stored page applies when history
			// has one.
			currentPage = 0;
			restoreReadingPosition();
		}

		showWaiting(new CurrentPageTask(this));
	}

	/**
	 * When the history store has no last-page mark for the path, currentPage is replaced by the
	 * stored last page; otherwise it is kept.
	 */
	private void restoreReadingPosition() {
		HistoryDB historyDB = DatabaseManager.getReaderCache();
		boolean lastPageMark = historyDB.hasLastPageMark(filePath);
		if (!lastPageMark)
			currentPage = historyDB.getLastPage(filePath);
	}

	/**
	 * Stores the chapter name as the position, or the 1-based page number when no chapter applies
	 * (index 4 becomes "5"). The history entry is written even when no shelf record exists. Any
	 * failure is logged, not thrown.
	 */
	private void saveReadingPosition() {
		try {
			if (cacheRecord != null) {
				String position = this.currentChapterName();

				// encode current page number. 1-based
				if (position == null)
					position = String.valueOf(currentPage + 1);

				DatabaseManager.getShelfCache().updateProgress(cacheRecord.getId(),
						currentPage, position);
			}
			saveFavorite();
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Replaces the history entry for this path. Percent is (page + 1) / pageCount: index 4 of 10
	 * is stored as 50 and the last page as 100.
	 */
	private void saveFavorite() {

		String path = filePath;
		String chapter = this.currentChapterName();
		int italicTag = currentPage;
		float percent = (1f * (italicTag + 1)) / pageCount;
		HistoryDB db = DatabaseManager.getReaderCache();
		db.removeHistory(path);
		FavoriteItem item = new FavoriteItem();
		item.setPath(path);
		item.setOffset(0L);
		item.setChapterName(chapter);
		item.setPercent((int) (percent * 100));
		item.setTime(System.currentTimeMillis());
		item.setPageIndex(italicTag);
		db.addHistory(item);

	}

	/**
	 * Reuses one toast, so quick repeated messages replace the text rather than queue up. A new
	 * toast is made and cached only when the old one was collected.
	 */
	private Toast obtainToast() {
		Toast msg = toastRef == null ? null : toastRef.get();
		if (msg == null) {
			msg = Toast.makeText(getBaseContext(), null, Toast.LENGTH_SHORT);
		}

		if (toastRef == null || msg != toastRef.get()) {
			toastRef = new WeakReference<Toast>(msg);
		}
		return msg;
	}

	private boolean needsScaleFit = false;

	/**
	 * this method fetches the contents of specified page and posts them to
	 * the page handler
	 */
	void prepareAndSendPage(int pageIndex, int message) {
		if (matchesExtension(".ndb")) {
			WeakDrawableElement drawable = ndbParser.getNote(pageIndex);
			if (null != drawable) {
				currentDrawable = drawable.getDrawable();
			}
		} else if (matchesExtension(".umd")) {
			currentDrawable = umdParser.getPageImage(pageIndex);

		} else if (matchesExtension(".cbr")
				|| matchesExtension(".cbz")) {
			if (pageIndex >= 0 && pageIndex < pageEntries.size()) {
				String name = pageEntries.get(pageIndex).path;
				int offset = pageEntries.get(pageIndex).index;
				String imgFile = null;
				// Zip archives are extracted by entry name plus original listing position, other
				// archives by name alone; both return a file path or null.
				if (archive instanceof ZipCompressFile) {
					ZipCompressFile zipArchive = (ZipCompressFile) archive;
					imgFile = zipArchive.extractAt(name, offset);
				} else {
					imgFile = archive.extract(name, false);
				}

				Bitmap bitmap = null;
				if (imgFile != null) {
					try {
						long startTime = System.currentTimeMillis();
						bitmap = getBitmap(imgFile, -1, -1);
						long endTime = System.currentTimeMillis();
						// Timing is logged at error level, so it shows up under a normal log
						// filter.
						Logger.error("-- load image time: " + (endTime - startTime) + " --");
						
					} catch (IOException e) {
						Logger.error(e);
					}
					
					// Built even when decoding failed and bitmap is null; the result depends on
					// BitmapUtils.toDrawable's handling of null.
					currentDrawable = BitmapUtils.toDrawable(bitmap);
				}
				
				// The tolerance above 1.0 keeps float rounding in the ratio from counting as a
				// needed scale-up.
				this.needsScaleFit = this.computeScaleFactor(bitmap, imgFile) > 1.0001f;
			}
		}

		PageState state = new PageState();
		state.pageIndex = pageIndex;
		state.height = imageHeight;
		state.width = imageWidth;
		state.scale = zoomScale;
		state.zoomState = zoomState;

		// the page is placed in the page view, whose matrix holds only once the view is laid out
		final Message pageMessage = pageHandler.obtainMessage(message, state);
		rootLayout.post(new Runnable() {
			public void run() {
				pageHandler.sendMessage(pageMessage);
			}
		});
	}

	/**
	 * 计算缩放比例
	 */
	private float computeScaleFactor(Bitmap bitmap, String imgFile) {
		if (bitmap == null || TextUtils.isEmpty(imgFile)) {
			return 1f;
		}

		BufferedInputStream is = null;
		try {
			File file = new File(imgFile);
			if (!file.exists()) {
				return 1f;
			}

			is = new BufferedInputStream(new FileInputStream(file));

			BitmapFactory.Options options = BitmapUtil.getBoundsOptions(is);
			int[] screen = AppUtil.getScreenSize();
			// 计算缩放倍数
			if (options.outWidth < screen[0] && options.outHeight < screen[1]) {
				return 1f;
			}

			float s = (float) screen[0] / bitmap.getWidth();
			float s1 = (float) screen[1] / bitmap.getHeight();

			return s > s1 ? s : s1;
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					Logger.debug(e);
				}
			}
		}

		return 1f;
	}

	/**
	 * this method just fetch the contents of specified page
	 */
	boolean loadPageIntoView(int pageIndex, ImageView targetView,
			int delay) {
		if (matchesExtension(".ndb")) {
			WeakDrawableElement drawable = ndbParser.getNote(pageIndex);
			if (null != drawable) {
				currentDrawable = drawable.getDrawable();
			}
		} else if (matchesExtension(".umd")) {
			currentDrawable = umdParser.getPageImage(pageIndex);

		} else if (matchesExtension(".cbr")
				|| matchesExtension(".cbz")) {
			if (pageIndex >= 0 && pageIndex < pageEntries.size()) {
				String name = pageEntries.get(pageIndex).path;
				int offset = pageEntries.get(pageIndex).index;
				String imgFile = null;
				if (archive instanceof ZipCompressFile) {
					ZipCompressFile zipArchive = (ZipCompressFile) archive;
					imgFile = zipArchive.extractAt(name, offset);
				} else {
					imgFile = archive.extract(name, false);
				}

				Bitmap bitmap = null;
				if (imgFile != null) {
					try {
						bitmap = getBitmap(imgFile, -1, -1);
					} catch (Exception e) {
						Logger.error(e);
					}

					if (bitmap != null) {
						currentDrawable = new BitmapDrawable(bitmap);
					}
				}
			}
		}

		// Set before the branch, so a later applyPageState from the handler renders into this
		// view.
		targetImageView = targetView;

		PageState state = new PageState();
		state.pageIndex = pageIndex;
		state.height = imageHeight;
		state.width = imageWidth;
		state.scale = zoomScale;
		state.zoomState = zoomState;
		// show page instantly
		if (delay == Integer.MIN_VALUE) {

			// A failed immediate load clears the view and its tag, so a later swipe retries the
			// load rather than trusting a stale tag.
			if (null == currentDrawable
					|| BitmapUtils.isRecycledDrawable(currentDrawable)) {
				targetImageView.setImageDrawable(null);
				targetImageView.setTag(TAG_KEY_PAGE_STATE, null);
				return false;
			}

			BitmapDrawable drawable = (BitmapDrawable) this.getRotatedDrawable(
					currentDrawable, rotationDegrees);
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			state.width = imageWidth;
			state.height = imageHeight;

			targetImageView.setImageDrawable(drawable);
			targetImageView.setTag(TAG_KEY_PAGE_STATE, state);

			targetImageView.setImageMatrix(imageMatrix);
			centerImageMatrix(targetImageView);
			return true;
		}

		pageHandler.sendMessage(pageHandler.obtainMessage(delay, state));
		return false;
	}

	/**
	 * Assumes ascending start pages and returns the last chapter whose start is at or below
	 * currentPage. With starts {0, 12, 30}, page 15 gives 1; -1 means no offsets, or a page before
	 * the first start.
	 */
	final int currentChapterIndex() {
		int chapterIndex = -1;
		if (chapterStartPages != null) {
			for (int i = 0; i < chapterStartPages.length; i++) {
				if (currentPage >= chapterStartPages[i]) {
					chapterIndex = i;
				} else {
					break;
				}
			}
		}

		return chapterIndex;
	}

	/**
	 * null when there is no chapter, or when the names array is shorter than the offsets array.
	 */
	private String currentChapterName() {
		int chapterIndex = currentChapterIndex();

		return (-1 == chapterIndex || chapterNames == null || chapterIndex >= chapterNames.length) ? null
				: chapterNames[chapterIndex];
	}

	/**
	 * Shows the formatted file name, not bookTitle. If formatting throws, the title stays empty.
	 * The text view is taken to be the second child of titleLayout.
	 */
	final void updateTitle() {
		String ret = "";
		try {
			ret = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
			ret = BookShelfOps.formatTitle(ret);
		} catch (Exception e) {
			Logger.debug(e);
		}

		TextView titleView = (TextView) titleLayout.getChildAt(1);
		titleView.setText(ret);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Full-screen window flags are applied only while the title bar is hidden, so the bars
		// stay usable while the controls are open.
		if (titleLayout == null || titleLayout.getVisibility() != View.VISIBLE) {
			if (settingContent.isFullScreen()) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(lp);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}
		
		// With the locked setting, the state becomes 2 and setScreen(2) is applied whether or not
		// the stored pinned orientation matches the configuration. Any other setting registers the
		// accelerometer and points the relay at uiHandler.
		if (settingContent.getScreenOrientation() == 2) { // lock orientation

			int o = getResources().getConfiguration().orientation;
			if (o == Configuration.ORIENTATION_PORTRAIT
					&& screenLockState == 1
					|| o == Configuration.ORIENTATION_LANDSCAPE
					&& screenLockState == 0) {
				screenLockState = 2;
				setScreen(2);
				return;
			} else {
				screenLockState = 2;
				setScreen(2);
			}
		} else {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			sensorManager.registerListener(sensorListener, rotationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			ComicActivity.handlerRelay.setTarget(uiHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_comic_topbar_back:
			finish();
			break;
		// Tapping the content view opens the chapter list; the jump buttons reuse the menu ids 1
		// and 2, so they follow the same edge and ad rules.
		case R.id.main_comic_content:
			showChapterPicker();
			break;
		case R.id.jump_previous:
			handleMenuAction(1);
			break;
		case R.id.comic_button_lockorientation:
		case R.id.comic_text_lockorientation: // lock orientation
			enableAutoRotate();
			break;
		case R.id.comic_button_unlockorientation:
		case R.id.comic_text_unlockorientation: // lock orientation
			lockScreenOrientation();
			break;
		case R.id.jump_next:
			handleMenuAction(2);
			break;
		case R.id.rotate_left:
			rotatePages(true);
			break;
		case R.id.rotate_right:
			rotatePages(false);
			break;
		default:
			break;
		}
	}

	/**
	 * rotationDegrees moves by ±90 and resets at any multiple of 360: -270 then -90 gives -360,
	 * which becomes 0. Each view's drawable is rotated by the same 90 degrees, so shown pages
	 * match what later loads produce from rotationDegrees.
	 */
	private void rotatePages(boolean counterClockwise) {
		if (counterClockwise) {
			rotationDegrees -= 90;
		} else {
			rotationDegrees += 90;
		}

		if (Math.abs(rotationDegrees) % 360 == 0) {
			rotationDegrees = 0;
		}

		if (counterClockwise) {
			rotateImageView(centerImage, -90);
			rotateImageView(leftImage, -90);
			rotateImageView(rightImage, -90);
		} else {
			rotateImageView(centerImage, 90);
			rotateImageView(leftImage, 90);
			rotateImageView(rightImage, 90);
		}
	}

	/**
	 * Rotates the view's current drawable and resets the matrix to a pure scale of min(screenW /
	 * w, screenH / h), capped at the previous zoomScale. A 1500x1000 page on a 1080x1920 screen
	 * gives min(0.72, 1.92) = 0.72; if zoomScale was 0.5, it stays 0.5. An empty view is skipped.
	 */
	private void rotateImageView(ImageView imageView, int degree) {
		Drawable target = imageView.getDrawable();
		target = getRotatedDrawable(target, degree);
		if (null != target) {
			BitmapDrawable drawable = (BitmapDrawable) target;
			float oldZoomScale = zoomScale;
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			imageView.setImageDrawable(drawable);

			int[] screens = AppUtil.getScreenSize();
			int screenHeight = screens[1];
			int screenWidth = screens[0];
			Matrix matrix = new Matrix();
			imageMatrix.set(matrix);

			zoomScale = (float) screenWidth / imageWidth;
			float yS = (float) screenHeight / imageHeight;
			if (zoomScale > yS) {
				zoomScale = yS;
			}

			// zoomScale is shared, so each of the three calls in rotatePages is capped by the
			// value the previous call left.
			if (zoomScale > oldZoomScale) {
				zoomScale = oldZoomScale;
			}

			imageMatrix.postScale(zoomScale, zoomScale);
			imageView.setImageMatrix(imageMatrix);

			PageState state = new PageState();
			state.pageIndex = currentPage;
			state.height = imageHeight;
			state.width = imageWidth;
			state.scale = zoomScale;
			state.zoomState = zoomState;

			imageView.setTag(TAG_KEY_PAGE_STATE, state);

			centerImageMatrix(imageView);
		}
	}

	private int rotationDegrees;
	private Matrix rotationMatrix;

	/**
	 * Rotates in clockwise 90-degree steps; rotationMatrix is kept only for a non-zero angle.
	 * rotateAllViews always turns each drawable by a further 90 through BitmapUtil.
	 */
	private void rotateClockwise() {
		rotationDegrees += 90;
		if (rotationDegrees % 360 == 0) {
			rotationDegrees = 0;
			rotationMatrix = null;
		} else {
			rotationMatrix = new Matrix();
			rotationMatrix.postRotate(rotationDegrees);
		}
		Logger.debug(rotationDegrees);
		rotateAllViews();
	}

	/**
	 * Refuses while a waiting task is running or when the book has no chapter names; otherwise
	 * preselects the current chapter, or the first one when the page is before all chapters.
	 */
	final void showChapterPicker() {
		if (isWaiting())
			return;
		if (chapterNames == null || chapterNames.length == 0) {
			Toast.makeText(this, R.string.no_contents, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int pageIndex = currentChapterIndex();
		if (pageIndex == -1) {
			pageIndex++;
		}

		ListPageSelectCallback callback = new ListPageSelectCallback(this);
		DialogHelper.showIntChoiceDialog(this, chapterNames, pageIndex,
				callback);
	}

	private void rotateAllViews() {
		centerImage.setImageDrawable(BitmapUtil.rotateDrawable(
				centerImage.getDrawable(), 90));

		leftImage.setImageDrawable(BitmapUtil.rotateDrawable(
				leftImage.getDrawable(), 90));

		rightImage.setImageDrawable(BitmapUtil.rotateDrawable(
				rightImage.getDrawable(), 90));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			handleMenuAction(1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handleMenuAction(2);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (titleLayout.getVisibility() == View.VISIBLE) {
				hideControls();
			} else
				showControls();
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}

	private SensorManager sensorManager = null;
	private Sensor rotationSensor = null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		GestureTracker.track(e);
		return super.dispatchTouchEvent(e) ? true : doTouch(e);
	}

	private boolean doTouch(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			// The gesture starts from the matrix the visible page actually shows, not from
			// whatever another view left in imageMatrix.
			imageMatrix.set(centerImage.getImageMatrix());
			touchStart.set(e.getX(), e.getY());
			touchMoved = false;
			pinching = false;
			swipingPage = false;
			lastDeltaX = 0;
			lastDeltaY = 0;

			if (atLeftEdge || atRightEdge) {
				edgeTurnPending = true;
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (touchMode == 1) {
				touchMode = 0;

				// With a view width of 1080 the threshold is 270: a drag of +300 turns to the
				// previous page, a drag of -300 to the next, and anything shorter reverts.
				if (swipingPage) {
					if (e.getX() - touchStart.x > (centerImage.getWidth() >> 2)) {
						showPreviousPage();
					} else if (Math.abs(e.getX() - touchStart.x) > (centerImage
							.getWidth() >> 2)) {
						showNextPage();
					} else {
						// A short reverted drag pretends the neighbour became current, then turns
						// straight back. The old centre view, now in the opposite slot, keeps its
						// tag for the original page, so showNextPage or showPreviousPage finds it
						// without reloading.
						if (e.getX() - touchStart.x > 0) {
							if (currentPage > 0) {
								ImageView temp = centerImage;
								centerImage = leftImage;
								leftImage = rightImage;
								rightImage = temp;
								currentPage--;
								showNextPage();
							}
						} else {
							if (currentPage < pageCount) {
								ImageView temp = centerImage;
								centerImage = rightImage;
								rightImage = leftImage;
								leftImage = temp;
								currentPage++;
								showPreviousPage();
							}
						}
					}
					return true;
				}

				// At an edge, a slide in one tracker direction (17) turns back when the left edge
				// is reached, and one in the other (66) turns forward at the right edge. Any slide
				// consumes the release, so it is not taken as a tap.
				if (edgeTurnPending && !pinching) {
					edgeTurnPending = false;
					if (GestureTracker.isSliding()) {
						if (GestureTracker.isDirection(17)) {
							if (atLeftEdge) {
								handleMenuAction(1);
								GestureTracker.reset();
							}
						} else if (GestureTracker.isDirection(66)) {
							if (atRightEdge) {
								handleMenuAction(2);
								GestureTracker.reset();
							}
						}
						return true;
					}
				}

				// A tap in the outer quarters turns pages; with width 1080, x < 270 goes back and
				// x > 810 goes forward. The middle toggles the controls.
				if (!this.touchMoved && !pinching) {
					if (e.getX() < (rootLayout.getWidth() >> 2)) {
						handleMenuAction(1);
						GestureTracker.reset();
					} else if (e.getX() > rootLayout.getWidth()
							- (rootLayout.getWidth() >> 2)) {
						handleMenuAction(2);
						GestureTracker.reset();
					} else {
						if (titleLayout.getVisibility() == View.VISIBLE) {
							hideControls();
						} else
							showControls();
					}
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only with fingers more than 5 px apart, from one-finger mode and not
			// during a page swipe; the midpoint becomes the fixed scale centre.
			lastPinchDistance = GestureTracker.touchDistance(e);
			if (lastPinchDistance > 5 && touchMode == 1) {
				if (!swipingPage) {
					setMidpoint(pinchCenter, e);
					pinching = true;
					touchMode = 2;
				}
			}
			this.touchMoved = false;
			return true;

		case MotionEvent.ACTION_MOVE:
			// While the jump bar is visible, moves are swallowed so a drag does not pan or swipe
			// under it.
			if (isJumpBarVisible())
				return true;

			if (touchMode == 2) {
				if (adView.getVisibility() == View.VISIBLE) {
					return true;
				}
				// pinch to zoom
				float distance = GestureTracker.touchDistance(e);
				if (distance > 5f) {
					// Each step scales by the distance ratio (100 to 150 px gives 1.5), clamped to
					// 0.5–2. No step is applied once centerImageMatrix reports a zoom limit in
					// that direction.
					float scale = distance / lastPinchDistance;
					if (scale > 1 && zoomState >= EDGE_OVERFLOW_HIGH
							|| scale < 1 && zoomState <= -EDGE_OVERFLOW_LOW) {
						return true;
					}
					if (scale > 2)
						scale = 2;
					else if (scale < 0.5f)
						scale = 0.5f;
					imageMatrix.postScale(scale, scale, pinchCenter.x,
							pinchCenter.y);
					lastPinchDistance = distance;

					centerImage.setImageMatrix(imageMatrix);
					centerImageMatrix(centerImage);
				}
			} else if (touchMode == 1 && !pinching) {
				// A 20 px slop in either axis must be passed before a touch counts as a drag;
				// below it, the release is handled as a tap.
				if (!touchMoved) {
					if ((Math.abs(e.getX() - touchStart.x) > 20)
							|| (Math.abs(e.getY() - touchStart.y) > 20)) {
						touchMoved = true;
					}
				}

				if (touchMoved) {
					float dx = e.getX() - touchStart.x;
					float dy = e.getY() - touchStart.y;
					if (zoomState > 0) {
						// scroll bitmap
						imageMatrix.postTranslate(dx - lastDeltaX, dy
								- lastDeltaY);
						centerImage.setImageMatrix(imageMatrix);
						centerImageMatrix(centerImage);
					} else if (adView.getVisibility() != View.VISIBLE) {
						// Dragging right brings in the previous page. With screen width 1080 and
						// dx 300, the left view scrolls to 780 (one width off-screen minus the
						// drag) and the centre to -300, so both follow the finger.
						if (-dx < 0) {
							if (currentPage == 0) {
								return true;
							}

							PageState tag = (PageState) leftImage
									.getTag(TAG_KEY_PAGE_STATE);
							// The neighbour is loaded synchronously only when its tag does not
							// already name the wanted page; a failed load returns false, and the
							// event goes unconsumed.
							if (tag == null || tag.pageIndex != currentPage - 1) {
								swipingPage = false;
								if (!this.loadPageIntoView(currentPage - 1,
										leftImage, Integer.MIN_VALUE)) {
									return false;
								}

								leftImage.setImageMatrix(imageMatrix);
								centerImageMatrix(leftImage);
								leftImage.scrollTo(-leftImage.getWidth(), 0);
							}

							swipingPage = true;
							int[] screen = AppUtil.getScreenSize();
							leftImage.scrollTo(screen[0] + (int) (-dx), 0);
							leftImage.setVisibility(View.VISIBLE);
							rightImage.setVisibility(View.INVISIBLE);
						} else {
							// On the last page, a forward drag fades in the ad when one exists,
							// instead of swiping.
							if (currentPage >= pageCount - 1) {
								if (adView.getVisibility() == View.VISIBLE) {
									return true;
								}
								if (adView.hasAds()) {
									adView.fadeIn();
									hideControls();
									atLeftEdge = true;
									zoomState = 0;
								}
								return true;
							}

							PageState tag = (PageState) rightImage
									.getTag(TAG_KEY_PAGE_STATE);
							if (tag == null || tag.pageIndex != currentPage + 1) {
								swipingPage = false;
								if (!this.loadPageIntoView(currentPage + 1,
										rightImage, Integer.MIN_VALUE)) {
									return false;
								}

								rightImage.setImageMatrix(imageMatrix);
								centerImageMatrix(rightImage);
								rightImage
										.scrollTo(-rightImage.getWidth(), 0);
							}

							swipingPage = true;
							int[] screen = AppUtil.getScreenSize();
							// dx -300 with width 1080 scrolls the right view to -780, so it starts
							// one width to the right and slides in by the drag distance.
							rightImage.scrollTo((int) (-dx) - screen[0], 0);
							rightImage.setVisibility(View.VISIBLE);
							leftImage.setVisibility(View.INVISIBLE);
						}
						
						centerImage.scrollTo((int) -dx, 0);
					}

					lastDeltaX = dx;
					lastDeltaY = dy;

				}
			}
			return true;

		case MotionEvent.ACTION_POINTER_UP:
			// When a pinch ends, the centre matrix is copied to any neighbour holding a page, so
			// swiping to it keeps the same zoom.
			if (touchMode == 2) {
				touchMode = 1;
				imageMatrix.set(centerImage.getImageMatrix());
				if (rightImage.getTag(TAG_KEY_PAGE_STATE) != null) {
					rightImage.setImageMatrix(imageMatrix);
					centerImageMatrix(rightImage);
				}
				if (leftImage.getTag(TAG_KEY_PAGE_STATE) != null) {
					leftImage.setImageMatrix(imageMatrix);
					centerImageMatrix(leftImage);
				}
			}
			return true;

		default:
			break;
		}
		return false;
	}

	private boolean isJumpBarVisible() {
		return jumpBarLayout != null
				&& jumpBarLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Midpoint of the first two pointers; only called once a second pointer is down.
	 */
	private void setMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Does nothing on page 0. When the left view already holds the new page, it is shown through
	 * pageHandler with no waiting indicator; otherwise DelayedRefreshTask loads it behind the
	 * waiting screen.
	 */
	public void showPreviousPage() {
		if (currentPage > 0) {
			currentPage--;
			PageState tag = (PageState) leftImage.getTag(TAG_KEY_PAGE_STATE);
			if (tag != null && tag.pageIndex == currentPage) {
				pageHandler.sendEmptyMessage(MSG_PAGE_PRELOAD_FOURTH);
				return;
			}

			showWaiting(new DelayedRefreshTask(this));
		}
	}

	/**
	 * Increments currentPage and queues DelayedLayerTask only when the right view lacks that page;
	 * the SIXTH message is sent in both cases.
	 */
	public void showNextPage() {
		currentPage++;

		PageState tag = (PageState) rightImage.getTag(TAG_KEY_PAGE_STATE);
		if (tag == null || tag.pageIndex != currentPage) {
			showWaiting(new DelayedLayerTask(this));
		}
		pageHandler.sendEmptyMessage(MSG_PAGE_PRELOAD_SIXTH);
	}

	/**
	 * Maps the image corners (0,0) and (w,h) through the view's matrix to get the displayed
	 * rectangle, then shifts it: a short axis is centred, and a long axis has any gap at either
	 * end closed. With screen height 1920, displayed height 1000 and top 100, dh = 460 - 100 =
	 * 360. Screen size, not view size, is the reference, and a view without a PageState tag is
	 * left untouched.
	 */
	void centerImageMatrix(ImageView targetView) {
		Matrix matrix = targetView.getImageMatrix();
		PageState tag = (PageState) targetView.getTag(TAG_KEY_PAGE_STATE);
		if (tag == null)
			return;
		float[] rect1 = { 0, 0 };
		float[] rect2 = { tag.width, tag.height };

		mapPointsWithMatrix(matrix, rect1);
		mapPointsWithMatrix(matrix, rect2);

		float dh = 0, dw = 0;

		float deltaHeight = rect2[1] - rect1[1];
		float deltaWidth = rect2[0] - rect1[0];

		int[] screen = AppUtil.getScreenSize();
		int screenHeight = screen[1];

		if (deltaHeight < screenHeight) {
			dh = (screenHeight - deltaHeight) / 2 - rect1[1];
		} else if (rect1[1] > 0) {
			dh = -rect1[1];
		} else if (rect2[1] < screenHeight) {
			dh = screenHeight - rect2[1];
		}

		atRightEdge = atLeftEdge = false;

		int screenWidth = screen[0];
		if (deltaWidth < screenWidth) {
			dw = (screenWidth - deltaWidth) / 2 - rect1[0];
			atLeftEdge = atRightEdge = true;
		} else if (rect1[0] > 0) {
			dw = -rect1[0];
			atLeftEdge = true;
		} else if (rect2[0] < screenWidth) {
			dw = screenWidth - rect2[0];
			atRightEdge = true;
		}
		// Scale is taken from width alone, which equals the matrix scale because scaling is always
		// uniform here.
		zoomScale = deltaWidth / tag.width;
		tag.scale = zoomScale;
		tag.atRightEdge = atRightEdge;
		tag.atLeftEdge = atLeftEdge;

		if (deltaHeight > screenHeight || deltaWidth > screenWidth) {
			zoomState = 1;
		} else {
			zoomState = -1;
		}

		// On a 1080x1920 screen, a displayed width of 4320 or more gives 3, and a size within
		// 270x480 gives -3.
		if (deltaHeight >= (screenHeight << 2) || deltaWidth >= (screenWidth << 2)) {
			zoomState = EDGE_OVERFLOW_HIGH;
		} else if (deltaHeight <= (screenHeight >> 2) && deltaWidth <= (screenWidth >> 2)) {
			zoomState = -EDGE_OVERFLOW_LOW;
		}

		tag.zoomState = zoomState;

		imageMatrix.set(matrix);
		imageMatrix.postTranslate(dw, dh);
		targetView.setImageMatrix(imageMatrix);
	}

	/**
	 * Maps the points in place, overwriting the array with screen coordinates.
	 */
	private static void mapPointsWithMatrix(Matrix matrix, float[] rect1) {
		matrix.mapPoints(rect1);
	}

	// a page sliding out to the right gives way to the left one, and out to the left to the right one
	Animation.AnimationListener slideRightListener = new SwapLeftAnimationListener(this);

	Animation.AnimationListener slideLeftListener = new SwapRightAnimationListener(this);

	View rotateLayout = null;
	private View rotateLeftView;
	private View rotateRightView;

	/**
	 * The seek bar covers only the current chapter. With starts {0, 12, 30}, 40 pages and page 15:
	 * start 12, total 18, max 17, progress 3 and label "4/18". With no chapter it covers the whole
	 * book, and with one page or fewer the bar stays hidden.
	 */
	private void showControls() {
		// setup seek bar.
		int start = 0, total = pageCount;
		int index = currentChapterIndex();

		if (index != -1) {
			start = chapterStartPages[index];
			if (start < 0) { // 第一个
				start = 0;
			}

			if (index == chapterStartPages.length - 1) {
				total = pageCount;
			} else {
				total = chapterStartPages[index + 1];
			}
			total = total - start;
		}

		if (total > 1) {
			jumpSeekBar.setMax(total - 1);
			jumpSeekBar.setProgress(currentPage - start);
			jumpLabel.setText((currentPage - start + 1) + "/" + total);
			jumpLabel.setVisibility(View.VISIBLE);
			jumpBarLayout.setVisibility(View.VISIBLE);
		}

		rotateLayout.setVisibility(View.VISIBLE);
		if (immersiveHelper != null) {
			immersiveHelper.showAnimated(settingContent.isFullScreen());
		}
	}

	@Override
	public void finish() {
		super.finish();
		saveReadingPosition();
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	final void hideControls() {
		jumpBarLayout.setVisibility(View.GONE);
		jumpLabel.setVisibility(View.GONE);
		rotateLayout.setVisibility(View.GONE);
		if (immersiveHelper != null) {
			immersiveHelper.hide(true, settingContent.isFullScreen());
		}
	}

	/**
	 * Decodes an image file, limiting its size to MAX_DECODE_WIDTH x
	 * MAX_DECODE_HEIGHT.
	 */
	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) throws IOException {
		Bitmap bitmap = null;
		BufferedInputStream is = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return bitmap;
			}
			is = new BufferedInputStream(new FileInputStream(file));

			BitmapFactory.Options options = BitmapUtil.getBoundsOptions(is);
			if (options.outWidth == -1 || options.outHeight == -1) {
				return bitmap;
			}
			adjustDecodeOptions(options, maxWidth, maxHeight);
			bitmap = BitmapUtil.decodeFile(path, options, options.outWidth,
					options.outHeight);
		} catch (Throwable e) {
			Logger.error(e);
			Logger.error("Bitmap getBitmap");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Logger.log(e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * The power-free sample size is the integer ratio to the limits, and the final fit always uses
	 * the fixed 640 caps, not maxWidth or maxHeight. For a 2000x1500 image: sample max(3, 2) = 3
	 * gives 666x500; since 666 > 640, the ratio 1.040625 gives 640x480.
	 */
	public static void adjustDecodeOptions(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int limitHeight = MAX_DECODE_HEIGHT;
		int limitWidth;
		if (maxWidth > 0) {
			limitWidth = Math.min(maxWidth, MAX_DECODE_WIDTH);
		} else {
			limitWidth = MAX_DECODE_WIDTH;
		}
		if (maxHeight > 0) {
			limitHeight = Math.min(maxHeight, MAX_DECODE_HEIGHT);
		}

		options.inSampleSize = 1;
		if (options.outWidth > limitWidth || options.outHeight > limitHeight) {
			options.inSampleSize = Math.max(options.outWidth / limitWidth,
					options.outHeight / limitHeight);
		}

		float width = (float) Math.floor(options.outWidth * 1.0f / options.inSampleSize);
		float height = (float) Math.floor(options.outHeight * 1.0f / options.inSampleSize);
		if (width > MAX_DECODE_WIDTH || height > MAX_DECODE_HEIGHT) {
			// shrink to fit within the decode limits, keeping the aspect ratio
			float ratio = Math.max(width / MAX_DECODE_WIDTH, height / MAX_DECODE_HEIGHT);
			options.outWidth = (int) Math.floor(width / ratio);
			options.outHeight = (int) Math.floor(height / ratio);
		} else {
			options.outWidth = (int) width;
			options.outHeight = (int) height;
		}
		options.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha, which halves bitmap memory
		// for comic pages.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Creates a new filtered bitmap rotated by degree about the origin; createBitmap recomputes
	 * bounds, so a 90-degree turn swaps width and height.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degree) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Only BitmapDrawable is rotated; any other drawable, or null, is returned unchanged, and
	 * callers that cast the result expect a BitmapDrawable.
	 */
	public Drawable getRotatedDrawable(Drawable drawable, int degree) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap rotatedBitmap = getRotatedBitmap(((BitmapDrawable) drawable).getBitmap(), degree);
			drawable = new BitmapDrawable(getResources(), rotatedBitmap);
		}
		return drawable;
	}

	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

	PaymentTask purchaseCallback;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new PageSeekBarListener(this);

	private View lockPanel = null;

	private ImageButton lockButton = null;
	private ImageButton unlockButton = null;

	View jumpBarLayout = null;

	private SeekBar jumpSeekBar = null;

	TextView jumpLabel = null;

	private StatusBarTrustee immersiveHelper = null;
	
	private StatusBarTrustee.ViewVisibilityListener immersiveListener = new EmptyViewClickListener(this);
}
