/*
 * Starts a footer refresh only at the list bottom, with no request in flight and more than three
 * items shown. The window creates this as its first scroll listener, and setData attaches it.
 */
package com.tormelin.paragraphmark;

import android.view.ViewTreeObserver;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
  final ParagraphMarkWindow owner;

  ScrollListener(ParagraphMarkWindow owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollChanged() {
    if (owner.refreshGroup.isAtBottom(owner.listView) &&  !owner.isLoading && owner.adapter.getCount() > 3) {
      owner.refreshGroup.startFooterRefresh();
    }
  }
}
