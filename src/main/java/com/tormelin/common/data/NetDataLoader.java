/*
 * Runs protocol requests for one screen session. It makes GET or POST fetches signed by NetWriter,
 * parses the bytes reflectively into response classes, and can cache the raw bytes in hashed files
 * under a temp directory. Results reach listeners as message 2101 (success) or 2102 (failure) on
 * this Handler's looper. Asynchronous variants submit tasks built with this loader's sessionId to
 * the shared priority executors, and destroy cancels them by that key. The cancelled flag and
 * taskId are shared between worker threads, download callbacks and handleMessage.
 */
package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.cache.Priority;
import com.tormelin.common.cache.PriorityCallable;
import com.tormelin.common.cache.PriorityExecutorManager;
import com.tormelin.common.cache.SessionIdGenerator;
import com.tormelin.download.DownloadClient;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdResultData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ResponseInterceptor;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 网络协议请求，返回数据
 */
public class NetDataLoader extends Handler implements Priority, DataConstants {

    /**
     * Drawn once per loader from SessionIdGenerator; destroy passes it to PriorityExecutorManager
     * to cancel this loader's cache and data tasks.
     */
    private final int sessionId;
    /**
     * Set only by destroy and never reset afterwards; once it is true, handleMessage stops calling
     * listeners, even for results already queued.
     */
    private boolean cancelled;
    /**
     * Id of the running download. FirstTaskIdListener or PostTaskIdListener writes it when a fetch
     * starts, and handleMessage sets it to -1 after each 2101 or 2102; cancelRequests stops it
     * unless it is -1.
     */
    int taskId;

    public static final String TEMP_DIR = "temp/";
    /**
     * Relative cache path pattern: a hash h yields "temp/h.dat", which buildCacheName then
     * resolves through StoragePaths.
     */
    public static final String TEMP_FILE_FORMAT = TEMP_DIR + "%1$s" + ".dat";

    /**
     * Base for executor tasks that report to a PullListener; the listener is held here so cancel
     * can drop it.
     */
    public abstract static class CallbackTask<O> extends PriorityCallable<O> {
        private PullListener<O> listener;

        public CallbackTask(int currentPages, int numberPages, PullListener<O> listener) {
            super(currentPages, numberPages);
            this.listener = listener;
        }

        public PullListener<O> getListener() {
            return listener;
        }

        @Override
        public void cancel() {
            super.cancel();
            // Once the listener is cleared, results built after cancel carry a null listener,
            // which handleMessage skips.
            listener = null;
        }
    }

    /**
     * Request options passed back to listeners. buildCacheName reads every public field here by
     * reflection, so adding or changing a public field changes the cache file names.
     */
    public static class LoadOptions {
        public int flag;

        public LoadOptions(int flag) {
            this.flag = flag;
        }

        public boolean isOverdue = false;
    }

    /**
     * Payload of messages 2101 and 2102. The first constructor carries parsed data and the second
     * an error code; whichever is not set stays at its default of null or 0.
     */
    public static class LoadMessage<O> {
        public int tag;
        public DataType type;
        public LoadOptions options;
        public O data;
        public int errorCode;
        public PullListener<O> listener;

        public LoadMessage(DataType type, int tag, O data, LoadOptions options, PullListener<O> listener) {
            this.tag = tag;
            this.type = type;
            this.data = data;
            this.options = options;
            this.listener = listener;
        }

        public LoadMessage(DataType type, int tag, int errorCode, LoadOptions options, PullListener<O> listener) {
            this.tag = tag;
            this.type = type;
            this.errorCode = errorCode;
            this.options = options;
            this.listener = listener;
        }
    }

    /**
     * parseByType parses QT and ACT and gives null for DOM; checkError exempts ACT from the login
     * check.
     */
    public enum DataType {
        QT,
        ACT,
        DOM
    }

    public NetDataLoader(Looper looper) {
        super(looper);
        sessionId = SessionIdGenerator.getInstance().next();
        initState();
    }

    /**
     * Without a Looper argument the Handler binds to the calling thread's looper, so build the
     * loader on the thread that should receive listener callbacks.
     */
    public NetDataLoader() {
        sessionId = SessionIdGenerator.getInstance().next();
        initState();
    }

    private void initState() {
        cancelled = false;
    }


