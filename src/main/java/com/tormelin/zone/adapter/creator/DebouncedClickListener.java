/*
 * Click handler that passes the view to CommentItemCreator2.bindViews, which routes its String
 * tag, only when AppUtil.hasDelegateFlags accepts the view's hash code with 2000.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.util.AppUtil;

class DebouncedClickListener implements View.OnClickListener {

    final CommentItemCreator2 creator;

    DebouncedClickListener(CommentItemCreator2 creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {

        if (AppUtil.hasDelegateFlags(v.hashCode(), 2000)) {
            CommentItemCreator2.bindViews(v);
        }
    }
}
