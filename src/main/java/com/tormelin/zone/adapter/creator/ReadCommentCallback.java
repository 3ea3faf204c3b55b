/*
 * Bridges a read-comment action to a network fetch. When both the parsed action and the row's data
 * loader exist, it asks the loader for a Response_8001 page at the signed action URL. The request
 * is tagged with the child's position, and the reply goes to a new CommentPullListener.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ActionCallback;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class ReadCommentCallback implements ReadCommentNdAction.CommentReadListener {
	final CommentCaptionCreator owner;
	final NetDataLoader pullData;
	final int position;
	final CommentCaptionCreator.CaptionHolder captionHolder;
	final ProtocolData.PortalItem_Style7 style;
	final ActionCallback listAdapter;

	ReadCommentCallback(CommentCaptionCreator owner, NetDataLoader pullData, int tabIndex, CommentCaptionCreator.CaptionHolder captionHolder, ProtocolData.PortalItem_Style7 data, ActionCallback listAdapter) {
		this.owner = owner;
		this.pullData = pullData;
		// Despite the parameter name this is a child position; CommentPullListener compares it
		// with the reply's options flag to drop stale replies.
		this.position = tabIndex;
		this.captionHolder = captionHolder;
		this.style = data;
		this.listAdapter = listAdapter;
	}

	@Override
	public boolean onCommentRead(int pageIndex, NdAction.ActionUrl action) {
		if (action != null && pullData != null) {
			pullData.fetchAsync(NetDataLoader.DataType.ACT,
					pageIndex,
					UrlHelper.signUrl2(action.getUrl()),
					ProtocolData.Response_8001.class, new NetDataLoader.LoadOptions(position), null,
					new CommentPullListener(this, action), false);
		}
		// Returns true in every case, including when nothing was fetched because the action or the
		// loader was null.
		return true;
	}
}
