/*
 * Main-thread message handler for FileImageBrowser. Code 7030, the browser's MSG_LOAD_DIR,
 * refreshes the header and starts loading a folder. Code 7040, MSG_REFRESH, shows the files the
 * load left in mPendingFiles and then clears them.
 */
package com.tormelin.browser.filebrowser;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;

class BrowserHandler extends Handler {

    final FileImageBrowser mBrowser;

    BrowserHandler(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what)// 消息标识
        {
        case 7030: // 加载目录
            mBrowser.refreshHeader();
            // In search mode the load starts from the external storage root instead of the current
            // folder.
            File dir = mBrowser.mSearchMode ? new File(StoragePaths.EXTERNAL_ROOT) : mBrowser.mCurrentDir;
            FileImageBrowser.access$5300(mBrowser, dir);
            break;
        case 7040: // 刷新列表
            mBrowser.mLoading = false;
            FileImageBrowser.access$5900(mBrowser, mBrowser.mPendingFiles);
            mBrowser.refreshHeader();
            mBrowser.mListView.setSelection(mBrowser.mListView.getSelectedItemPosition());
            mBrowser.mPendingFiles = null;
            break;
        default:
            break;
        }// end switch statement
    }
}
