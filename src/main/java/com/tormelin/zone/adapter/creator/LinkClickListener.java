/*
 * Opens the link stored as a String tag on a comment holder's title view, handing it to
 * NdActionRouter.readByte with an ActionHandler; when the tag is missing or not a String, the tap
 * does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.zone.ndaction.NdActionRouter;

class LinkClickListener implements View.OnClickListener {
	final CommentIconCreator.CommentScrollView.CommentTextHolder holder;

	LinkClickListener(CommentIconCreator.CommentScrollView.CommentTextHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if ((holder.titleView.getTag() instanceof String)) {
			String link = (String) holder.titleView.getTag();
			NdActionRouter.readByte(link, new ActionHandler(this));
		}
	}
}
