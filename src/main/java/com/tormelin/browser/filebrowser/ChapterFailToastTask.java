/*
 * Shows the short failure toast for a chapter check; ChapterCheckThread posts it to the UI thread
 * when the check fails.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class ChapterFailToastTask implements Runnable {

    final ChapterCheckThread mParent;

    ChapterFailToastTask(ChapterCheckThread parent) {
        this.mParent = parent;
    }

    public void run() {
        ToastUtils.showResShort(R.string.read_identity_chapter_fail);
    }
}
