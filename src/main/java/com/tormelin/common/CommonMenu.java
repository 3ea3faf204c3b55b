/*
 * Builds a full-screen overlay menu of icon-and-label rows on top of the top-level activity's
 * content, and shows or hides it with fade animations. The constructor passes parallel arrays of
 * label strings, icons and click listeners to buildMenu. buildMenu inflates the overlay, adds one
 * row per entry, hides the overlay and only then sets ready. setItem, setItemPadding, show and
 * hide do nothing until ready is set. A tap on the overlay outside the rows goes through
 * CommonMenuClickListener to hide, and show and hide notify the optional VisibilityListener.
 */
package com.tormelin.common;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

public class CommonMenu {

    /**
     * Indexed like rStrings; the slot of an entry skipped by the wifi check stays null.
     */
    private TextView[] buttons;

    private LinearLayout buttonContainer;
    private View menuView;
    private int count = 0;
    private Activity activity;

    private boolean ready = false;

    private VisibilityListener listener;

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }

    public CommonMenu(Activity activity, int[] rStrings, int[] imgs,
                      android.view.View.OnClickListener[] listeners, VisibilityListener listener) {
        super();
        this.listener = listener;
        if (activity == null || rStrings.length != imgs.length
                || imgs.length != listeners.length) {
            ready = false;
        }

        count = rStrings.length;
        // buildMenu reads imgs[i] and listeners[i] for each index of rStrings, so both arrays need
        // at least that many entries.
        buildMenu(activity, rStrings, imgs, listeners);

    }

    private void buildMenu(Activity activity, int[] rStrings, int[] imgs,
                           android.view.View.OnClickListener[] listeners) {

        // attach the menu to the top-level parent activity
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }

        // Kept so that show and hide load their animations from the same activity that hosts the
        // overlay.
        this.activity = activity;

        menuView = View.inflate(activity, R.layout.common_menu, null);

        buttonContainer = (LinearLayout) menuView
                .findViewById(R.id.common_menu_contain);

        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        menuParams.topMargin = SmartBarUtils.getNavigationBarHeight(activity);

        activity.addContentView(menuView, menuParams);

        buttonContainer.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.fade_in_syn));

        // Hidden right after being attached, so nothing appears until show is called.
        menuView.setVisibility(View.GONE);
        buttons = new TextView[count];

        ////menu buttons
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;

        /// menu dividers
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_PX, 1));
        dividerParams.leftMargin = (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_PX, 2);


        // Shared by every row: 21dp on the left, 24dp on the right, and 12dp on the top and
        // bottom.
        int hPadding = AppUtil.dpToPxDensity(21);

        int vPadding = AppUtil.dpToPxDensity(12);
        int left = hPadding;
        int right = AppUtil.dpToPxDensity(24);
        int top = vPadding;
        int bottom = vPadding;

        for (int i = 0; i < count; i++) {
            // With show_wifi_import false, the menu_wifi entry gets no row and no divider, and its
            // buttons slot stays null.
            if (!activity.getResources().getBoolean(R.bool.show_wifi_import) && R.string.menu_wifi == rStrings[i]) {
                continue;
            }

            // Tests the entry index, not the number of rows added, so every row except index 0
            // gets a divider before it, even when index 0 was skipped.
            if (i != 0) {
                LinearLayout divider = new LinearLayout(activity);
                divider.setBackgroundResource(R.color.common_menu_divider);
                buttonContainer.addView(divider, dividerParams);
            }

            TextView labelView = new TextView(activity);
            labelView.setGravity(Gravity.CENTER_VERTICAL);
            labelView.setOnClickListener(listeners[i]);
            labelView.setBackgroundResource(R.drawable.common_menu_selector);
            labelView.setTextColor(activity.getResources().getColorStateList(R.color.common_menu_text_selector));
            labelView.setText(rStrings[i]);
            labelView.setTextSize(14);
            labelView.setCompoundDrawablesWithIntrinsicBounds(imgs[i], 0, 0, 0);
            labelView.setCompoundDrawablePadding(AppUtil.dpToPx(12));
            labelView.setPadding(left, top, right, bottom);


            buttonContainer.addView(labelView, buttonParams);
            buttons[i] = labelView;
        }
        ready = true;
        // Taps on the backdrop outside the rows hide the menu.
        menuView.setOnClickListener(new CommonMenuClickListener(this));
    }

    public boolean isShowing() {
        return menuView.getVisibility() == View.VISIBLE;
    }

    /**
     * i is an entry index and must name a row that was built, because a skipped slot is null.
     */
    public void setItem(int i, int imgId, int strId, View.OnClickListener event) {
        if (ready && buttonContainer != null) {
            buttons[i].setText(strId);
            buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
            buttons[i].setOnClickListener(event);
        }
    }

    public void setItemPadding(int i, int left, int top, int right, int bottom) {
        if (ready && buttonContainer != null) {
            buttons[i].setPadding(left, top, right, bottom);
        }
    }


    public void show() {
        if (ready && menuView != null) {
            buttonContainer.startAnimation(AnimationUtils.loadAnimation(
                    activity, R.anim.fade_in_syn_bookshelf));
            menuView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onShow();
            }
        }

    }

    public void hide() {
        if (ready && buttonContainer != null) {
            buttonContainer.startAnimation(AnimationUtils.loadAnimation(
                    activity, R.anim.fade_out_syn_bookshelf));
            menuView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    /**
     * Counts every entry passed in, including a skipped wifi entry, so it can exceed the number of
     * visible rows.
     */
    public int getCount() {
        return count;
    }

}
