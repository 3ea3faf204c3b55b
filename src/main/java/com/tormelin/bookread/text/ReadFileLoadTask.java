/*
 * Loads one chapter by index in the background. If the result is a purchase item, its description
 * becomes the chapter entry's title, and the entry is then passed to the read statistics network
 * collector.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.purchase.BuyItemInfo;

//载入小说内容
class ReadFileLoadTask extends AsyncTask<Object, Void, Object> {
    final TextViewerActivity activity;
    final ChapterEntry readFile;

    ReadFileLoadTask(TextViewerActivity activity, ChapterEntry readFile) {
        super();
        this.activity = activity;
        this.readFile = readFile;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return activity.loadChapterAt(readFile.index, 0, true, false, false, false, false, null, null);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Any other result leaves the title unchanged.
        if (result instanceof BuyItemInfo) {
            readFile.title = ((BuyItemInfo) result).getDescription();
        }
        activity.readStatistics.collectNetworkInfo(readFile);
    }
}
