/*
 * Two-button dialog callback used when opening a PDF. Button 1 forwards to the supplied click
 * listener with the dialog and index 0. Button 2 dismisses the dialog, finishes an
 * OpenFileActivity context, and starts PlugInDetailActivity for result with the file path and page
 * offset.
 */
package com.tormelin.bookread.pdf.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tormelin.OpenFileActivity;
import com.tormelin.dialog.TwoButtonDialog;
import com.tormelin.plugin.PlugInDetailActivity;

/**
 * PDF 打开对话框回调类，处理点击事件。
 */
final class PdfOpenDetailCallback implements TwoButtonDialog.Listener {
    final Context context;
    final DialogInterface.OnClickListener listener;
    final String path;
    final TwoButtonDialog dialog;
    final int offset;

    /**
     * 构造 PDF 打开对话框回调。
     *
     * @param dialog     对话框
     * @param context    上下文
     * @param path       PDF 文件路径
     * @param offset     页面偏移
     * @param listener   点击监听器
     */
    PdfOpenDetailCallback(TwoButtonDialog dialog, Context context, String path, int offset, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.context = context;
        this.path = path;
        this.offset = offset;
        this.listener = listener;
    }

    /**
     * finish only marks the activity to close, so the intent below is still started from it after
     * this step.
     */
    @Override
    public void onButton2() {
        // 关闭对话框
        this.dialog.dismiss();

        // 如果上下文不为空且是 OpenFileActivity，则结束当前 Activity
        if (this.context != null && this.context instanceof OpenFileActivity) {
            ((OpenFileActivity) this.context).finish();
        }

        // 创建插件详情 Activity
        Intent intent = new Intent(this.context, PlugInDetailActivity.class);
        // Precondition: context must be a non-null Activity, since it is cast to start the detail
        // screen; the result comes back tagged with request code 5301, carrying extras type,
        // file_path and offset.
        intent.putExtra("type", 1);
        intent.putExtra("file_path", this.path);
        intent.putExtra("offset", this.offset);
        ((Activity) this.context).startActivityForResult(intent, 5301);
    }

    @Override
    public void onButton1() {
        // listener is not null-checked here, so callers must supply one; the TwoButtonDialog
        // itself is passed as the DialogInterface.
        this.listener.onClick(this.dialog, 0);
    }
}
