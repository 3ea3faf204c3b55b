/*
 * Handles page-turn events for the flip view. It asks the active controller whether a turn is
 * possible, and when a turn ends it turns the controller and ensures the new neighbouring chapter.
 * While a turn is in progress, it either refreshes, finishes or shows the chapter being
 * approached. Direction 1 means previous and 2 means next; any other value does nothing.
 */
package com.tormelin.comic;

import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.page.view.PageEventListener;

class PageTurnKeyListener implements PageEventListener {
	final ComicPresenter presenter;

	PageTurnKeyListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean canTurn(int direction) {
		boolean canTurn = false;
		switch (direction) {
			case 1:
				canTurn = presenter.activeMode.hasPrevious();
				break;
			case 2:
				canTurn = presenter.activeMode.hasNext();
				break;
		}
		return canTurn;
	}

	@Override
	public void onTurnStart(int direction) {

	}

	@Override
	public void onTurnEnd(int direction) {
		// Unknown directions leave this at the sentinel, so ensureChapter is skipped.
		int position = presenter.emptyPosition;
		switch (direction) {
			case 1:
				presenter.activeMode.turnPrevious();
				position = presenter.activeMode.getPrevIndex();
				break;
			case 2:
				presenter.activeMode.turnNext();
				position = presenter.activeMode.getNextIndex();
				break;
		}
		if (position != presenter.emptyPosition) {
			presenter.ensureChapter(position);
		}
	}

	@Override
	public void onTurnProgress(int direction) {
		int position = -1;
		switch (direction) {
			case 1:
				position = presenter.activeMode.getPrevIndex();
				break;
			case 2:
				position = presenter.activeMode.getNextIndex();
				break;
		}
		// -1 means there is no neighbouring chapter. An index at or past getCount, such as 5 with
		// a count of 5, means the end of the book.
		if (position == -1) {
			presenter.viewCallback.onReady();
		} else if (position >= presenter.book.getCount()) {
			presenter.viewCallback.onFinish();
		} else {
			presenter.pendingChapter = position;
			ChapterInfo ci = presenter.book.getChapter(position);
			if (ci != null && !ci.isLocked()) {
				presenter.viewCallback.onResult(presenter.book, ci);
			} else {
				presenter.ensureChapter(position);
			}
		}
	}
}
