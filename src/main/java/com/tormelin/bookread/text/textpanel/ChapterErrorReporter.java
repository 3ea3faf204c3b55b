/*
 * Reports chapters that cannot be read to the server, together with a network diagnosis.
 * collectNetworkInfo checks that a chapter index has not been handled yet, then starts a
 * NetDiagnoseTask. The task gathers IP, connection type, DNS, HTTP status and delay, ping and
 * route-trace text for the chapter URL on a background thread. On the main thread it hands the
 * finished text to reportChapterErrorWithNetwork, which builds the request URL and fetches it
 * asynchronously. reportChapterError is the same request with an empty network field.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.ping.NetworkInfo2;
import com.tormelin.util.ping.PingSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节错误上报工具
 */
public class ChapterErrorReporter {

    /**
     * Chapter indexes that already had a diagnosis started. Only the index is stored, so the book
     * id plays no part in the duplicate check, and entries are never removed.
     */
    private List<Integer> reportedChapters = new ArrayList<>();

    /**
     * Reports an error with an empty network field by delegating to reportChapterErrorWithNetwork.
     */
    public void reportChapterError(String bookId, int chapterIndex,
                                   String errorType, String message,
                                   PullListener<ProtocolData.BaseResponse> callback) {
        reportChapterErrorWithNetwork(bookId, chapterIndex, errorType, message, "", callback);
    }

