/*
 * Receives the string result of the JavaScript that ToGameShareRunnable evaluates. onReceiveValue
 * hands that result to onValue, whose body is empty.
 */
package com.tormelin.zone.ndaction;

import android.webkit.ValueCallback;

class JsShareValueCallback implements ValueCallback<String> {
  final ToGameShareRunnable runnable;
  
  JsShareValueCallback(ToGameShareRunnable shareRunnable) {
    runnable = shareRunnable;
  }
  
  @Override
  public void onReceiveValue(String value) {
    onValue(value);
  }
  
  public void onValue(String value) {
  }
}
