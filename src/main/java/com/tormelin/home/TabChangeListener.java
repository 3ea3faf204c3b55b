/*
 * Reacts to the home tab bar by recording the tab about to show, then opening the matching child
 * screen on change. For the last-read tab it reopens recent reading history instead. It also sets
 * the side drawer, hides the keyboard, and resets the soft-input mode for some tabs.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.tormelin.Analytics;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.RecentHistoryOpener;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

class TabChangeListener extends TabGroup.OnTabChangeListener {
    final Changdu activity;

    TabChangeListener(Changdu a) {
        activity = a;
    }

    @Override
    public void onPrepare(int tabIndex) {
        activity.currentTabIndex = tabIndex;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTabChanged(TabGroup group, int tabIndex) {
        AppUtil.hideKeyboard(activity);
        // Switching to the last-read tab leaves the drawer as it is; for any other tab the drawer
        // is enabled only on the shelf tab.
        if (tabIndex != activity.lastReadTabIndex) {
            activity.setDrawerEnabled(tabIndex == activity.shelfTabIndex);
        }
        // An index past the end of tabIdsDefault falls back to the first tab, so the lookup below
        // stays in range.
        if (tabIndex >= activity.tabIdsDefault.length) {
            tabIndex = 0;
        }
        switch (activity.tabIdsDefault[tabIndex]) {
            case R.id.changdu_tab_last_read:
                Analytics.trackEventValue(activity, "10013", "\u4e66\u67b6_\u6309\u94ae_\u4e0a\u6b21");
                // History opens from the current child activity when that is a BaseActivity,
                // otherwise from the host.
                Activity ba = activity.getCurrentActivity();
                if (ba != null && ba instanceof BaseActivity) {
                    RecentHistoryOpener opener = new RecentHistoryOpener(ba, null);
                    opener.open();
                } else {
                    RecentHistoryOpener opener = new RecentHistoryOpener(activity, null);
                    opener.open();
                }

                Handler handler = activity.delayHandler;
                if (handler != null) {
                    // Sends what 0, arg1 1, arg2 1 to the host's delay handler, delivered after 3
                    // s, only when that handler is set.
                    Message msg = handler.obtainMessage(0, 1,1);
                    handler.sendMessageDelayed(msg, 3000L);
                }

                resetSoftInputMode();
                break;
            case R.id.changdu_tab_book_shelf:
                activity.startChildActivity(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                resetSoftInputMode();
                break;
            case R.id.changdu_tab_book_store:
                activity.openBookStore();
                break;
            case R.id.changdu_tab_finder:
                try {
                    // Clearing the red dot on tab 2 and saving find_tab_red as false keeps the dot
                    // cleared on later starts; commit writes synchronously. Failures are only
                    // printed, so the screen still opens.
                    activity.tabGroup.setTabRedPoint(2, false,
                            SkinManager.getInstance().getDrawable(
                                    "tab_find_selector"));
                    activity.circlePrefs.edit().putBoolean("find_tab_red", false).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Analytics.trackEventValue(activity, "70001", "");
                activity.startChildActivity(FindActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            default:
                break;
        }

    }

    /**
     * The window pans instead of resizing, and the keyboard stays hidden on entry.
     */
    private void resetSoftInputMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
