/*
 * Visibility listener for the PDF viewer whose shown and hidden callbacks are both empty, so
 * registering it only holds a reference to the activity.
 */
package com.tormelin.bookread.pdf.view;

import android.view.View;

import com.tormelin.common.ViewVisibilityHelper;

/**
 * PDF 查看事件监听器类
 */
class PdfViewEventListener implements ViewVisibilityHelper.ViewVisibilityListener {
    final PdfViewActivity activity;

    // 构造方法，接收 PdfViewActivity 实例
    PdfViewEventListener(final PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewShown(View view) {
        // 当视图显示时，不执行任何操作
    }

    @Override
    public void onViewHidden(View view) {
        // 当视图隐藏时，不执行任何操作
    }
}
