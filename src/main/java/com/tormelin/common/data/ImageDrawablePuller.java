/*
 * Resolves image drawables synchronously through three tiers. First comes a map of soft references
 * keyed by an int derived from the cache key, then a storage file named by a hashed key. Last is a
 * download into a temporary file that is renamed into place, with a direct decode of the url when
 * the download result is not 0. As a Handler it also delivers MSG_IMAGE_READY payloads to their
 * callbacks on its looper's thread.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.cache.Priority;
import com.tormelin.common.cache.PriorityCallable;
import com.tormelin.common.cache.PriorityExecutorManager;
import com.tormelin.common.executor.TaskOwnerManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.image.drawable.ScaledBitmapDrawable;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.adapter.ViewHolder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.Future;

public class ImageDrawablePuller extends Handler implements Priority, IDrawablePullover {

    /**
     * Base for prioritized drawable jobs; cancel drops the callback so a cancelled job can neither
     * report to it nor keep it reachable.
     */
    public abstract static class DrawablePullTask extends PriorityCallable<Drawable> {
        private DrawableCallback listener;
        public DrawablePullTask(int priority, int sub, DrawableCallback listener) {
            super(priority, sub);
            this.listener = listener;
        }
        public DrawableCallback getListener() {
            return listener;
        }
        @Override
        public void cancel() {
            super.cancel();
            listener = null;
        }
    }

    /**
     * Payload for MSG_IMAGE_READY; handleMessage reads only what, drawable, url and listener from
     * it.
     */
    public static class PullMessage {
        public int what;
        public Drawable drawable;
        public String key;
        public String url;
        public int width;
        public int height;
        public int radius;
        public DrawableCallback listener;

        public PullMessage(){

        }

        public PullMessage(int what, Drawable drawable, String key, String url, int width, int height, int radius, DrawableCallback listener) {
            this.what = what;
            this.drawable = drawable;
            this.key = key;
            this.url = url;
            this.width = width;
            this.height = height;
            this.radius = radius;
            this.listener = listener;
        }
    }


    /**
     * Memory tier; soft references let the runtime clear entries under memory pressure, and a
     * cleared or recycled drawable counts as a miss.
     */
    private SparseArray<SoftReference<Drawable>> imageCache = new SparseArray<>();
    private boolean destroyed;
    /**
     * True once setImageCache swapped in an outside map; releaseResource then drops the reference
     * instead of recycling that map's drawables.
     */
    private boolean recycled;
    private SparseArray<HashSet<ViewHolder>> holderCache = new SparseArray<>();
    /**
     * Memo of hashed keys, indexed by the String hashCode of the raw key so getKeyHash runs once
     * per distinct raw key.
     */
    private SparseArray<String> keyCache = new SparseArray<>();
    /**
     * destroy passes this id to the shared executor to cancel only this instance's drawable tasks.
     */
    private final int cacheOwnerId = TaskOwnerManager.getInstance().nextOwnerId();

    /**
     * The implicit Handler() constructor binds to the constructing thread's Looper, so this must
     * be created on a thread that has one.
     */
    ImageDrawablePuller() {
        reset();
    }

    private void reset() {
        destroyed = false;
        recycled = false;
    }

    /**
     * A null argument changes nothing; otherwise the current map's drawables are recycled and
     * cleared before the new map replaces it.
     */
    @Override
    public void setImageCache(SparseArray<SoftReference<Drawable>>  cache) {
        if (cache != null) {
            recycled = true;
            recycleDrawables(imageCache);
            imageCache = cache;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        PriorityExecutorManager.getInstance().cancelDrawableTasks(cacheOwnerId);
    }

    /**
     * Removes queued MSG_IMAGE_READY messages so their callbacks never run; running tasks are
     * cancelled by destroy, not here.
     */
    @Override
    public void finish() {
        removeMessages(DataConstants.MSG_IMAGE_READY);
    }

    @Override
    public void releaseResource() {
        if (!recycled) {
            recycleDrawables(imageCache);
        } else {
            imageCache = null;
        }
        if (keyCache != null) {
            try {
                keyCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * An exception from any entry ends the loop, skips the clear and is only printed.
	 */
	private void recycleDrawables(SparseArray<SoftReference<Drawable>> drawableCache){
		if(drawableCache != null && drawableCache.size() > 0){
			try {
                int size = drawableCache.size();
				for (int i = 0; i < size; i++) {
                    Drawable drawable = drawableCache.valueAt(i).get();
                    BitmapUtils.recycleDrawable(drawable);
				}
				drawableCache.clear();
			}catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

    @Override
    public void releaseHolderCache() {
        if (holderCache != null && holderCache.size() > 0){
            holderCache.clear();
        }
    }

    @Override
    public void handleMessage(Message msg) {
		// The cast means the payload's drawable must be a BitmapDrawable; the callback receives
		// the payload's what, not the message's.
		if(msg.what == DataConstants.MSG_IMAGE_READY && msg.obj != null && msg.obj instanceof PullMessage) {
			PullMessage message = (PullMessage)msg.obj;
			if(message.listener != null) {
				message.listener.onLoaded(message.what, ((BitmapDrawable)message.drawable).getBitmap(), message.url);
			}
		}
    }

    /**
     * Blocking load: the download call returns its result directly, so the calling thread waits on
     * network and file I/O. It returns a cached, downloaded or decoded drawable, the resId
     * fallback, or null.
     */
    public Drawable loadDrawable(int what, final String text, final String url, final int width, final int height, final int radius, final int resId) {
        Drawable drawable = loadCachedDrawable(text, url, width, height, radius);
        // With an empty url all further work is skipped and null is returned, without using resId.
        if (BitmapUtils.isNullOrRecycledDrawable(drawable) && !TextUtils.isEmpty(url)) {
            String pathKey = getCacheFilePath(text, url, width, height, radius);
            // Unlike the check in loadCachedDrawable, loadFileDrawable also rejects a zero-length
            // file.
            drawable = loadFileDrawable(pathKey, width, height, radius);

			if (BitmapUtils.isNullOrRecycledDrawable(drawable)) {
            	deleteCacheFile(pathKey);
				// The download goes to pathKey.<millis>.tmp, so a partial file never sits at
				// pathKey; only a non-empty temp file gets renamed.
				String tmpPathKey = pathKey + "." + System.currentTimeMillis() + ".tmp";
				File tmpFile = new File(tmpPathKey);
				ResultMessage message = DownloadManager.getInstance().downloadFile(url, tmpPathKey, -1);
				// Result code 0 is the only success; a null or non-zero result falls back to
				// decoding the url itself.
				if (null != message && message.getResultCode() == 0) {
					if (tmpFile.exists() && tmpFile.length() > 0) {
						try {
							File file = new File(pathKey);
							tmpFile.renameTo(file);
							ScaledBitmapDrawable drawable1 = new ScaledBitmapDrawable(pathKey, width, height, radius);
							// Targets the screen density so the drawable sizes its bitmap for this
							// display.
							drawable1.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
							drawable = drawable1;
						} catch (Throwable e) {
							LogUtil.error(e);
						}
					}
				} else {
					Bitmap sBmp = AppUtil.decodeScaledBitmap(url, -1, -1);
					if (!BitmapUtils.isNullOrRecycled(sBmp)) {
						try {
							Bitmap sBmp_ = sBmp;
							// Scales only when both sizes are positive and differ from the decoded
							// ones; e.g. a 400x300 bitmap requested at 200x150 is scaled, and the
							// 400x300 original is recycled.
							if (width > 0 && height > 0) {
								if (sBmp.getHeight() != height || sBmp.getWidth() != width) {
									sBmp_ = Bitmap.createScaledBitmap(sBmp, width, height, true);
									BitmapUtils.recycleIfDifferent(sBmp, sBmp_);
								}
							}
							// With a radius, the rounded copy becomes the result and the scaled
							// intermediate is recycled.
							if (radius > 0) {
								sBmp = BitmapUtils.roundCorners(sBmp_, radius);
								sBmp_.recycle();
							} else {
								sBmp = sBmp_;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rechecked because an exception above can leave sBmp pointing at an
						// already recycled bitmap.
						if (!BitmapUtils.isNullOrRecycled(sBmp)) {
							drawable = new ScaledBitmapDrawable(sBmp);
						}
					}
				}
			}
            // Only a usable drawable is cached, under the int from getCacheKey; the resId drawable
            // is returned but never cached.
            if (!BitmapUtils.isNullOrRecycledDrawable(drawable) && imageCache != null) {
                imageCache.put(getCacheKey(text, url, width, height, radius), new SoftReference<Drawable>(drawable));
            } else if(resId != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
            }
        }
        return drawable;
    }

    /**
     * Returns null for an empty path, a missing file or a zero-length file; unlike
     * loadCachedDrawable it neither sets the density nor caches in memory.
     */
    public Drawable loadFileDrawable(String pathKey, int width, int height, int radius) {
        ScaledBitmapDrawable drawable = null;
        if (!StringUtil.isEmpty(pathKey)) {
            File f = new File(pathKey);
            if (f.exists() && f.length() > 0) {
                drawable = new ScaledBitmapDrawable(pathKey, width, height, radius);
            }
        }
        return drawable;
    }

    @Override
    public void deleteCacheFile(String pathKey) {
        if (!StringUtil.isEmpty(pathKey)) {
            File f = new File(pathKey);
            if (f != null) {
                f.deleteOnExit();
            }
        }
    }

    public void bindHolder(String key, ViewHolder holder) {
    }
    
    /**
     * Does nothing for a null holder, a null or recycled bitmap, or a holder without an ImageView;
     * otherwise it shows the bitmap and marks the holder as shown.
     */
    private static void setBitmapToHolder(ViewHolder holder, final Bitmap bitmap) {
    	if (holder == null) {
        	return;
        }
    	if (BitmapUtils.isNullOrRecycled(bitmap)) {
    		return;
    	}
    	
    	if(holder.imageView != null) {
            if((holder.imageType == 1001 && holder.imageShape != null)) {
                holder.imageView.setImageBitmap(bitmap);
            } else {
            	holder.imageView.setImageBitmap(bitmap);
            }
    		holder.isDrawableShowed = true;
        }
    }
    
    /**
     * Packs the view, url, radius, size and fallback resId into a new ViewHolder with the callback
     * attached, then passes it to bindHolder under text.
     */
    public void pullIntoView(AbsListView parent, int position, ImageView view, boolean isDefault, String text, String url, int radius, ScreenSize scaned, int resId, DrawableCallback callback) {
		ViewHolder viewHolder = new ViewHolder(parent, position, view, false, url, radius, scaned, resId);
		viewHolder.pullDrawableListener = callback;
        bindHolder(text, viewHolder);
    }

    @Override
    public void pullForViewBg(String text, int width, int height, int radius, int resId, View view) {

    }

    @Override
    public void pullForImageView(String url, ImageView imageView) {

    }

    @Override
    public void pullForImageView(String url, int width, int height, int radius, int resId, ImageView imageView) {

    }

    @Override
    public void pullForImageView(String text, int width, int height, int radius, int resId, int drawableRawId, ImageView imageView) {

    }

    @Override
    public void pullForImageView(String text, int radius, ImageView imageView) {

    }

    public String getCacheFilePath(String s, String url, int w, int h, int radius) {
        return getCachePath(s, url, w, h, radius, false);
    }

    /**
     * Formats the hashed key into Images/<key> and resolves it with StorageUtils, or returns null
     * for an empty url; with coverable true the key embeds the current time, so each call gives a
     * new path.
     */
    public String getCachePath(String s, String url, int w, int h, int radius, boolean coverable) {
        String pathKey = null;
        if (!TextUtils.isEmpty(url)) {
            String key = buildCacheKey(s, url, w, h, radius, coverable);
            key = String.format(DataConstants.IMAGE_PATH_FORMAT, key);
            pathKey = StorageUtils.getFilePath(key);
        }
        return pathKey;
    }

    /**
     * Memory-tier key: the String hashCode of the same hashed key that names the file, so both
     * tiers come from identical inputs.
     */
    public int getCacheKey(String s, String url, int w, int h, int radius) {
        return buildCacheKey(s, url, w, h, radius, false).hashCode();
    }

    /**
     * Example: s cover, radius 8, url U, 100x120, not coverable gives the raw key
     * cover_8_U_100_120_ with a trailing underscore; an empty s and a radius of 0 drop their
     * prefixes. The raw key is hashed with getKeyHash, and any exception is logged and yields
     * null.
     */
    public String buildCacheKey(String s, String url, int w, int h, int radius, boolean coverable) {
        String key = null;
        try {
            String rawKey;
            // Size counts only when both are positive, so 0x120 is keyed exactly like no size;
            // without a size, a coverable timestamp follows the url with no separator.
            if ((w > 0 && h > 0)) {
                // 通过宽，高，和radius这三个属性指定缓存文件即可
                rawKey = (TextUtils.isEmpty(s) ? "" : s + "_") + (radius == 0 ? "" : radius + "_") + url + "_" + w + "_" + h + "_" + (coverable ? (Object) Long.valueOf(System.currentTimeMillis()) : "");
            } else {
                rawKey = (TextUtils.isEmpty(s) ? "" : s + "_") + (radius == 0 ? "" : radius + "_") + url + (coverable ? (Object) Long.valueOf(System.currentTimeMillis()) : "");
            }
            int code = rawKey.hashCode();
            key = keyCache != null ? keyCache.get(code) : null;
            if (TextUtils.isEmpty(key)) {
                key = BookShelfOps.getKeyHash(rawKey);
                if (keyCache != null) {
                    keyCache.put(code, key);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return key;
    }

    public Drawable getDrawable4(String url, int width, int height)
    {
        return loadCachedDrawable(null, url, width, height, 0);
    }

    /**
     * Never downloads: it tries the soft map, then an existing file, and stores a file hit in
     * memory; it returns null for an empty url or a miss in both tiers.
     */
    public Drawable loadCachedDrawable(String text, String url, int width, int height, int radius) {
        Drawable drawable = null;
        if(!TextUtils.isEmpty(url)) {
            if(imageCache != null) {
                int cacheKey = getCacheKey(text, url, width, height, radius);
                SoftReference<Drawable> reference = null;
                try {
                    if (imageCache != null) {
                        reference = imageCache.get(cacheKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (reference != null) {
                    Drawable cachedDrawable = reference.get();
                    if (!BitmapUtils.isNullOrRecycledDrawable(cachedDrawable)) {
                        // mutate gives the caller a drawable whose state changes are not shared
                        // with other drawables built from the same cached state.
                        drawable = cachedDrawable.mutate();
                    }
                }
            }
            if (BitmapUtils.isNullOrRecycledDrawable(drawable)) {
				String pathKey = getCacheFilePath(text, url, width, height, radius);
				// Only existence is checked, so an empty file reaches ScaledBitmapDrawable; any
				// Throwable it raises is logged and counts as a miss.
				if (new File(pathKey).exists()) {
					try {
						ScaledBitmapDrawable drawable1 = new ScaledBitmapDrawable(pathKey, width, height, radius);
						drawable1.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
						drawable = drawable1.mutate();
						if (imageCache != null) {
							imageCache.put(getCacheKey(text, url, width, height, radius), new SoftReference<Drawable>(drawable));
						}
					} catch (Throwable e) {
						LogUtil.error(e);
					}
				}
			}
        }
        return drawable;
    }

    @Override
    public Future<Drawable> pullDrawable(Context context, String url, int width, int height, int radius, DrawableCallback callback) {
        return null;
    }

    @Override
    public Future<Drawable> pullDrawable(Context context, String url, int width, int height, int radius, int resId, DrawableCallback callback) {
        return null;
    }

    @Override
    public Future<Drawable> pullDrawable(Context context, String url, int loadingId, BitmapProcessor preProcessor, BitmapProcessor postProcessor, DrawableCallback callback) {
        return null;
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url) {
        return null;
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url, int width, int height) {
        return null;
    }

    @Override
    public File getFile(String imageUri) {
        return null;
    }

    @Override
    public void loadImage(String url, ImageLoadingListener options) {

    }

    @Override
    public void clearCache(Context context) {

    }

    @Override
    public void pauseOnscroll(AbsListView parent, AbsListView.OnScrollListener scrollListener) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void clearMemoryCache() {
    }
}
