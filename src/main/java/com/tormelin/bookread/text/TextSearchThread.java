/*
 * Finds the next occurrence of chapterKey in text read block by block from chapterCache. Its
 * cursor lives in the activity fields searchText, searchPosition and searchLocation, so a new
 * thread resumes where the last one stopped. Results go to uiHandler: 100002 carries location and
 * index for a match, 100003 means no block is left, and 100004 means chapterPending is false.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class TextSearchThread extends Thread {
    final TextViewerActivity activity;

    TextSearchThread(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (activity.chapterPending) {

                    // A new block is read when the cursor is negative, there is no text yet, or
                    // the cursor has passed the end; searchLocation is taken before the read.
                    if (activity.searchPosition < 0 || activity.searchText == null || activity.searchPosition >= activity.searchText.length()) {
                        activity.searchLocation = activity.chapterCache.getLocation();
                        activity.searchText = activity.chapterCache.readNextBlock();
                        activity.searchPosition = 0;
                        if (activity.searchText == null) {
                            activity.uiHandler.sendEmptyMessage(100003);
                            break;
                        }
                    }
                    activity.searchPosition = activity.searchText.indexOf(activity.chapterKey, activity.searchPosition);
                    // A miss sets searchPosition to -1, so continue makes the next pass read a new
                    // block; for example, key "ab" in "xxab" from 0 gives 2.
                    if (activity.searchPosition < 0)
                        continue;
                    activity.searchResultCount++;
                    Logger.debug("find:" + activity.searchPosition + "," + activity.searchLocation);
                    Bundle bundle = new Bundle();
                    bundle.putLong("location", activity.searchLocation);
                    bundle.putInt("index", activity.searchPosition);
                    Message msg = activity.uiHandler.obtainMessage();
                    msg.what = 100002;
                    msg.setData(bundle);
                    msg.sendToTarget();
                    // Moving past the key makes hits non-overlapping: in "aaaa" with key "aa" they
                    // are at 0 and 2.
                    activity.searchPosition = activity.searchPosition + activity.chapterKey.length();
                    // one match per run; the next run resumes from searchPosition
                    break;
                } else if (!activity.chapterPending) {
                    activity.searchText = null;
                    activity.uiHandler.sendEmptyMessage(100004);
                    break;
                }
            } catch (Exception e) {
                // Clearing chapterPending makes the next loop pass take the 100004 branch and end
                // the thread.
                activity.chapterPending = false;
                Logger.error(e);
            }
        }
    }
}
