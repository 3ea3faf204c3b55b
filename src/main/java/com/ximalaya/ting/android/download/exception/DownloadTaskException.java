/*
 * Reports a failed download request with a code and the id of the track concerned. The
 * two-argument constructor stores -1 as that id.
 */
package com.ximalaya.ting.android.download.exception;

/**
 * A failure of a download request: the track information could not be loaded, or a track asked
 * for does not exist.
 */
public class DownloadTaskException extends DownloadException {

    /**
     * Code passed to the constructor and read back through getCode.
     */
    public static final int TRACK_NOT_FOUND = 701;

    private final long trackId;

    public DownloadTaskException(int code, String message) {
        this(code, message, -1);
    }

    public DownloadTaskException(int code, String message, long trackId) {
        super(code, message);
        this.trackId = trackId;
    }

    /**
     * -1 when the failure concerns the whole request.
     */
    public long getTrackId() {
        return trackId;
    }
}
