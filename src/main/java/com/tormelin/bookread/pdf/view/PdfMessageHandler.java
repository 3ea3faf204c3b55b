/*
 * Handler that turns message codes posted for a PdfViewActivity into UI actions on it: hiding or
 * showing the bars, moving the reader view to the next or previous page, or reapplying the
 * immersive setting. The bar and page branches also set the activity's pendingSection back to 0
 * once handled, so the activity can see that the request has run.
 */
package com.tormelin.bookread.pdf.view;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器类
 */
class PdfMessageHandler extends Handler {
    final PdfViewActivity activity;

    /**
     * 构造消息处理器
     *
     * @param activity 关联的 PDF 查看 Activity
     */
    PdfMessageHandler(final PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes are matched by value. Any code not listed goes to the base Handler. The immersive
        // branch leaves pendingSection unchanged, and the page branches skip the move but still
        // reset the flag when readerView is null.
        if (message.what == 3124) {
            // 隐藏工具栏，并重置待处理标记
            activity.hideBars();
            activity.pendingSection = 0;
        } else if (message.what == 3120) {
            // 显示工具栏，并重置待处理标记
            activity.showBars();
            activity.pendingSection = 0;
        } else if (message.what == 3122) {
            // 通知阅读视图翻页，并重置待处理标记
            if (activity.readerView != null) {
                activity.readerView.moveToNext();
            }
            activity.pendingSection = 0;
        } else if (message.what == 3121) {
            // 通知阅读视图翻页，并重置待处理标记
            if (activity.readerView != null) {
                activity.readerView.moveToPrevious();
            }
            activity.pendingSection = 0;
        } else if (message.what == 3123) {
            // 更新沉浸式模式
            if (activity.immersiveHelper != null) {
                activity.immersiveHelper.applyImmersive(activity.settingContent.getImmersiveSetting());
            }
        } else {
            super.handleMessage(message);
        }
    }
}
