/*
 * Starts a footer refresh, and with it the next page load, only when the list is scrolled to the
 * bottom, no request is in flight and more than three comments are shown.
 */
package com.tormelin.paragraphmark;

import android.view.ViewTreeObserver;

class LoadMoreScrollListener implements ViewTreeObserver.OnScrollChangedListener {
  final ParagraphMarkWindow owner;

  LoadMoreScrollListener(ParagraphMarkWindow owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollChanged() {
    if (owner.refreshGroup.isAtBottom(owner.listView) &&  !owner.isLoading && owner.adapter.getCount() > 3) {
      owner.refreshGroup.startFooterRefresh();
    }
  }
}
