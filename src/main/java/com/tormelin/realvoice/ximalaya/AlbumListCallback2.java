/*
 * Receives one page of albums from the Ximalaya SDK for XimalayaCategoriesActivity. It writes the
 * result into the activity's shared fields page, data and loading, refreshes the adapter, and
 * hides the waiting and refresh indicators.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

class AlbumListCallback2 implements IDataCallBack {
  final XimalayaCategoriesActivity activity;
  final int pageIndex;
  final boolean append;

  AlbumListCallback2(XimalayaCategoriesActivity activity, int pageIndex, boolean append) {
    this.activity = activity;
    this.pageIndex = pageIndex;
    this.append = append;
  }

  @Override
  public void onSuccess(Object object) {
    onAlbumsLoaded((AlbumList) object);
  }

  public void onAlbumsLoaded(AlbumList albumList) {
    if (albumList != null && albumList.getAlbums() != null && albumList
        .getAlbums().size() != 0) {
      // A non-empty result for pageIndex 2 sets page to 3. An empty or missing result leaves page
      // and data untouched.
      activity.page = pageIndex + 1;
      // When append is false and data already exists, the new albums are added to it; otherwise
      // data is replaced.
      if (!append && activity.data != null) {
        activity.data.getAlbums().addAll(albumList.getAlbums());
      } else {
        activity.data = albumList;
      }
      activity.adapter.notifyDataSetChanged();
    }
    // This runs for every successful callback, so loading is cleared and the indicators hide even
    // for an empty page.
    activity.loading = false;
    activity.hideWaiting();
    activity.refreshGroup.collapseHeader();
  }

  @Override
  public void onError(int i, String err) {
    activity.loading = false;
    activity.hideWaiting();
    activity.refreshGroup.collapseHeader();
  }
}
