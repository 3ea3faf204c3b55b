/*
 * Runs HTTP downloads to files, bytes, strings, streams and XML documents over the transfer
 * library. Each async method builds a TransferHandler on the downloader's looper and wires one
 * listener per event. It then sets connect and read timeouts and the result code on the
 * TransferRegistry singleton and sends the request. Sync methods start the async call with a
 * callback that writes into a shared ResultMessage whose code starts at -90. When the first
 * attempt does not end with code 0, they retry once on the URL returned by
 * NetWriter.replaceUrlHost. If the retry also fails, they report the replacement.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.d.net.transfer.DataListener;
import com.d.net.transfer.TransferHandler;
import com.d.net.transfer.TransferRegistry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Document;

public final class DownloadClient extends DownloadHelper.BaseDownloader {
    /**
     * The default URL rewriter, read once in the constructor. When it is null or not enabled,
     * sendRequest and sendRequestWithHeaders send the URL unchanged.
     */
    private final UrlRewriter hostResolver;
    private Context context;

    protected DownloadClient(Context p_Context) {
        super(p_Context);
        this.context = p_Context;
        hostResolver = UrlRewriterHolder.getDefault();
    }

    /**
     * Delegates to the inherited downloadFile with needDomain set to false.
     */
    @Override
    public ResultMessage downloadFileSync(String url, String storePath, int timeout) {
        return downloadFile(url, storePath, false, timeout);
    }

    @Override
    public ResultMessage downloadFileSync(String url, String storePath, boolean needDomain,
            int timeout) {
        // The same download without a progress listener, through the inherited fetchResult.
        return fetchResult(url, storePath, needDomain, timeout, null);
    }


    /**
     * First tries url with IntegerResultCallback2, which sets the code to the delivered value or
     * to -9 on error. For example, a first attempt ending in -9 triggers a second try on the
     * replaced host. If that one reaches 0, 0 is returned and nothing is reported.
     */
    @Override
    public ResultMessage downloadFileSync(String url, String storePath, boolean needDomain,
            int timeout, DownloadHelper.ResultCallback2 progressListener) {

        // -90 marks "no answer yet" and is the same value passed to waitForResult, so any other
        // code counts as an outcome.
        final ResultMessage result = new ResultMessage(-90);
        // default url
        downloadFileAsync(url, storePath, needDomain,
                new IntegerResultCallback2(this, progressListener, result), timeout);
        waitForResult(result, -90);

        // changedu url
        if (result.getResultCode() != 0) {
            // Resetting to -90 is needed because the code still holds the first attempt's failure
            // value. Without the reset, the second waitForResult would see a finished state
            // straight away.
            result.setResultCode(-90);
            String changedUrl = NetWriter.replaceUrlHost(url);
            downloadFileAsync(changedUrl, storePath, needDomain,
                    new IntegerResultCallback3(this, progressListener, result), timeout);
            waitForResult(result, -90);

            // report Url replace
            if (result.getResultCode() != 0) {
                try {
                    // Reached only when both attempts failed. It sends the original URL's host and
                    // the whole replaced URL. A malformed url makes new URL throw, and that
                    // exception is printed and swallowed.
                    AppUtil.reportUrlReplace(new URL(url).getHost(),
                            NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same two-attempt flow as downloadFileSync, but the task handler is passed through to both
     * attempts.
     */
    public ResultMessage fetchResultWithHandler(String url, String storePath,
            boolean needDomain, DownloadStateListener2 taskInfoHandler, int timeout) {

        // taskInfoHandler goes to both attempts unchanged. Each attempt gets a fresh callback
        // writing into the same ResultMessage, using the -90 pending-and-reset scheme.
        final ResultMessage result = new ResultMessage(-90);
        // default url
        fetchIntegerWithHandler(
                url,
                storePath,
                needDomain,
                new ResultCodeCallback(this, result),
                taskInfoHandler, timeout);
        waitForResult(result, -90);

        // changedu url
        if (result.getResultCode() != 0) {
            // Clears the first attempt's failure code before the retry waits.
            result.setResultCode(-90);
            String changedUrl = NetWriter.replaceUrlHost(url);
            fetchIntegerWithHandler(
                    changedUrl,
                    storePath,
                    needDomain,
                    new IntegerResultHandler(this, result),
                    taskInfoHandler,
                    timeout);
            waitForResult(result, -90);

            // report Url replace
            if (result.getResultCode() != 0) {
                try {
                    // Only double failures are reported, with the original host and the full
                    // replaced URL.
                    AppUtil.reportUrlReplace(new URL(url).getHost(),
                            NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void downloadFileAsync(final String url, final String filePath,
            final DownloadHelper.DownloadCallback<Integer> callback, int timeout) {
        // needIntegration defaults to false here.
        downloadFileAsync(url, filePath, false, callback, timeout);
    }

    @Override
    public void downloadFileAsync(final String url, String path, boolean needIntegration,
            final DownloadHelper.DownloadCallback<Integer> callback, int timeout) {

        TransferHandler handle;
        final StringBuilder buffer = new StringBuilder();

        // TextUtils.isEmpty is true for both null and "", so either one throws
        // NullPointerException before any request is built.
        if (TextUtils.isEmpty(url))
            throw new NullPointerException("URL is null");

        UrlParams.checkBookId(url);

        // The local save path is resolved by StoragePaths from what AppUtil.extractHost returns
        // for the given path.
        String httpLocalPath = StoragePaths.resolvePath(AppUtil.extractHost(path));

        // Listener callbacks are dispatched through the handler built on getLooper(). Each request
        // gets its own handler and its own response buffer.
        handle = new TransferHandler(getLooper());
        handle.setCallbackListener(new SessionConnectListenerPlain(this, callback));
        handle.setHeaderListener(new HttpStatusListenerPlain(this, context, url, callback));
        handle.setResponseListener(new StringAppendListenerPlain(this, buffer));
        handle.setCompleteListener(new TransferCompleteListenerPlain(this, callback, buffer));
        handle.setErrorListener(new TransferErrorListenerPlain(this, callback));
        handle.setStartListener(new NoopProgressListener(this));

        // These settings go on the TransferRegistry singleton just before sendRequest. A timeout
        // of 0 or less falls back to getReadTimeout(), so a timeout of 0 uses the default read
        // timeout and 15000 is used as given.
        TransferRegistry.getInstance().setResultCode((long) getResultCode());
        TransferRegistry.getInstance().setConnectTimeout(getConnectTimeout());
        TransferRegistry.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        sendRequest(url, getRawData(), httpLocalPath, handle, context);
    }

    /**
     * Same request path as downloadFileAsync, with these listeners. Status 0 reports connected.
     * HTTP 2xx goes to onHttpStatus and 4xx or 5xx to onError(-9). Response chunks pile up in
     * buffer. A completion code of 0 calls onSuccess(0, buffered text) and then finishes and
     * removes the task. A nonzero error code is reported and also finishes the task.
     */
    public void fetchIntegerWithHandler(final String url, String storePath,
            boolean needIntegration, final DownloadHelper.DownloadCallback<Integer> callback,
            DownloadStateListener2 stateListener, int timeout) {

        TransferHandler handle;
        final StringBuilder buffer = new StringBuilder();

        if (TextUtils.isEmpty(url))
            throw new NullPointerException("URL is null");

        UrlParams.checkBookId(url);

        // The save path is derived from storePath the same way as in downloadFileAsync.
        String httpLocalPath = StoragePaths.resolvePath(AppUtil.extractHost(storePath));

        handle = new TransferHandler(getLooper());
        handle.setCallbackListener(new ConnectStatusNotifier(this, callback));
        handle.setHeaderListener(new HttpStatusListener(this, context, url, callback));
        handle.setResponseListener(new StringChunkCollector(this,buffer));
        handle.setCompleteListener(new StringCompletionCollector(this, callback, buffer));
        handle.setErrorListener(new SessionErrorNotifier(this, callback));
        handle.setStartListener(new NoopProgressHandler(this));

        TransferRegistry.getInstance().setResultCode((long) getResultCode());
        TransferRegistry.getInstance().setConnectTimeout(getConnectTimeout());
        // A timeout of 0 or less falls back to the downloader's read timeout.
        TransferRegistry.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        sendRequest(url, getRawData(), httpLocalPath, handle, context);
    }

    /**
     * Rewrites url through hostResolver when one is present and enabled. It then builds headers
     * from the rewritten URL, so headers and target always match, and returns the value from
     * requestForFile.
     */
    protected int sendRequest(String url, byte[] body, String savePath, TransferHandler handler, Context context) {
        String finalUrl = url;
        if (hostResolver != null && hostResolver.isEnabled()) {
            finalUrl = hostResolver.rewrite(url);
        }
        HashMap<String, Object> headers = buildHeaders(finalUrl);
        return TransferRegistry.getInstance().requestForFile( finalUrl, body, savePath, headers, handler,
                context);
    }

    /**
     * Like sendRequest, but sends through requestForData into the given DataListener. The headers
     * come from the caller: downloadBytesAsync builds them from the URL before rewriting.
     */
    protected int sendRequestWithHeaders(String url, byte[] body, DataListener request, HashMap headers, TransferHandler handler, Context context) {
        String finalUrl = url;
        if (hostResolver != null && hostResolver.isEnabled()) {
            finalUrl = hostResolver.rewrite(url);
        }
        return TransferRegistry.getInstance().requestForData(finalUrl, body, request, headers, handler,
                context);
    }

    @Override
    public byte[] downloadBytesSync(String url, int timeout) {
        // The same download without a progress callback, through the inherited fetchBytes.
        return fetchBytes(url, timeout, null);
    }


    @Override
    public byte[] downloadBytesSync(String url, int timeout, DownloadHelper.ResultCallback2 progressCallback) {
        // One response holder is shared by both attempts. ByteArrayResultCallback2 stores the
        // bytes before setting the code to 0, so a successful second attempt overwrites nothing
        // but its own data.
        final DataListener response = new DataListener();
        final ResultMessage result = new ResultMessage(-90);
        // default url
        downloadDataAsync(url,
                new ByteArrayResultCallback2(this, progressCallback, response, result),
                timeout);
        waitForResult(result, -90);

        // changedu url
        if (result.getResultCode() != 0) {
            result.setResultCode(-90);
            String changedUrl = NetWriter.replaceUrlHost(url);
            downloadDataAsync(changedUrl, new BytesResultCallback(this, progressCallback, response, result), timeout);
            waitForResult(result, -90);

            // report Url replace
            if (result.getResultCode() != 0) {
                try {
                    AppUtil.reportUrlReplace(new URL(url).getHost(),
                            NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns whatever bytes the holder has after one or two attempts. The result code itself
        // is not returned.
        return response.getData();
    }

    @Override
    public void downloadBytesAsync(final String url,
            final DownloadHelper.DownloadCallback<DataListener> callback, int timeout) {

        // null and "" both throw NullPointerException here.
        if (TextUtils.isEmpty(url))
            throw new NullPointerException("URL is null");

        UrlParams.checkBookId(url);

        final DataListener response = new DataListener();
        final StringBuilder buffer = new StringBuilder();
        TransferHandler handle;
        handle = new TransferHandler(getLooper());
        handle.setCallbackListener(new SessionConnectListener(this, callback));
        handle.setHeaderListener(new HttpStatusListener2(this, context, url, callback));
        handle.setResponseListener(new StringAppendListener(this, buffer));
        // The completion listener gets both the response holder and the text buffer, so it can
        // deliver the collected payload to the DataListener callback.
        handle.setCompleteListener(new TransferCompleteListener(this, callback, response, buffer));
        handle.setErrorListener(new TransferErrorListener(this, callback));
        handle.setStartListener(new ProgressIgnoringListener(this));

        TransferRegistry.getInstance().setResultCode((long) getResultCode());
        TransferRegistry.getInstance().setConnectTimeout(getConnectTimeout());
        TransferRegistry.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        // An exception while sending is printed and not rethrown, so the caller returns normally.
        try {
            sendRequestWithHeaders(url, getRawData(), response, buildHeaders(url), handle, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to url through postForData, without the hostResolver rewrite. After posting, the task
     * handle returned by the registry and the handler are given to stateListener.onComplete, which
     * lets the caller keep track of the running transfer. stateListener may be null.
     */
    public void fetchBytesWithHandler(final String url, String path, final DownloadHelper.DownloadCallback<DataListener> callback,
                                      DownloadStateListener2 stateListener, int timeout) {

        if (TextUtils.isEmpty(url))
            throw new NullPointerException("URL is null");

        UrlParams.checkBookId(url);

        final DataListener response = new DataListener();
        final StringBuilder buffer = new StringBuilder();
        TransferHandler handle;
        int taskHandle;
        handle = new TransferHandler(getLooper());
        handle.setCallbackListener(new SessionConnectLogger(this, callback));
        handle.setHeaderListener(new HttpStatusLogger(this, context, url, callback));
        handle.setResponseListener(new StringAppendLogger(this, buffer));
        handle.setCompleteListener(new TransferCompleteCleaner(this, stateListener, callback, response, buffer));
        handle.setErrorListener(new TransferErrorCleaner(this, stateListener, callback));
        handle.setStartListener(new ProgressCleaner(this, stateListener));
        // Unlike the other methods, this one also registers a fail listener, so failure events
        // reach the callback and stateListener.
        handle.setFailListener(new TransferSuccessCleaner(this, callback, stateListener));
        TransferRegistry.getInstance().setResultCode((long) getResultCode());
        TransferRegistry.getInstance().setConnectTimeout(getConnectTimeout());
        TransferRegistry.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        taskHandle = TransferRegistry.getInstance().postForData(url, path, response, buildHeaders(url), handle, context);
        if (stateListener != null) {
            stateListener.onComplete(taskHandle, handle);
        }
    }

    /**
     * A post variant of downloadBytesAsync: same empty-URL check and timeout fallback, with no
     * host rewrite and no state listener. The task handle from postForData is discarded.
     */
    public void postAsync(final String url, String path, final DownloadHelper.DownloadCallback<DataListener> callback,
                          int timeout) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParams.checkBookId(url);

        final DataListener response = new DataListener();
        final StringBuilder buffer = new StringBuilder();
        TransferHandler handle;
        handle = new TransferHandler(getLooper());
        handle.setCallbackListener(new SessionConnectNotifier(this, callback));
        handle.setHeaderListener(new HttpStatusNotifier(this, context, url, callback));
        handle.setResponseListener(new StringAppendNotifier(this, buffer));
        handle.setCompleteListener(new TransferCompleteNotifier(this, callback, response, buffer));
        handle.setErrorListener(new TransferErrorNotifier(this, callback));
        handle.setStartListener(new ProgressNotifier(this));
        TransferRegistry.getInstance().setResultCode((long) getResultCode());
        TransferRegistry.getInstance().setConnectTimeout(getConnectTimeout());
        TransferRegistry.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        TransferRegistry.getInstance().postForData(url, path, response, buildHeaders(url), handle, context);
    }

    @Override
    public String downloadStringSync(String url, int timeout) {
        // Fixes the charset to UTF-8 and delegates to the inherited downloadString.
        return downloadString(url, "UTF-8", timeout);
    }

    @Override
    public String downloadStringSync(String url, String charset, int timeout) {
        // No progress callback is passed.
        return fetchString(url, charset, timeout, null);
    }

    /**
     * Follows the two-attempt scheme, with msg as the status and result collecting the text. Both
     * attempts write into the same builder. The method returns result.toString() whatever the
     * final code is.
     */
    public String fetchString(String url, String charset, int timeout,
            DownloadHelper.ResultCallback2 progressCallback) {
        // default url
        final StringBuilder result = new StringBuilder();
        ResultMessage msg = new ResultMessage(-90);
        downloadStringAsync(url, charset,
                new StringResultCallback(this, progressCallback, result, msg),
                timeout);
        waitForResult(msg, -90);

        // chagedu url
        if (msg.getResultCode() != 0) {
            // Clears the first failure so the second waitForResult has a pending value to wait on.
            msg.setResultCode(-90);
            String changedUrl = NetWriter.replaceUrlHost(url);
            downloadStringAsync(changedUrl, charset,
                    new TextResultCallback(this, progressCallback, result, msg),
                    timeout);
            waitForResult(msg, -90);

            // report Url replace
            if (msg.getResultCode() != 0) {
                try {
                    // Reported only after both attempts fail.
                    AppUtil.reportUrlReplace(new URL(url).getHost(),
                            NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    @Override
    public void downloadStringAsync(String url,
            DownloadHelper.DownloadCallback<String> callback, int timeout) {
        // Strings default to UTF-8.
        downloadStringAsync(url, "UTF-8", callback, timeout);
    }

    @Override
    public void downloadStringAsync(String url, String charset,
            DownloadHelper.DownloadCallback<String> callback, int timeout) {
        // The bytes are fetched with downloadDataAsync, and TextDecodingCallback turns them into
        // text in the given charset before the String callback sees them.
        downloadDataAsync(url, new TextDecodingCallback(this, charset, callback),
                timeout);
    }

    @Override
    public InputStream downloadStreamSync(String url, int timeout) {
        return fetchStream(url, timeout, null);
    }

    public InputStream fetchStream(String url, int timeout,
            DownloadHelper.ResultCallback2 progressCallback) {
        // Null bytes give a null stream. Otherwise the whole payload is wrapped in memory.
        byte[] bytes = fetchBytes(url, timeout, progressCallback);
        return bytes != null ? new BufferedInputStream(new ByteArrayInputStream(
                bytes)) : null;
    }

    @Override
    public void downloadStreamAsync(final String url,
            final DownloadHelper.DownloadCallback<InputStream> callback, int timeout) {
        downloadDataAsync(url, new StreamResultCallback(this, callback), timeout);
    }

    @Override
    public Document downloadDocumentSync(String url, int timeout) {
        return fetchDocument(url, timeout, null);
    }

    public Document fetchDocument(String url, int timeout,
            DownloadHelper.ResultCallback2 progressCallback) {
        // The stream may be null when the fetch gave no bytes, and it is passed to parseDocument
        // as is.
        InputStream damaos = fetchStream(url, timeout, progressCallback);
        return parseDocument(damaos);
    }

    @Override
    public void downloadDocumentAsync(String url,
            DownloadHelper.DownloadCallback<Document> callback, int timeout) throws Exception {
        // Fetches the raw bytes and lets XmlResultCallback build the Document for callback.
        downloadDataAsync(url, new XmlResultCallback(this, callback), timeout);
    }
}
