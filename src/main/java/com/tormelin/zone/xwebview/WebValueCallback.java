/*
 * Receives a value from the web view, casts it to String and passes it to handleValue, which does
 * nothing with it.
 */
package com.tormelin.zone.xwebview;

import com.tencent.smtt.sdk.ValueCallback;

class WebValueCallback implements ValueCallback {
    @Override
    public void onReceiveValue(Object o) {
        handleValue((String) o);
    }

    public void handleValue(String value) {
    }

    final XBrowserActivity activity;

   WebValueCallback( XBrowserActivity activity) {
        this.activity = activity;
    }
}
