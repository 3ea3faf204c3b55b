/*
 * Click handler for the bookmark button that toggles the bookmark on the current page. If one
 * exists, it is removed and a centered toast confirms. Otherwise a snippet, file offset, progress
 * and chapter index are read from the text drawer and passed to addBookmark, with read type 0
 * using the current-page getters and other types the next-page ones.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class BookmarkClickListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	BookmarkClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.trackEventValue(activity, "20001", "文本阅读_书签");
		if(activity.isBookmarked())
        {
            boolean ok = activity.removeCurrentBookmark();
            if(ok)
            {
                ToastUtils.showResAt(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
                activity.clearBookmarkChecked();
            }
        }
        else
        {
            String msg = "";
            // Read type 0 takes the full page text and type 1 takes a snippet; any other type
            // falls back to the page text.
            switch (activity.settingContent.getReadType())
            {
                case 0:
                    msg = activity.textDraw.getPageText();
                    break;
                case 1:
                    msg = activity.textDraw.getPageSnippet();
                    break;
                default:
                    msg = activity.textDraw.getPageText();
                    break;
            }

            activity.actualOffset = (int) activity.textDraw.getCurrentCharPosition();
            // Newlines become spaces so the stored text has no line breaks, and trimming drops the
            // surrounding blank space.
            msg = msg.trim().replace('\n', ' ');

            long fileOffset = 0;
            if (activity.settingContent.getReadType() == 0) {
                fileOffset = activity.textDraw.getLastCharOffset();
            } else {
                fileOffset = activity.textDraw.getNextStartOffset();
            }

            float dataOffset = activity.textDraw.getReadProgress();

            int chapterIndex = 0;
            if (activity.settingContent.getReadType() == 0) {
                chapterIndex = activity.textDraw.getCurrentCharIndex();
            } else {
            	chapterIndex = activity.textDraw.getNextCharIndex();
            }

            // The selected state is shown only when addBookmark reports success.
            boolean ok = activity.addBookmark(msg, fileOffset, dataOffset, chapterIndex);
            if (ok) {
            	activity.showBookmarkSelected();
            }
        }
	}
}
