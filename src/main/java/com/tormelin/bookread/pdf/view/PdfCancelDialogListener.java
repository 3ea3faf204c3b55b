/*
 * Dialog click handler that cancels its dialog and, when its context is an OpenFileActivity, also
 * finishes that activity.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.OpenFileActivity;

/**
 * PDF 取消对话框监听器
 */
final class PdfCancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * May be null or any Context; only an OpenFileActivity is finished, and other contexts just
     * see the dialog cancelled.
     */
    final Context context;
    /**
     * 构造 PDF 取消对话框监听器
     *
     * @param context 上下文
     */
    PdfCancelDialogListener(Context context) {
        this.context = context;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 取消对话框
        dialogInterface.cancel();
        // 如果上下文不为空且是 OpenFileActivity，则结束当前 Activity
        if (this.context != null && this.context instanceof OpenFileActivity) {
            ((OpenFileActivity) this.context).finish();
        }
    }
}
