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
import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.f.a.b.e_2;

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
	com.f.a.b.a.e defaultSize = new com.f.a.b.a.e(0, 0);
	private SparseArray<c_2> optionsCache = new SparseArray<c_2>();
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
	d_2 imageLoader;

	// 默认图片的显示规则
	private final c_2 displayOptions;

	public UniversalDrawablePullover(Context context) {
		super();
		// 5% of the heap; with a 256 MB max heap the cache gets about 12.8 MB.
		float percent = MEM_CACHE_SIZE_PER / 100.0f;
		int memCacheSize = (int) (percent * Runtime.getRuntime().maxMemory());
		com.f.a.a.b.a.f lruCache = new com.f.a.a.b.a.f(memCacheSize);
		memoryCache = new TrackingMemoryCache(lruCache);

		imageLoader = d_2.a();
		String cachePath = null;
		// 优先保存在SD卡上最普通的Android数据目录下
		try {
			cachePath = context.getExternalCacheDir() + java.io.File.separator
					+ context.getPackageName() + java.io.File.separator;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Falls back to the app's temp image folder when no external cache path is available.
		if (TextUtils.isEmpty(cachePath))
			cachePath = StoragePaths.resolvePath("/tempimg/");

		displayOptions = new c_2.a_2().b(true).d(true).a(Bitmap.Config.RGB_565)
				.d();
		com.f.a.a.a.a_2 diskCache = null;

		try {

			// A 50 MB disk cache; if it cannot be opened, a plain folder cache on the same path is
			// used.
			diskCache = new com.f.a.a.a.a.a.d(new File(cachePath), new com.f.a.a.a.b.b(), 50 * 1024 * 1024);

		} catch (IOException e) {
			e.printStackTrace();

			diskCache = new com.f.a.a.a.a.c(new File(cachePath));
		}

		@SuppressWarnings("deprecation")
		e_2 config = new e_2.a_2(context)
				.a(memoryCache)
				.b(diskCache)
				.a(new CustomImageDownloader(this, context, 2000, 2000))
				.a(new BptAwareImageDecoder(this, false))
				.a(displayOptions).c();

		// 关闭日志输出
		com.f.a.c.d.a(false);
		com.f.a.c.d.b(DEBUG_LOGGING);

		// Set configuration for ImageLoader
		imageLoader.a(config);
	}

	/**
	 * Id 0 uses the shared defaults; any other id builds options once and reuses them from
	 * optionsCache.
	 */
	private c_2 getOptions(int defaultDrawableRes) {
		c_2 result;
		if (defaultDrawableRes == 0) {
			result = displayOptions;
		} else {
			result = optionsCache.get(defaultDrawableRes);
			if (result == null) {
				result = new c_2.a_2().a(displayOptions)
						.c(defaultDrawableRes).d(defaultDrawableRes)
						.b(defaultDrawableRes).d();
				optionsCache.put(defaultDrawableRes, result);
			}
		}
		return result;
	}

	@Override
	public File getFile(String url) {
		File f = imageLoader.e().a(url);
		return f == null || !f.exists() ? null : f;
	}
	
	@Override
	public void loadImage(String url,com.f.a.b.f.a_2 listener){
		imageLoader.a(url, listener);
	}

	public void pullImage(String url, ImageView target) {
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, target.getContext());

		imageLoader.a(url, target);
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
		com.f.a.b.a.e targetSize = new com.f.a.b.a.e(width, height);
		c_2 options = getOptions(defaultDrawableRes);

		imageLoader.a(url, new com.f.a.b.e.c(targetSize, com.f.a.b.a.h.CROP), options,
				new PullImageLoadingListener(this, callback));

		// Loading is asynchronous and reports through the callback; no Future is returned.
		return null;
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url,
			int defaultDrawableRes, int width, int height, int roundPx,
			final DrawableCallback callback) {
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, context);

		// 根据指定的宽度和高度创建图片显示规则
		com.f.a.b.a.e targetSize = new com.f.a.b.a.e(width, height);

		// Unlike the other overloads, the processor is built even when width, height or roundPx is
		// 0.
		ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(width,
				height, roundPx);

		// 根据指定的宽度和高度创建图片显示规则
		c_2 options = new c_2.a_2()
				.a(displayOptions).a(processor)
				.c(defaultDrawableRes).d(defaultDrawableRes)
				.b(defaultDrawableRes).d();

		imageLoader.a(url, new com.f.a.b.e.c(targetSize, com.f.a.b.a.h.CROP), options,
				new PullImageDisplayListener(this, callback));

		return null;
	}
	
	@Override
	public Future<Drawable> pullDrawable(Context context, String url,int defaultDrawableRes, BitmapProcessor preProcessor, BitmapProcessor postProcessor,
			DrawableCallback callback){
		// 注册Context和url的对应关系，防止引起下载后的报错，或导致图片关联错误
		registerContext(url, context);

		c_2.a_2 builder = new c_2.a_2()
				.a(displayOptions);
		
		if(preProcessor != null){
			builder.a(new BitmapProcessorWrapper(this,preProcessor));
		}
		
		if(postProcessor != null){
			builder.b(new BitmapProcessorAdapter(this,postProcessor));
		}

		// 根据默认图片创建图片显示规则
		c_2 options =builder.c(defaultDrawableRes).d(defaultDrawableRes)
				.b(defaultDrawableRes).d();

		imageLoader.a(url, options, new PullImageFailListener(this, callback));

		return null;
	}
	
	
	/**
	 * 
	 * 列表滚动期间暂停加载图片
	 * 
	 * **/
	@Override
	public void pauseOnscroll(AbsListView list, AbsListView.OnScrollListener listener) {
		list.setOnScrollListener(new com.f.a.b.f.c(imageLoader, true, true, listener));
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

		imageLoader.a(pictureUrl, iv);
	}

	/**
	 * 支持defaultDrawableRes为0
	 */
	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			ImageView iv) {
		registerContext(pictureUrl, iv.getContext());

		// Zero sizes send this down the plain-options path with no resize or rounding.
		pullForImageView(pictureUrl, defaultDrawableRes, 0, 0, 0, iv);
	}

	/**
	 * 带圆角拉伸的封面图片加载显示
	 */
	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, ImageView iv) {
		pullForImageView(pictureUrl, defaultDrawableRes, width, height, roundPx,
				-1, iv);
	}

	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, int type, ImageView iv) {
		registerContext(pictureUrl, iv.getContext());

		c_2 options = null;
		// Resize and rounding apply only when all three are non-zero; otherwise cached options are
		// used.
		if (width != 0 && height != 0 && roundPx != 0) {
			ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(
					width, height, roundPx, type);

			// 根据指定的宽度和高度创建图片显示规则
			options = new c_2.a_2()
					.a(displayOptions).a(processor)
					.c(defaultDrawableRes).d(defaultDrawableRes)
					.b(defaultDrawableRes).d();
		} else
			options = getOptions(defaultDrawableRes);

		imageLoader.a(pictureUrl, iv, options);
	}

	/**
	 * 带圆角拉伸的View背景图片加载显示
	 */
	@Override
	public void pullForViewBg(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, final View view) {
		registerContext(pictureUrl, view.getContext());

		c_2 options = null;
		if (width != 0 && height != 0 && roundPx != 0) {
			ResizeAndRoundProcessor processor = new ResizeAndRoundProcessor(
					width, height, roundPx);

			// 根据指定的宽度和高度创建图片显示规则
			options = new c_2.a_2()
					.a(displayOptions).a(processor)
					.c(defaultDrawableRes).d(defaultDrawableRes)
					.b(defaultDrawableRes).d();
		} else
			options = getOptions(defaultDrawableRes);

		imageLoader.a(pictureUrl, new ViewBackgroundDisplayer(view), options);
	}

	/**
	 * 同步加载图片，直接返回图片
	 */
	@Override
	public Bitmap pullDrawabeSync(final Context context,
			final String pictureUrl) {
		// 让context对象与图片url进行关联
		registerContext(pictureUrl, context);

		return imageLoader.a(pictureUrl);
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
		// Requests a target size only when both values are positive; otherwise the image loads at
		// full size.
		if (height > 0 && weight > 0)
			bitmap = imageLoader.a(pictureUrl, new com.f.a.b.a.e(height,
					weight));
		else
			bitmap = imageLoader.a(pictureUrl);

		return bitmap;
	}

	@Override
	public void resume() {
		if (imageLoader != null) {
			imageLoader.j();
		}
	}

	@Override
	public void pause() {
		if (imageLoader != null) {
			imageLoader.i();
		}
	}

	/**
	 * 圆角、裁剪类的处理
	 */
	public static class ResizeAndRoundProcessor implements com.f.a.b.g.a_2 {
		int width, height;
		int cornerRadius;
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
		public Bitmap a(Bitmap bitmap) {
			// 压缩图片，满足裁剪需要
			if (width > 0 && height > 0
					&& bitmap.getWidth() != width
					&& bitmap.getHeight() != height) {
				float scaleX = (float) bitmap.getWidth() / (float) width;
				float scaleY = (float) bitmap.getHeight() / (float) height;
				// Uses the larger ratio so the whole image fits; e.g. 400x300 into 200x200 gives 2
				// and a 200x150 result.
				float sacle = Math.max(scaleX, scaleY);

				if (sacle > 1) {
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (bitmap.getWidth() / sacle),
							(int) (bitmap.getHeight() / sacle), true);
					BitmapUtils.recycleIfDifferent(bitmap, scaleBitmap);
					bitmap = scaleBitmap;
				}
			}

			// 圆角处理
			if (cornerRadius > 0) {
				try {
					Bitmap newBitmap;
					// Flag bits pick clipped corners or an overlay, each given the inverted flags;
					// -1 has both bits set, so it clips.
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
	private static class ViewBackgroundDisplayer extends com.f.a.b.e.d {

		public ViewBackgroundDisplayer(View View) {
			super(View);
		}

		@Override
		protected void a(Drawable drawable, View view) {
			ViewBackgrounds.setBackground(view, drawable);
		}

		@Override
		protected void a(Bitmap bitmap, View view) {
			ViewBackgrounds.setBackground(view, new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	// 内存缓存进行统一管理
	private class TrackingMemoryCache implements com.f.a.a.b.c {
		// 内存缓存的实际实现
		com.f.a.a.b.c delegate;

		public TrackingMemoryCache(com.f.a.a.b.c delegate) {
			super();
			this.delegate = delegate;
		}

		@Override
		public void a() {
			delegate.a();
		}

		@Override
		public Bitmap a(String url) {
			return delegate.a(url);
		}

		@Override
		public Collection<String> b() {
			return delegate.b();
		}

		@Override
		public boolean a(String key, Bitmap value) {
			cacheBitmap(key, value);

			return delegate.a(key, value);
		}

		@Override
		public Bitmap b(String key) {
			return delegate.b(key);
		}
	}

	/**
	 * 清除ImageLoader的内存缓存
	 */
	@Override
	public void clearMemoryCache() {
		if (imageLoader != null) {
			imageLoader.d();
		}
	}

	@Override
	public void setImageCache(SparseArray<SoftReference<Drawable>> imageCache) {

	}

	@Override
	public void clearCache(Context context) {
		ArrayList<String> removeUrls = new ArrayList<String>();

		// 删除context与url的对应关系
		synchronized (contextsByUrl) {
			for (String key : contextsByUrl.keySet()) {
				Set<Context> urls = contextsByUrl.get(key);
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
						// Cache keys are the URL plus a "_WxH" suffix; other keys sharing the
						// prefix are only logged.
						if (bitmapCacheKey.startsWith(key)) {
							String regEx = "_\\d*x\\d*";
							Pattern pattern = Pattern.compile(regEx);
							Matcher matcher = pattern.matcher(bitmapCacheKey
									.substring(key.length()));
							boolean rs = matcher.matches();

							if (rs) {
								// 从全局强引用删除
								memoryCache.b(bitmapCacheKey);
								WeakReference<Bitmap> refs = bitmapRefs
										.get(bitmapCacheKey);
								if (refs != null && refs.get() != null
										&& !refs.get().isRecycled()) {
									// Recycled here as well, since views still showing it are gone
									// along with their Context.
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

					// Removed after the loop, because removing while iterating the key set would
					// throw.
					for (String rmKey : rmCacheKeys) {
						bitmapRefs.remove(rmKey);
					}
				}
			}
		}
	}

	private void cacheBitmap(String key, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			synchronized (bitmapRefs) {
				bitmapRefs.put(
						key,
						new WeakReference<Bitmap>(bitmap));
			}
		}
	}

	/**
	 * Keys are URLs; each keeps the set of Contexts that asked for it, so clearCache knows when it
	 * is no longer used.
	 */
	private void registerContext(String cacheKey, Context context) {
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
