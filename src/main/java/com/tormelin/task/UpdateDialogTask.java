/*
 * Runnable posted by postUpdateDialog. On the handler's thread it passes the result's file URL,
 * content and background flag to showUpdateDialog, and it ignores a null result.
 */
package com.tormelin.task;

class UpdateDialogTask implements Runnable {
    final UpdateChecker checker;

    final UpdateInfo info;

    final boolean show;

    UpdateDialogTask(UpdateChecker checker, UpdateInfo info, boolean show) {
        this.checker = checker;
        this.info = info;
        this.show = show;
    }

    @Override
    public void run() {
        if (info != null) {
            checker.showUpdateDialog(info, info.getFileUrl(), info.getContent(), show);
        }
    }
}