    public void reportChapterErrorWithNetwork(String bookId, int chapterIndex, String errorType,
                                              String message, String netWorkType, PullListener<ProtocolData.BaseResponse> callback) {
        if (AppConfig.debugLogEnabled) {
            LogUtil.error("chapter error report:" + bookId + ",chapterIndex:" + chapterIndex);
        }

        // Each value is appended as a named request field. Building the URL and the fetch both use
        // protocol number 70032, so the two must change together.
        NetWriter netWriter = new NetWriter();

        netWriter.append("bookID", bookId);
        netWriter.append("ChapterIndex", chapterIndex);
        netWriter.append("ErrorType", errorType);
        netWriter.append("Message", message);
        netWriter.append("netWorkType", netWorkType);

        String url = netWriter.url(70032);

        // The request runs asynchronously through NetDataLoader, and its result goes to callback,
        // which is null when the call comes from NetDiagnoseTask.
        new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 70032, url, ProtocolData.BaseResponse.class, null, null, callback, true);
    }

    /**
     * Starts at most one diagnosis per chapter index. The chapter's path is used as the book id
     * and its title as the URL to probe, and an empty book id skips the work.
     */
    public void collectNetworkInfo(ChapterEntry currentChapter) {
        String bookId = currentChapter.path;
        int chapterIndex = currentChapter.index;
        String chapterUrl = currentChapter.title;
        // indexOf returns -1 when the index is absent, so this passes only for indexes not yet in
        // reportedChapters.
        if (!StringUtils.isEmpty(bookId) && reportedChapters.indexOf(chapterIndex) <= -1) {
            if (AppConfig.debugLogEnabled) {
                LogUtil.error("collect netWorkfInfo " + "=====" + "bookId:" + bookId + ",chapterIndex:" + chapterIndex + ",chapterUrl:" + chapterUrl);
            }

            String errorCause = ResourceUtil2.getString(R.string.chapter_cannot_reader);

            ChapterErrorReporter.NetDiagnoseTask netDiagnoseTask =
                    new ChapterErrorReporter.NetDiagnoseTask(bookId, chapterIndex, chapterUrl,
                            errorCause, null);

            // The index is recorded right after execute, so a repeat call for the same index
            // returns at once while the first task may still be running.
            netDiagnoseTask.execute();
            reportedChapters.add(currentChapter.index);
        }
    }

    /**
     * Runs the network probes off the main thread and passes the finished text to onPostExecute,
     * which reports it. It reads the application context, not an Activity.
     */
    private class NetDiagnoseTask extends AsyncTask<Void, Void, String> {
        Context context = ApplicationInit.appContext;
        private final String bookId;
        private final int chapterIndex;
        private final String errorMessage;
        private final PullListener<ProtocolData.BaseResponse> callback;
        private String chapterUrl;

        public NetDiagnoseTask(String bookId, int chapterIndex, String chapterUrl,
                               String errorMessage, PullListener<ProtocolData.BaseResponse> callback) {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
            this.chapterUrl = chapterUrl;
            this.errorMessage = errorMessage;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            return buildDiagnosticReport(params);
        }

        @Override
        protected void onPostExecute(String netWorkInfo) {
            deliverReport(netWorkInfo);
        }

        /**
         * Builds a newline-separated report in which each probe appends its own line. Failures in
         * the ping summary and route trace are caught, so the remaining text is still returned.
         */
        protected String buildDiagnosticReport(Void[] voids) {
            StringBuilder netWorkInfo = new StringBuilder();
            // Slot 0 of the returned array fills the IP line and slot 1 fills the address line.
            String[] ipAddress = NetworkInfo2.fetchIpInfo();
            netWorkInfo.append("IP:").append(ipAddress[0]).append('\n');
            netWorkInfo.append(context.getString(R.string.address_string)).append(ipAddress[1]).append("\n");

            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            String extraInfo = "";

            // Extra info is added only for non-Wi-Fi connections. With no active network, the
            // network line prints a fixed placeholder instead of type names.
            if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                extraInfo = ',' + networkInfo.getExtraInfo();
            }

            netWorkInfo.append(context.getString(R.string.network_string)).append(null == networkInfo ? "无" :
                    (networkInfo.getTypeName() + '[' + networkInfo.getSubtypeName() + ']' + extraInfo)).append("\n");

            String dns = NetworkInfo2.getDnsServers();
            netWorkInfo.append("DNS:").append(dns).append('\n');
            netWorkInfo.append("URL:").append(chapterUrl).append('\n');

            // checkHttpStatus supplies the status code in slot 0 and the delay, printed in
            // milliseconds, in slot 1.
            int[] httpCode = NetworkInfo2.checkHttpStatus(chapterUrl);
            netWorkInfo.append(context.getString(R.string.back_string)).append(httpCode[0]).append('\n');
            netWorkInfo.append(context.getString(R.string.delayed_string)).append(httpCode[1] + "ms").append('\n');

            // An IOException from the ping summary only drops its lines. The packet-loss line is
            // written only when the third result is non-empty.
            try {
                PingSummary pingSummary = new PingSummary();
                String[] pings = pingSummary.summarize(chapterUrl);
                netWorkInfo.append(context.getString(R.string.url_resolve)).append(pings[0]).append('\n');
                netWorkInfo.append(pings[1]).append('\n');

                if (!StringUtils.isEmpty(pings[2])) {
                    netWorkInfo.append(context.getString(R.string.packet_loss)).append(pings[2]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any Throwable from the route trace is caught, and the line then records the failure
            // text plus the exception message. An empty trace also becomes the failure text.
            try {
                String trace = NetworkInfo2.pingHost(chapterUrl);

                if (StringUtils.isEmpty(trace)) {
                    trace = context.getString(R.string.failed_string);
                }

                netWorkInfo.append(context.getString(R.string.route_track)).append(trace);
            } catch (Throwable e) {
                e.printStackTrace();
                netWorkInfo.append(context.getString(R.string.route_track)).append(context.getString(R.string.failed_string) + e.getMessage());
            }

            if (AppConfig.debugLogEnabled) {
                LogUtil.error(netWorkInfo.toString());
            }
            return netWorkInfo.toString();
        }

        /**
         * Sends the report with the error cause in the ErrorType field, an empty Message, and the
         * diagnostic text in the netWorkType field.
         */
        protected void deliverReport(String netWorkInfo) {
            super.onPostExecute(netWorkInfo);
            reportChapterErrorWithNetwork(bookId, chapterIndex, errorMessage, "", netWorkInfo, callback);
        }
    }
}
