/*
 * Drives the auto-reading control panel over a host container. Views are built lazily on the first
 * toggle or showPanel: createPanel inflates the layout and docks it at the bottom of a FrameLayout
 * or RelativeLayout. initViews then finds the children and attaches the exit, speed-label and tab
 * click helpers, which reach back into package-visible fields such as listener, tabs and
 * progressText. toggle restyles for the current theme, then opens the panel through
 * updateSpeedTabs or closes it. Speed and tab changes reach the host through RollingPanelListener,
 * and release detaches the view so the next toggle rebuilds it.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * 自动阅读控制面板
 */
public class RollingPanel {

    /**
     * Host callbacks. onPanelVisibility comes from hide and the exit buttons, and onPanelAnimated
     * from showPanel. The tracking and speed calls come from the speed helpers, and onTabSelected
     * from TabClickListener with the clicked tab's index in tabs.
     */
    public interface RollingPanelListener {
        void onPanelVisibility(final View panelView, boolean visible);

        void onPanelAnimated(final View panelView, boolean visible, boolean animated);

        void onTrackingStarted();

        void onSpeedPreview(int speed);

        void onSpeedCommitted();

        void onTabSelected(int tabIndex);
    }

    private static final int MAX_SPEED = 99;
    private View operatePanel;
    private TextView percentText;
    private TextView leftTab;
    private TextView midTab;
    private TextView rightTab;
    private TextView slowLabel;
    /**
     * Holds the current speed as plain digits. SpeedAdjustClickListener parses it back with
     * Integer.valueOf, so anything else written here breaks the slow and fast buttons.
     */
    TextView progressText;
    private TextView rapidLabel;
    private TextView exitButton;
    private TextView exitText;

    /**
     * Null until a successful inflation and again after release; isVisible treats null as hidden.
     */
    View panelView;
    private Animation showAnim;
    private Animation hideAnim;
    private Activity activity;
    private ViewGroup container;
    /**
     * Starts at -1 so the first refreshTheme applies styling, unless the theme mode itself is -1.
     */
    private int lastMode = -1;
    LinearLayout container2;
    /**
     * updateSpeedTabs fills this in on-screen order for the current read mode. TabClickListener
     * reports the clicked tab's index here, so this order decides the value passed to
     * onTabSelected and setCrollModel. Entries are null until updateSpeedTabs first runs.
     */
    TextView[] tabs = new TextView[3];
    private int scrollMode;
    View dividerTop;
    View dividerMid;
    View dividerBottom;
    RollingPanelListener listener;
    /**
     * Read only by handleTouch; toggle and toggleAtPoint open or close the panel regardless.
     */
    private boolean active = true;

    /**
     * Each helper keeps a reference to this panel and works on its package-private fields and
     * methods.
     */
    private View.OnClickListener exitClickListener = new ExitClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new SpeedSeekBarListener(this);

    private View.OnClickListener labelClickListener = new SpeedAdjustClickListener(this);

    private View.OnClickListener tabClickListener = new TabClickListener(this);


