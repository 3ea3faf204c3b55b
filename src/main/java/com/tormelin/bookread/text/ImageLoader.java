/*
 * Runs image and list loads on a cached thread pool and delivers their outcome to the thread that
 * owns this Handler. Each load first posts MSG_START. A LoadTask or LoadSizedTask then runs on the
 * pool and posts MSG_SUCCESS or MSG_FAILURE with a ResultHolder, which handleMessage turns into
 * the matching Callback call. Futures are tracked through weak references, and LoadSizedTask
 * shares bitmapCache, keyed by URL, to reuse covers. After release() the executor is null, so
 * later loads report failure at once.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader extends Handler {
    public static ImageLoader create() {
        return new ImageLoader();
    }

    private static final int MSG_START = 10000;
    private static final int MSG_SUCCESS = 10001;
    private static final int MSG_FAILURE = 10002;

    private ThreadPoolExecutor executor;
    /**
     * Futures are keyed by the URL's or task's hash code as a string, and a second load of the
     * same URL replaces the entry. The references are weak, so a future may already be gone when
     * release() looks it up.
     */
    private Map<String, Reference<Future<?>>> futures;
    /**
     * Package-private so LoadSizedTask can read and fill it from pool threads. Entries are weak,
     * so a bitmap may be collected, and the task then loads it again.
     */
    Map<String, Reference<Bitmap>> bitmapCache;

    private ImageLoader() {
        initialize();
    }

    private void initialize() {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        futures = new HashMap<String, Reference<Future<?>>>();
        bitmapCache = new HashMap<String, Reference<Bitmap>>();
    }

    /**
     * Removes queued success and failure messages, cancels tracked futures with interruption,
     * recycles every still-live cached bitmap and shuts the pool down. Queued MSG_START messages
     * stay.
     */
    public void release() {
        removeMessages(MSG_SUCCESS);
        removeMessages(MSG_FAILURE);
        if (futures != null) {
            if (!futures.isEmpty()) {
                for (Map.Entry<String, Reference<Future<?>>> entry : futures
                        .entrySet()) {
                    if (entry != null) {
                        Future<?> future = entry.getValue().get();
                        if (future != null) {
                            if (!future.isCancelled() || !future.isDone()) {
                                future.cancel(true);
                            }
                        }
                    }
                }
                futures.clear();
            }
            futures = null;
        }
        if (bitmapCache != null) {
            if (!bitmapCache.isEmpty()) {
                for (Map.Entry<String, Reference<Bitmap>> entry : bitmapCache
                        .entrySet()) {
                    if (entry != null) {
                        Bitmap bitmap = entry.getValue().get();
                        if (!BitmapUtils.isNullOrRecycled(bitmap)) {
                            // Recycled bitmaps can no longer be drawn, so views must stop using
                            // covers from this loader after release.
                            bitmap.recycle();
                        }
                    }
                }
                bitmapCache.clear();
            }
            bitmapCache = null;
        }
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Runs on this Handler's looper thread and maps each known code to one Callback method.
        // The ResultHolder carries the callback and, for success, the result.
        switch (message.what) {
        case MSG_START:
            if (message.obj != null) {
                if (message.obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) message.obj;
                    if (holder != null) {
                        if (holder.callback != null) {
                            holder.callback.onStart();
                        }
                    }
                }
            }
            break;
        case MSG_SUCCESS:
            if (message.obj != null) {
                if (message.obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) message.obj;
                    if (holder != null) {
                        if (holder.callback != null) {
                            holder.callback.onSuccess(holder.result);
                        }
                    }
                }
            }
            break;
        case MSG_FAILURE:
            if (message.obj != null) {
                if (message.obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) message.obj;
                    if (holder != null) {
                        if (holder.callback != null) {
                            holder.callback.onFailure();
                        }
                    }
                }
            }
            break;
        default:
            super.handleMessage(message);
            break;
        }
    }

    /**
     * Posts MSG_START before submitting, so onStart is queued ahead of the task's success or
     * failure message. With no executor it posts MSG_FAILURE and returns null.
     */
    public Future<?> load(String url, Callback callback) {
        Future<?> future = null;
        sendMessage(obtainMessage(MSG_START,
                new ResultHolder(null, callback)));
        if (executor != null) {
            future = executor.submit(new LoadTask(this, url, callback));
            if (futures != null) {
                futures.put(String.valueOf(url.hashCode()),
                        new WeakReference<Future<?>>(future));
            }
        } else {
            sendMessage(obtainMessage(MSG_FAILURE,
                    new ResultHolder(null, callback)));
        }
        return future;
    }

    /**
     * Same flow as the two-argument load, but runs LoadSizedTask, which checks bitmapCache first
     * and passes the size on to the cover loader.
     */
    public Future<?> load(String url, ScreenSize size, Callback callback) {
        Future<?> future = null;
        sendMessage(obtainMessage(MSG_START,
                new ResultHolder(null, callback)));
        if (executor != null) {
            future = executor.submit(new LoadSizedTask(this, url, callback,
                    size));
            if (futures != null) {
                futures.put(String.valueOf(url.hashCode()),
                        new WeakReference<Future<?>>(future));
            }
        } else {
            sendMessage(obtainMessage(MSG_FAILURE,
                    new ResultHolder(null, callback)));
        }
        return future;
    }

    /**
     * Runs any task on the pool without posting messages; returns null if the loader is released
     * or the task is null.
     */
    public Future<?> submit(Runnable task) {
        Future<?> future = null;
        if (executor != null) {
            if (task != null) {
                future = executor.submit(task);
                if (futures != null) {
                    futures.put(String.valueOf(task.hashCode()),
                            new WeakReference<Future<?>>(future));
                }
            }
        }
        return future;
    }

    /**
     * Load listener: load() queues onStart and then normally one of onSuccess or onFailure, all on
     * the Handler's thread.
     */
    public static interface Callback {

        public void onStart();

        public void onSuccess(LoadResult result);

        public void onFailure();

    }

    /**
     * Pairs a result with its callback so both travel in Message.obj; result is null for start and
     * failure messages.
     */
    static class ResultHolder {
        public LoadResult result;
        public Callback callback;

        public ResultHolder(LoadResult result, Callback callback) {
            this.result = result;
            this.callback = callback;
        }
    }

}
