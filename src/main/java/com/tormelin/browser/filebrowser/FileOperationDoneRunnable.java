/*
 * Ends a file operation for FileBrowser: it hides the waiting view, resets its progress, shows a
 * toast chosen by result code and refreshes the adapters that exist. mContext must be a
 * BaseActivity, or the casts throw.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class FileOperationDoneRunnable implements Runnable {

    final FileBrowser browser;

    final int resultCode;

    FileOperationDoneRunnable(FileBrowser browser, int resultCode) {
        this.browser = browser;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        ((BaseActivity) browser.mContext).hideWaiting();
        ((BaseActivity) browser.mContext).getWaiting().setProgress(0);
        // Code 0 reports a delete and code 1 an import; any other code shows no toast but still
        // refreshes.
        switch (resultCode) {
            case 0: {
                ToastUtils.showResShort(R.string.common_message_deleteSusscess);
                break;
            }

            case 1: {
                ToastUtils.showResShort(R.string.import_complete);
                break;
            }
            default: {
                break;
            }
        }
        if (browser.fileAdapter != null) {
            browser.fileAdapter.refreshData();
            browser.fileAdapter.notifyDataSetChanged();
        }
        // The smart adapter is refreshed only once its scan has finished, so a list still being
        // scanned is left alone.
        if (browser.smartAdapter != null && browser.smartAdapter.isScanFinished()) {
            browser.smartAdapter.refreshButtons();
            browser.smartAdapter.notifyDataSetChanged();
        }
    }
}
