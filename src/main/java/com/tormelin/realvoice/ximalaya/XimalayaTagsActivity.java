/*
 * Tag-filtered album list screen that feeds XimalayaOrdersActivity per-item accessors, each
 * casting the item to Album, plus the page total and items read from the AlbumList held in data.
 * requestPage fetches one page of 30 albums using categoryId as the tag name, and
 * AlbumListCallback receives the result with the page number and discard flag.
 */
package com.tormelin.realvoice.ximalaya;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaTagsActivity extends XimalayaOrdersActivity {
	long albumIdOf(Album track) {
		return track.getId();
	}

	String albumTitleOf(Album track) {
		return track.getAlbumTitle();
	}

	String albumIntroOf(Album track) {
		return track.getAlbumIntro();
	}

	long trackCountOf(Album track) {
		return track.getIncludeTrackCount();
	}

	long playCountOf(Album track) {
		return track.getPlayCount();
	}

	String coverUrlOf(Album track) {
		return track.getCoverUrlMiddle();
	}

	@Override
	String getCoverUrl(Object t) {
		return coverUrlOf((Album) t);
	}

	@Override
	long getPlayCount(Object t) {
		return playCountOf((Album) t);
	}

	@Override
	long getTrackCount(Object t) {
		return trackCountOf((Album) t);
	}

	@Override
	String getIntro(Object t) {
		return albumIntroOf((Album) t);
	}

	@Override
	String getTitle(Object t) {
		return albumTitleOf((Album) t);
	}

	@Override
	long getId(Object t) {
		return albumIdOf((Album) t);
	}

	@Override
	int getTotalPage2() {
		// Requires data to hold an AlbumList by the time the base class asks, otherwise the cast
		// fails.
		return ((AlbumList) data).getTotalPage();
	}

	@Override
	List getItems() {
		return ((AlbumList) data).getAlbums();
	}

	@Override
	public void requestPage(int page, boolean discard) {
		// While a fetch is pending, the request returns at once, so that page number is dropped
		// rather than queued.
		if (loading)
			return;
		showWaiting(0);
		loading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("category_id", "3");
		params.put("calc_dimension", "1");
		params.put("page", "" + page);
		params.put("tag_name", categoryId);
		params.put("count", "30");
		CommonRequest.getAlbums(params, new AlbumListCallback(this, page, discard));
	}
}
