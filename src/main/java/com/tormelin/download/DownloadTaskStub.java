/*
 * Implements the service's binder interface by acting on the service's shared downloads list,
 * queue and activeTasks map. Pause, cancel and remove set the service's pendingAction before
 * stopping a session, so that SessionStateListener.onFail, which switches on that value, can
 * finish the job. Start, wait and add all go through the service's startTask. Tasks are looked up
 * with findByUrl; changes are written to the shelf cache and reported to the callback set by
 * setCallback.
 */
package com.tormelin.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.d.net.transfer.TransferRegistry;

import java.io.File;

class DownloadTaskStub extends DownloadService.DownloadServiceStub {

    final DownloadManagerService service;

    DownloadTaskStub(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public boolean isDownloading(String url) throws RemoteException {
        boolean downloading = false;
        if (null != service.downloads) {
            for (int i = 0; i < service.downloads.size(); i++) {
                // States 0, 1, 3 and 4 count as in progress for the given URL; state 2, which is
                // set when a download finishes, and any other state do not. The scan stops at the
                // first match.
                if ((service.downloads.get(i).getState() == 0
                        || service.downloads.get(i).getState() == 4
                        || service.downloads.get(i).getState() == 1
                        || service.downloads.get(i).getState() == 3)
                        && service.downloads.get(i).getUrl().equals(url)) {
                    downloading = true;
                    break;
                }
            }
        }
        return downloading;
    }

    @Override
    public void setCallback(DownloadClient2 clients) throws RemoteException {
        service.callback = clients;
    }

    @Override
    public void pauseTask(int taskIndex, String taskName) throws RemoteException {
        DownloadData data = service.findByUrl(taskName, service.downloads);
        if (null != data) {
            // pendingAction 3 is set before the stop, so the failure callback for this session
            // takes the pause branch.
            service.pendingAction = 3;

            TransferRegistry.getInstance().stopSession(data.getSessionId(), service.downloadQueue);

            data.setState(1);
            DatabaseManager.getShelfCache().updateRecord(data);
            if (null != service.callback) {
                service.callback.finish(data.getType(), data.getId());
            }
            // The pause is applied here as well, and the session is dropped from activeTasks, so
            // listeners that look sessions up there find nothing for it. The next queued task is
            // then started with no callback.
            DownloadManagerService.activeTasks.remove(data.getSessionId());

            // 队列里取一个执行
            service.startQueuedTask(ApplicationInit.appContext, null,
                    service.downloads, service.downloadQueue);
        }
    }

    @Override
    public void startTask(int taskIndex, String taskName, String url, String filePath) throws RemoteException {
        DownloadData data = service.findByUrl(taskName, service.downloads);
        // startTask and waitTask do the same thing: both restart the found task with the last
        // argument false, where addTask passes true.
        service.startTask(ApplicationInit.appContext, service.callback,
                service.downloads, service.downloadQueue, data, false);
    }

    @Override
    public void waitTask(int taskIndex, String taskName) throws RemoteException {
        Logger.error("notifyWaitTask");
        DownloadData data = service.findByUrl(taskName, service.downloads);
        service.startTask(ApplicationInit.appContext, service.callback,
                service.downloads, service.downloadQueue, data, false);
    }

    @Override
    public void cancelTask(int taskIndex, String taskName) throws RemoteException {
        DownloadData data = service.findByUrl(taskName, service.downloads);
        if (null != data) {
            // A running task (state 0) is only stopped here; with pendingAction 1, the failure
            // callback deletes it from the list, the database and the disk. A task in any other
            // state is deleted at once.
            if (data.getState() == 0) {
                service.pendingAction = 1;

                TransferRegistry.getInstance().stopSession(data.getSessionId(), service.downloadQueue);
            } else {
                service.downloads.remove(data);
                DatabaseManager.getShelfCache().deleteRecord(data.getType(), data.getId(),
                        data.getFilePath());
                // 删除对应文件
                File tempFile = new File(data.getFilePath() + ".temp");
                // Only the file with the .temp suffix is deleted.
                tempFile.delete();

                if (null != service.callback) {
                    service.callback.register(data.getType(), data.getId());
                }
            }
        }
    }

    @Override
    public void removeTask(int taskIndex, String taskName) throws RemoteException {
        DownloadData data = service.findByUrl(taskName, service.downloads);
        if (null != data) {
            // Unlike cancelTask, this cleans up right away in every state, as well as stopping the
            // session with pendingAction 1.
            service.pendingAction = 1;

            TransferRegistry.getInstance().stopSession(data.getSessionId(), service.downloadQueue);

            // 删除列表
            service.downloads.remove(data);
            // 删除下载记录
            DatabaseManager.getShelfCache().deleteRecord(data.getType(), data.getId(),
                    data.getFilePath());
            // 删除对应文件
            File tempFile = new File(data.getFilePath() + ".temp");
            tempFile.delete();

            if (null != service.callback) {
                service.callback.register(data.getType(), data.getId());
            }
        }
    }

    @Override
    public void addTask(DownloadInfo downloadTaskData) throws RemoteException {
        // The list is locked, so the lookup, the record insert and the add happen as one step
        // against other code that locks the same list.
        synchronized (service.downloads) {
            if (null != downloadTaskData) {
                DownloadData data = (DownloadData) downloadTaskData;
                // A task already in the list is only restarted, with no new record and no toast.
                if (null != service.findByUrl(data.getId(), service.downloads)) {
                    service.startTask(ApplicationInit.appContext,
                            service.callback, service.downloads,
                            service.downloadQueue, data, true);
                } else {
                    String filePath = data.getFilePath();

                    // A task without a path gets its default path, and the database record uses
                    // that path too.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = data.getDefaultFilePath();
                        data.setFilePath(filePath);
                    }
                    // Only a task in state -1 gets a fresh record: any old record for its type and
                    // id is deleted first, then a new one is inserted with the current time in
                    // milliseconds.
                    if (data.getState() == -1) {

                        Logger.info("addTask where type=" + data.getType()
                                + ",id=" + data.getId());

                        // 生成下载记录
                        DatabaseManager.getShelfCache().deleteRecord(data.getType(), data.getId(),
                                data.getFilePath());

                        String time = String.valueOf(System.currentTimeMillis());

                        DatabaseManager.getShelfCache().insertRecord(
                                data.getType(), data.getId(), filePath, data.getDownloadUrl(), "0", "3",
                                null, time, data.getName(), data.getTypeName(), data.getBookId(),
                                data.getMode(), data.getIsGame(), data.getPackageName(), data.getTotalSize(),
                                data.getFlag());
                    }
                    // 开始下载
                    service.startTask(ApplicationInit.appContext,
                            service.callback, service.downloads,
                            service.downloadQueue, data, true);

                    // The task joins the list only after startTask has been called for it.
                    service.downloads.add(data);

                    if (data.getResourceType() == 1) {
                        // For resource type 1, the toast is skipped once while the wizard flag is
                        // set, and the flag is cleared.
                        if (AppUtil.isWizardShown()) {
                            AppUtil.setWizardShown(false);
                        } else {
                            ToastUtils.showShort(service.getApplicationContext()
                                    .getString(R.string.already_download_game));
                        }
                    }
                }

            }
        }
    }
}
