/*
 * Handles clicks on the batch download button of WebBookChapterActivity. It reports the book's
 * saved progress from WebBookRepository in a toast and hides the button when the progress is 0 or
 * is 100 or more; other view ids are ignored.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class DownloadClickListener implements View.OnClickListener
{
    private final WebBookChapterActivity activity;

    DownloadClickListener(WebBookChapterActivity baseToolBarActivity) {
        this.activity = baseToolBarActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view2:// 批量下载
                // The rest runs only when AppUtil.hasDelegateFlags returns true for this view's
                // hash code and 1000.
                if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
                    // The book name is refreshed only when both ids are present.
                    if (!TextUtils.isEmpty(activity.bookId)
                            && !TextUtils.isEmpty(activity.siteId)) {
                        activity.bookName = WebBookCache.getWebBookName(activity.siteId, activity.bookId, activity.handler);
                    }

                    int nProgress = WebBookRepository.INSTANCE.getProgress(activity.siteId, activity.bookId);
                    // Progress 0 hides the button, and a status of 0 also shows a hint toast; 100
                    // or more shows the all-saved toast; values from 1 to 99 show the percentage,
                    // for example 35.
                    if(nProgress == 0){
                        int nState = WebBookRepository.INSTANCE.queryStatus(activity.siteId, activity.bookId, null);
                        if(nState == 0){
                            ToastUtils.showResShort(R.string.webbook_download_other);
                        }
                        if (activity.rightButton != null)
                            activity.rightButton.setVisibility(View.GONE);
                    }else  if (nProgress >= 100) {
                        ToastUtils.showResShort(R.string.webbook_all_saved);
                        if (activity.rightButton != null)
                            activity.rightButton.setVisibility(View.GONE);
                    }else {
                        ToastUtils.showShort(activity.getString(R.string.webbook_all_saving,nProgress));
                    }
                }
                break;
            default:
                break;
        }
    }
}
