/*
 * Forwards page range changes to the activity's presenter and skips repeats, remembering the last
 * pair it sent so that setRange runs only when a value changes.
 */
package com.tormelin.comic;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.page.PageSeekParams;
import com.tormelin.util.AppUtil;

class ComicSizeListener implements PageSeekParams {
    final NewComicActivity activity;
    private int lastPosition;
    private int lastSize;

    ComicSizeListener(NewComicActivity activity) {
        this.activity = activity;
        this.lastPosition = 0;
        this.lastSize = 0;
    }

    @Override
    public void onRangeChanged(int pageX, int pageY) {
        int[] sz = AppUtil.getRealScreenSize(activity);
        // A report whose pageY equals the real screen height minus the status bar height is
        // skipped once a size has been stored; e.g. a 1920 screen with a 60 bar ignores pageY 1860
        // when lastSize is above zero.
        if (lastSize <= 0 || sz[1] - pageY != SmartBarUtils.getStatusBarHeight(activity)) {
            if (lastPosition != pageX || lastSize != pageY) {
                lastPosition = pageX;
                lastSize = pageY;
                activity.getPresenter().setRange(pageX, pageY);
            }
        }
    }
}
