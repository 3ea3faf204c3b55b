/*
 * Bridges a readbyte action to page loading. When the action resolves its id and action URL, the
 * request parameters captured at construction go unchanged to the owner's loadPageData, which
 * starts the network fetch.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteCallback implements ReadBtyeNdAction.ByteReadListener {
	final StyleRequestManager owner;
	final ContentValues values;
	final NetDataLoader dataLoader;
	final StylePagination page;
	final StyleRequestManager.PageLoadListener pageLoadListener;
	final String indexId;

	ReadByteCallback(StyleRequestManager owner, NetDataLoader dataLoader,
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
	public boolean onByteRead(int id, NdAction.ActionUrl actionUrl) {
		owner.loadPageData(dataLoader, values, page, pageLoadListener, indexId, id, actionUrl);
		// Returns true once loadPageData has returned; page results arrive later through
		// PageMoreCallback.
		return true;
	}
}
