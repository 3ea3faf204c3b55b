/*
 * One click listener shared by the PDF viewer's bars, dispatching on view id to PdfViewActivity:
 * toggling a bookmark, opening PdfInfoActivity for the outline, showing the jump dialog, stepping
 * back or forward through the page navigator, or closing. The back and forward branches both set
 * secOffset from the navigator first, then push it to the reader view, the progress bar and
 * refreshPage in that order.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

/**
 * 顶部栏和底栏的点击事件监听器
 */
class PdfViewClickListener implements View.OnClickListener {
    final PdfViewActivity activity;

    /**
     * 构造 PDF 查看点击监听器
     *
     * @param activity 关联的 PDF 查看 Activity
     */
    PdfViewClickListener(final PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed reach no case, and the click does nothing.
        switch (view.getId()) {
            // 书签按钮
            case R.id.txt_bookmark:
                // 切换当前页面的书签状态。若移除失败，则添加书签
                if (!activity.removeBookmark()) {
                    // One tap therefore either removes an existing mark or adds one, never both.
                    activity.addBookmark2();
                }
                break;
            // 目录按钮
            case R.id.txt_content:
                // 隐藏顶部栏和底栏，准备目录内容，并打开 PDF 信息 Activity
                activity.hideBars();
                activity.prepareOutline();

                // The result comes back to the activity tagged with request code 5300; the extras
                // carry the file path, the current page index and a false external flag.
                Intent intent = new Intent(activity, PdfInfoActivity.class);
                intent.putExtra("absolutePath", activity.filePath);
                intent.putExtra("sectOffset", activity.getCurrentIndex());
                intent.putExtra("isFromExternal", false);
                activity.startActivityForResult(intent, 5300);
                break;
            // 阅读百分比按钮
            case R.id.tv_percent:
                // 禁用顶部栏和底栏的点击事件监听，显示跳转页面对话框
                activity.findViewById(R.id.txt_bookmark).setOnClickListener(null);
                activity.findViewById(R.id.txt_content).setOnClickListener(null);
                activity.findViewById(R.id.top_back).setOnClickListener(null);

                // 如果沉浸式助手存在，显示导航栏
                if (activity.immersiveHelper != null) {
                    // 显示导航栏
                    activity.immersiveHelper.setNavigationBarVisible(true, activity.settingContent.getImmersiveSetting());
                }

                // showDialog with id 2100 goes through the activity's onCreateDialog and
                // onPrepareDialog.
                activity.showDialog(2100);
                break;
            // 上一页按钮
            case R.id.button_backwark:
            // 撤销按钮
            case R.id.button_revoke:
                // 如果是点击过快，直接返回
                if (!AppUtil.checkClickInterval(view.getId(), 200)) {
                    return;
                }

                // Back is refused while the reader view scrolls or while busyCounter is non-zero.
                // It is also refused when checkClickInterval rejects a repeat tap on the same id
                // within its interval of 200. Forward has neither the interval check nor the
                // busyCounter check.
                if (activity.readerView != null && activity.readerView.isScrolling()) {
                    return;
                }

                if (activity.busyCounter.get() != 0) {
                    return;
                }
                // 如果无法后退，直接返回
                if (!activity.pageNavigator.canGoBack()) {
                    return;
                }
                // 后退并取得页面索引
                activity.secOffset = activity.pageNavigator.getPrevious();
                // 更新阅读视图与进度条
                if (activity.readerView != null) {
                    // pageNavigator must be non-null whenever these buttons can be tapped, while a
                    // null view or bar is simply skipped. For example, if getPrevious returns 3,
                    // the view shows index 3, the bar's progress becomes 3, and refreshPage(3)
                    // runs.
                    activity.readerView.setDisplayedViewIndex(activity.secOffset);
                }
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(activity.secOffset);
                }
                activity.refreshPage(activity.secOffset);
                break;
            // 下一页按钮
            case R.id.button_forware:
                // 阅读视图正在滚动时不处理
                if (activity.readerView != null && activity.readerView.isScrolling()) {
                    return;
                }
                // 检查是否可以前进
                if (!activity.pageNavigator.canGoForward()) {
                    return;
                }

                // 前进并取得页面索引
                activity.secOffset = activity.pageNavigator.getNext();
                // 更新阅读视图与进度条
                if (activity.readerView != null) {
                    activity.readerView.setDisplayedViewIndex(activity.secOffset);
                }
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(activity.secOffset);
                }
                activity.refreshPage(activity.secOffset);
                break;
            // The back arrow finishes the viewer directly.
            case R.id.top_back:
                // 结束当前 Activity
                activity.finish();
                break;
        }
    }
}
