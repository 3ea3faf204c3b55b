/*
 * Page-change callback set on PagedGridCreator's pagers; it does nothing on a change and only
 * keeps a reference to its owning creator.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class PagerChangeListener implements PagerLayout.PagerChangedListener {

    @Override
    public void onPagerChanged(int position) {
    }
    final PagedGridCreator owner;

    PagerChangeListener(PagedGridCreator owner) {
        this.owner = owner;
    }
}
