/*
 * Handles a session's connection status. Status 0 marks its download as state 0, in memory and in
 * the shelf cache, and calls the callback's cancel. Any other status marks it state 1 and shows a
 * network-failure toast.
 */
package com.tormelin.download;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;
import com.d.net.transfer.TransferHandler;

class DownloadConnectListener implements TransferHandler.CallbackListener {

    final DownloadManagerService service;

    DownloadConnectListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onData(int sessionId, int connectStatus) {

        Logger.info("sessionId=" + sessionId + ",connectStatus=" + connectStatus);
        // Only sessions still registered in activeTasks are updated.
        DownloadData data = DownloadManagerService.activeTasks.get(sessionId);
        if (null != data) {
            // 连接状态
            if (connectStatus == 0) {// 0:连接正常
                data.setState(0);
                DatabaseManager.getShelfCache().updateState(data.getType(), data.getId(),
                        String.valueOf(data.getState()));

                if (null != service.callback) {
                    try {
                        // A callback exception is logged, so the state already written is kept.
                        service.callback.cancel(data.getType(), data.getId());
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else {// 1:连接不正常
                data.setState(1);
                // The database gets the literal "1", which matches the state set just above.
                DatabaseManager.getShelfCache().updateState(data.getType(), data.getId(), "1");
                // 网络连接错误
                Toast.makeText(service.getBaseContext(), service.getText(R.string.common_message_netConnectFail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
