// Stand-in for the X5 SDK's listener of the engine's download and install. The X5 engine is not
// rebuilt and is never downloaded, so nothing calls it.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
