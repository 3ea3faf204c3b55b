/*
 * Handles a tap on a chapter row by hiding that row's badge and asking the activity's presenter to
 * play the chapter at the tapped position.
 */
package com.tormelin.video;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SoundComicActivity activity;
    ItemClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row view's tag must hold a ChapterViewHolder, or the cast throws.
        ChapterAdapter.ChapterViewHolder holder = (ChapterAdapter.ChapterViewHolder) view.getTag();
        holder.hideBadge();
        activity.getPresenter().playChapter(i);
    }

}
