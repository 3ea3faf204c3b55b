package com.tormelin.comic.category;

import com.tormelin.widgets.PageNavigateView;

/**
 * Connects the page navigator to the presenter and the page picker.
 */
class PageControllerListener implements PageNavigateView.PageController {
    final ComicCategoryActivity activity;

    PageControllerListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChange(int pageSize, int pageIndex) {
        ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).onPageJump(pageSize, pageIndex, false);
    }

    @Override
    public void onJumpClick(PageNavigateView.PageInfo pageInfo) {
        // The hint view must be shown before the picker is filled so that it slides in behind it.
        activity.showChapterList();
        activity.showPageSelector(pageInfo);
    }
}
