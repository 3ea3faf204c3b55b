/*
 * Connects the paging bar to the catalog. Picking a page forwards the bar's values to the
 * presenter's onPageJump with false as the last flag, and a jump request opens the overlay and
 * fills its page picker.
 */
package com.tormelin.comic.category;

import com.tormelin.widgets.PageNavigateView;

class PageControllerListener implements PageNavigateView.PageListener {
    final ComicCategoryActivity activity;

    PageControllerListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int pageIndex, int pageSize) {
        ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).onPageJump(pageIndex, pageSize, false);
    }

    @Override
    public void onJumpRequested(PageNavigateView.PageInfo pageInfo) {
        activity.showChapterList();
        activity.showPageSelector(pageInfo);
    }
}
