/*
 * Creates a new PictureView on each create call, all sharing the context, size and redraw callback
 * given to the factory.
 */
package com.tormelin.comic.cache;

import android.content.Context;

import com.tormelin.page.view.PageRenderer;
import com.tormelin.page.view.RedrawCallback;

public class PictureViewFactory implements ViewFactory<PageRenderer> {
	
	private Context context;
	private RedrawCallback listener;
	private final int width;
	private final int height;
	
	public PictureViewFactory(Context context, int width, int height, RedrawCallback listener){
		this.context = context;
		this.width = width;
		this.height = height;
		this.listener = listener;
	}
	
	@Override
	public PageRenderer create() {
		return new PictureView(context, width, height, listener);
	}
}
