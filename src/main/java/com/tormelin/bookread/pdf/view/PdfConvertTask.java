/*
 * Background task started from the convert dialog. It calls PlugInManager.install with argument 1
 * and no callback off the UI thread. Then, back on the UI thread, it reopens the PDF with the
 * listener's path and offset and finishes the launching OpenFileActivity if there is one.
 */
package com.tormelin.bookread.pdf.view;

import android.os.AsyncTask;

import com.tormelin.OpenFileActivity;
import com.tormelin.plugin.PlugInManager;

/**
 * PDF 转换任务类
 */
class PdfConvertTask extends AsyncTask<Integer, Integer, Boolean> {
    final PdfConvertDialogListener owner;

    /**
     * 构造 PDF 转换任务
     *
     * @param listener PDF 转换对话框监听器
     */
    PdfConvertTask(final PdfConvertDialogListener listener) {
        this.owner = listener;
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {
        // 进行插件安装过程
        PlugInManager.install(1, (PlugInManager.InstallCallback) null);
        // The result is always true, and onPostExecute does not check it.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // 使用原路径和偏移量重新打开 PDF
        PdfViewActivity.open(this.owner.context, this.owner.path, this.owner.offset);

        // 如果上下文不为空且是 OpenFileActivity，则结束当前 Activity
        if (this.owner.context != null && this.owner.context instanceof OpenFileActivity) {
            ((OpenFileActivity) this.owner.context).finish();
        }
    }
}
