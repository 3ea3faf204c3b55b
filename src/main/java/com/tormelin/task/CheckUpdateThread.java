/*
 * Runs the update check off the main thread. It asks the checker for the server's answer and
 * always posts a task to hide the waiting indicator. It then hands a result that has a file to the
 * checker's dialog path, or shows a toast with the server text or a default message.
 */
package com.tormelin.task;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * 检测版本更新
 * 
 */
class CheckUpdateThread extends Thread {
    final UpdateChecker checker;

    CheckUpdateThread(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        super.run();

        // Blocks on the network. requestUpdateInfo never returns null; it reports failure through
        // STATUS_FAILED instead.
        final UpdateInfo info = checker.requestUpdateInfo(checker.versionName);

        if (info != null && info.getStatus() == UpdateInfo.STATUS_OK) {
            // A non-empty file URL is what marks a newer version. Unless the check is forced,
            // showUpdate may block this thread until the checker's release() is called.
            if (!TextUtils.isEmpty(info.getFileUrl())) { // 判断是否有新版本，若有，则显示对话框
                checker.postHideWaiting(checker.showProgress);
                checker.showUpdate(info);
            } else { // 无最新版本
                // No newer version is offered, so the packages kept in the download directory are
                // deleted.
                checker.clearDownloadCache();
                checker.postHideWaiting(checker.showProgress);

                String appName = ApplicationInit.appContext.getString(R.string.version);
                String defaultContent = ApplicationInit.appContext.getString(
                        R.string.softUpdate_label_alreadyLast, appName);
                // Server-supplied content takes priority over the local "already latest" string.
                String text = !TextUtils.isEmpty(info.getContent()) ? info.getContent()
                        : defaultContent;

                checker.showToast(text, checker.showProgress);
            }
        } else { // 获取最新版本信息失败
            checker.postHideWaiting(checker.showProgress);

            String defaultContent = ApplicationInit.appContext
                    .getString(R.string.softUpdate_label_UpdateFail);
            String text = !TextUtils.isEmpty(info.getContent()) ? info.getContent()
                    : defaultContent;

            checker.showToast(text, checker.showProgress);
        }

    }
}
