/*
 * Page-change listener that keeps a reference to its BookCoverPagerCreator; its callback ignores
 * the position and does nothing.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class PagerChangeListener2 implements PagerLayout.PagerChangedListener {
    final BookCoverPagerCreator creator;

    PagerChangeListener2(BookCoverPagerCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onPagerChanged(int position) {
    }
}
