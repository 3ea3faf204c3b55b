/*
 * Bridges a readcomment action to page loading. When the comment action resolves its id and action
 * URL, it hands them to the owner's loadPageData with the loader, page values, pagination,
 * listener and pool key captured at construction.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class ReadCommentCallback implements ReadCommentNdAction.CommentReadListener {
	final StyleRequestManager owner;
	final ContentValues values;
	final NetDataLoader dataLoader;
	final StylePagination page;
	final StyleRequestManager.PageLoadListener pageLoadListener;
	final String indexId;

	ReadCommentCallback(StyleRequestManager owner, NetDataLoader dataLoader,
			ContentValues values, StylePagination page,
			StyleRequestManager.PageLoadListener pageLoadListener,
			String indexId) {
		this.owner = owner;
		this.dataLoader = dataLoader;
		this.values = values;
		this.page = page;
		this.pageLoadListener = pageLoadListener;
		this.indexId = indexId;
	}
	
	@Override
	public boolean onCommentRead(int id, NdAction.ActionUrl actionUrl) {
		owner.loadPageData(dataLoader, values, page, pageLoadListener, indexId, id, actionUrl);
		// Always true once loadPageData has returned; the page result comes later through
		// PageMoreCallback.
		return true;
	}

}
