/*
 * Declares how remote images are pulled into bitmaps, drawables, image views and view backgrounds,
 * either within the call or through a Future with callbacks, together with cache, pause/resume and
 * release controls. The signatures fix only the shapes of the parameters, so behaviour such as
 * cache policy belongs to each implementation.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormelin.common.bitmaps.BitmapProcessor;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.Future;

public interface IDrawablePullover {

    public static interface DrawableCallback {
        /**
         * Reports a finished load with its tag, the bitmap and the url it came from, so one
         * callback can serve several requests.
         */
        void onLoaded(int loadTag, Bitmap bitmap, String imageUrl);
    }

    /**
     * Adds onCancel for callers that must learn when a pending load is dropped rather than
     * finished.
     */
    public static interface CancelableDrawableCallback extends DrawableCallback  {
        public void onCancel();
    }

    /**
     * Declares no members of its own; it is the cancelable callback under its own type name.
     */
    public static interface PullCallback extends CancelableDrawableCallback {
    }

    /**
     * Returns the bitmap from the call itself rather than through a callback.
     */
    Bitmap pullDrawabeSync(Context context, String url);

    void deleteCacheFile(String url);

    /**
     * The pullForImageView overloads differ only in which of loadingId, emptyId, errorId and the
     * target size the caller supplies.
     */
    void pullForImageView(String url, int width, int height, int loadingId,
                          int emptyId, int errorId, ImageView imageView);

    void pullForImageView(String url, int width, int height, int emptyId,
                          int errorId, ImageView imageView);

    /**
     * Takes the same arguments as the image-view form, but the target is any View.
     */
    void pullForViewBg(String url, int width, int height, int loadingId,
                       int emptyId, View imageView);

    void pullForImageView(String url, int emptyId, ImageView imageView);

    void pullForImageView(String url, ImageView imageView);

    Bitmap pullDrawabeSync(Context context, String url, int showWidth,
                           int showHeight);

    /**
     * Takes a callback and also returns a Future, so a caller can wait on or cancel the load;
     * showWidth and showHeight give the display size.
     */
    Future<Drawable> pullDrawable(final Context context, final String url,
                                  int loadingId, int errorId, int showWidth, int showHeight,
                                  DrawableCallback callback);


    /**
     * The loaded image passes through preProcessor before caching and postProcessor before
     * display, instead of being fitted to one display size.
     */
    Future<Drawable> pullDrawable(final Context context, final String url,
                                  int loadingId, final BitmapProcessor preProcessor, final BitmapProcessor postProcessor,
                                  DrawableCallback callback);

    Future<Drawable> pullDrawable(final Context context, final String url,
                                  int loadingId, int showWidth, int showHeight, DrawableCallback callback);

    void destroy();

    void finish();

    void clearMemoryCache();

    void clearCache(Context context);

    File getFile(String url);

    void pause();

    public void resume();

    /**
     * The cache maps int keys to SoftReference values, so cached drawables can be reclaimed by the
     * garbage collector under memory pressure.
     */
    void setImageCache(SparseArray<SoftReference<Drawable>> cache);

    void loadImage(String url, ImageLoadingListener listener);

    /**
     * Receives the list view together with that list's own scroll listener.
     */
    void pauseOnscroll(AbsListView listview, AbsListView.OnScrollListener listener);

    void releaseResource();

    void releaseHolderCache();

    /**
     * Has the Handler callback signature, so an implementation can process android Message
     * objects.
     */
    void handleMessage(Message msg);
}
