/*
 * Receives a WebView ValueCallback result, casts it to String and hands it to handleResult.
 * Because handleResult has an empty body, results are discarded unless a subclass overrides it.
 */
package com.tormelin.zone;

import android.webkit.ValueCallback;

class ScriptResultCallback implements ValueCallback {

    final CreditActivity activity;

    ScriptResultCallback(CreditActivity creditActivity) {
        activity = creditActivity;
    }

    @Override
    public void onReceiveValue(Object result) {
        handleResult((String) result);
    }

    public void handleResult(String result) {
    }
}
