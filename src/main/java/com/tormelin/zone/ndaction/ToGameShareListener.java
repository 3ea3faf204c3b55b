/*
 * Share callback for the game share action. Errors toast the throwable's message and cancels do
 * nothing. A success posts a ToGameShareRunnable to the WebView, so the page's share callback runs
 * on the view's thread.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ToastUtils;
import com.tormelin.share.ShareCallback;

class ToGameShareListener implements ShareCallback {
  final ToGameShareNdAction action;
  
  final WebView webView;
  
  ToGameShareListener(ToGameShareNdAction toGameShareNdAction, WebView view) {
    action = toGameShareNdAction;
    webView = view;
  }
  
  @Override
  public void onShareCancel(int platform) {}
  
  @Override
  public void onShareError(int platform, Throwable throwable) {
    ToastUtils.showShort(throwable.getMessage());
  }
  
  @Override
  public void onShareSuccess(int platform) {
    // Without a WebView, the success is dropped silently.
    if (webView != null)
      webView.post(new ToGameShareRunnable(this)); 
  }
}
