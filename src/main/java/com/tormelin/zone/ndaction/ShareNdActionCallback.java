/*
 * Tip listener that reports a confirmed share back to ShareNdAction by calling onShareDone with
 * the stored action URL; cancel and key events do nothing.
 */
package com.tormelin.zone.ndaction;

import android.view.KeyEvent;

import com.tormelin.tip.TipListener;

class ShareNdActionCallback implements TipListener {
  final ShareNdAction action;
  
  final NdAction.ActionUrl actionUrl;
  
  ShareNdActionCallback(ShareNdAction shareNdAction, NdAction.ActionUrl url) {
    action = shareNdAction;
    actionUrl = url;
  }
  
  @Override
  public void onCancel() {}
  
  @Override
  public void onConfirm() {
    action.onShareDone(actionUrl);
  }
  
  @Override
  public void onKey(int keyCode, KeyEvent keyEvent) {}
}
