/*
 * Each request sends one event per step. STATUS and FAILED carry their meaning in code, DONE
 * carries the size in length, and CLOSED comes after the request's last task ends.
 */
package com.ralmetix.net;

/**
 * Hears what becomes of a request; it is called on the transfer's worker thread.
 */
public interface HttpCallback {
    /** The HTTP status is known (code). */
    int STATUS = 1;
    /** The answer is read; length is its size. */
    int DONE = 2;
    /** The request has ended, with or without an answer. */
    int CLOSED = 3;
    /** The request failed with code: -1 I/O, -2 protocol or no data, -3 out of memory, -4 file, -100 other. */
    int FAILED = -1;

    void onResult(int what, int requestId, int code, Throwable error, long length);
}
