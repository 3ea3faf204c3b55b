/*
 * Receives one page of albums from the SDK request and merges it into the tags screen's list
 * state, then ends the loading UI on success and on error alike. The page and append flag are
 * fixed when the callback is built, so each callback applies to the request that created it.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

class AlbumListCallback implements IDataCallBack<AlbumList> {
    final XimalayaTagsActivity activity;
    final int page;
    final boolean append;

    AlbumListCallback(XimalayaTagsActivity activity, int page, boolean append) {
        this.activity = activity;
        this.page = page;
        this.append = append;
    }

    @Override
    public void onSuccess(AlbumList object) {
        handleAlbums(object);
    }

    public void handleAlbums(AlbumList list) {
        // A null, null-listed or empty result changes no data and keeps the page counter as it is;
        // e.g. asking for page 3 and getting 20 albums sets the next page to 4.
        if (list != null && list.getAlbums() != null && list.getAlbums().size() != 0) {
            activity.page = page + 1;
            // With append set, or no data stored yet, the response replaces the stored list;
            // otherwise its albums are added to the current items.
            if (append || activity.data == null) {
                activity.data = list;
            } else {
                activity.getItems().addAll(list.getAlbums());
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
