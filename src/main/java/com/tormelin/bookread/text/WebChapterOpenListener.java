/*
 * Opens the cached web chapter's source page in WebViewBookActivity. It looks up the chapter for
 * the activity's web book, site and chapter index in the reader cache. It passes the chapter's
 * source URL, ids and file path as extras and starts the activity for request 1239.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.WebViewBookActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

class WebChapterOpenListener implements View.OnClickListener {
    final TextViewerActivity activity;

    WebChapterOpenListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Proceeds only when AppUtil.hasDelegateFlags returns true for this view's hash code
            // and 1000.
            if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
                DbWebChapter dbWebChapter = DatabaseManager.getReaderCache()
                        .getWebChapter(
                            activity.webBookId, activity.webBookSiteId, activity.chapterIndex);

                Intent intent = new Intent(activity, WebViewBookActivity.class);
                Bundle extra = new Bundle();
                extra.putString("url", dbWebChapter.webChp.getSource());
                extra.putString("siteId", activity.webBookSiteId);
                extra.putString("bookId", activity.webBookId);
                extra.putString("chapterPath", dbWebChapter.filePath);
                extra.putLong("chapterId", dbWebChapter.webChp.getId());
                extra.putString("chapterPath", dbWebChapter.filePath);
                extra.putInt("chapterIndex", activity.chapterIndex);
                // mainchapterid is held as a string and parsed here. A value that is not a number,
                // or a missing cache entry, throws and is logged below, and nothing is started.
                extra.putLong("mainchapterid", Long.parseLong(dbWebChapter.webChp.getMainchapterid()));
                extra.putBoolean("from_text_view", true);
                intent.putExtras(extra);
                activity.startActivityForResult(intent, 1239);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
