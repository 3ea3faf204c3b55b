/*
 * Receives the path of a generated note share image and turns it into a file URL. When that
 * succeeds, it sets the URL as the share content with the note-share title and opens the share
 * screen.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.share.ShareDownUpActivity;

import java.io.File;
import java.net.MalformedURLException;

/**
 * 笔记分享图片回调类
 */
class NoteShareImageCallback implements ShareNoteHelper.ShareNoteCallback {
    final TextViewerActivity activity;

    NoteShareImageCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareImageReady(String path) {
        String uri = "";
        if (path != null) {
            try {
                uri = new File(path).toURI().toURL().toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // The URL stays empty when the path is null or the URL conversion throws, and that empty
        // value leads to the error log instead of sharing.
        if (StringUtils.isEmpty(uri)) {
            Logger.error("生成分享图片失败");
        } else {
            ShareDownUpActivity.setShareContent(uri, activity.getString(R.string.reader_note_share),
                    "", "", 1);
            ShareDownUpActivity.launch(activity, activity.shareHelper);
        }
    }
}
