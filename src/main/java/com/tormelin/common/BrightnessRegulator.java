/*
 * Builds a brightness panel anchored to the bottom of a host layout. It maps a 0–255 seek-bar
 * progress to the window's screenBrightness fraction. Static helpers read and write the system
 * brightness mode and value through Settings.System and set per-window brightness. The instance
 * wires the inflated panel's seek bar, min/max buttons and toggles to those helpers. A drag or
 * button press first applies brightness live through setProgressData, then saves it through
 * saveProgressData into a SavePower slot or the ReadSettings value, chosen by the brightness mode.
 * A main-thread Handler hides the panel three seconds after the last seek-bar or button action.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.util.AppUtil;

public class BrightnessRegulator {

	/**
	 * SCREEN BRIGHTNESS MODE MANUAL
	 */
	public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

	/**
	 * SCREEN BRIGHTNESS MODE AUTOMATIC
	 */
	public static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;

	/**
	 * Settings.System key read by isAutoBrightness and written by setAutoBrightness, holding one
	 * of the MANUAL or AUTOMATIC values above.
	 */
	public static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	/**
	 * Sentinel progress that getBrightPerence returns unchanged as -1; a negative screenBrightness
	 * in WindowManager.LayoutParams makes the window use the system brightness.
	 */
	public final static int BRIGHTNESS_BY_SYSTEM = -1;

	/**
	 * Floor on the brightness fraction when no custom limit is active: progress 0 to 10 all give
	 * 0.04, since 10/255 is about 0.039, while 11/255 is about 0.043 and passes.
	 */
	public final static float MIN_BRIGHTNESS = 0.04f;

	/**
	 * what code of the only message brightnessHandler handles; posting it delayed schedules the
	 * auto-hide.
	 */
	private static final int MESSAGE_BRIGHTNESS_HIDDENT = 1635;
	/**
	 * 3 seconds
	 */
	private static final int DELAYED_TIME_HIDDENT = 1000 * 3;
	/**
	 * -每次调节幅度
	 */
	private final static int STEP_BRIGHTNESS = 10;
	/**
	 * -最小刻度值
	 */
	private static final int BRIGHT_MIN_PROGRESS = 0;
	/**
	 * -最大刻度值
	 */
	private static final int BRIGHT_MAX_PROGRESS = 255;

	private static final int STEP = 25;

	/**
	 * Host view the panel is attached to; layoutBrightness is the inflated panel root and becomes
	 * null after release.
	 */
	private ViewGroup layoutShell;
	private View layoutBrightness;

	Activity activity;
	/**
	 * ORed with the reader's day-mode setting when the panel is themed in showBrightnessPanel.
	 */
	private boolean forceDayMode = false;

	SeekBar barBrightness;
	private TextView txtPercent;
	Button btnSystemBright, btnBrightTouchChg;
	private Button btnMinishBrightness, btnMaxishBrightness;

	private View panelBrightness, panelBrightnessOpeat,
			panelBrightContent, panelMaxishBrightness, panelMinishBrightness,
			panelBrightTouchChg, panelSystemBrightness;
	private ReadSettings settingContent;
	private Animation hideAnim, showAnim;

	private BrightnessPanelListener brightnessListener;

	private View spLine;
	private View spLine2;
	/**
	 * Day-mode state the panel was last themed for; the initial -1 makes the first show apply the
	 * theme.
	 */
	private int mLaseDayModeState = -1;

	/**
	 * Static, so the snapshot is shared by every instance and by the static helpers.
	 */
	private static boolean isAutoBrightness = false;

	/**
	 * Records the current system auto-brightness mode into the shared static field;
	 * popSystemAutoBrightness only logs the recorded value and writes nothing back.
	 */
	public static void pushSystemAutoBrightSetting() {
		isAutoBrightness = isAutoBrightness();
		LogUtil.info("-- system auto brightness:" + isAutoBrightness + " --");
	}

	public static void popSystemAutoBrightness() {
		LogUtil.info("-- system auto brightness:" + isAutoBrightness + " --");
	}

	/**
	 * Returns true only when the setting reads exactly AUTOMATIC; getInt without a default throws
	 * if the key is absent, and that or any other failure yields false.
	 */
	public static boolean isAutoBrightness() {
		boolean automicBrightness = true;
		try {
			automicBrightness = Settings.System.getInt(
					ApplicationInit.appContext.getContentResolver(),
					SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			LogUtil.error(e);
			automicBrightness = false;
		}
		return automicBrightness;
	}

	/**
	 * 获取屏幕亮度
	 */
	public static int getScreenBrightness() {
		// Stays 0 if the system value cannot be read, so callers cannot tell a failed read from a
		// real 0.
		int nowBrightnessValue = 0;
		try {
			nowBrightnessValue = Settings.System.getInt(
					ApplicationInit.appContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return nowBrightnessValue;
	}

	/**
	 * Converts progress to a window brightness fraction. Only -1 passes through; other values are
	 * clamped to 0..255 and divided by 255. Example: 128 gives about 0.502; 300 clamps to 255 and
	 * gives 1.0; -5 clamps to 0 and then rises to the floor. With a custom BrightnessLimit, that
	 * limit's minimum is the floor, and check additionally runs applyLimit; otherwise
	 * MIN_BRIGHTNESS is the floor.
	 */
	public static float getBrightPerence(int progress, boolean check) {
		float perence = BRIGHTNESS_BY_SYSTEM;
		if (progress != BRIGHTNESS_BY_SYSTEM) {
			if (progress > BRIGHT_MAX_PROGRESS) {
				progress = BRIGHT_MAX_PROGRESS;
			} else if (progress < BRIGHT_MIN_PROGRESS) {
				progress = BRIGHT_MIN_PROGRESS;
			}
			perence = progress / (float) BRIGHT_MAX_PROGRESS;
			if (BrightnessLimit.getInstance().isCustomLimit()) {
				if (perence < BrightnessLimit.getInstance().getMinLimit()) {
					perence = BrightnessLimit.getInstance().getMinLimit();
				}

				if (check) {
					perence = BrightnessLimit.getInstance().applyLimit(
							perence);
				}

			} else {
				if (perence < MIN_BRIGHTNESS) {
					perence = MIN_BRIGHTNESS;
				}
			}
		}

		return perence;
	}

	/**
	 * Same as setBrightness except that check is false, so a custom limit's applyLimit is skipped
	 * and only its minimum applies; a null activity does nothing and exceptions are logged.
	 */
	public static void restoreBrightness(Activity activity, int value) {
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = getBrightPerence(value, false);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
	}

	/**
	 * Applies progress to this window only; system settings are not touched.
	 */
	public static void setBrightness(Activity activity, int value) {
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = getBrightPerence(value, true);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
	}

	/* 自动调整亮度开关 */
	public static void setAutoBrightness(boolean enable) {
		// Writes the system brightness mode and notifies observers of that setting's URI; any
		// exception from the write, such as a permission denial, is only logged.
		Context ctx = ApplicationInit.appContext;
		try {
			Settings.System.putInt(ctx.getContentResolver(),
					SCREEN_BRIGHTNESS_MODE,
					enable ? SCREEN_BRIGHTNESS_MODE_AUTOMATIC
							: SCREEN_BRIGHTNESS_MODE_MANUAL);
			ctx.getContentResolver()
					.notifyChange(
							Settings.System.getUriFor(SCREEN_BRIGHTNESS_MODE),
							null);
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Updates only the shared snapshot and the checkbox, not the system setting; needs init to
	 * have run, since btnSystemBright is used without a null check.
	 */
	public void setAutoBrightnessOutside(boolean isSystemBright) {
		isAutoBrightness = isSystemBright;
		btnSystemBright.setSelected(isAutoBrightness);
	}

	/**
	 * Writes the raw value to the system brightness setting without clamping, then notifies
	 * observers of that key.
	 */
	public static void saveDeviceBrightness(Activity activity, int value) {
		try {
			Settings.System.putInt(activity.getContentResolver(), "screen_brightness",
					value);
			activity.getContentResolver().notifyChange(
					Settings.System.getUriFor("screen_brightness"), null);
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}

	/**
	 * Rejects null arguments and calls off the main thread before construction, because the
	 * constructor inflates and attaches views and the Handler field binds to the current thread's
	 * looper.
	 */
	public static BrightnessRegulator createBrightnessRegulator(Activity activity,
			ViewGroup view) throws Throwable {
		if (activity == null) {
			throw new IllegalArgumentException("The argument of activity is null");
		}
		if (view == null) {
			throw new IllegalArgumentException("The argument of view is null");
		}
		if (!AppUtil.isMainThread()) {
			throw new RuntimeException("BrightnessRegulator need to running in main thread!");
		}
		return new BrightnessRegulator(activity, view);
	}

	private BrightnessRegulator(Activity activity, ViewGroup view) {
		this.activity = activity;
		this.layoutShell = view;
		init();
	}

	/**
	 * Reapplies the stored brightness: the system value when following the system, SavePower's
	 * current mode when the default mode index is selected, otherwise the fixed ReadSettings
	 * value.
	 */
	public static void resumeBrightness(Activity activity) {
		if (activity != null) {
			if (ReadSettings.getInstance().isSystemBrightness()) {
				setBrightness(activity, BrightnessRegulator.BRIGHTNESS_BY_SYSTEM);
			} else {
				if (ReadSettings.getInstance().getBrightnessMode() == SavePower.DEFAULT_MODE_INDEX) {
					SavePower.getInstance().refreshMode();
					SavePower.applyModeImmediately(activity);
				} else {
					SavePower.setBrightnessImmediate(activity, ReadSettings.getInstance()
							.getBrightnessValue());
				}
			}
		}
	}

	/**
	 * When following the system, resets the window to -1; otherwise it snapshots the auto mode and
	 * seeds SavePower's mode set with the current system brightness. It then applies the stored
	 * brightness by the same two branches as resumeBrightness.
	 */
	public static void setFollowSystemBrightness(final Activity activity,
			final boolean isSystemBrightness) {
		if (isSystemBrightness) {
			setBrightness(activity, BrightnessRegulator.BRIGHTNESS_BY_SYSTEM);
			BrightnessRegulator.popSystemAutoBrightness();
		} else {
			BrightnessRegulator.pushSystemAutoBrightSetting();
			SavePower.getModeSet()
					.setScreenLight(SavePower.getSystemScreenBrightness(activity));
			if (ReadSettings.getInstance().getBrightnessMode() == SavePower.DEFAULT_MODE_INDEX) {
				SavePower.getInstance().refreshMode();
				SavePower.applyModeImmediately(activity);
			} else {
				SavePower.setBrightnessImmediate(activity, ReadSettings.getInstance()
						.getBrightnessValue());
			}
		}
	}

	/**
	 * 设置亮度位置的Listener
	 */
	public void setOnBrightnessListener(BrightnessPanelListener listener) {
		this.brightnessListener = listener;
	}

	/**
	 * 获取亮度条是否显示
	 */
	public boolean isBrightnessShow() {
		return panelBrightness != null && panelBrightness.getVisibility() == View.VISIBLE;
	}

	/**
	 * Cached top offset of panelBrightness; it stays 0 before layout, because getTop returns 0
	 * then, and is re-read on later calls until positive.
	 */
	private int brightPanelHeight = 0;

	/**
	 * 获取亮度条高度
	 */
	public int getBrightPanelHeight() {
		if (brightPanelHeight <= 0 && panelBrightness != null) {
			brightPanelHeight = panelBrightness.getTop();
		}
		return brightPanelHeight;
	}

	public void pause() {
		// Cancels a pending auto-hide so a hide does not fire while the host is paused; the
		// panel's visibility is left as is.
		if (brightnessHandler != null && brightnessHandler.hasMessages(MESSAGE_BRIGHTNESS_HIDDENT)) {
			brightnessHandler.removeMessages(MESSAGE_BRIGHTNESS_HIDDENT);
		}
	}

	/**
	 * 注销资源
	 */
	public void release() {
		// Detaches the inflated panel from the shell and drops the animations; the child view
		// references are kept.
		if (layoutShell != null) {
			if (layoutBrightness != null) {
				layoutShell.removeView(layoutBrightness);
				layoutBrightness = null;
			}
		}
		this.showAnim = null;
		this.hideAnim = null;
	}

	/**
	 * 显示亮度调节器。
	 */
	public void showBrightnessPanel() {
		// check requires a live activity and the main thread; without it nothing is shown.
		if (!check()) {
			return;
		}
		if (panelBrightness == null || settingContent == null) {
			return;
		}
		if (!isBrightnessShow()) {
			boolean isDayMode = false;
			// Theme is reapplied only when the day-mode state changed since the last show;
			// isDayMode is first a changed flag and then reused as the theme choice.
			if (mLaseDayModeState != ReadSettings.getInstance().getDayModeState()) {
				mLaseDayModeState = ReadSettings.getInstance().getDayModeState();
				isDayMode = true;
			}
			if (isDayMode) {
				isDayMode = ReadSettings.getInstance().isDayModeEnabled()
						|| forceDayMode;

				ThemeResources.applySeekBarStyle(barBrightness, isDayMode);

				panelBrightContent.setBackgroundDrawable(ThemeResources
						.getThemeDrawable("text_buttom_bg", isDayMode));

				txtPercent.setBackgroundDrawable(ThemeResources
						.getThemeDrawable("tv_percent_bg", isDayMode));

				txtPercent.setTextColor(ThemeResources.getThemeColor("tv_percent_text", isDayMode));

				spLine.setBackgroundResource(ThemeResources.getResourceId("drawable",
						"menu_bottom_repeat_driver_vertical", isDayMode));
				spLine2.setBackgroundResource(ThemeResources.getResourceId("drawable",
						"menu_bottom_repeat_driver_vertical", isDayMode));

				panelSystemBrightness.setBackgroundResource(ThemeResources.getResourceIdWithDefault(
						"drawable", "panel_setting_selector",
						R.drawable.bg_setting_item_selector, isDayMode));

				panelBrightTouchChg.setBackgroundResource(ThemeResources.getResourceIdWithDefault(
						"drawable", "panel_setting_selector",
						R.drawable.bg_setting_item_selector, isDayMode));

				btnSystemBright.setBackgroundDrawable(ThemeResources.getThemeDrawableWithDefault(
						"checkbox_2_selector", R.drawable.checkbox_2_selector, isDayMode));

				btnBrightTouchChg.setBackgroundDrawable(ThemeResources.getThemeDrawableWithDefault(
						"checkbox_2_selector", R.drawable.checkbox_2_selector, isDayMode));
			}
			// Sets the text from the stored value before the panel becomes visible; the
			// progress-based call below then writes the same figure from getBrightness.
			setTxtPercent();
			panelBrightness.setVisibility(View.VISIBLE);
			panelBrightness.startAnimation(showAnim);
		}
		// Runs even when the panel is already visible, so a repeated call resyncs the bar,
		// buttons, text and toggle with the stored settings. The auto-hide is not scheduled here.
		int progress = getBrightness();

		if (barBrightness != null) {
			barBrightness.setProgress(progress);
		}
		setBrightButton(progress);

		setTxtPercent(progress);

		boolean isSystemBrightness = settingContent.isSystemBrightness();
		if (btnSystemBright != null) {
			btnSystemBright.setSelected(isSystemBrightness);
		}
		// While following the system brightness, the manual controls are disabled.
		setViewEnabled(!isSystemBrightness);
		if (brightnessListener != null) {
			brightnessListener.onPanelShow(panelBrightness);
		}
	}

	/**
	 * 隐藏亮度调节器
	 */
	public void hideBrightnessPanel() {
		// The pending auto-hide is removed first, so an explicit hide does not leave a second hide
		// queued.
		if (brightnessHandler != null) {
			if (brightnessHandler.hasMessages(MESSAGE_BRIGHTNESS_HIDDENT)) {
				brightnessHandler.removeMessages(MESSAGE_BRIGHTNESS_HIDDENT);
			}
		}
		if (!check()) {
			return;
		}
		if (panelBrightness == null) {
			return;
		}
		// Visibility is set to GONE before the hide animation starts; onPanelHide is still sent
		// when the panel was already hidden.
		if (isBrightnessShow()) {
			panelBrightness.setVisibility(View.GONE);
			if (hideAnim != null) {
				panelBrightness.startAnimation(hideAnim);
			}
		}
		if (brightnessListener != null) {
			brightnessListener.onPanelHide(panelBrightness);
		}
	}

	public void hideBrightnessPanel(PointF pointf) {
		if (pointf == null) {
			hideBrightnessPanel();
			return;
		}
		// A touch at or below the panel's cached top is ignored; only touches above it hide the
		// panel. With an unmeasured panel the threshold is 0, so any y >= 0 is ignored.
		if (pointf.y >= getBrightPanelHeight()) {
			return;
		}
		hideBrightnessPanel();
	}

	/**
	 * A tap on the panel cancels the auto-hide without rescheduling it, so the panel stays until
	 * hidden some other way.
	 */
	public View.OnClickListener panelBrightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (brightnessHandler != null) {
				if (brightnessHandler.hasMessages(MESSAGE_BRIGHTNESS_HIDDENT)) {
					brightnessHandler.removeMessages(MESSAGE_BRIGHTNESS_HIDDENT);
				}
			}
			if (brightnessListener != null) {
				brightnessListener.onPanelTouch(v);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener brightChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saving happens only when tracking stops, so a drag writes the settings once with its
			// final progress; brightness was already applied live during the drag.
			saveProgressData(seekBar.getProgress());
			if (brightnessHandler != null) {
				if (brightnessHandler.hasMessages(MESSAGE_BRIGHTNESS_HIDDENT)) {
					brightnessHandler.removeMessages(MESSAGE_BRIGHTNESS_HIDDENT);
				}
				brightnessHandler.sendEmptyMessageDelayed(MESSAGE_BRIGHTNESS_HIDDENT,
						DELAYED_TIME_HIDDENT);
			}
			if (brightnessListener != null) {
				brightnessListener.onBrightnessChanged();
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags apply brightness here; programmatic setProgress calls report
			// fromUser false and are skipped, which is why the button handlers call
			// setProgressData themselves.
			if (fromUser) {
				setProgressData(progress);
				delayedHidentBrightnessMessage();

			}
		}
	};

	private View.OnClickListener minishBrightnessListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No-op when already at the minimum. setProgress alone would not apply brightness, so
			// the bar, the window, the saved value and the hide timer are each updated explicitly.
			if (barBrightness.getProgress() == BRIGHT_MIN_PROGRESS) {
				return;
			}
			barBrightness.setProgress(BRIGHT_MIN_PROGRESS);
			setProgressData(BRIGHT_MIN_PROGRESS);
			saveProgressData(BRIGHT_MIN_PROGRESS);
			delayedHidentBrightnessMessage();
		}
	};

	private View.OnClickListener maxishBrightnessListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirrors the minimum handler for 255.
			if (barBrightness.getProgress() == BRIGHT_MAX_PROGRESS) {
				return;
			}
			barBrightness.setProgress(BRIGHT_MAX_PROGRESS);
			setProgressData(BRIGHT_MAX_PROGRESS);
			saveProgressData(BRIGHT_MAX_PROGRESS);
			delayedHidentBrightnessMessage();
		}
	};

	private View.OnClickListener brightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean selected = true;
			delayedHidentBrightnessMessage();
			// The row and its checkbox share each case, so tapping either behaves the same.
			switch (v.getId()) {
			case R.id.panel_system_bright:
			case R.id.btn_system_bright:
				// The new state is the inverse of the stored flag, not of the button's selected
				// state. It is pushed to the system mode, the stored flag, the window brightness
				// and the controls, in that order.
				selected = !ReadSettings.getInstance().isSystemBrightness();
				setAutoBrightness(selected);
				ReadSettings.getInstance().setSystemBrightness(selected);
				setFollowSystemBrightness(activity, selected);
				btnSystemBright.setSelected(selected);
				setViewEnabled(!selected);
				break;
			case R.id.panel_bright_touch_chg:
			case R.id.btn_bright_touch_chg:
				// The touch-change toggle only flips its stored preference and the checkbox.
				selected = !ReadSettings.getInstance().isBrightTouchChanged();
				ReadSettings.getInstance().setBrightTouchChanged(selected);
				btnBrightTouchChg.setSelected(selected);
				break;
			default:
				break;
			}
		}
	};

	private void init() {
		forceDayMode = false;
		settingContent = ReadSettings.getInstance();
		// Inflation and attaching must come first: every lookup below goes through
		// layoutBrightness.
		addViews2Shell();
		panelBrightness = layoutBrightness.findViewById(R.id.panel_brightness);
		panelBrightness.setOnClickListener(panelBrightListener);
		panelBrightness.setVisibility(View.GONE);
		// 以上是亮度条Panel的信息
		panelBrightContent = panelBrightness.findViewById(R.id.panel_bright_content);
		panelBrightnessOpeat = panelBrightness.findViewById(R.id.panel_bright_opeat);
		barBrightness = (SeekBar) layoutBrightness.findViewById(R.id.bar_brightness);
		// The listener is set before setProgress, but the initial setProgress reports fromUser
		// false, so no brightness is applied during init.
		barBrightness.setOnSeekBarChangeListener(brightChangeListener);
		barBrightness.setProgress(getBrightness());
		com.tormelin.common.view.ViewHelper.setSeekBarTouchHandler(barBrightness,
				brightChangeListener);
		btnMinishBrightness = (Button) layoutBrightness.findViewById(R.id.btn_minish_brightness);
		btnMinishBrightness.setOnClickListener(minishBrightnessListener);
		panelMinishBrightness = layoutBrightness.findViewById(R.id.panel_minish_brightness);
		panelMinishBrightness.setOnClickListener(minishBrightnessListener);
		btnMaxishBrightness = (Button) layoutBrightness.findViewById(R.id.btn_maxish_brightness);
		btnMaxishBrightness.setOnClickListener(maxishBrightnessListener);
		panelMaxishBrightness = layoutBrightness.findViewById(R.id.panel_maxish_brightness);
		panelMaxishBrightness.setOnClickListener(maxishBrightnessListener);
		setBrightButton(getBrightness());
		txtPercent = (TextView) layoutBrightness.findViewById(R.id.txt_percent);

		btnSystemBright = (Button) layoutBrightness.findViewById(R.id.btn_system_bright);
		btnSystemBright.setOnClickListener(brightClickListener);
		btnSystemBright.setSelected(ReadSettings.getInstance().isSystemBrightness());
		panelSystemBrightness = layoutBrightness.findViewById(R.id.panel_system_bright);
		panelSystemBrightness.setOnClickListener(brightClickListener);
		btnBrightTouchChg = (Button) layoutBrightness.findViewById(R.id.btn_bright_touch_chg);
		btnBrightTouchChg.setOnClickListener(brightClickListener);
		btnBrightTouchChg.setSelected(ReadSettings.getInstance().isSystemBrightness());
		panelBrightTouchChg = layoutBrightness.findViewById(R.id.panel_bright_touch_chg);
		// Overrides the selection set two lines above, so the checkbox ends up showing the
		// touch-change setting.
		btnBrightTouchChg.setSelected(ReadSettings.getInstance().isBrightTouchChanged());
		panelBrightTouchChg.setOnClickListener(brightClickListener);

		spLine = layoutBrightness.findViewById(R.id.sp_line);
		spLine2 = layoutBrightness.findViewById(R.id.sp_line2);

		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		// Both animations are shortened to 150 ms whatever duration the resources specify.
		hideAnim.setDuration(150);
		showAnim.setDuration(150); 
	}

	/**
	 * Reads the progress from the slot that saveBrightnessProgress writes. In the default mode
	 * index, SavePower's current mode picks the slot: 0 day, 1 night, 3 manual, and any other mode
	 * falls back to day. Otherwise the single ReadSettings value is used.
	 */
	final int getBrightness() {
		int progress = 0;
		if(settingContent.getBrightnessMode() == SavePower.DEFAULT_MODE_INDEX){
			switch (SavePower.getInstance().getCurrentMode()) {
			case 0:
				progress = SavePower.getInstance().getDayScreenLight();
				break;
			case 1:
				progress = SavePower.getInstance().getNightScreenLight();
				break;
			case 3:
				progress = SavePower.getInstance().getManualScreenLight();
				break;
			default:
				progress = SavePower.getInstance().getDayScreenLight();
				break;
			}
		}else{
			progress = settingContent.getBrightnessValue();
		}		
		return progress;
	}

	private void addViews2Shell() {
		try {
			layoutBrightness = View.inflate(activity, R.layout.layout_brightness, null);
		} catch (Throwable e) {
			LogUtil.error(e);
		}
		if (layoutBrightness != null) {
			// Full width, wrapping height, pinned to the bottom; a shell that is neither a
			// FrameLayout nor a RelativeLayout gets no panel attached even though one was
			// inflated.
			if (layoutShell instanceof FrameLayout) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.BOTTOM;
				layoutShell.addView(layoutBrightness, layoutParams);
			} else if (layoutShell instanceof RelativeLayout) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutShell.addView(layoutBrightness, layoutParams);
			}
		}

	}

	/**
	 * 设置数字亮度信息
	 */
	final void setTxtPercent(int progress) {
		if (txtPercent != null) {
			try {
				// Truncates to a whole percent: 128 gives 128/255*100 = 50.19, shown as "50%"; 255
				// shows "100%".
				txtPercent
						.setText((int) (progress / (double) BRIGHT_MAX_PROGRESS * 100)
								+ "%");
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}

		}
	}

	private void setTxtPercent() {
		if (txtPercent != null) {
			// Chooses its source by the same mode switch as getBrightness, read afresh from the
			// singletons.
			int brightnessValue = 0;
			ReadSettings settingContent = ReadSettings.getInstance();
			if(settingContent.getBrightnessMode() == SavePower.DEFAULT_MODE_INDEX){
				switch (SavePower.getInstance().getCurrentMode()) {
				case 1:// 睡眠模式
					brightnessValue = SavePower.getInstance().getNightScreenLight();
					break;
				case 3:// 手动模式
					brightnessValue = SavePower.getInstance().getManualScreenLight();
					break;
				case 0:// 日常模式
					brightnessValue = SavePower.getInstance().getDayScreenLight();
					break;
				default:
					brightnessValue = SavePower.getInstance().getDayScreenLight();
					break;
				}
			}else{
				brightnessValue = settingContent.getBrightnessValue();
			}	
			txtPercent.setText((int) (brightnessValue / (double) BRIGHT_MAX_PROGRESS * 100)
					+ "%");
		}
	}

	final void setViewEnabled(boolean enabled) {
		if (panelBrightnessOpeat != null) {
			panelBrightnessOpeat.setEnabled(enabled);
		}
		if (btnMaxishBrightness != null) {
			btnMaxishBrightness.setEnabled(enabled);
		}
		if (panelMinishBrightness != null) {
			panelMinishBrightness.setEnabled(enabled);
		}
		if (btnMinishBrightness != null) {
			btnMinishBrightness.setEnabled(enabled);
		}
		if (panelMaxishBrightness != null) {
			panelMaxishBrightness.setEnabled(enabled);
		}
		if (barBrightness != null) {
			// refreshProgress is applied to the bar after toggling enabled. Enabling also
			// re-enables both end buttons even at 0 or 255, until setBrightButton runs again.
			barBrightness.setEnabled(enabled);
			ViewHelper.refreshProgress(barBrightness);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper, which
	 * the factory requires to be the main thread.
	 */
	Handler brightnessHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MESSAGE_BRIGHTNESS_HIDDENT) {
				hideBrightnessPanel();
			}
		}
	};

	private boolean check() {
		return (activity != null && !activity.isFinishing() && AppUtil.isMainThread());
	}

	final void setBrightButton(int progress) {
		// At 0 the minimum button is selected and disabled, at 255 the maximum button is; in
		// between both are enabled and unselected.
		if (btnMaxishBrightness != null && btnMinishBrightness != null) {
			if (progress <= BRIGHT_MIN_PROGRESS) {
				btnMinishBrightness.setSelected(true);
				btnMinishBrightness.setEnabled(false);
			} else if (progress >= BRIGHT_MAX_PROGRESS) {
				btnMaxishBrightness.setSelected(true);
				btnMaxishBrightness.setEnabled(false);
			} else {
				btnMaxishBrightness.setSelected(false);
				btnMaxishBrightness.setEnabled(true);
				btnMinishBrightness.setSelected(false);
				btnMinishBrightness.setEnabled(true);
			}
		}
	}

	final void saveBrightnessProgress(int progress) {
		ReadSettings settingContent = ReadSettings.getInstance();
		// Writes to the slot getBrightness reads; SavePower slots are flushed with
		// savePreferences, while the non-default branch relies on ReadSettings' setter.
		if(settingContent.getBrightnessMode() == SavePower.DEFAULT_MODE_INDEX){
			switch (SavePower.getInstance().getCurrentMode()) {
			case 1:
				SavePower.getInstance().setNightScreenLight(progress);
				break;
			case 3:
				SavePower.getInstance().setManualScreenLight(progress);
				break;
			case 0:
				SavePower.getInstance().setDayScreenLight(progress);
				break;
			default:
				SavePower.getInstance().setDayScreenLight(progress);
				break;
			}
			SavePower.getInstance().savePreferences();
		}else{
			settingContent.setBrightnessValue(progress);
		}		
	}

	final void delayedHidentBrightnessMessage() {
		// Removing before posting keeps at most one pending hide, so every call restarts the full
		// three seconds.
		if (brightnessHandler.hasMessages(MESSAGE_BRIGHTNESS_HIDDENT)) {
			brightnessHandler.removeMessages(MESSAGE_BRIGHTNESS_HIDDENT);
		}
		brightnessHandler.sendEmptyMessageDelayed(MESSAGE_BRIGHTNESS_HIDDENT,
				DELAYED_TIME_HIDDENT);
	}

	/**
	 * Callbacks for panel taps, a saved drag, showing and hiding.
	 */
	public static interface BrightnessPanelListener {
		public void onPanelTouch(View view);

		public void onBrightnessChanged();

		public void onPanelShow(View view);

		public void onPanelHide(View view);

		public void onProgressChanged(View view, int progress);
	}

	public void setForceDayMode(boolean forceDayMode) {
		// Takes effect at the next theme refresh, which showBrightnessPanel performs only after
		// the day-mode state changes.
		this.forceDayMode = forceDayMode;
	}

	public int getBrightData() {
		return getBrightness();
	}

	/**
	 * Applies progress to the window with limits checked and updates the button states and text;
	 * nothing is saved.
	 */
	public void setProgressData(int progress) {
		setBrightness(activity, progress);
		setBrightButton(progress);
		setTxtPercent(progress);
	}

	public void saveProgressData(int progress) {
		saveBrightnessProgress(progress);
	}

	/**
	 * Stores the flag and applies it. Unlike the system toggle, it does not write the system mode
	 * or update the checkbox and controls.
	 */
	public void userSystemLight(boolean selected) {
		ReadSettings.getInstance().setSystemBrightness(selected);
		setFollowSystemBrightness(activity, selected);
	}

}
