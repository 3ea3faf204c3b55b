/*
 * Chapter listener for the novel loader that reloads the activity's online info whenever the
 * chapter set changes.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelChapterLoader;

class ZoneCallbackListener implements NovelChapterLoader.ChapterListener {
    
    final TextViewerActivity activity;
    
    ZoneCallbackListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onChaptersChanged() {
        activity.loadOnlineInfo();
    }
}
