/*
 * Stores each new pager position in the owner's current item's form index, where getView reads it
 * back when it builds a pager.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class BannerPageListener implements PagerLayout.PagerChangedListener {
    final BannerPagerCreator owner;

    BannerPageListener(BannerPagerCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPagerChanged(int pos) {
        owner.currentData.form.index = pos;
    }

}
