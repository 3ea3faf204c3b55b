/*
 * Reports a failure with a track's files, carrying the DownloadException code and, when one
 * applies, the track it concerns. The two-argument constructor leaves the track null.
 */
package com.ximalaya.ting.android.download.exception;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A failure while handling the files of a track, for example moving them to a new directory.
 */
public class DownloadError extends DownloadException {

    /**
     * Codes passed to the constructor and read back through getCode.
     */
    public static final int MOVE_FAILED = 601;

    public static final int SAVE_FAILED = 602;

    private final Track track;

    public DownloadError(int code, String message) {
        this(code, message, null);
    }

    public DownloadError(int code, String message, Track track) {
        super(code, message);
        this.track = track;
    }

    /**
     * The track the failure belongs to; null when it concerns no single track.
     */
    public Track getTrack() {
        return track;
    }
}
