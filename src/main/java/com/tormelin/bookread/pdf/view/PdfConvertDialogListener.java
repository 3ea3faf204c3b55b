package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * PDF 转换对话框监听器
 */
final class PdfConvertDialogListener implements DialogInterface.OnClickListener {
    final String path;
    final int offset;
    final Context context;

    /**
     * 构造 PDF 转换对话框监听器
     *
     * @param context 上下文
     * @param path 文件路径
     * @param offset 页面偏移
     */
    PdfConvertDialogListener(Context context, String path, int offset) {
        this.context = context;
        this.path = path;
        this.offset = offset;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 创建并执行 PDF 转换任务
        new PdfConvertTask(this).execute();
    }
}
