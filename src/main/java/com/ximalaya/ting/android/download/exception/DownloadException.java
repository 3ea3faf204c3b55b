/*
 * Checked exception that pairs a message with an int code; the subclasses define the code values
 * they use.
 */
package com.ximalaya.ting.android.download.exception;

/**
 * Base of the errors that the track downloader reports through DownloadCallback.onUpdate; code
 * tells the kind of failure.
 */
public class DownloadException extends Exception {

    /**
     * Fixed at construction.
     */
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
