/*
 * Runs a keyword search in the open text when the search button is pressed. A click is ignored
 * while a search is pending, and a finished search clears the old keyword and highlights first. A
 * new or changed keyword opens or resets a TextCache on the book's real path at the loader's start
 * offset, then starts loading. Repeating the same keyword with no stale flag just starts loading
 * again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

import java.io.IOException;

class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SearchClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 查询没完成时，不允许直接查询
        if (true == activity.chapterPending)
            return;
        // Setting chapterKey to null here makes the comparison below treat any keyword as new.
        if (activity.searchFinished) {
            activity.chapterKey = null;
            activity.textDraw.clearKeywords();
            activity.textDraw.resetNoteBean();
            activity.textDraw.invalidate();
            activity.searchResultCount = 0;
        }

        AppUtil.hideKeyboard(activity.inputEdit);

        String keyword = activity.inputEdit.getText().toString();

        if (isValidKeyword(keyword)) {
            int resCount = activity.searchResultCount;

            // A search restarts when searchStale is set, when there is no stored keyword, or when
            // the typed text differs from it.
            if (activity.searchStale || activity.chapterKey == null || !activity.chapterKey.equals(keyword)) {
                activity.searchStale = false;
                activity.searchFinished = false;

                if (resCount != 0) {// 如果有结果
                    // Earlier results release the chapter cache before the count is reset.
                    activity.releaseChapterCache();
                    activity.searchResultCount = 0;
                }

                activity.chapterKey = keyword.trim();
                // Searching starts from the loader's start offset, or from 0 without a loader.
                activity.searchSourceId = activity.chapterLoader != null ? activity.chapterLoader.getStart() : 0;

                // searchBaseOffset takes the view's start index only while it is still 0, so later
                // searches keep the first value.
                if (activity.searchBaseOffset == 0) {
                    activity.searchBaseOffset = activity.textDraw.getStartIndex();
                }

                // An IOException while opening or resetting the cache is logged, and the search
                // still goes ahead.
                if (activity.chapterCache == null) {
                    activity.chapterCache = new TextCache(activity.realPath, activity.searchSourceId);

                    try {
                        activity.chapterCache.open();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                } else {
                    try {
                        activity.chapterCache.reset(activity.searchSourceId, true);
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }

                if (!activity.chapterKey.equals("")) {// 关键字非空时开始加载
                    activity.chapterPending = true;
                    activity.beginLoadingChapter();
                }
            } else {// 同样的关键字再次点击时直接显示
                activity.chapterPending = true;
                activity.beginLoadingChapter();
            }

            activity.clearEditFocus();
        }
    }

    /**
     * 是否是合法检索语句：不超过10个字符，且不含字母和数字以外的ASCII字符
     *
     * @return true 合法
     */
    private boolean isValidKeyword(String keyword) {

        if ((keyword == null) || (keyword.length() == 0))
            return false;

        // Each rejection except the empty one shows a toast; "abc-1" fails on '-', while "中文1"
        // passes because chars of 128 and above are allowed.
        if (keyword.length() > 10) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.keywordLone), Toast.LENGTH_SHORT).show();
            return false;
        }

        for (int i = 0, l = keyword.length(); i < l; i++) {
            char c = keyword.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= 128))
                continue;

            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.keywordError), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
