/*
 * Click handler that flips the selected state of a given view and saves the new state as the push
 * default for a chapter item through ChapterPushScheduler.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.zone.push.ChapterPushScheduler;

class PushToggleClickListener implements View.OnClickListener {
    final BookShelfEditPanel owner;
    final View view;
    final ChapterPushInfo item;
    private int lastState;

    PushToggleClickListener(BookShelfEditPanel panel, View view, ChapterPushInfo item) {
        owner = panel;
        this.view = view;
        this.item = item;
        lastState = -1;
    }

    @Override
    public void onClick(View v) {
        if (view == null)
            return;
        boolean selected = !view.isSelected();
        int state = selected ? 1 : 0;
        // lastState starts at -1, so the first click always saves; later clicks save only when the
        // new state differs from the last saved one.
        if (lastState != state) {
            ChapterPushScheduler.updateChapterPushDefault(item, selected);
            if (view != null) {
                view.setSelected(selected);
            }
            lastState = state;
        }
    }
}
