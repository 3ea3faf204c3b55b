/*
 * Handles a tap on the tab that is already selected. The book store tab first consumes a link
 * pending from an intent; otherwise it returns the store stack to its root or refreshes the
 * store's user state. The finder and shelf tabs reload or go back to the first page of their
 * screen, or open that screen when another one is showing.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class TabClickListener implements TabGroup.ClickAgainListener {
    final Changdu activity;

    TabClickListener(Changdu a) {
        activity = a;
    }

    @Override
    public void onTabClickAgain(TabGroup group, int which) {
        // which must be a valid index into tabIdsDefault, since it is used without the fallback
        // that onTabChanged applies.
        switch (activity.tabIdsDefault[which]) {
            case R.id.changdu_tab_book_store: {
                AppUtil.hideKeyboard(activity);
                Activity ba = activity.getCurrentActivity();
                // The pending request is consumed once: the flag is cleared before the request is
                // handled.
                if (activity.pendingFromIntent) {
                    activity.pendingFromIntent = false;
                    if (!TextUtils.isEmpty(activity.pendingUrl)
                            && activity.pendingUrl.equals("BOOK_SHOP")) {
                        // A search screen on top is popped first, so the checks below see the
                        // screen beneath it.
                        if (ba instanceof SearchActivity) {
                            AbstractActivityGroup.ActivityGroupHelper.popChildActivity(ba);
                            ba = activity.getCurrentActivity();
                        }

                        if (ba instanceof StyleActivity) {
                            activity.startChildActivity(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // ba still refers to the StyleActivity found before the store was
                            // started.
                            AbstractActivityGroup.ActivityGroupHelper.setCurrentName(ba);
                        } else if (ba instanceof BookStoreActivity) {
                            ((BookStoreActivity)ba).initUserState();
                        }
                    } else {
                        // Any other pending URL, including an empty one, opens a StyleActivity
                        // with that URL and the from_book_shop flag.
                        Bundle b = new Bundle();
                        b.putString("code_visit_url", activity.pendingUrl);
                        b.putBoolean("from_book_shop", true);
                        activity.startChildActivity(StyleActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    }
                } else {
                    // When there is a stack to go back through, the tap only clears it to the root
                    // and skips the user-state refresh.
                    if (activity.canGoBack()) {
                        activity.clearToRoot();
                        return;
                    }
                    if (ba instanceof BookStoreActivity) {
                        ((BookStoreActivity) ba).initUserState();
                    }
                }
            }
            break;
            case R.id.changdu_tab_finder: {
                Activity ba = activity.getCurrentActivity();
                if (ba != null && ba instanceof FindActivity) {
                    ((FindActivity) ba).reload();
                } else {
                    activity.startChildActivity(FindActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            }
            break;
            case R.id.changdu_tab_book_shelf: {
                Activity ba = activity.getCurrentActivity();
                if (ba != null && ba instanceof BookShelfActivity) {
                    ((BookShelfActivity) ba).goToFirstPage();
                } else {
                    activity.startChildActivity(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            }
            break;
            default:
                break;
        }
    }
}
