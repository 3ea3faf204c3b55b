/*
 * A view group that places each child at the bounds stored in its RenderResult tag and can free
 * the bitmaps its image children hold. It reports itself as opaque, so nothing behind it is drawn.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class PageContainer extends ViewGroup {
    public PageContainer(Context context) {
        super(context);
    }

    @Override // android.view.ViewGroup
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children without a tag are not laid out here and keep whatever position they already
            // had.
            if (child != null && child.getTag() != null) {
                RenderResult raw = (RenderResult) child.getTag();
                child.layout(raw.bounds.left, raw.bounds.top, raw.bounds.right, raw.bounds.bottom);
            }
        }
    }

    /**
     * Every child must be an ImageView whose drawable, if any, is a BitmapDrawable, or the casts
     * fail. The drawable is detached and its callback cleared before its bitmap is recycled, so
     * the view no longer draws a recycled bitmap; bitmaps already recycled are skipped.
     */
    public void recycleBitmaps() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                imageView.setImageDrawable(null);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        System.gc();
    }

    @Override // android.view.View, android.view.ViewGroup
    public boolean isOpaque() {
        return true;
    }
}
