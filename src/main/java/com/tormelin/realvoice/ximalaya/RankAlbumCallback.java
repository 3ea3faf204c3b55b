/*
 * Receives one page of ranked albums and merges it into the ranks screen's list state, ending the
 * loading UI whether the request succeeds, returns nothing or fails.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;

class RankAlbumCallback implements IDataCallBack<RankAlbumList> {
    final XimalayaRanksActivity activity;
    final int page;
    final boolean append;

    RankAlbumCallback(XimalayaRanksActivity activity, int page, boolean append) {
        this.activity = activity;
        this.page = page;
        this.append = append;
    }

    @Override
    public void onSuccess(RankAlbumList object) {
        handleRankAlbums(object);
    }

    public void handleRankAlbums(RankAlbumList list) {
        // A null or empty result leaves the data and the page counter as they are; a non-empty
        // result for page 2 moves the next page to 3.
        if (list != null && list.getRankAlbumList() != null && list.getRankAlbumList().size() != 0) {
            activity.page = page + 1;
            // With append set, or no data stored yet, the response replaces the stored list;
            // otherwise its albums are appended to the current items.
            if (append || activity.data == null) {
                activity.data = list;
            } else {
                activity.getItems().addAll(list.getRankAlbumList());
            }
            activity.adapter.notifyDataSetChanged();
        }
        activity.loading = false;
        activity.hideWaiting();
        activity.refreshGroup.collapseHeader();
    }

    @Override
    public void onError(int code, String message) {
        activity.loading = false;
        activity.hideWaiting();
        activity.refreshGroup.collapseHeader();
    }
}
