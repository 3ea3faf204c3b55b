/*
 * Pages older messages into the chat list. It forwards every scroll state to the adapter. When
 * scrolling stops with the first row visible, it reloads 20 more entries from the database. It
 * then hands the new list to both the activity and the adapter and restores the scroll position.
 * The database helper is created lazily here, keyed by the current user's uid.
 */
package com.tormelin.bookshelf.usergrade;

import android.widget.AbsListView;

import com.tormelin.zone.personal.MessageMetaDBHelper;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final SmsDetailActivity activity;

    LoadMoreScrollListener(SmsDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (activity.messageAdapter != null){
            // The adapter only stores this value as its displayMode.
            activity.messageAdapter.setDisplayMode(scrollState);
        }
        // This runs only when the list is idle and its top row is showing. The top row maps to the
        // last entry of the list, so reaching it asks for more.
        if (scrollState == SCROLL_STATE_IDLE && activity.messageList != null
                && activity.messageList.getFirstVisiblePosition() == 0) {
            int size = activity.messages.size();
            if (activity.dbHelper == null) {
                activity.dbHelper = new MessageMetaDBHelper("" + SmsDetailActivity.getUid());
            }
            // The window grows by 20 each time, for example from 30 entries to a request for 50.
            activity.messages = activity.dbHelper.getMessage(activity.peerEntry.uid,
                    size + 20);
            activity.messageAdapter.setEntries(activity.messages);
            activity.messageAdapter.notifyDataSetChanged();
            // New entries appear above the old ones because rows are drawn from the end of the
            // list. Selecting newSize minus oldSize keeps the old top row in place. For example,
            // going from 30 to 50 entries selects row 20.
            activity.messageList.setSelection(activity.messages.size() - size);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
