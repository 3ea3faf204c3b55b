/*
 * A page renderer for comic pages. It gives the first image slice of the current page to a
 * PageView and draws through it at the viewport's size, and it passes touch events straight to
 * that PageView.
 */
package com.tormelin.comic.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;

import com.tormelin.page.flip.Cancellable;
import com.tormelin.n.listener.Stoppable;
import com.tormelin.page.view.PageRenderer;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.page.view.Viewport;

public class PictureView extends PageRenderer<ChapterPages> {
	PageView renderer;

    public PictureView(Context context, int width, int height, RedrawCallback redrawCallback) {
		super(width, height);
		renderer = new PageView(context,redrawCallback);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Before the first render call the viewport is null, so the size passed is 0 by 0.
		renderer.draw(canvas, viewport == null?0:viewport.width,viewport == null?0:viewport.height);
	}

	private Viewport viewport;
	private ChapterPages page;
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void render(ChapterPages page, Viewport viewport, Cancellable cancel,
			RedrawCallback callback, Stoppable stop) {
		// Only a change of page object resets the stored viewport and request. Rendering the same
		// page again, even with a new viewport, keeps the old ones.
		if (this.page != page){
			this.page = page;
			this.viewport = viewport;
			// A null page or an empty slice list clears the request with null. Otherwise only the
			// first slice is shown.
			renderer.setRequest((this.page == null || this.page.pageList == null || this.page.pageList.size() < 1)?null:this.page.pageList.get(0));
		}
	}


	@Override
	public boolean onTouch(MotionEvent e) {
		return renderer.onTouch(e);
	}
}
