/*
 * Implements image loading on top of Universal Image Loader. The constructor configures the shared
 * ImageLoader with a memory cache sized from the heap, a disk cache, CustomImageDownloader and
 * BptAwareImageDecoder; each pull method then builds display options and hands the URL to that
 * loader. Every pull records in contextsByUrl which Context asked for the URL, and the tracking
 * memory cache records in bitmapRefs a weak reference to every bitmap it stores. clearCache ties
 * the two together: when a Context was the last one using a URL, the matching sized bitmaps are
 * dropped from memory and recycled. Each map is guarded by synchronizing on itself.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;
import com.tormelin.os.ViewBackgrounds;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class UniversalDrawablePullover implements IDrawablePullover {
	private static final String TAG = "UILDrawable";
	private static final boolean DEBUG_LOGGING = false;
	// 图片默认的宽度和高度
	ImageSize defaultSize = new ImageSize(0, 0);
	/**
	 * Options keyed by placeholder resource id, filled lazily by getOptions so each id builds its
	 * options once.
	 */
	private SparseArray<DisplayImageOptions> optionsCache = new SparseArray<DisplayImageOptions>();
	// Map<图片url, Set<关联到该url的Context对象>>
	public HashMap<String, Set<Context>> contextsByUrl = new HashMap<String, Set<Context>>(
			10);
	// 统一管理的bitmap弱引用
	public HashMap<String, WeakReference<Bitmap>> bitmapRefs = new HashMap<String, WeakReference<Bitmap>>();

	UrlRewriter urlRewriter = UrlRewriterHolder.getDefault();

	// 内存缓存的最大值（最大堆内存的5%）
	private static final int MEM_CACHE_SIZE_PER = 5;

	// 内存缓存
	private TrackingMemoryCache memoryCache;

	// 网络框架提供的全部功能入口
	ImageLoader imageLoader;

	// 默认图片的显示规则
	private final DisplayImageOptions displayOptions;

	public UniversalDrawablePullover(Context context) {
		super();
		// With a 256 MiB heap limit, this gives (int)(0.05 × 268435456) = 13421772 bytes for the
		// LRU cache.
		float percent = MEM_CACHE_SIZE_PER / 100.0f;
		int memCacheSize = (int) (percent * Runtime.getRuntime().maxMemory());
		LruMemoryCache lruCache = new LruMemoryCache(memCacheSize);
		// Wrapping the LRU cache makes every put also land in bitmapRefs, which clearCache needs
		// in order to find bitmaps to recycle.
		memoryCache = new TrackingMemoryCache(lruCache);

		imageLoader = ImageLoader.getInstance();
		String cachePath = null;
		// 优先保存在SD卡上最普通的Android数据目录下
		try {
			cachePath = context.getExternalCacheDir() + java.io.File.separator
					+ context.getPackageName() + java.io.File.separator;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Falls back to the app storage path only when no path string was built above.
		if (TextUtils.isEmpty(cachePath))
			cachePath = StoragePaths.resolvePath("/tempimg/");

		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and carries no alpha.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		DiskCache diskCache = null;

		try {

			// A 50 MiB LRU disk cache with MD5-hashed file names; if it cannot be opened, an
			// unbounded cache on the same directory is used instead.
			diskCache = new LruDiskCache(new File(cachePath), new Md5FileNameGenerator(), 50 * 1024 * 1024);

		} catch (IOException e) {
			e.printStackTrace();

			diskCache = new UnlimitedDiskCache(new File(cachePath));
		}

		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCache(memoryCache)
				.diskCache(diskCache)
				.imageDownloader(new CustomImageDownloader(this, context, 2000, 2000))
				.imageDecoder(new BptAwareImageDecoder(this, false))
				.defaultDisplayImageOptions(displayOptions).build();

		// 关闭日志输出
		L.writeDebugLogs(false);
		// With DEBUG_LOGGING false, this also silences the library's L.e calls, including the one
		// in BptAwareImageDecoder.
		L.writeLogs(DEBUG_LOGGING);

		// Set configuration for ImageLoader
		imageLoader.init(config);
	}

	/**
	 * Returns the shared options for 0. For any other id, it returns options that show that
	 * resource while loading, for an empty URI and on failure, cached per id, so two calls with
	 * the same id return the same instance.
	 */
	private DisplayImageOptions getOptions(int defaultDrawableRes) {
		DisplayImageOptions result;
		if (defaultDrawableRes == 0) {
			result = displayOptions;
		} else {
			result = optionsCache.get(defaultDrawableRes);
			if (result == null) {
				result = new DisplayImageOptions.Builder().cloneFrom(displayOptions)
						.showImageOnLoading(defaultDrawableRes).showImageForEmptyUri(defaultDrawableRes)
						.showImageOnFail(defaultDrawableRes).build();
				optionsCache.put(defaultDrawableRes, result);
			}
		}
		return result;
	}

	@Override
	public File getFile(String url) {
		File f = imageLoader.getDiskCache().get(url);
		// Null when the URL has no disk entry or its file has since been removed.
		return f == null || !f.exists() ? null : f;
	}
	
	@Override
	public void loadImage(String url,ImageLoadingListener listener){
		imageLoader.loadImage(url, listener);
	}

	/**
	 * Registers the view's Context for the URL before display so clearCache can later release its
	 * bitmaps.
	 */
	public void pullImage(String url, ImageView target) {
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, target.getContext());

		imageLoader.displayImage(url, target);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void finish() {
	}

	@Override
	public void releaseResource() {
	}

	@Override
	public void releaseHolderCache() {
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * 指定宽度和高度下载图片的接口
	 * 
	 * @param defaultDrawableRes
	 *            默认图片
	 */
	@Override
	public Future<Drawable> pullDrawable(Context context, String url,
			int defaultDrawableRes, int width, int height,
			final DrawableCallback callback) {
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, context);

		// 根据指定的宽度和高度创建图片显示规则
		ImageSize targetSize = new ImageSize(width, height);
		// The size goes into NonViewAware with CROP scaling, so the loader decodes close to width
		// x height without any view; the result reaches the caller only through the listener, and
		// the method returns null.
		DisplayImageOptions options = getOptions(defaultDrawableRes);

		imageLoader.displayImage(url, new NonViewAware(targetSize, ViewScaleType.CROP), options,
				new PullImageLoadingListener(this, callback));

		return null;
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url,
			int defaultDrawableRes, int width, int height, int roundPx,
			final DrawableCallback callback) {
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, context);

		// 根据指定的宽度和高度创建图片显示规则
		ImageSize targetSize = new ImageSize(width, height);

		// Builds fresh options on every call instead of using getOptions, because the preprocessor
		// depends on width, height and roundPx.
		ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(width,
				height, roundPx);

		// 根据指定的宽度和高度创建图片显示规则
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(displayOptions).preProcessor(processor)
				.showImageOnLoading(defaultDrawableRes).showImageForEmptyUri(defaultDrawableRes)
				.showImageOnFail(defaultDrawableRes).build();

		imageLoader.displayImage(url, new NonViewAware(targetSize, ViewScaleType.CROP), options,
				new PullImageDisplayListener(this, callback));

		return null;
	}
	
	@Override
	public Future<Drawable> pullDrawable(Context context, String url,int defaultDrawableRes, BitmapProcessor preProcessor, BitmapProcessor postProcessor,
			DrawableCallback callback){
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, context);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cloneFrom(displayOptions);
		
		if(preProcessor != null){
			// Each app processor is wrapped to fit the loader's processor interface; a null
			// processor is simply left out of the options.
			builder.preProcessor(new BitmapProcessorWrapper(this,preProcessor));
		}
		
		if(postProcessor != null){
			builder.postProcessor(new BitmapProcessorAdapter(this,postProcessor));
		}

		// 根据默认图片创建图片显示规则
		DisplayImageOptions options =builder.showImageOnLoading(defaultDrawableRes).showImageForEmptyUri(defaultDrawableRes)
				.showImageOnFail(defaultDrawableRes).build();

		// Loads with no target view or size, and the result or failure goes only to the callback.
		imageLoader.loadImage(url, options, new PullImageFailListener(this, callback));

		return null;
	}
	
	
	/**
	 * 
	 * 列表滚动期间暂停加载图片
	 * 
	 * **/
	@Override
	public void pauseOnscroll(AbsListView list, AbsListView.OnScrollListener listener) {
		// Pauses requests while the list scrolls and while it flings, and still forwards scroll
		// events to the caller's listener.
		list.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, listener));
	}

	/**
	 * 删除硬盘文件的接口
	 * */
	@Override
	public void deleteCacheFile(String url) {
	}

	/**
	 * 普通图片加载显示
	 */
	@Override
	public void pullForImageView(String pictureUrl, ImageView iv) {
		registerContext(pictureUrl, iv.getContext());

		imageLoader.displayImage(pictureUrl, iv);
	}

	/**
	 * 支持defaultDrawableRes为0
	 */
	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			ImageView iv) {
		// Registering here and again in the overload it calls is harmless, since the set stores a
		// repeated Context once.
		registerContext(pictureUrl, iv.getContext());

		// Zero width, height and radius make the seven-argument overload fall back to getOptions,
		// so a resource id of 0 gives the shared defaults.
		pullForImageView(pictureUrl, defaultDrawableRes, 0, 0, 0, iv);
	}

	/**
	 * 带圆角拉伸的封面图片加载显示
	 */
	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, ImageView iv) {
		// -1 sets every flag bit, which ResizeAndRoundProcessor handles in its clipCorners branch.
		pullForImageView(pictureUrl, defaultDrawableRes, width, height, roundPx,
				-1, iv);
	}

	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, int type, ImageView iv) {
		registerContext(pictureUrl, iv.getContext());

		DisplayImageOptions options = null;
		// A processor is used only when all three values are nonzero; otherwise the cached
		// placeholder options apply.
		if (width != 0 && height != 0 && roundPx != 0) {
			ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(
					width, height, roundPx, type);

			// 根据指定的宽度和高度创建图片显示规则
			options = new DisplayImageOptions.Builder()
					.cloneFrom(displayOptions).preProcessor(processor)
					.showImageOnLoading(defaultDrawableRes).showImageForEmptyUri(defaultDrawableRes)
					.showImageOnFail(defaultDrawableRes).build();
		} else
			options = getOptions(defaultDrawableRes);

		imageLoader.displayImage(pictureUrl, iv, options);
	}

	/**
	 * 带圆角拉伸的View背景图片加载显示
	 */
	@Override
	public void pullForViewBg(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, final View view) {
		registerContext(pictureUrl, view.getContext());

		DisplayImageOptions options = null;
		if (width != 0 && height != 0 && roundPx != 0) {
			ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(
					width, height, roundPx);

			// 根据指定的宽度和高度创建图片显示规则
			options = new DisplayImageOptions.Builder()
					.cloneFrom(displayOptions).preProcessor(processor)
					.showImageOnLoading(defaultDrawableRes).showImageForEmptyUri(defaultDrawableRes)
					.showImageOnFail(defaultDrawableRes).build();
		} else
			options = getOptions(defaultDrawableRes);

		// ViewBackgroundDisplayer makes the loader set the result as the view's background instead
		// of an image.
		imageLoader.displayImage(pictureUrl, new ViewBackgroundDisplayer(view), options);
	}

	/**
	 * 同步加载图片，直接返回图片
	 */
	@Override
	public Bitmap pullDrawabeSync(final Context context,
			final String pictureUrl) {
		// 让context对象与图片url进行关联
		registerContext(pictureUrl, context);

		return imageLoader.loadImageSync(pictureUrl);
	}

	/**
	 * 同步加载指定尺寸的图片
	 */
	@Override
	public Bitmap pullDrawabeSync(Context context, String pictureUrl,
			int height, int weight) {
		// 让context对象与图片url进行关联
		registerContext(pictureUrl, context);

		Bitmap bitmap = null;
		// A size is requested only when both values are positive; otherwise the loader decodes
		// without one.
		if (height > 0 && weight > 0)
			bitmap = imageLoader.loadImageSync(pictureUrl, new ImageSize(height,
					weight));
		else
			bitmap = imageLoader.loadImageSync(pictureUrl);

		return bitmap;
	}

	@Override
	public void resume() {
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}

	@Override
	public void pause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	/**
	 * 圆角、裁剪类的处理
	 */
	public static class ResizeAndRoundProcessor implements com.nostra13.universalimageloader.core.process.BitmapProcessor {
		/**
		 * The target box in pixels; 0 in either dimension skips scaling.
		 */
		int width, height;
		int cornerRadius;
		/**
		 * Mode bits: 0x10000 selects clipCorners and 0x100000 selects applyOverlay, each given the
		 * inverted flags; any other value rounds the corners. The default -1 has both bits set, so
		 * clipCorners is chosen.
		 */
		int flags = -1;

		public ResizeAndRoundProcessor(int cornerRadius) {
			super();
			this.width = 0;
			this.height = 0;

			this.cornerRadius = cornerRadius;
		}

		public ResizeAndRoundProcessor(int width, int height, int cornerRadius) {
			super();
			this.width = width;
			this.height = height;
			this.cornerRadius = cornerRadius;
		}

		public ResizeAndRoundProcessor(int width, int height, int cornerRadius,
				int type) {
			super();
			this.width = width;
			this.height = height;
			this.cornerRadius = cornerRadius;
			this.flags = type;
		}

		@Override
		public Bitmap process(Bitmap bitmap) {
			// 压缩图片，满足裁剪需要
			if (width > 0 && height > 0
					&& bitmap.getWidth() != width
					&& bitmap.getHeight() != height) {
				float scaleX = (float) bitmap.getWidth() / (float) width;
				float scaleY = (float) bitmap.getHeight() / (float) height;
				float sacle = Math.max(scaleX, scaleY);

				if (sacle > 1) {
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (bitmap.getWidth() / sacle),
							(int) (bitmap.getHeight() / sacle), true);
					// The input is recycled once it has been replaced, so callers must not reuse
					// it.
					BitmapUtils.recycleIfDifferent(bitmap, scaleBitmap);
					bitmap = scaleBitmap;
				}
			}

			// 圆角处理
			if (cornerRadius > 0) {
				try {
					Bitmap newBitmap;
					// With the default flags -1, ~flags passes 0 on to clipCorners.
					if ((flags & 0x10000) == 0x10000) {
						newBitmap = BitmapUtils.clipCorners(bitmap,
								cornerRadius, ~flags);
					} else if ((flags & 0x100000) == 0x100000) {
						newBitmap = BitmapUtils.applyOverlay(bitmap, ~flags);
					} else {
						newBitmap = BitmapUtils.roundCorners(bitmap,
								cornerRadius);
					}

					BitmapUtils.recycleIfDifferent(bitmap, newBitmap);
					bitmap = newBitmap;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();// 手动触发系统垃圾回收
				}
			}

			return bitmap;
		}
	}

	/**
	 * 自定义的单纯设置背景图片的显示处理
	 */
	private static class ViewBackgroundDisplayer extends ViewAware {

		public ViewBackgroundDisplayer(View View) {
			super(View);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			ViewBackgrounds.setBackground(view, drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			// The bitmap is wrapped with the view's resources so the drawable uses the display
			// density of that view.
			ViewBackgrounds.setBackground(view, new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	// 内存缓存进行统一管理
	private class TrackingMemoryCache implements MemoryCache {
		// 内存缓存的实际实现
		MemoryCache delegate;

		public TrackingMemoryCache(MemoryCache delegate) {
			super();
			this.delegate = delegate;
		}

		@Override
		public void clear() {
			delegate.clear();
		}

		@Override
		public Bitmap get(String url) {
			return delegate.get(url);
		}

		@Override
		public Collection<String> keys() {
			return delegate.keys();
		}

		@Override
		public boolean put(String key, Bitmap value) {
			// Records the weak reference before storing so clearCache can find and recycle this
			// bitmap; only put is tracked, and remove leaves bitmapRefs entries for clearCache to
			// drop.
			cacheBitmap(key, value);

			return delegate.put(key, value);
		}

		@Override
		public Bitmap remove(String key) {
			return delegate.remove(key);
		}
	}

	/**
	 * 清除ImageLoader的内存缓存
	 */
	@Override
	public void clearMemoryCache() {
		if (imageLoader != null) {
			// Clears the LRU cache through the loader; entries in bitmapRefs stay.
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	public void setImageCache(SparseArray<SoftReference<Drawable>> imageCache) {

	}

	@Override
	public void clearCache(Context context) {
		// Collects the URLs whose last Context was this one; a URL still used by another Context
		// keeps its bitmaps.
		ArrayList<String> removeUrls = new ArrayList<String>();

		// 删除context与url的对应关系
		synchronized (contextsByUrl) {
			for (String key : contextsByUrl.keySet()) {
				Set<Context> urls = contextsByUrl.get(key);
				// Only URLs whose set held the context are affected, so a context that was never
				// registered changes nothing.
				if (urls.remove(context)) {
					if (urls.size() == 0)
						removeUrls.add(key);
				}
			}

			if (removeUrls.size() > 0) {
				for (String key : removeUrls) {
					contextsByUrl.remove(key);
				}
			}
		}

		// 清理bitmap的引用
		synchronized (bitmapRefs) {
			// 清理Bitmap强引用
			if (removeUrls.size() > 0) {
				for (String key : removeUrls) {
					int count = 0;
					Set<String> cacheKeys = bitmapRefs.keySet();
					Set<String> rmCacheKeys = new HashSet<String>();
					for (String bitmapCacheKey : cacheKeys) {
						// Memory keys are the URL plus a size suffix such as "_120x160". The regex
						// requires the rest after the URL to be exactly such a suffix:
						// "cover.jpg_120x160" matches for "cover.jpg", while "cover.jpg2_120x160"
						// does not and is only logged.
						if (bitmapCacheKey.startsWith(key)) {
							String regEx = "_\\d*x\\d*";
							Pattern pattern = Pattern.compile(regEx);
							Matcher matcher = pattern.matcher(bitmapCacheKey
									.substring(key.length()));
							boolean rs = matcher.matches();

							if (rs) {
								// 从全局强引用删除
								memoryCache.remove(bitmapCacheKey);
								WeakReference<Bitmap> refs = bitmapRefs
										.get(bitmapCacheKey);
								// The weak reference may already be cleared, or the bitmap
								// recycled elsewhere; in both cases nothing is recycled here.
								if (refs != null && refs.get() != null
										&& !refs.get().isRecycled()) {
									refs.get().recycle();
									count++;
								}

								// 暂时标记删除，避免在遍历时删除引起异常
								rmCacheKeys.add(bitmapCacheKey);
							} else {
								Log.w(TAG, "key:" + key + "||| bitmapcacheKey:"
										+ bitmapCacheKey);
							}
						}
					}

					for (String rmKey : rmCacheKeys) {
						bitmapRefs.remove(rmKey);
					}
				}
			}
		}
	}

	private void cacheBitmap(String key, Bitmap bitmap) {
		// Null or recycled bitmaps are not tracked; a later put with the same key replaces the
		// earlier reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			synchronized (bitmapRefs) {
				bitmapRefs.put(
						key,
						new WeakReference<Bitmap>(bitmap));
			}
		}
	}

	private void registerContext(String cacheKey, Context context) {
		// A null Context or empty key is ignored; the set for a key is created on first use, and a
		// repeated Context is stored once.
		if (context != null && !TextUtils.isEmpty(cacheKey)) {
			synchronized (contextsByUrl) {
				Set<Context> urls = contextsByUrl.get(cacheKey);
				if (urls == null) {
					urls = new HashSet<Context>();
					contextsByUrl.put(cacheKey, urls);
				}

				urls.add(context);
			}
		}
	}
}
