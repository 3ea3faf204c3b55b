/*
 * Handles a session's failure callback according to the service's pendingAction, which the stub's
 * pause, cancel and remove set to 3 or 1. Value 2 marks the download paused (state 3) and starts a
 * waiting task. Value 1 deletes the download. Value 3 marks it state 1 and starts the next queued
 * task. Afterwards the session leaves activeTasks and pendingAction goes back to -1.
 */
package com.tormelin.download;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;
import com.d.net.transfer.TransferHandler;
import com.d.net.transfer.TransferRegistry;

import java.io.File;
import java.util.HashMap;

class SessionStateListener implements TransferHandler.FailListener {

    final DownloadManagerService service;

    SessionStateListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onFail(int sessionId) {
        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
        // A session with no download leaves pendingAction untouched, so it still applies to the
        // next failure that has one.
        if (null != data) {
            try {
                switch (service.pendingAction) {
                    case 2:
                        // 设置为暂停状态
                        data.setState(3);
                        DatabaseManager.getShelfCache().updateRecord(data);

                        if (null != service.callback) {
                            service.callback.pause(data.getType(), data.getId());
                        }

                        // A task in state 4 found by findByStatus is started in place of the
                        // paused one.
                        DownloadData nextData = service.findByStatus(4, service.downloads);
                        // A state 4 task that already runs in a session, such as the one startTask
                        // has just started, is not started a second time.
                        if (nextData != null && DownloadManagerService.activeTasks.indexOfValue(nextData) < 0) {
                            // The start position is reset on the shared registry before the new
                            // session starts, so the task downloads from offset 0 into its .temp
                            // file with no extra headers.
                            TransferRegistry.getInstance().setStartPosition(0L);
                            String nextUrl = nextData.getDownloadUrl();
                            HashMap<String, String> headers = new HashMap<String, String>();

                            int nextSessionId = service.startDownload(nextUrl,
                                    nextData.getFilePath() + ".temp", false,
                                    headers, service.downloadQueue,
                                    ApplicationInit.appContext);

                            nextData.setSessionId(nextSessionId);
                            // Registering the new session lets the other listeners find its
                            // download by session id.
                            DownloadManagerService.activeTasks.put(nextData.getSessionId(), nextData);
                        }

                        break;
                    // Here the next queued task is started before the cancelled one is removed
                    // from the list, the database and the disk.
                    case 1:
                        // 队列里取一个执行
                        service.startQueuedTask(ApplicationInit.appContext, service.callback, service.downloads, service.downloadQueue);

                        // 把数据删除
                        service.downloads.remove(data);

                        DatabaseManager.getShelfCache().deleteRecord(data.getType(),
                                data.getId(),
                                data.getFilePath());
                        // 删除对应文件
                        File tempFile = new File(data.getFilePath() + ".temp");
                        tempFile.delete();

                        if (null != service.callback) {
                            service.callback.register(data.getType(),
                                    data.getId());
                        }
                        break;
                    case 3:
                        // State 1 is also what DownloadTaskStub.pauseTask sets, so both paths
                        // leave the same record.
                        data.setState(1);
                        DatabaseManager.getShelfCache().updateRecord(data);

                        if (null != service.callback) {
                            service.callback.finish(data.getType(),
                                    data.getId());
                        }

                        // 队列里取一个执行
                        service.startQueuedTask(ApplicationInit.appContext, service.callback, service.downloads, service.downloadQueue);

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A failing callback or database call is logged, and the cleanup below still runs.
                Logger.exception(e);
            }

            DownloadManagerService.activeTasks.remove(sessionId);

            service.pendingAction = -1;
        }
    }
}
