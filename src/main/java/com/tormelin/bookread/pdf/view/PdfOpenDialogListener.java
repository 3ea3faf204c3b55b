package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * PDF 打开对话框监听器
 */
final class PdfOpenDialogListener implements DialogInterface.OnClickListener {
    /**
     * Path and offset are kept so the reader can reopen at the same page.
     */
    final String path;
    final int offset;
    final Context context;

    /**
     * 构造 PDF 打开对话框监听器
     *
     * @param context 上下文
     * @param path PDF 文件路径
     * @param offset 页面偏移
     */
    PdfOpenDialogListener(Context context, String path, int offset) {
        this.context = context;
        this.path = path;
        this.offset = offset;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 取消对话框
        dialogInterface.cancel();
        // 打开 PDF 查看 Activity
        PdfViewActivity.open(this.context, this.path, this.offset);
    }
}
