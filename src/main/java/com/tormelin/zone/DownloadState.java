/*
 * Holds one process-wide set of download flags plus the current DownloadData, created lazily on
 * the first getInstance call. Each accessor reads or writes a single field, and no setter changes
 * another flag, so setting finished, for example, leaves downloading as it was.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadData;

/**
 * 下载状态管理单例类
 */
public class DownloadState {
    private static DownloadState instance;

    /**
     * Starting values: not downloading, no Wi-Fi restriction, notifications on, not paused, not
     * finished.
     */
    private boolean downloading = false;
    private DownloadData downloadData;
    private boolean wifiOnly = false;
    private boolean notifyEnabled = true;
    private boolean paused = false;
    private boolean finished = false;

    private DownloadState() {
        // 私有构造函数，防止外部实例化
    }

    public static DownloadState getInstance() {
        // The unlocked check skips the lock once the instance exists. The check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DownloadState.class) {
                if (instance == null) {
                    instance = new DownloadState();
                }
            }
        }
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public DownloadData getDownloadData() {
        return downloadData;
    }

    public void setDownloadData(DownloadData downloadData) {
        this.downloadData = downloadData;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
