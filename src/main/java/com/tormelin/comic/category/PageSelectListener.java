/*
 * Turns a page picked in the picker into a presenter request for that page, using the page size of
 * the PageInfo the picker was filled from.
 */
package com.tormelin.comic.category;

import com.tormelin.wheel.widget.PickerView;
import com.tormelin.widgets.PageNavigateView;

class PageSelectListener implements PickerView.OnSelectListener {
    final ComicCategoryActivity activity;
    final PageNavigateView.PageInfo pageInfo;

    PageSelectListener(ComicCategoryActivity activity, PageNavigateView.PageInfo pageInfo) {
        this.activity = activity;
        this.pageInfo = pageInfo;
    }

    @Override
    public void onSelect(String items, int position) {
        // Sets the flag so the next showChapters scrolls to the current chapter again. The
        // picker's zero-based position becomes a one-based page, so position 0 requests page 1.
        activity.selectionPending = true;
        ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).onPageSelected(position + 1, pageInfo.getPageSize());
    }
}