    public void destroy() {
        // Exceptions from cancelling are printed and not rethrown. Results already queued on the
        // handler are dropped through the cancelled flag, since destroy removes no messages
        // itself.
        try {
            cancelled = true;
            PriorityExecutorManager.getInstance().cancelCacheTasks(sessionId);
            PriorityExecutorManager.getInstance().cancelDataTasks(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The same as destroy, under the name some screens call on leaving. */
    public void getX() {
        destroy();
    }

    /**
     * 同步拉取数据，不用缓存文件直接返回接口对象
     *
     */
    public final <T> T fetch(DataType dataType, int tag, String url,
                             Class<T> dataClass) {
        // Passes no options, cache path or task, so nothing is written to disk and both messages
        // carry a null listener; only the return value reaches the caller.
        return fetchAndCache(dataType, tag, url, dataClass, null, null, null);
    }

    /**
     *  根据指定的类型解析数据
     */
    public <T> T parseBytes(Class<T> dataClass, byte[] bytes) throws Exception {
        // dataClass needs a public constructor taking byte[]. When its binary name contains '$',
        // it instead needs one taking (ProtocolData, byte[]), which is what an inner class of
        // ProtocolData has, and the shared instance is passed. A missing constructor throws
        // NoSuchMethodException to the caller.
        Constructor<T> constructor = null;
        T result = null;
        if (dataClass.getName().contains("$")) {
            constructor = dataClass.getConstructor(ProtocolData.class, byte[].class);
            result = constructor.newInstance(ProtocolData.getInstance(), bytes);
        } else {
            constructor = dataClass.getConstructor(byte[].class);
            result = constructor.newInstance(bytes);
        }
        // Every parsed response passes through ResponseInterceptor before it is returned.
        ResponseInterceptor.intercept(result);
        return result;
    }

    /**
     * 同步拉取数据，并缓存数据
     *
     */
    public <T> T fetchAndCache(DataType dataType, int tag, String url,
                               Class<T> dataClass, LoadOptions options, String dataFilePath,
                               CallbackTask<T> task) {
        T result = null;
        int errorCode = 0;
        // Error codes: -104 for an empty url or null class, -108 for a parse failure, and -103 or
        // -100 from checkError; 0 means no error.
        if (TextUtils.isEmpty(url) || dataClass == null) {
            // 请求参数无效
            errorCode = -104;
        } else
            errorCode = checkError(dataType);

        if (errorCode == 0) {
            // 先对URL签名
            url = NetWriter.finalSign(url);
            byte[] bytes = null;
            // FirstTaskIdListener records the download's task id, so cancelRequests can stop this
            // fetch while it runs.
            bytes = DownloadManager.getInstance().fetchBytes(url, -1, new FirstTaskIdListener(this));

            // An empty or null body leaves result null, which is reported below as an error
            // message.
            if (bytes != null && bytes.length > 0) {
                try {
                    result = parseBytes(dataClass, bytes);
                    // Only a BaseNdData with resultState 10000 is written. For ACT a
                    // SuperByteNdData also needs nextUpdateTimeSpan above 0, so a span of 0 keeps
                    // the file from being written.
                    if (!TextUtils.isEmpty(dataFilePath)) {
                        boolean write = false;
                        if (result instanceof BaseNdData
                                && ((BaseNdData) result).resultState == 10000) {
                            write = true;
                            if (dataType == DataType.ACT && result instanceof SuperByteNdData) {
                                SuperByteNdData n = (SuperByteNdData) result;
                                write = n.nextUpdateTimeSpan > 0;
                            }
                        }
                        // The raw bytes are cached, not the parsed object, so loadFromFile can
                        // parse them again with the same class.
                        if (write)
                            // 缓存到文件
                            FileBytes.writeBytesAsync(bytes, dataFilePath);
                    }
                    // 通知拉取成功
                    Message message = obtainMessage(2101,
                            new LoadMessage<T>(dataType, tag, result, options, task != null ? task.getListener() : null));
                    // Posting hands the result to handleMessage on this Handler's thread instead
                    // of calling the listener from the worker thread.
                    message.sendToTarget();
                } catch (Exception e) {
                    // Any exception in parsing, cache writing or posting becomes -108.
                    Logger.error(e);
                    // 解析失败
                    errorCode = -108;
                }
            }
        }

        // Example: with no network, checkError gives -100, no download is made, and a 2102 message
        // carries -100.
        if (errorCode != 0 || result == null) {
            // The error message carries the code found here, or 0 when the body was empty.
            Message message = obtainMessage(2102,
                    new LoadMessage<T>(dataType, tag, errorCode, options, task != null ? task.getListener() : null));
            message.sendToTarget();
        }

        // Non-null only after a successful parse, so synchronous callers can use the return value
        // as well as the listener.
        return result;
    }

    /**
     * Shorthand for fetchPostRetry with retryCount -1.
     */
    public <T> T fetchPost(DataType dataType, int tag, String url,
                           Class<T> dataClass, LoadOptions options, String dataFilePath,
                           CallbackTask<T> task, byte[] body) {
        return fetchPostRetry(dataType, tag, url, dataClass, options, dataFilePath, task, body, -1);
    }

    /**
     * Same flow and error codes as fetchAndCache, but it sends body by POST with the default
     * headers, passes retryCount to the client, and caches any 10000 result without the ACT
     * update-span check.
     */
    public <T> T fetchPostRetry(DataType dataType, int tag, String url,
                                Class<T> dataClass, LoadOptions options, String dataFilePath,
                                CallbackTask<T> task, byte[] body, int retryCount) {
        T result = null;
        int errorCode = 0;
        if (TextUtils.isEmpty(url) || dataClass == null) {
            // 请求参数无效
            errorCode = -104;
        } else
            errorCode = checkError(dataType);

        if (errorCode == 0) {
            DownloadClient task1 = (DownloadClient) DownloadManager.createClient(DownloadHelper.HttpMethod.post);
            task1.setBody(body);
            task1.setHeaders(RequestBodyBuilder.defaultHeaders());
            byte[] bytes = null;

            // The url is signed just before sending, and PostTaskIdListener records the task id
            // for cancelRequests.
            bytes = task1.fetchBytes(NetWriter.finalSign(url), retryCount, new PostTaskIdListener(this));

            if (bytes != null && bytes.length > 0) {
                try {
                    result = parseBytes(dataClass, bytes);
                    if (!TextUtils.isEmpty(dataFilePath)) {
                        boolean write = false;
                        if (result instanceof BaseNdData
                                && ((BaseNdData) result).resultState == 10000)
                            write = true;
                        if (write)
                            // 缓存到文件
                            FileBytes.writeBytesAsync(bytes, dataFilePath);
                    }
                    // 通知拉取成功
                    Message message = obtainMessage(2101,
                            new LoadMessage<T>(dataType, tag, result, options, task != null ? task.getListener() : null));
                    message.sendToTarget();
                } catch (Exception e) {
                    Logger.error(e);
                    // 解析失败
                    errorCode = -108;
                }
            }
        }

        if (errorCode != 0 || result == null) {
            Message message = obtainMessage(2102,
                    new LoadMessage<T>(dataType, tag, errorCode, options, task != null ? task.getListener() : null));
            message.sendToTarget();
        }
        return result;
    }

    /**
     * 异步获取数据，并返回数据对象
     *
     */
    public <T> Future<?> fetchAsync(DataType dataType, int tag, String url,
                                    Class<T> dataClass, LoadOptions options, String dataFilePath,
                                    PullListener<T> listener, boolean forceUpdate) {
        // Submits a CacheFetchTask carrying this loader, its sessionId and all the request
        // arguments to the data executor, and returns its Future for individual cancellation.
        Logger.debug("tag: " + tag + "; url: "
                + url + "; dataFilePath: "
                + dataFilePath);
        PriorityExecutorManager manager = PriorityExecutorManager.getInstance();

        CacheFetchTask task = new CacheFetchTask(this, sessionId, 1, listener,
                dataType, dataClass, dataFilePath, forceUpdate, tag, options, url);
        return manager.getDataExecutor().submit(task);
    }

    /**
     * 异步获取数据，并返回数据对象
     *
     */
    public <T> Future<?> fetchAsyncWithOptions(DataType dataType, int tag, String url,
                                               Class<T> dataClass, LoadOptions options, String dataFilePath,
                                               PullListener<T> listener, boolean forceUpdate, boolean checkNetwork) {
        Logger.debug("tag: " + tag + "; url: "
                + url + "; dataFilePath: "
                + dataFilePath);
        PriorityExecutorManager manager = PriorityExecutorManager.getInstance();

        // Same as fetchAsync except that a CacheCheckTask is used, which also receives
        // checkNetwork.
        CacheCheckTask task = new CacheCheckTask(this, sessionId, 1, listener,
                checkNetwork, dataType, dataClass, dataFilePath, forceUpdate, tag, options, url);
        return manager.getDataExecutor().submit(task);
    }

    /**
     * 异步获取数据，使用post请求
     */
    public <T> Future<?> fetchAsyncPost(DataType dataType, int tag, String url,
                                        Class<T> dataClass, LoadOptions options, String dataFilePath,
                                        PullListener<T> listener, byte[] body) {
        // POST counterpart of fetchAsync: body travels in a ByteArrayRequestTask on the data
        // executor, and nothing is logged.
        PriorityExecutorManager manager = PriorityExecutorManager.getInstance();
        ByteArrayRequestTask task = new ByteArrayRequestTask(
                this, sessionId, 1, listener, dataType, tag, url, dataClass, options, dataFilePath, body);
        return manager.getDataExecutor().submit(task);
    }

    public final Future<?> fetchResult(int tag, String url,
                                       LoadOptions options, PullListener<NdResultData> listener) {
        // Fixed to QT and NdResultData, with no cache file and forceUpdate true.
        return fetchAsync(DataType.QT, tag, url,
                NdResultData.class, options, null, listener, true);
    }

    /**
     * 创建缓存文件名
     */
    public String buildCacheName(DataType dataType, int tag, LoadOptions options, ContentValues values, Class<?> cls) {
        // Builds a key from the account (or "__" without a session), the dataType name, tag,
        // "ver=150", "superver=" plus the table version for cls, then the options and values, and
        // hashes it. Example: no session, QT, tag 1001 and no options or values give
        // "__QT1001ver=150superver=" followed by the version. Returns null if anything throws.
        String name = null;
        try {
            StringBuilder builder = new StringBuilder();
            UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();

            builder.append(userInfo2 == null ? "__" : userInfo2.getAccount());
            builder.append("");
            builder.append(dataType.name());
            builder.append(tag);
            builder.append("ver").append("=").append(150);

            builder.append("superver").append("=").append(FileBytes.getSuperTableVersion(cls));

            // flag is appended bare and then again as "flag=..." among the public fields, whose
            // order getFields does not guarantee.
            if (options != null) {
                builder.append(options.flag);
                Field[] fields = options.getClass().getFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        builder.append(field.getName()).append("=");

                        Class c = field.getType();
                        // Primitive fields are read with typed getters; any other field goes
                        // through field.get and is appended in its string form.
                        if (c == int.class)
                            builder.append(field.getInt(options));
                        else if (c == long.class)
                            builder.append(field.getLong(options));
                        else if (c == float.class)
                            builder.append(field.getFloat(options));
                        else if (c == char.class)
                            builder.append(field.getChar(options));
                        else if (c == boolean.class)
                            builder.append(field.getBoolean(options));
                        else
                            builder.append(field.get(options));
                    }
                }
            }

            if (values != null && values.size() > 0) {
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    if (entry != null) {
                        String key = entry.getKey();
                        Object obj = entry.getValue();
                        // Skips empty keys, null values and the nickname entry, so a nickname
                        // change never changes the cache name.
                        if (!TextUtils.isEmpty(key) && !key.equals("nickname") && obj != null) {
                            builder.append(key).append("=").append(obj).append(", ");
                        }
                    }
                }
            }
            Logger.debug("$$ NdData Name: " + builder);
            // The hash of the key becomes the file name in TEMP_FILE_FORMAT, and
            // StoragePaths.resolvePath then resolves that relative path.
            name = String.format(TEMP_FILE_FORMAT, AppUtil.hashString(builder.toString()));
            name = StoragePaths.resolvePath(name);
        }catch (Exception ex) {
            Logger.error(ex);
        }
        return name;
    }

