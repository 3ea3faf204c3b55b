/*
 * Supplies images for HtmlFormatter inside a TabView by loading each URL synchronously through the
 * view's drawable loader and wrapping the bitmap as a Drawable.
 */
package com.tormelin.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.util.AppUtil;

class TabViewDrawableGetter implements HtmlFormatter.ImageGetter {
	final TabView view;
	
	TabViewDrawableGetter(TabView view){
		this.view = view;
	}

	@Override
	public Drawable getDrawable(String url) {
        Bitmap bitmap = null;
        try
        {
            // Blocks the calling thread; any exception is printed and the bitmap stays null.
            bitmap = view.drawablePullover.pullDrawabeSync(view.context, url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        if (drawable != null)
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Bounds are fixed to a 20 dp square whatever the bitmap's own size, so every image
            // lays out at the same size.
            drawable.setBounds(0, 0, AppUtil.dpToPxDensity(20f), AppUtil.dpToPxDensity(20f));// 注意一定要设置，要不然不能用
        }

        return drawable;
	}
	
}
