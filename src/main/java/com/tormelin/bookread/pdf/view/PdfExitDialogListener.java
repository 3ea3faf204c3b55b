package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * PDF 离开对话框监听器。
 */
class PdfExitDialogListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;

    /**
     * 构造 PDF 离开对话框监听器
     *
     * @param activity 关联的 PDF 查看 Activity
     */
    PdfExitDialogListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 结束当前 Activity
        this.activity.finish();
    }
}
