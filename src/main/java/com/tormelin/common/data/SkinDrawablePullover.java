/*
 * Wraps another IDrawablePullover and forwards calls to it, adding a "?skinid=" query with the
 * current skin id to the URL in the sized pullDrawable overloads and in every pullForImageView
 * overload. The same image under different skins therefore reaches the delegate as different URLs.
 * The processor pullDrawable, both synchronous loads, pullForViewBg and deleteCacheFile pass the
 * URL unchanged. pause, resume, clearCache and loadImage do nothing here, and getFile always
 * returns null.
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
import com.tormelin.skin.SkinConfig;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.Future;

public class SkinDrawablePullover implements IDrawablePullover{
	//The delegate which perform action.
	private IDrawablePullover delegate;
	
	/**
	 * Read on every call, so a change to skinConfig.skinId affects all later requests.
	 */
	private SkinConfig skinConfig ;
	
	public SkinDrawablePullover(IDrawablePullover delegate,SkinConfig skinConfig){
		this.delegate = delegate;
		this.skinConfig = skinConfig ;
	}
	
	@Override
	public void setImageCache(SparseArray<SoftReference<Drawable>> imageCache) {
		delegate.setImageCache(imageCache);
	}
	@Override
	public void destroy() {
		delegate.destroy();
	}
	
	@Override
	public void finish() {
		delegate.finish();
	}
	
	@Override
	public void releaseResource() {
		delegate.releaseResource();
	}

	@Override
	public void releaseHolderCache() {
		delegate.releaseHolderCache();
	}

	@Override
	public void handleMessage(Message msg) {
		delegate.handleMessage(msg);
	}
	
	@Override
	public Future<Drawable> pullDrawable(final Context context,
			final String url, final int defaultDrawableRes,
			final int width, final int height,
			final DrawableCallback callback) {
		return delegate.pullDrawable(context, appendSkinId(url), defaultDrawableRes, width, height, callback);
	}

	@Override
	public Future<Drawable> pullDrawable(final Context context,
			final String url, final int defaultDrawableRes,
			final int width, final int height, final int roundPx,
			final DrawableCallback callback) {
		return delegate.pullDrawable(context, appendSkinId(url), defaultDrawableRes, width, height, roundPx, callback);
	}
	
	/**
	 * Unlike the other pullDrawable overloads, the URL goes to the delegate without the skin id.
	 */
	@Override
	public Future<Drawable> pullDrawable(Context context, String url,
			int defaultDrawableRes, BitmapProcessor preProcessor, BitmapProcessor postProcessor,
			DrawableCallback callback) {
		
		return delegate.pullDrawable(context, url, defaultDrawableRes,
				 preProcessor,  postProcessor, callback);
	}
	
	@Override
	public void deleteCacheFile(String url) {
		delegate.deleteCacheFile(url);
	}

	@Override
	public void pullForImageView(String url, ImageView iv) {
		delegate.pullForImageView(appendSkinId(url), iv);
	}

	@Override
	public void pullForImageView(String url, int defaultDrawableRes,
			ImageView iv) {
		delegate.pullForImageView(appendSkinId(url), defaultDrawableRes, iv);
	}

	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, ImageView iv) {
		delegate.pullForImageView(appendSkinId(pictureUrl), defaultDrawableRes,
				width, height, roundPx, iv);
	}

	@Override
	public void pullForImageView(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, int type, ImageView iv) {
		delegate.pullForImageView(appendSkinId(pictureUrl), defaultDrawableRes,
				width, height, roundPx,type, iv);
	}
	
	/**添加换肤样式*/
	private String appendSkinId(String url){
		StringBuilder builder = new StringBuilder();
		builder.append(url).append("?skinid=").append(skinConfig.skinId);
		return builder.toString();
	}

	@Override
	public Bitmap pullDrawabeSync(final Context context, final String pictureUrl) {
		return delegate.pullDrawabeSync(context, pictureUrl);
	}

	/**
	 * Does not reach the delegate, so pausing through this wrapper leaves loading running.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pauseOnscroll(AbsListView list, AbsListView.OnScrollListener listener) {
		delegate.pauseOnscroll(list, listener);
	}

	@Override
	public void clearMemoryCache() {
		delegate.clearMemoryCache();
	}

	@Override
	public void pullForViewBg(String pictureUrl, int defaultDrawableRes,
			int width, int height, int roundPx, View view) {
		delegate.pullForViewBg(pictureUrl, defaultDrawableRes, width, height,
				roundPx, view);
	}

	@Override
	public void clearCache(Context context) {
		//这里不清除皮肤图片缓存
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String pictureUrl, int height,
			int weight) {
		return delegate.pullDrawabeSync(context, pictureUrl, height, weight);
	}

	@Override
	public File getFile(String url) {
		return null;
	}

	@Override
	public void loadImage(String url, ImageLoadingListener listener) {
		
	}

}
