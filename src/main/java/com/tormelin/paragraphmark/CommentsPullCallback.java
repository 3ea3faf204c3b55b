/*
 * Receives one page of paragraph comments and applies it to the owning window: a reset request
 * replaces the adapter's items and any other request appends them. It then closes the footer
 * spinner and decides whether more pages exist. The owner's isLoading flag is cleared on both the
 * success and the error path, so scrolling can start the next request.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class CommentsPullCallback implements PullListener {
  final ParagraphMarkWindow owner;
  final boolean resetList;

  CommentsPullCallback(ParagraphMarkWindow owner, boolean resetList) {
    this.owner = owner;
    this.resetList = resetList;
  }

  @Override
  public void onPulled(int type, Object data, NetDataLoader.LoadOptions extra) {
    handleComments(type, (ProtocolData.Response_31003)data, extra);
  }

  @Override
  public void onError(int type, int errorCode, NetDataLoader.LoadOptions extra) {
    if (owner.refreshGroup != null && owner.refreshGroup.isFooterRefreshing()) {
      owner.refreshGroup.collapseFooter();
    }
    owner.isLoading = false;
  }

  public void handleComments(int type, ProtocolData.Response_31003 response, NetDataLoader.LoadOptions extra) {
    if (null != response && response.resultState == 10000) {
      if (resetList) {
        owner.adapter.setItems(response.commentData);
      } else {
        owner.adapter.addItems(response.commentData);
      }

      owner.adapter.notifyDataSetChanged();
      //分页
      if (owner.refreshGroup != null && owner.refreshGroup.isFooterRefreshing()) {
        owner.refreshGroup.collapseFooter();
      }

      // A page shorter than pageSize is the last one. With pageSize 10, a page of 7 items stops
      // paging by detaching the scroll listener, while a page of 10 moves pageIndex from 1 to 2.
      if (response.commentData.size() < owner.pageSize) {
        owner.detachScrollListener();
        if (owner.refreshGroup != null) {
          owner.refreshGroup.setMode(0);
        }
      } else {
        owner.pageIndex++;
      }
    }
    owner.isLoading = false;
  }
}
