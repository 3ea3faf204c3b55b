/*
 * Handler bound to the looper of the thread that creates it. FileBrowser's listing and search
 * steps reach its views through it, by message code.
 */
package com.tormelin.browser.filebrowser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.changdulib.storage.StoragePaths;

class FileBrowserHandler extends Handler {

    final FileBrowser browser;

    FileBrowserHandler(FileBrowser fileBrowser) {
        super();
        this.browser = fileBrowser;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 7030 refreshes the title and reopens a folder: the external storage root while a
            // search is running, otherwise currentPath.
            case 7030: {// 该消息处理如果进入新的目录
                browser.updateTitle();// 更新标题
                browser.openPath(browser.searching ? StoragePaths.EXTERNAL_ROOT : browser.currentPath);
                break;
            }
            // 7050 has no break, so after switching into search mode it falls into 7040 and also
            // refreshes the list.
            case 7050: {
                browser.inSearchMode = true;
                browser.setRightViewState(true);
                browser.tabGroup.setSelectedTabIndex(1);
                browser.tabGroup.setVisibility(View.GONE); // 搜索隐藏导航按钮
                browser.hideSearchingPanel();
            }
            case 7040: {
                browser.busy = false;
                browser.updateTitle();
                // msg.obj must be an Integer for both 7040 and 7050; a null obj fails when it is
                // unboxed.
                browser.updateList((Integer) msg.obj);
                browser.listView.setSelection(browser.listView.getSelectedItemPosition()); // 列表居中
                browser.searchTask = null;
                browser.showLoading(true);
                break;
            }
            default:
                break;
        }
    }
}
