/*
 * Dialog click handler that dismisses its dialog and then passes the click to a wrapped listener;
 * with no wrapped listener, it finishes the context instead when that context is an
 * OpenFileActivity.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.OpenFileActivity;

/**
 * PDF 链式对话框监听器
 */
final class PdfChainedDialogListener implements DialogInterface.OnClickListener {
    /**
     * When non-null it takes priority, and the context is then never finished by this class.
     */
    final DialogInterface.OnClickListener listener;
    final Context context;

    /**
     * 构造 PDF 链式对话框监听器
     *
     * @param listener 初始监听器
     * @param context 上下文环境
     */
    PdfChainedDialogListener(DialogInterface.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissing first means the wrapped listener receives an already dismissed dialog, with
        // the same button index i.
        dialogInterface.dismiss();
        if (this.listener != null) {
            // 如果存在初始监听器，触发其点击事件
            this.listener.onClick(dialogInterface, i);
        } else if (this.context != null && this.context instanceof OpenFileActivity) {
            // 如果没有初始监听器并且上下文不为空则结束 OpenFileActivity
            ((OpenFileActivity) this.context).finish();
        }
    }
}
