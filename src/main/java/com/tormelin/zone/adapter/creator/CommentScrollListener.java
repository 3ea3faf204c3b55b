/*
 * Attached to a LinearScrollView on behalf of one CommentScrollView; the work happens only in
 * onScrollFinished.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

/**
 * After each scroll, restarts the marquee of the comment that is now shown.
 */
class CommentScrollListener implements LinearScrollView.ScrollListener {
	final CommentIconCreator.CommentScrollView owner;

	CommentScrollListener(CommentIconCreator.CommentScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollFinished(View currentView) {
		// A null view, or one whose tag is not a CommentTextHolder, is left alone.
		if (currentView != null && currentView.getTag() instanceof CommentIconCreator.CommentScrollView.CommentTextHolder) {
			CommentIconCreator.CommentScrollView.CommentTextHolder holder =
					(CommentIconCreator.CommentScrollView.CommentTextHolder) currentView.getTag();
			// Stop is called before start even when nothing is running, so the restart does not
			// depend on the holder's earlier state.
			holder.stopMarquee();
			holder.startMarquee();
		}
	}
}
