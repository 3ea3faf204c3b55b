/*
 * Reader view callback that records each newly shown page index in the activity's page navigator
 * history, unless the navigator already reports that index as current.
 */
package com.tormelin.bookread.pdf.view;

/**
 * PDF 页面变化事件监听器
 */
class PdfPageChangeListener implements ReaderView.ReaderListener {
    final PdfViewActivity activity;

    /**
     * 构造 PDF 页面变化事件监听器
     *
     * @param activity 关联的 PDF 查看 Activity
     */
    PdfPageChangeListener(final PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int index) {
        // 非前进/后退导航引起的翻页时记录当前位置
        if (this.activity.pageNavigator != null) {
            // With a null pageNavigator nothing is recorded; the index is passed boxed to
            // recordPage.
            if (!this.activity.pageNavigator.isCurrent(index)) {
                this.activity.pageNavigator.recordPage(Integer.valueOf(index));
            }
        }
    }

}
