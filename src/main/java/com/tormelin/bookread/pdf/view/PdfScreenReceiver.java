package com.tormelin.bookread.pdf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PDF 查看页广播接收器
 */
class PdfScreenReceiver extends BroadcastReceiver {
    final PdfViewActivity activity;

    /**
     * 构造 PDF 查看屏幕接收器
     *
     * @param activity 关联的 PDF 查看 Activity
     */
    PdfScreenReceiver(final PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver is registered for only flags that instance state should be
        // saved.
        this.activity.setSaveInstanceState(true);
    }
}
