/*
 * Watches scrolling of a StyleLayout's list and drives its paging. Scroll state changes set the
 * layout's topFlag and bottomFlag and can send a scroll broadcast, while each scroll callback on a
 * dirty layout may request the next page once the end of the list is visible. The pendingClear
 * flag it sets blocks repeat requests until StyleLayoutLoadCallback clears it after a successful
 * load.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.tormelin.home.Changdu;
import com.tormelin.zone.style.StylePagination;

class StyleLayoutScrollListener implements OnScrollListener {
    final StyleLayout layout;

    StyleLayoutScrollListener(StyleLayout layout) {
        this.layout = layout;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                layout.bottomFlag = true;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                layout.bottomFlag = false;
                layout.topFlag = true;

                // getContext() must be an Activity or this cast throws; the broadcast is sent only
                // when that activity's parent is a Changdu.
                if (((Activity) layout.getContext()).getParent() instanceof Changdu) {
                    Intent intent = new Intent();
                    intent.setAction(Changdu.ACTION_STYLE_SCROLL);
                    layout.getContext().sendBroadcast(intent);
                }
                break;

            // Idle and any other state clear both flags.
            case OnScrollListener.SCROLL_STATE_IDLE:
            default:
                layout.bottomFlag = false;
                layout.topFlag = false;
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing happens for a layout that is not dirty, not even the pressed-state reset below.
        if (!layout.dirty) {
            return;
        }
        if (totalItemCount > 0) {
            final StylePagination pageInfo = layout.pageInfo;
            // Example: firstVisibleItem 15 with 5 visible of 20 gives 20 >= 20, so with pageIndex
            // 1, pageSize 20 and recordNum 35 (20 < 35) the next page is requested.
            if (pageInfo != null
                    && pageInfo.pageIndex * pageInfo.pageSize < pageInfo.recordNum
                    && firstVisibleItem + visibleItemCount >= totalItemCount && layout.styleHelper != null && !layout.pendingClear) {
                // Set before the request so further onScroll calls during the load do not send it
                // again.
                layout.pendingClear = true;
                layout.styleHelper.requestPage(layout.dataPuller, pageInfo, layout.helperListener);
            }
        }

        if (layout.listView != null) {
            // A pressed motion view is unpressed and the motion view is cleared, which keeps a
            // scroll from leaving an item drawn as pressed.
            View v = layout.listView.getMotionView();
            if (v != null && v.isPressed()) {
                v.setPressed(false);
            }
            layout.listView.setMotionView(null);
        }
    }

}
