/*
 * Receives the result string posted by AlipayPaymentRunnable and cuts the status out of it. A
 * status equal to TRADE_STATUS is passed to a ShowInfoBrowserActivity host,
 * TRADE_STATUS_CONFIRMING shows an in-progress toast, and any other status shows a failure toast.
 * The host's payInfo is emptied after every message.
 */
package com.tormelin.zone;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tormelin.R;

class AlipayResultHandler extends Handler {

    final HzinsWebviewAndJsMutual host;

    AlipayResultHandler(HzinsWebviewAndJsMutual hwjm) {
        host = hwjm;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String ret = (String) msg.obj;
            Log.d("AlipayHelper", ret);

            switch (msg.what) {
                case 1:
                    try {
                        int startIndex = ret.indexOf("resultStatus=");
                        int endIndex = ret.indexOf("};memo=");
                        // The status is the text between the opening brace after "resultStatus="
                        // and "};memo=", so "resultStatus={X};memo={}" gives "X". If "};memo=" is
                        // missing, substring throws, the catch below takes the exception, and no
                        // toast is shown.
                        String tradeStatus = ret.substring(startIndex + "resultStatus={".length(), endIndex);
                        Log.d("AlipayHelper", "tradeStatus: " + tradeStatus);
                        if (host.mActivity != null) {
                            if (HzinsWebviewAndJsMutual.TRADE_STATUS.equals(tradeStatus)) {
                                if (host.mActivity instanceof ShowInfoBrowserActivity) {
                                    ((ShowInfoBrowserActivity) host.mActivity).notifyPayState(tradeStatus);
                                }
                            } else if (HzinsWebviewAndJsMutual.TRADE_STATUS_CONFIRMING.equals(tradeStatus)) {
                                Toast.makeText(host.mActivity, R.string.pay_result_ing, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(host.mActivity, R.string.ipay_alipay_pay_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing throws, so every handled message leaves payInfo empty.
            host.payInfo = "";
        }
    }
}
