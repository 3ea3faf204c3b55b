/*
 * Holds process-wide rendering resources: a lazily built thread pool for page rendering, a lazily
 * built queue of three reusable full-screen bitmaps, and the scale used to size them. The bitmap
 * scale is computed once on first use and then fixed.
 */
package com.tormelin.bookread.pdf.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.tormelin.common.ScreenSize;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PdfRenderPool {
    private static final int CORE_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_TIME = 500L;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.MILLISECONDS;
    private static final int MAX_POOL_SIZE = 20;
    private static final int QUEUE_CAPACITY = 256;
    /**
     * volatile so the double-checked creation in getExecutor publishes a fully built pool to other
     * threads.
     */
    private static volatile ThreadPoolExecutor executor = null;
    private static float bitmapScale = 0.0f;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (PdfRenderPool.class) {
                if (executor == null) {
                    // Up to 5 core and 20 total threads, extra idle threads end after 500 ms, and
                    // up to 256 tasks wait; once all are full, CallerRunsPolicy runs the task on
                    // the submitting thread instead of rejecting it.
                    executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_UNIT, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY), Executors.defaultThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
                }
            }
        }
        return executor;
    }

    /**
     * Shares the class lock with getExecutor's creation block; queued tasks still run after
     * shutdown, and clearing the field lets the next getExecutor build a new pool.
     */
    public static synchronized void shutdown() {
        if (!(executor == null || executor.isShutdown())) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Nested holder so the bitmaps are allocated only when getBitmapQueue is first called, with
     * class initialization preventing a second creation.
     */
    private static class BitmapQueueHolder {
        private static ArrayBlockingQueue<Bitmap> bitmapQueue = createBitmapQueue();

        private static ArrayBlockingQueue<Bitmap> createBitmapQueue() {
            ArrayBlockingQueue<Bitmap> queue = new ArrayBlockingQueue<>(3);
            ScreenSize size = ScreenSize.fromDisplay();
            float bitmapScale = PdfRenderPool.getBitmapScale();
            int width = (int) (((float) size.width) * bitmapScale);
            // Example: a 1080 by 1920 display at scale 0.7 gives 756 by 1344 bitmaps, about 4 MB
            // each at four bytes per pixel.
            int height = (int) (((float) size.height) * bitmapScale);
            for (int i = 0; i < 3; i++) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try {
                    // The queue's capacity equals the number of bitmaps, so put never blocks here.
                    queue.put(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return queue;
        }
    }

    public static ArrayBlockingQueue<Bitmap> getBitmapQueue() {
        return BitmapQueueHolder.bitmapQueue;
    }

    public static float getBitmapScale() {
        // 0.0 marks the scale as not yet computed; the default 0.7 applies unless Build.MODEL
        // matches one of two models, which get 0.3 or 0.5.
        if (bitmapScale == 0.0f) {
            bitmapScale = 0.7f;
            if (Build.MODEL != null && !TextUtils.isEmpty(Build.MODEL)) {
                if ("MB525".equals(Build.MODEL)) {
                    bitmapScale = 0.3f;
                } else if (Build.MODEL.startsWith("HTC EVO")) {
                    bitmapScale = 0.5f;
                }
            }
        }
        return bitmapScale;
    }
}
