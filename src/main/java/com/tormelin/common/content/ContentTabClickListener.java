/*
 * Dispatches clicks from the top bar, both tab bars and the chapter hint by view id. It sends them
 * to the activity's back hook, options menu, selectTab or selectBookmarkTab, or closes the chapter
 * panel. Ids not listed are ignored.
 */
package com.tormelin.common.content;

import android.view.View;

import com.tormelin.R;

class ContentTabClickListener implements View.OnClickListener {
	final ContentActivity activity;

	ContentTabClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back:
			activity.onBackClicked();
			break;

		case R.id.right_view:
			activity.openOptionsMenu();
			break;
			
		// A tap on the hint area only closes the panel, and only when it is open.
		case R.id.change_chapter_hint:
			if (activity.isChapterPanelShowing()) {
				activity.hideChapterPanel();
			}
			break;

		case R.id.content_1:
			activity.selectTab(ContentActivity.TAB_CONTENT);
			break;

		case R.id.bookmark_1:
			activity.selectTab(ContentActivity.TAB_BOOKMARK);
			break;

		case R.id.booknote_1:
			activity.selectTab(ContentActivity.TAB_BOOKNOTE);
			break;

		case R.id.content_2:
			activity.selectBookmarkTab(ContentActivity.TAB2_CONTENT);
			break;

		case R.id.bookmark_2:
			activity.selectBookmarkTab(ContentActivity.TAB2_BOOKMARK);
			break;
		}
	}
}
