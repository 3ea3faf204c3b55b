/*
 * Measures how long a book is read and reports it to the server. Creating the tracker reports that
 * the book was opened, with request 50051, which is skipped for a null or empty id. start records
 * an elapsed-realtime timestamp, and stop sends the time since then in whole seconds, but only for
 * sessions from one minute to twelve hours. Replies go to TimeCommitCallback and
 * TimeCommitErrorCallback, which only log.
 */
package com.tormelin.bookread.text;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class ReadTimeTracker {

    /**
     * Twelve hours, which is 43,200,000 ms.
     */
    public final static long MAX_READ_MILLIS = 12 * 60 * 60 * 1000;

    private String bookId;
    public final static int PROTOCOL_ID = 50043;

    public ReadTimeTracker(String bookId) {
        // A null id is stored as an empty string, but reportOpen receives the argument as it was
        // given.
        this.bookId = bookId == null ? "" : bookId;
        this.reportOpen(bookId);
    }

    /**
     * Stays zero until start is called, so stop before start does nothing. stop does not reset it,
     * so a second stop measures from the same start.
     */
    long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime > 0) {
            long diff = SystemClock.elapsedRealtime() - startTime;
            if (diff >= DateUtils.MINUTE_IN_MILLIS
                    && diff <= MAX_READ_MILLIS) {
                // Truncates to whole seconds: 95,700 ms is sent as 95.
                int seconds = (int) (diff / DateUtils.SECOND_IN_MILLIS);
                try {
                    commitReadTime(bookId, seconds);
                } catch (Throwable t) {
                    Logger.error(t);
                }
            } else {
                if (AppConfig.debugLogEnabled) {
                    Logger.error("time not valid:" + diff);
                }
            }
        }
    }

    private static final String SEPARATOR = ",";

    private void commitReadTime(String bookId, int readTime) {
        TimeCommitCallback callback = new TimeCommitCallback(this);
        NetWriter w = new NetWriter();
        w.append("BookId", bookId);
        // The same number of seconds goes into both Times and Time.
        w.append("Times", readTime);
        w.append("Time", readTime);

        com.tormelin.common.data.NetDataLoader netDataManager = new com.tormelin.common.data.NetDataLoader();
        String url = w.url(PROTOCOL_ID);
        netDataManager.fetchAsync(
                com.tormelin.common.data.NetDataLoader.DataType.ACT,
                PROTOCOL_ID, url,
                ProtocolData.BaseResponse.class, null, null, callback, true);
    }

    private void reportOpen(String bookId) {
        if (!StringUtils.isEmpty(bookId)) {
            TimeCommitErrorCallback callback = new TimeCommitErrorCallback(this);
            NetWriter w = new NetWriter();
            w.append("BookId", bookId);

            String url = w.url(50051);
            com.tormelin.common.data.NetDataLoader netDataManager = new com.tormelin.common.data.NetDataLoader();
            netDataManager.fetchAsync(
                    com.tormelin.common.data.NetDataLoader.DataType.ACT,
                    PROTOCOL_ID, url,
                    ProtocolData.BaseResponse.class, null, null, callback,
                    true);
        }
    }
}
