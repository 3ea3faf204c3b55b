/*
 * Connects the RefreshGroup footer refresh to the window's comment loader: onRefresh requests the
 * next page, and scroll changes are ignored.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.view.RefreshGroup;

class FooterRefreshListener implements RefreshGroup.RefreshListener {
  final ParagraphMarkWindow owner;

  FooterRefreshListener(ParagraphMarkWindow owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollChanged(int scrollY) {
  }

  @Override
  public void onRefresh() {
    owner.loadComments();
  }
}
