/*
 * Runs after a successful share and calls h5.shareCall(1) in the page. Where supported, it uses
 * evaluateJavascript with a JsShareValueCallback; otherwise it loads a javascript: URL.
 */
package com.tormelin.zone.ndaction;

import android.os.Build;

class ToGameShareRunnable implements Runnable {
  final ToGameShareListener listener;
  
  ToGameShareRunnable(ToGameShareListener shareListener) {
    listener = shareListener;
  }
  
  @Override
  public void run() {
    // The null check is repeated because the runnable reads the listener's field again when it
    // finally runs.
    if (listener.webView != null) {
      // evaluateJavascript is only available from API 19
      if (Build.VERSION.SDK_INT >= 19) {
        listener.webView.evaluateJavascript("javascript:h5.shareCall(1)", new JsShareValueCallback(this));
      } else {
        listener.webView.loadUrl("javascript:h5.shareCall(1)");
      }
    }
  }
}
