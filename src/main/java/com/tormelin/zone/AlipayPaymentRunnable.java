/*
 * Passes the host's activity and payInfo to b, calls its a with true, and posts the returned
 * string to the host's handler.
 */
package com.tormelin.zone;

import android.os.Message;

import com.alipay.sdk.app.b;

class AlipayPaymentRunnable implements Runnable {

    final HzinsWebviewAndJsMutual host;

    AlipayPaymentRunnable(HzinsWebviewAndJsMutual hwjm) {
        host = hwjm;
    }

    @Override
    public void run() {
        b alipay = new b(host.mActivity);
        String result = alipay.a(host.payInfo, true);

        Message msg = new Message();
        // AlipayResultHandler only parses messages whose what is 1.
        msg.what = 1;
        msg.obj = result;
        host.mHandler.sendMessage(msg);
    }
}
