/*
 * Lists download states with stable integer codes for storing or passing around. It converts codes
 * back to constants and gives each state a Chinese display label.
 */
package com.ximalaya.ting.android.download.track;

public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4),NOADD(5);
    private final int code;
    DownloadState(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    /**
     * Any code outside 0 to 5, such as -1 or 9, falls back to NOADD instead of throwing, so
     * fromCode never returns null.
     */
    public static DownloadState fromCode(int code) {
        switch (code) {
            case 0:
                return DownloadState.WAITING;
            case 1:
                return DownloadState.STARTED;
            case 2:
                return DownloadState.FINISHED;
            case 3:
                return DownloadState.STOPPED;
            case 4:
                return DownloadState.ERROR;
            case 5:
                return DownloadState.NOADD;
            default:
                return DownloadState.NOADD;
        }
    }

    /**
     * The label is chosen by code, so toString() no longer yields the constant name; use name()
     * wherever a value must round-trip through valueOf.
     */
    @Override
    public String toString() {
        String name;
        switch (code){

            case 0:
                name = "等待";
                break;
            case 1:
                name = "开始";
                break;
            case 2:
                name = "结束";
                break;
            case 3:
                name = "停止";
                break;
            case 4:
                name = "错误";
                break;
            case 5:
                name = "未添加";
                break;
            default:
                name = "未知";
        }
        return name;
    }
}
