/*
 * Runs HTTP requests on a cached thread pool, each under an int id from an atomic counter, and
 * keeps per-id state in synchronized maps: callbacks, last status, headers, answer bodies,
 * lengths, open connections and a cancelled set. The public request methods pick a task type and
 * go through submit, which counts how many tasks hold the id. Tasks report through notifyResult,
 * which routes each event to the id's registered callback unless the id was cancelled. Tasks end
 * through closeConnection, which sends CLOSED only when the count reaches zero. Answers stay in
 * the maps after CLOSED until close(id) drops them, so getResponseText and getContentLength still
 * work after a request ends.
 */
package com.ralmetix.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralmetix.delegate.ContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay module's HTTP engine: each request runs as a task on a worker thread under an id and
 * tells its {@link HttpCallback} its status, its end and its failures. A request that fails on
 * its host is reported to the app (10003), which may give a replaced host to retry on once; a
 * retry that fails again is reported as such (10004).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpTransfer {

    // Static and keyed only by id, so every HttpTransfer instance shares it; cancel, reset and
    // getConnection look ids up here.
    static final Map<Integer, HttpURLConnection> connections = Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());

    private final ExecutorService executor = Executors.newCachedThreadPool();
    // Ids start at 1 and only grow; each public call takes a fresh one, while the retry forms
    // reuse the id they are given.
    private final AtomicInteger nextId = new AtomicInteger(1);
    // A callback stored here overrides the one passed to notifyResult. submit stores it,
    // setCallback replaces it, and it is removed after CLOSED.
    private final Map<Integer, HttpCallback> callbacks = Collections.synchronizedMap(new HashMap<Integer, HttpCallback>());
    // Counts the tasks currently holding each id. It is a plain map locked on itself, because the
    // read-then-write steps in submit and closeConnection must happen as one.
    private final Map<Integer, Integer> running = new HashMap<Integer, Integer>();
    // The last STATUS code per id, read and removed when CLOSED is sent.
    private final Map<Integer, Integer> statuses = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    private final Map<Integer, Map<String, List<String>>> headers = Collections.synchronizedMap(new HashMap<Integer, Map<String, List<String>>>());
    private final Map<Integer, RequestBody> answers = Collections.synchronizedMap(new HashMap<Integer, RequestBody>());
    private final Map<Integer, Long> lengths = Collections.synchronizedMap(new HashMap<Integer, Long>());
    // Events for ids in this set are dropped; only close(id) removes an id.
    private final java.util.Set<Integer> cancelled = Collections.synchronizedSet(new java.util.HashSet<Integer>());

    /** Handed to the app's delegate when a request fails on its host. */
    ContextHolder contextHolder;
    final PayUrlRequest requestInfo = new PayUrlRequest();

    // Milliseconds a task waits before starting when its id is already running; the default is 0,
    // so retries start at once.
    private long retryInterval;
    private boolean debug;

    // ----------------------------------------------------------------- requests

    /** GET into response. */
    public int request(String url, RequestBody response, HashMap headers, HttpCallback callback, Context context) {
        // retry is true and report false, so the task may retry on a replaced host and asks for no
        // 10004 report on a bad status.
        return retryRequest(url, response, headers, callback, context, true, null, false, nextId.getAndIncrement());
    }

    /** POSTs data; with retry set, a failure on the host is retried on the replaced host. */
    public int request(String url, String data, boolean retry, HashMap headers, HttpCallback callback, Context context) {
        // bytes(null) returns null, so a null data goes to the task as a null body.
        return retryPost(url, bytes(data), headers, callback, context, retry, null, false, nextId.getAndIncrement());
    }

    public int request(String url, String data, HashMap headers, HttpCallback callback, Context context) {
        return request(url, bytes(data), headers, callback, context);
    }

    /** POSTs data, the status being the answer. */
    public int request(String url, byte[] data, HashMap headers, HttpCallback callback, Context context) {
        return retryPost(url, data, headers, callback, context, true, null, false, nextId.getAndIncrement());
    }

    public int request(String url, byte[] data, String contentType, HashMap headers, HttpCallback callback, Context context) {
        // The caller's map is copied, so adding Content-Type leaves it unchanged; a Content-Type
        // already in headers is replaced.
        HashMap all = headers == null ? new HashMap() : new HashMap(headers);
        all.put("Content-Type", contentType);
        return request(url, data, all, callback, context);
    }

    public int request(String url, String data, RequestBody response, HashMap headers, HttpCallback callback, Context context) {
        return request(url, bytes(data), response, headers, callback, context);
    }

    /** POSTs data and reads the answer into response. */
    public int request(String url, byte[] data, RequestBody response, HashMap headers, HttpCallback callback, Context context) {
        return retryPostGetData(url, data, response, headers, callback, context, true, null, false, nextId.getAndIncrement());
    }

    /** POSTs the file whose path data holds and reads the answer into response. */
    public int upload(String url, byte[] data, RequestBody response, HashMap headers, HttpCallback callback, Context context) {
        // The file path travels as bytes and is turned back into a String with the platform
        // charset.
        return retryRequest(url, new String(data), response, headers, callback, context, true, null, false, nextId.getAndIncrement());
    }

    /** Downloads url to the path that data holds, going on from a partial file; the answer's text is not kept. */
    public int download(String url, byte[] data, RequestBody response, HashMap headers, HttpCallback callback, Context context) {
        // The id is taken before submit so the task can be built with it; submit then registers
        // the callback under the same id.
        int id = nextId.getAndIncrement();
        submit(id, callback, new DownloadTask(this, url, new String(data), true, headers, callback, context, id));
        return id;
    }

    // The retry forms take the request id to reuse; host, when given, is sent as the Host header,
    // since the replaced address may name the server by IP. report asks for a 10004 report when
    // the status is bad and there is no retry.

    int retryRequest(String url, RequestBody response, HashMap headers, HttpCallback callback, Context context,
                     boolean retry, String host, boolean report, int id) {
        // withHost returns the caller's map unchanged when host is null, so a first attempt sends
        // exactly the given headers.
        submit(id, callback, new HttpGetTask(this, url, context, withHost(headers, host), id, callback, retry, response, report, url));
        return id;
    }

    int retryRequest(String url, String filePath, RequestBody response, HashMap headers, HttpCallback callback, Context context,
                     boolean retry, String host, boolean report, int id) {
        submit(id, callback, new HttpPostFileGetDataTask(this, url, filePath, id, callback, context, withHost(headers, host), retry,
                response, report, url));
        return id;
    }

    int retryRequest(String url, String filePath, HashMap headers, HttpCallback callback, Context context,
                     boolean retry, String host, boolean report, int id) {
        submit(id, callback, new HttpPostFileTask(this, url, filePath, id, callback, context, withHost(headers, host), retry, report, url));
        return id;
    }

    int retryPost(String url, byte[] data, HashMap headers, HttpCallback callback, Context context,
                  boolean retry, String host, boolean report, int id) {
        submit(id, callback, new PostDataTask(this, data, id, callback, url, context, withHost(headers, host), retry, report, url));
        return id;
    }

    int retryPostGetData(String url, byte[] data, RequestBody response, HashMap headers, HttpCallback callback, Context context,
                         boolean retry, String host, boolean report, int id) {
        submit(id, callback, new PostGetDataTask(this, url, context, withHost(headers, host), id, callback, data, retry, response, report, url));
        return id;
    }

    int retryPostGetFile(String url, byte[] data, String fileKey, HashMap headers, HttpCallback callback, Context context,
                         boolean retry, String host, boolean report, int id) {
        submit(id, callback, new PostFileTask(this, url, context, withHost(headers, host), id, callback, data, retry, fileKey, report, url));
        return id;
    }

    int netDeleteData(String url, byte[] data, RequestBody response, HashMap headers, HttpCallback callback, Context context,
                      boolean retry, String host, boolean report, int id) {
        submit(id, callback, new DeleteTask(this, url, context, withHost(headers, host), id, callback, data, retry, response, report, url));
        return id;
    }

    private static byte[] bytes(String data) {
        try {
            // Null stays null. UTF-8 is always present on Java, so the fallback to the platform
            // charset is not expected to run.
            return data == null ? null : data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    // Copies before adding Host, so the caller's map is never changed; for example {Accept=x} with
    // host h gives a new map {Accept=x, Host=h}.
    private static HashMap withHost(HashMap headers, String host) {
        if (host == null) {
            return headers;
        }
        HashMap all = headers == null ? new HashMap() : new HashMap(headers);
        all.put("Host", host);
        return all;
    }

    // The callback is registered before counting, so the first event the task sends already finds
    // it. A null callback leaves any earlier registration for the id in place.
    private void submit(final int id, HttpCallback callback, final Runnable task) {
        if (callback != null) {
            callbacks.put(id, callback);
        }
        final long delay;
        synchronized (running) {
            Integer count = running.get(id);
            // a retry, which reuses the id of a running request, waits the retry interval
            delay = count == null ? 0 : retryInterval;
            // This count runs under the same lock as closeConnection's decrement. Example: the
            // first task counts 1. A retry counts 2 and waits retryInterval. When the first task
            // closes the count is 1, and when the retry closes it is 0 and CLOSED is sent once.
            running.put(id, count == null ? 1 : count + 1);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (delay > 0) {
                    // The wait happens on the pool thread rather than in submit, so the caller
                    // gets the id back at once.
                    SystemClock.sleep(delay);
                }
                task.run();
            }
        });
    }

    // ----------------------------------------------------------------- events

    void notifyResult(int what, int id, int code, Throwable error, long length, HttpCallback callback) {
        // Every STATUS code is kept so that CLOSED can repeat the last one.
        if (what == HttpCallback.STATUS) {
            statuses.put(id, code);
        }
        if (debug) {
            Log.d("HttpTransfer", "request " + id + ": " + what + ", " + code);
        }
        // The registered callback wins even over a non-null argument; closeConnection passes null
        // and relies on this map.
        HttpCallback target = callbacks.containsKey(id) ? callbacks.get(id) : callback;
        // Cancelled ids are checked on every event, so all later events, CLOSED included, are
        // dropped after cancel.
        if (target != null && !cancelled.contains(id)) {
            target.onResult(what, id, code, error, length);
        }
    }

    void reportResult(int what, int id, int code, Throwable error, long length, HttpCallback callback) {
        notifyResult(what, id, code, error, length, callback);
    }

    void notifyCallback(int what, int id, int code, Throwable error, long length, HttpCallback callback) {
        notifyResult(what, id, code, error, length, callback);
    }

    void notifyError(int id, Exception e, int code, HttpCallback callback) {
        if (e != null) {
            e.printStackTrace();
        }
        // FAILED events carry the exception as error, length 0, and the category from HttpCallback
        // as code.
        notifyResult(HttpCallback.FAILED, id, code, e, 0, callback);
    }

    void reportError(int id, Exception e, int code, HttpCallback callback) {
        notifyError(id, e, code, callback);
    }

    // ----------------------------------------------------------------- connection

    HttpURLConnection openConnection(Context context, String url, HashMap headers, int id, HttpCallback callback) {
        try {
            // Any failure here, such as a malformed URL or a cast failing for a non-HTTP URL, is
            // told as FAILED -1 and gives null. Callers must check for null and must not report it
            // again.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are read from NetConfig's static fields when each connection opens, so a
            // change applies only to later connections.
            conn.setConnectTimeout(NetConfig.connectTimeout);
            conn.setReadTimeout(NetConfig.readTimeout);
            if (conn instanceof javax.net.ssl.HttpsURLConnection) {
                ((javax.net.ssl.HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier(this));
            }
            if (headers != null) {
                for (Object o : headers.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Null keys or values are skipped, and other values go through String.valueOf,
                    // so the map may hold values that are not Strings.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            return conn;
        } catch (Exception e) {
            notifyError(id, e, -1, callback);
            return null;
        }
    }

    static HttpURLConnection openConnection(HttpTransfer transfer, Context context, String url, HashMap headers, int id,
                                            HttpCallback callback) {
        return transfer.openConnection(context, url, headers, id, callback);
    }

    /** Reads the status; a good one is told at once, a bad one is left to the task's report and retry. */
    int checkResponse(int id, HttpURLConnection conn, String tag, HttpCallback callback, boolean retry) throws IOException {
        // getResponseCode sends the request if it has not been sent yet and blocks until the
        // status line arrives.
        int code = conn.getResponseCode();
        // Only 2xx and 3xx are told as STATUS here. A 404 or 500 returns without an event, leaving
        // the calling task to choose between a retry and a failure report.
        if (code / 100 == 2 || code / 100 == 3) {
            notifyResult(HttpCallback.STATUS, id, code, null, 0, callback);
        }
        return code;
    }

    /** Follows up to five redirects with the same method and request headers. */
    HttpURLConnection prepareConnection(Context context, String url, HttpURLConnection conn, int code, int id, HttpCallback callback,
                                        String method, Map<String, List<String>> requestProps) throws IOException {
        // The loop starts from the given code. A chain of 302, 301 and then 200 loops twice and
        // returns the third connection, and after five hops a connection still at 3xx is returned
        // as it is.
        for (int redirects = 0; code / 100 == 3 && redirects < 5; redirects++) {
            String location = conn.getHeaderField("Location");
            // A 3xx without Location ends the loop, and the current connection is returned.
            if (location == null) {
                break;
            }
            // Location is resolved against the current URL, so a relative path works.
            String next = new URL(conn.getURL(), location).toString();
            conn.disconnect();
            // Headers are passed as null because requestProps are added below. If opening fails,
            // FAILED -1 has already been sent before the IOException is thrown.
            conn = openConnection(context, next, null, id, callback);
            if (conn == null) {
                throw new IOException("redirect failed: " + next);
            }
            if (requestProps != null) {
                for (Map.Entry<String, List<String>> entry : requestProps.entrySet()) {
                    // addRequestProperty keeps every value of a header that has several.
                    for (String value : entry.getValue()) {
                        if (entry.getKey() != null) {
                            conn.addRequestProperty(entry.getKey(), value);
                        }
                    }
                }
            }
            // This loop counts the hops itself, so the connection's own redirect following is
            // turned off.
            conn.setInstanceFollowRedirects(false);
            // The original method is kept, so a POST goes to the new location as a POST; no body
            // is written here.
            conn.setRequestMethod(method);
            // The shared map is updated on each hop, so cancel disconnects the connection now in
            // use.
            connections.put(id, conn);
            code = conn.getResponseCode();
        }
        return conn;
    }

    void saveHeaders(int id, Map<String, List<String>> fields) {
        if (fields != null) {
            headers.put(id, fields);
        }
    }

    void storeHeaders(int id, Map<String, List<String>> fields) {
        saveHeaders(id, fields);
    }

    /** Ends a task of the request; when the last one ends, the callback hears CLOSED with the last status. */
    void closeConnection(HttpURLConnection conn, int id, Closeable extra) {
        if (conn != null) {
            conn.disconnect();
        }
        // Removed even when conn is null, so once a task ends, cancel finds no connection for the
        // id.
        connections.remove(id);
        if (extra != null) {
            try {
                // An IOException from closing is only printed, so the count below is still
                // decremented.
                extra.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean last;
        synchronized (running) {
            Integer count = running.get(id);
            // A missing count also counts as last, so closing an id that submit never counted
            // sends CLOSED on each such call.
            last = count == null || count <= 1;
            if (last) {
                running.remove(id);
            } else {
                running.put(id, count - 1);
            }
        }
        if (last) {
            Integer status = statuses.remove(id);
            // Sent with a null callback, so only the registered one hears it; a last STATUS of 200
            // gives CLOSED with code 200, and no STATUS gives 0.
            notifyResult(HttpCallback.CLOSED, id, status == null ? 0 : status, null, 0, null);
            // Removed only after CLOSED has been delivered, so the callback hears it.
            callbacks.remove(id);
        }
    }

    void finish(HttpURLConnection conn, int id, Closeable extra) {
        closeConnection(conn, id, extra);
    }

    void release(HttpURLConnection conn, int id, Closeable extra) {
        closeConnection(conn, id, extra);
    }

    // ----------------------------------------------------------------- bodies

    /** Copies a request body to the connection. */
    void writeData(OutputStream out, InputStream in, int id, long length, String tag, boolean notify, HttpCallback callback)
            throws IOException {
        try {
            // Copies in 8 KB chunks until the end of the stream. The output is closed even when
            // reading or writing throws, while the input stream is left to the caller.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    static void writeBody(HttpTransfer transfer, OutputStream out, InputStream in, int id, long length, String tag, boolean notify,
                          HttpCallback callback) throws IOException {
        transfer.writeData(out, in, id, length, tag, notify, callback);
    }

    /** Reads the answer into response (its encoding from Content-Type) and tells DONE. */
    void readResponse(int code, HttpURLConnection conn, int id, RequestBody response, long length, String tag, HttpCallback callback)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws for a 4xx or 5xx status, so a body is read only for a successful
        // answer; otherwise that IOException goes to the caller.
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The caller's RequestBody is filled when one is given, otherwise a new one is made;
        // either way it is stored under the id for getResponseText.
        RequestBody answer = response != null ? response : new RequestBody();
        answer.setBody(body.toByteArray());
        String type = conn.getContentType();
        // Example: "text/html; charset=gbk" sets the encoding "gbk". Without charset=, the
        // encoding is left as it was.
        if (type != null && type.toLowerCase().contains("charset=")) {
            answer.setEncoding(type.substring(type.toLowerCase().indexOf("charset=") + 8).trim());
        }
        answers.put(id, answer);
        // The length is the number of body bytes actually read, not the Content-Length header.
        lengths.put(id, (long) body.size());
        notifyResult(HttpCallback.DONE, id, 0, null, body.size(), callback);
    }

    static void readBody(HttpTransfer transfer, int code, HttpURLConnection conn, int id, RequestBody response, long length, String tag,
                         HttpCallback callback) throws IOException {
        transfer.readResponse(code, conn, id, response, length, tag, callback);
    }

    // ----------------------------------------------------------------- files

    /** A name without a folder, or a folder, gets the last part of the URL path. */
    static String resolvePath(HttpTransfer transfer, String url, String name) {
        // Query and fragment are cut first. For a URL ending in /a/b.apk?x=1, the name
        // "/sdcard/dl/" gives /sdcard/dl/b.apk, an empty name gives b.apk, and "/sdcard/x.apk" is
        // kept as it is.
        String urlName = url.replaceFirst("[?#].*$", "");
        urlName = urlName.substring(urlName.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            return urlName;
        }
        // A trailing separator counts as a folder even if it does not exist yet; the code below
        // creates it.
        if (name.endsWith(File.separator) || new File(name).isDirectory()) {
            return new File(name, urlName).getPath();
        }
        return name;
    }

    /** The size on disk to go on from (0 when overwriting, which removes the old file), -1 when the folder can't be made. */
    static long prepareFile(HttpTransfer transfer, String path, boolean overwrite, int id, String tag, HttpCallback callback) {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs runs only when the folder is missing. Its failure is told as FAILED -4, and the
        // -1 return stops the download.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            transfer.notifyResult(HttpCallback.FAILED, id, -4, new IOException("can't create " + parent), 0, callback);
            return -1;
        }
        if (overwrite) {
            // The result of delete is not checked, but saving from offset 0 truncates any
            // remaining file with setLength anyway.
            file.delete();
            return 0;
        }
        // A missing file gives 0, so resuming with nothing on disk starts from the beginning.
        return file.exists() ? file.length() : 0;
    }

    static RandomAccessFile openFile(HttpTransfer transfer, String path, int id, String tag, HttpCallback callback) {
        try {
            // Mode "rw" creates the file when it is missing.
            return new RandomAccessFile(path, "rw");
        } catch (IOException e) {
            transfer.notifyResult(HttpCallback.FAILED, id, -4, e, 0, callback);
            return null;
        }
    }

    /** Writes the answer into the file from offset and tells DONE with the file's size. */
    static void saveResponse(HttpTransfer transfer, String path, RandomAccessFile file, HttpURLConnection conn, long offset, int id,
                             String tag, HttpCallback callback) throws IOException {
        InputStream in = conn.getInputStream();
        long size;
        try {
            // setLength cuts off everything past offset, so no tail from an older, longer file is
            // kept; offset 0 on a 5 MB file empties it before writing.
            file.setLength(offset);
            file.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                file.write(buffer, 0, n);
            }
            size = file.length();
        } finally {
            in.close();
            file.close();
        }
        // size is the whole file length, including any part kept from before, so a 3 MB partial
        // file plus a 2 MB answer reports 5 MB.
        transfer.lengths.put(id, size);
        transfer.notifyResult(HttpCallback.DONE, id, 0, null, size, callback);
    }

    /** Downloads url into the file at path, going on from a partial file when resume is set; a body, when given, is posted. */
    void downloadToFile(String url, String path, boolean resume, HashMap headers, HttpCallback callback, Context context, int id,
                        byte[] body, String contentType) throws IOException {
        String tag = "CNetHttpTransfer.netGetFile";
        String target = resolvePath(this, url, path);
        // overwrite is the opposite of resume. A -1 means the folder could not be made, and that
        // failure has already been told.
        long offset = prepareFile(this, target, !resume, id, tag, callback);
        if (offset == -1) {
            return;
        }
        HttpURLConnection conn = openConnection(context, url, headers, id, callback);
        if (conn == null) {
            return;
        }
        connections.put(id, conn);
        if (offset > 0) {
            // Asks only for the bytes past what is already on disk; a 1000-byte partial file sends
            // "bytes=1000-".
            conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // The body must be written before getResponseCode, because reading the status sends
            // the request and no output is allowed after that.
            writeData(conn.getOutputStream(), new ByteArrayInputStream(body), id, body.length, tag, false, callback);
        }
        // Unlike checkResponse, every status is told here, errors included, and prepareConnection
        // is not used.
        int code = conn.getResponseCode();
        saveHeaders(id, conn.getHeaderFields());
        notifyResult(HttpCallback.STATUS, id, code, null, 0, callback);
        // A 416 answers a range that starts at or past the end, so DONE reports the size already
        // on disk.
        if (code == 416) {
            // the file is already whole
            notifyResult(HttpCallback.DONE, id, 0, null, offset, callback);
        } else if (code / 100 == 2) {
            RandomAccessFile file = openFile(this, target, id, tag, callback);
            if (file != null) {
                // Only a 206 keeps the partial file. A 200 means the range was ignored and the
                // whole file came, so writing restarts at 0. Other statuses, such as 404, end
                // after the STATUS event with no DONE.
                saveResponse(this, target, file, conn, code == HttpURLConnection.HTTP_PARTIAL ? offset : 0, id, tag, callback);
            }
        }
    }

    // ----------------------------------------------------------------- state

    public void setRetryInterval(long interval) {
        // Applies only to tasks submitted afterwards, because submit reads the interval when it
        // counts the id.
        retryInterval = interval;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCallback(int id, HttpCallback callback) {
        // After the registration is removed, events go to whatever callback the task passes, if
        // any.
        if (callback == null) {
            callbacks.remove(id);
        } else {
            callbacks.put(id, callback);
        }
    }

    /** The answer of a request as text, in its encoding (UTF-8 when it names none). */
    public String getResponseText(int id) {
        RequestBody answer = answers.get(id);
        if (answer == null || answer.getBody() == null) {
            return null;
        }
        try {
            // Decoded from the stored bytes on each call; a charset name the platform doesn't know
            // falls back to the platform default.
            return new String(answer.getBody(), answer.getEncoding() == null ? "UTF-8" : answer.getEncoding());
        } catch (UnsupportedEncodingException e) {
            return new String(answer.getBody());
        }
    }

    public long getContentLength(int id) {
        Long length = lengths.get(id);
        // Gives 0 both for an unknown id and for an empty answer.
        return length == null ? 0 : length;
    }

    public HttpURLConnection getConnection(int id) {
        return connections.get(id);
    }

    public Map<String, List<String>> getHeaders(int id) {
        // Filled only by saveHeaders, so this is null until a task saves headers, and null again
        // after close.
        return headers.get(id);
    }

    /** Stops a request; its callback hears nothing more. */
    public void cancel(int id) {
        // The id is marked before disconnecting, so the IOException that the running task then
        // meets never reaches the callback. A request that is not yet connected is silenced too,
        // because the set is checked on every event.
        cancelled.add(id);
        HttpURLConnection conn = connections.get(id);
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Stops every request. */
    public void reset() {
        // The ids are copied first, so tasks that add or remove connections meanwhile don't
        // disturb the walk. Only ids with a connection in the shared map are cancelled.
        for (Integer id : new java.util.ArrayList<Integer>(connections.keySet())) {
            cancel(id);
        }
    }

    /** Drops what is kept of a request. */
    public void close(int id) {
        // Removing the id from cancelled lets later events for it reach a callback again.
        // Statuses, callbacks and running counts are left to closeConnection.
        HttpURLConnection conn = connections.remove(id);
        if (conn != null) {
            conn.disconnect();
        }
        headers.remove(id);
        answers.remove(id);
        lengths.remove(id);
        cancelled.remove(id);
    }
}