    /**
     * 从文件中直接加载
     *
     */
    public <T> T loadFromFile(DataType dataType, Class<T> dataClass,
                              String dataFilePath) {
        // Returns null for a null type or class, when readBytes gives no bytes, for DOM, or on a
        // parse error, since parseByType logs exceptions instead of throwing them.
        T result = null;
        if (dataType != null && dataClass != null) {
            byte[] bs = FileBytes.readBytes(dataFilePath);
            if (bs != null && bs.length > 0) // 解析数据
                result = parseByType(dataType, dataClass, bs);
        }
        return result;
    }

    /**
     * 在后台线程获取数据
     *
     */
    public <T> Future<?> fetchInBackground(DataType dataType, int tag,
                                           Class<T> dataClass, LoadOptions options, String dataFilePath,
                                           boolean forceUpdate, PullListener<T> listener) {
        PriorityExecutorManager manager = PriorityExecutorManager.getInstance();
        // Goes to the cache executor rather than the data executor, takes no url, and passes 2
        // where the network paths pass 1.
        CacheOnlyTask task = new CacheOnlyTask(this, sessionId,
                2, listener, dataType, dataClass,
                dataFilePath, options, forceUpdate, tag);
        return manager.getCacheExecutor().submit(task);
    }

    /**
     * 解析数据
     *
     */
    private <T> T parseByType(DataType type, Class<T> dataClass, byte[] bs) {
        T data = null;
        if (type != null && dataClass != null) {
            try {
                switch (type) {
                    case ACT:
                    case QT:
                        // 解析网络协议
                        data = parseBytes(dataClass, bs);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return data;
    }


    // 消息机制：2101 拉取成功，2102 拉取失败

    @Override
    public void handleMessage(Message msg) {
        // Listeners run only when present and when the loader has not been destroyed. An exception
        // they throw is printed, so it does not escape the looper. taskId goes back to -1 after
        // every 2101 or 2102, even when no listener ran, and other codes are ignored.
        if (msg.what == 2101) {
            if (msg.obj != null && msg.obj instanceof LoadMessage) {
                LoadMessage loadMsg = (LoadMessage) msg.obj;
                if (loadMsg.listener != null && !cancelled) {
                    try {
                        loadMsg.listener.onPulled(loadMsg.tag, loadMsg.data, loadMsg.options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            taskId = -1;
        } else if (msg.what == 2102) {
            if (msg.obj != null && msg.obj instanceof LoadMessage) {
                LoadMessage loadMsg = (LoadMessage) msg.obj;
                if (loadMsg.listener != null && !cancelled) {
                    try {
                        loadMsg.listener.onError(loadMsg.tag, loadMsg.errorCode, loadMsg.options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            taskId = -1;
        }
    }

    /**
     * cancel and release both delegate to cancelRequests.
     */
    public void cancel() {
        cancelRequests();
    }

    public void cancelRequests() {
        // Stops the current download, if any, and removes pending 2100, 2101 and 2102 messages so
        // no queued result reaches a listener. Unlike destroy, it leaves cancelled false and the
        // executor tasks alone, so results posted later are still delivered.
        if (taskId != -1)
            DownloadHelper.stopDownload(taskId);
        removeMessages(2100);
        removeMessages(2101);
        removeMessages(2102);
    }

    public void release() { 
        cancelRequests();
    }

    public final boolean isCacheExpired(String filePath) {
        // 600000 ms is ten minutes.
        return isStale(filePath, 600000L);
    }

    /**
     * 缓存是否已超过指定时间
     *
     * @param filePath 缓存文件路径
     */
    public boolean isStale(String filePath, long time) {
        // True for an empty path, a missing file, or a file last modified at least time ms ago.
        // Example: a file modified 300000 ms ago with time 600000 gives 300000 < 600000, so it is
        // not stale.
        boolean flag = true;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // 是否在指定时间内修改过
            if (file.exists()) {
                long during = System.currentTimeMillis() - file.lastModified();
                if (during < time)
                    flag = false;
            }
        }
        return flag;
    }

    /**
     * 检查错误：-103 未登录，-100 网络不可用
     *
     */
    public static int checkError(DataType dataType) {
        int errorCode = 0;
        // Login is checked first and ACT skips it, so a logged-out user who is offline gets -103
        // for QT but -100 for ACT.
        if (!UserSessionManager.isLoggedIn() && dataType != DataType.ACT) {
            errorCode = -103;
        } else if (!DownloadManager.isNetworkAvailable()) {
            errorCode = -100;
        }
        return errorCode;
    }
}
