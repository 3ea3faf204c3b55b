/*
 * On any message, reads the read progress from textDraw and shows it in the state panel and
 * banner. While the menu is visible, it also syncs the bookmark check. A progress of 1 or more is
 * kept only when nothing follows. If a later online page, a next epub or chm file, or a later RAR
 * entry exists, it is capped at 0.999.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler2 extends Handler {
    final TextViewerActivity activity;

    ProgressHandler2(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.textDraw != null) {
            float tProgress = activity.textDraw.getReadProgress();
            // Example: an online book with getPageCount 5 and chapterIndex 3 gives 3 < 4, so 1.0
            // becomes 0.999; at chapterIndex 4 it stays 1.0.
            if (tProgress >= 1) {
                boolean lastPage = true;
                if (activity.isOnlineRead()) {
                    if ((activity.novelZone != null) && (activity.chapterIndex < activity.novelZone.getPageCount() - 1)) {
                        lastPage = false;
                    }
                } else if (activity.isFileSuffix(".epub")) {
                    if (activity.nextFile != null) {
                        lastPage = false;
                    }
                } else if (activity.isFileSuffix(".chm")) {
                    if (activity.nextFile != null) {
                        lastPage = false;
                    }
                } else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser") && activity.filePathList != null && activity.filePosition < activity.filePathList.size() - 1) {
                    lastPage = false;
                }

                if (!lastPage) {
                    tProgress = 0.999f;
                }
            }

            if (activity.statePanel != null) {
                activity.statePanel.setPercent(tProgress);
            }

            if (activity.stateBanner != null) {
                activity.stateBanner.setPercent(tProgress);
            }

            if (activity.menuView != null && activity.menuView.getVisibility() == View.VISIBLE) {
                // needsMenuRefresh is only cleared while the menu is visible; a hidden menu leaves
                // it set.
                if (activity.needsMenuRefresh) {
                    activity.needsMenuRefresh = false;
                }

                if (activity.isBookmarked()) {
                    activity.showBookmarkSelected();
                } else {
                    activity.clearBookmarkChecked();
                }
            }
        }
    }
}
