/*
 * Makes a tap on the "more replies" link act as a tap on the row, by clicking the root of the
 * holder stored as the link's tag.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CommentItemCreator creator;

    ItemClickListener(CommentItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        CommentItemHolder holder = (CommentItemHolder) v.getTag();
        holder.root.performClick();
    }
}
