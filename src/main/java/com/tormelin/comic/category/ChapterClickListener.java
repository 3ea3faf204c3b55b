/*
 * Forwards clicks from a chapter row's coin, click area and status icons to the adapter's
 * OnChapterClickListener. It reads the holder's current item and position, which bind refreshes
 * each time the row is reused.
 */
package com.tormelin.comic.category;

import android.view.View;

import com.tormelin.comic.chapter.OnChapterClickListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterClickListener implements View.OnClickListener {
    final OnChapterClickListener listener;
    final ComicCategoryAdapter.ChapterViewHolder holder;

    ChapterClickListener(ComicCategoryAdapter.ChapterViewHolder holder, OnChapterClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Nothing is forwarded when no listener was set, when the row has not been bound yet, or
        // when License is "1", the value bindPrice draws with the lock icon.
        if (listener != null && holder.item != null && !((ProtocolData.Response_117_PandaChapterInfoForBinary) holder.item.item).License.equals("1")) {
            listener.onChapterClick(v, holder.item, holder.position);
        }
    }
}
