/*
 * Lists albums for one Ximalaya category through the SDK's metadata album query, 30 per page. The
 * base activity drives paging and rendering, while this subclass maps AlbumList and Album onto the
 * base's accessors.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaCategoriesActivity extends XimalayaOrdersActivity<AlbumList, Album> {


    @Override
    String getCoverUrl(Album album) {
        return readCoverUrl(album);
    }

    @Override
    long getPlayCount(Album album) {
        return readPlayCount(album);
    }

    @Override
    long getTrackCount(Album album) {
        return readTrackCount(album);
    }

    @Override
    String getIntro(Album album) {
        return readAlbumIntro(album);
    }

    @Override
    String getTitle(Album album) {
        return readAlbumTitle(album);
    }

    @Override
    long getId(Album album) {
        return readAlbumId(album);
    }

    /**
     * Both readers dereference data, the last AlbumList stored for the base, so callers must check
     * it is non-null first, as ItemAdapter.getCount does.
     */
    @Override
    int getTotalPage2() {
        AlbumList albumList = data;
        return albumList.getTotalPage();
    }

    @Override
    List<Album> getItems() {
        AlbumList albumList = data;
        return albumList.getAlbums();
    }

    long readAlbumId(Album album) {
        return album.getId();
    }

    String readAlbumTitle(Album album) {
        return album.getAlbumTitle();
    }

    String readAlbumIntro(Album album) {
        return album.getAlbumIntro();
    }

    long readTrackCount(Album album) {
        return album.getIncludeTrackCount();
    }

    long readPlayCount(Album album) {
        return album.getPlayCount();
    }

    String readCoverUrl(Album album) {
        return album.getCoverUrlMiddle();
    }


	@Override
	public  void requestPage(int page, final boolean remainPage) {
        // While loading is set, calls return at once, so scrolling or refreshing cannot start a
        // parallel request.
        if(loading) return;

	   	showWaiting(0);
		loading = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", "3");
        params.put("calc_dimension", "1");
        params.put("page", ""+page);

        // categoryId, from the intent's "category" extra, becomes the attribute filter inside
        // fixed category 3; a count of 30 matches pageSize.
        params.put("metadata_attributes", categoryId);
        params.put("count", "30");
        // page and remainPage are handed to AlbumListCallback2 together with this activity, which
        // receives the response.
        CommonRequest.getMetadataAlbumList(params, new AlbumListCallback2(this,page, remainPage));
	}
}