    /**
     * Only stores references; nothing is inflated until initViews.
     */
    private RollingPanel(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public static RollingPanel create(Activity activity, ViewGroup container) throws Throwable {
        return new RollingPanel(activity, container);
    }

    /**
     * Restyles only when the theme mode differs from lastMode, so calling it on every toggle costs
     * one settings read. lastMode is updated even if the views are not built yet, so a call before
     * initViews records the mode without styling anything. toggle builds the views first.
     */
    public void refreshTheme() {
        boolean b = lastMode != ReadSettings.getInstance().getThemeMode();

        if (b) {
            lastMode = ReadSettings.getInstance().getThemeMode();
        } else {
            return;
        }

        // Day mode uses resource colors and selectors; night mode uses a fixed translucent white
        // text color and night resources.
        boolean isDay = ReadSettings.getInstance().isDayMode();

        // Most styling needs the container; without it only the exit button below can change.
        if (container != null) {
            if (exitText != null) {
                exitText.setTextColor(isDay ? activity.getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
            }

            if (operatePanel != null) {
                // Same 10dp horizontal padding in both modes.
                int p = AppUtil.dpToPx(10.0F);
                operatePanel.setPadding(p, 0, p, 0);
            }

            if (percentText != null) {
                percentText.setBackgroundDrawable(ThemeResources.getThemeDrawable("tv_percent_bg", isDay));
            }

            if (slowLabel != null) {
                Drawable img = ThemeResources.getThemeDrawable("speed_slow", isDay);
                slowLabel.setBackgroundDrawable(ThemeResources.getThemeDrawable("texter_speed_slow_bg_selector", isDay));
                slowLabel.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                slowLabel.setTextColor(isDay ? activity.getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
            }

            if (rapidLabel != null) {
                Drawable img = ThemeResources.getThemeDrawable("speed_fast", isDay);
                rapidLabel.setBackgroundDrawable(ThemeResources.getThemeDrawable("texter_speed_fast_bg_selector", isDay));
                rapidLabel.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                rapidLabel.setTextColor(isDay ? activity.getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
            }

            if (leftTab != null) {
                leftTab.setBackgroundDrawable(ThemeResources.getThemeDrawable("bg_tab_left_selector", isDay));
                ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                if (isDay) {
                    leftTab.setTextColor(colorStateList);
                } else {
                    leftTab.setTextColor(Color.parseColor("#64ffffff"));
                }
            }

            if (rightTab != null) {
                rightTab.setBackgroundDrawable(ThemeResources.getThemeDrawable("bg_tab_right_selector", isDay));
                ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                if (isDay) {
                    rightTab.setTextColor(colorStateList);
                } else {
                    rightTab.setTextColor(Color.parseColor("#64ffffff"));
                }
            }

            if (midTab != null) {
                midTab.setBackgroundDrawable(ThemeResources.getThemeDrawable("bg_tab_middle_selector", isDay));
                ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
                if (isDay) {
                    midTab.setTextColor(colorStateList);
                } else {
                    midTab.setTextColor(Color.parseColor("#64ffffff"));
                }
            }

            if (isDay) {
                if (container2 != null) {
                    container2.setBackgroundColor(container2.getResources().getColor(R.color.uniform_background));
                }

                if (dividerTop != null) {
                    dividerTop.setBackgroundColor(dividerTop.getResources().getColor(R.color.uniform_line));
                    dividerMid.setBackgroundColor(dividerTop.getResources().getColor(R.color.uniform_line));
                    dividerBottom.setBackgroundColor(dividerTop.getResources().getColor(R.color.uniform_line));
                }
            } else {
                if (container2 != null) {
                    container2.setBackgroundColor(container2.getResources().getColor(R.color.night_main_color));
                }

                if (dividerTop != null) {
                    dividerTop.setBackgroundColor(dividerTop.getResources().getColor(R.color.night_textread_line));
                    dividerMid.setBackgroundColor(dividerTop.getResources().getColor(R.color.night_textread_line));
                    dividerBottom.setBackgroundColor(dividerTop.getResources().getColor(R.color.night_textread_line));
                }
            }
        }

        if (panelView != null) {
            exitButton.setBackgroundDrawable(ThemeResources.getThemeDrawable("text_scroll_close_selector", isDay));
        }
    }

    public void show(boolean animated) {
        showPanel(true, animated);
    }

    /**
     * Does nothing unless canShow holds. It builds the views if needed, hides any visible panel,
     * then passes the visible and animated flags to onPanelAnimated.
     */
    public void showPanel(boolean visible, boolean animated) {
        if (!canShow()) {
            return;
        }

        if (panelView == null) {
            initViews();
        }

        hidePanel();

        if (listener != null) {
            listener.onPanelAnimated(panelView, visible, animated);
        }
    }

    /**
     * No-op before the views exist. Its animated argument is what reaches onPanelVisibility as the
     * boolean.
     */
    public void hide(boolean animated) {
        if (panelView == null) {
            return;
        }

        hidePanel();

        if (listener != null) {
            listener.onPanelVisibility(panelView, animated);
        }
    }

    /**
     * While inactive, touches on the page do not open the panel; going inactive closes it.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            hidePanel();
        }
    }

    /** Auto scrolling runs (or stops) with the panel active (or not). */
    public void setRunning(boolean running) {
        setActive(running);
    }

    /** A touch on the page: a touch-down toggles the panel at that point while it is active. */
    public void handleTouch(PointF point, boolean down) {
        if (active && down) {
            toggle(point, true);
        }
    }

    public boolean isPanelVisible() {
        return isShowing();
    }

    /**
     * Unlike handleTouch, ignores the active flag.
     */
    public void toggleAtPoint(PointF point) {
        toggle(point, true);
    }

    public boolean isShowing() {
        return isVisible(panelView);
    }

    /**
     * Views are built before refreshTheme so a new panel is styled at once. When open, the panel
     * closes only for a null point or a point above the operate area's top edge on screen. With
     * that edge at y 1500, a touch at y 1200 closes it and one at 1600 leaves it open. When
     * closed, updateSpeedTabs opens it.
     */
    public void toggle(PointF point, boolean animated) {

        if (panelView == null) {
            initViews();
        }

        refreshTheme();

        if (isVisible(panelView)) {
            int[] location = new int[2];
            operatePanel.getLocationOnScreen(location);
            if (point == null || point.y < location[1])
                hidePanel();
        } else {
            updateSpeedTabs();
        }
    }

    public void setListener(RollingPanelListener l) {
        this.listener = l;
    }

    /**
     * If inflation failed, the child lookups are skipped, but the 150 ms animations are still
     * loaded.
     */
    private void initViews() {
        createPanel();

        if (panelView != null) {
            // Searched in the container rather than panelView; createPanel has already added the
            // panel there when the container is a FrameLayout or RelativeLayout.
            operatePanel = container.findViewById(R.id.panel_booster_opeat);
            percentText = (TextView) panelView
                    .findViewById(R.id.txt_percent);

            panelView.findViewById(R.id.btn_rolling_exit).setOnClickListener(exitClickListener);
            panelView.findViewById(R.id.rl_rolling_exit).setOnClickListener(exitClickListener);

            slowLabel = (TextView) panelView.findViewById(R.id.label_slow);
            slowLabel.setOnClickListener(labelClickListener);
            rapidLabel = (TextView) panelView.findViewById(R.id.label_rapid);
            rapidLabel.setOnClickListener(labelClickListener);

            // 上下滑动试有中间一个tab
            midTab = (TextView) panelView.findViewById(R.id.bt_scroll_mid);
            leftTab = (TextView) panelView.findViewById(R.id.bt_scroll_left);
            rightTab = (TextView) panelView.findViewById(R.id.bt_scroll_right);

            leftTab.setTag(0);
            rightTab.setTag(1);

            leftTab.setOnClickListener(tabClickListener);
            rightTab.setOnClickListener(tabClickListener);
            midTab.setOnClickListener(tabClickListener);

            progressText = (TextView) panelView.findViewById(R.id.progress);

            // Initial selection follows the stored scroll model: 1 selects the right tab and any
            // other value the left. updateSpeedTabs redoes this on each open.
            if (AppUtil.getCrollModel() == 1) {
                rightTab.setSelected(true);
                leftTab.setSelected(false);
            } else {
                rightTab.setSelected(false);
                leftTab.setSelected(true);
            }

            container2 = (LinearLayout) panelView.findViewById(R.id.main_pane);
            dividerTop = panelView.findViewById(R.id.line);
            dividerMid = panelView.findViewById(R.id.line4);
            dividerBottom = panelView.findViewById(R.id.line2);
            exitButton = (TextView) panelView.findViewById(R.id.btn_rolling_exit);
            exitText = (TextView) panelView.findViewById(R.id.text_rolling_exit);
        }

        hideAnim = AnimationUtils.loadAnimation(
                activity, R.anim.hide_anim);
        showAnim = AnimationUtils.loadAnimation(
                activity, R.anim.show_anim);
        hideAnim.setDuration(150);
        showAnim.setDuration(150);
    }

    /**
     * Opens the panel with showAnim if it is hidden, then shows the stored speed and rebuilds the
     * tabs. Read mode 0 shows three tabs, selected by getScrollMode. Any other mode hides the
     * middle tab and selects by getCrollModel, with midTab moved to the last slot so indices 0 and
     * 1 are the visible tabs. Example: read mode 1 with scroll model 1 selects the right tab.
     */
    private void updateSpeedTabs() {
        if (!isVisible(panelView)) {
            panelView.setVisibility(View.VISIBLE);
            panelView.startAnimation(showAnim);
        }
        int speed = ReadSettings.getInstance()
                .getScrollSpeed();
        setSpeedText(speed);
        progressText.setText(speed + "");

        if (ReadSettings.getInstance().getReadMode() == 0) {
            midTab.setVisibility(View.VISIBLE);
            leftTab.setText(activity.getString(R.string.otherSetting_label_scrollByPels));
            rightTab.setText(activity.getString(R.string.otherSetting_label_scrollByPage));
            midTab.setText(activity.getString(R.string.otherSetting_label_scrollByLine));
            tabs[0] = leftTab;
            tabs[1] = midTab;
            tabs[2] = rightTab;
            int selectTabValue = ReadSettings.getInstance().getScrollMode();

            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(selectTabValue == i);
            }
        } else {
            midTab.setVisibility(View.GONE);
            leftTab.setText(activity.getString(R.string.turn_page_sim_model));
            rightTab.setText(activity.getString(R.string.lr_scrollByLine_model));

            tabs[0] = leftTab;
            tabs[1] = rightTab;
            tabs[2] = midTab;

            int selectTabValue = AppUtil.getCrollModel();
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(selectTabValue == i);
            }
        }
    }


    /**
     * Sets GONE before starting hideAnim, and does nothing when the panel is already hidden or not
     * built.
     */
    final void hidePanel() {
        if (isVisible(panelView)) {
            panelView.setVisibility(View.GONE);
            panelView.startAnimation(hideAnim);
        }
    }


    /**
     * The formatted percent label changes only for 0 to 100, the digits always: 105 updates
     * progressText alone.
     */
    void setSpeedText(int progress) {
        if (percentText != null && progress >= 0 && progress <= 100) {
            percentText.setText(String.format(
                    percentText.getResources().getString(R.string.scoll_speed),
                    progress));
        }
        if (progressText != null) {
            progressText.setText(progress + "");
        }
    }

    /**
     * Removes the view so the next initViews inflates a fresh one; the listener and the child view
     * fields are kept.
     */
    public void release() {
        if (container != null && panelView != null) {
            container.removeView(panelView);
            panelView = null;
        }

        if (this.showAnim != null) {
            this.showAnim = null;
        }
        if (this.hideAnim != null) {
            this.hideAnim = null;
        }
    }

    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * True only with an activity that is not finishing and a call on the main thread; speed
     * commits and showPanel depend on it.
     */
    final boolean canShow() {
        return activity != null && !(activity.isFinishing() || !AppUtil.isMainThread());
    }

    /**
     * Inflation errors are logged and leave panelView null. The panel is docked to the bottom at
     * full width; for any other container type it is inflated but left unattached.
     */
    private void createPanel() {

        try {
            panelView = View.inflate(activity,
                    R.layout.layout_rolling, null);
        } catch (Throwable e) {
            LogUtil.error(e);
        }

        if (panelView == null) {
            return;
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            container.addView(panelView, lp);
        } else if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(panelView, lp);
        }

    }

}
