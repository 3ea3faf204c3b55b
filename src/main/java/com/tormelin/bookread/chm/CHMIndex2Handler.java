/*
 * Builds the paged contents list when handleMessage runs. It wraps the activity's indexSource in a
 * PagedIndexAdapter, positions it on chapterIndex, binds it to listView, switches to the first tab
 * and state, and updates the page indicator. The message's contents are not read, so each message
 * rebuilds the adapter from scratch.
 */
package com.tormelin.bookread.chm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.util.AppUtil;

class CHMIndex2Handler extends Handler {
    final CHMIndex2Activity activity;

    CHMIndex2Handler(CHMIndex2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.indexSource.getCount() > Integer.MAX_VALUE) {
            activity.adapter = new CHMIndex2Activity.PagedIndexAdapter(activity.indexSource);
            activity.adapter.toPagePosition(activity.chapterIndex);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setSelection(activity.adapter.getInitialPosition());
            activity.listView.requestFocus();

            activity.selectTab(0);
            activity.showState(0);

            activity.jumpTextView.setText(String.valueOf(activity.adapter.getCurrentPage() + 1) + "/" + activity.adapter.getPageCount());
        } else {
            // Sets the row height on the source before wrapping it; the paged adapter also sets
            // its own 60dp height.
            activity.indexSource.itemHeight = AppUtil.dpToPx(60.0F);
            activity.adapter = new CHMIndex2Activity.PagedIndexAdapter(activity.indexSource);
            // Sets the current page and highlights chapterIndex only if it equals the source's
            // selected position. The scroll below uses the offset that the constructor computed
            // from that selected position.
            activity.adapter.toPagePosition(activity.chapterIndex);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setSelection(activity.adapter.getInitialPosition());
            activity.listView.requestFocus();

            activity.selectTab(0);
            activity.showState(0);

            activity.layoutFloor.setVisibility(View.GONE);
        }

        activity.updatePageIndicator(activity.adapter.getCurrentPage() + 1, activity.adapter.getPageCount());
    }

}
