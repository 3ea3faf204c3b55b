/*
 * Shows one page scaled to fit its parent, with an image view for the rendered page and a
 * highlight layer stacked above it. setPage works out the fit scale, submits a render task with a
 * fresh bitmap of that size to the render pool and asks for layout. blank drops the image and lets
 * the view take whatever size the parent offers. onMeasure sizes both children to the scaled page,
 * and onLayout places the image in patchArea, or across the whole view when patchArea is null.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.bookread.pdf.LinkInfo;
import com.tormelin.common.ScreenSize;

/**
 * One page of a document, fitted into its parent: the page is drawn into a bitmap on the render
 * pool and shown in patchView, with link and search highlights above it.
 */
public abstract class PageView extends ViewGroup {
    private final ScreenSize parentSize;
    /**
     * -1 until blank or setPage is first called.
     */
    private int page = -1;
    ScreenSize pageSize;
    /**
     * Ratio from page units to pixels; setPage fixes it and onMeasure reuses it.
     */
    float sourceScale = 1f;
    /**
     * While true, onMeasure takes the parent's offered size instead of the page's.
     */
    boolean isBlank = true;
    RectF[] searchBoxes;
    LinkInfo[] links;
    boolean highlightLinks;
    Paint highlightPaint;
    ScreenSize patchSize;
    Rect patchArea;
    ImageView patchView;
    private final HighlightView highlightView;

    public PageView(Context context, ScreenSize parentSize) {
        super(context);
        this.parentSize = parentSize;
        setBackgroundColor(0xFFFFFFFF);
        patchView = new ImageView(context);
        patchView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(patchView);
        highlightView = new HighlightView(this, context);
        addView(highlightView);
    }

    /** Draws the part (x, y, w, h) of the page scaled to pageW x pageH into bitmap. */
    protected abstract void drawPage(Bitmap bitmap, int pageW, int pageH, int x, int y, int w, int h);

    public int getPage() {
        return page;
    }

    public void blank(int page) {
        this.page = page;
        isBlank = true;
        patchView.setImageBitmap(null);
        patchArea = null;
        requestLayout();
    }

    public void setPage(int page, ScreenSize size) {
        this.page = page;
        // A missing or empty page size cannot be scaled, so the page is shown blank.
        if (size == null || size.width <= 0 || size.height <= 0) {
            blank(page);
            return;
        }
        pageSize = size;
        // A parent with no size yet falls back to the screen size.
        int width = parentSize.width > 0 ? parentSize.width : getResources().getDisplayMetrics().widthPixels;
        int height = parentSize.height > 0 ? parentSize.height : getResources().getDisplayMetrics().heightPixels;
        // The smaller ratio keeps the whole page visible: a 600 x 800 page in a 1080 x 1920 parent
        // gets min(1.8, 2.4) = 1.8, giving 1080 x 1440 pixels.
        sourceScale = Math.min((float) width / size.width, (float) height / size.height);
        // At least 1 pixel each way, since a bitmap cannot be created with a zero side.
        int w = Math.max(1, (int) (size.width * sourceScale));
        int h = Math.max(1, (int) (size.height * sourceScale));
        isBlank = false;
        Rect area = new Rect(0, 0, w, h);
        PdfRenderPool.getExecutor().submit(new RenderPageTask(this, area,
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), new ScreenSize(w, h), patchView, area,
                new RenderResult(page, size, area)));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        if (!isBlank && pageSize != null) {
            w = (int) (pageSize.width * sourceScale);
            h = (int) (pageSize.height * sourceScale);
        }
        setMeasuredDimension(w, h);
        int wSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        patchView.measure(wSpec, hSpec);
        highlightView.measure(wSpec, hSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No patch area means the image covers the whole view.
        Rect area = patchArea != null ? patchArea : new Rect(0, 0, r - l, b - t);
        patchView.layout(area.left, area.top, area.right, area.bottom);
        highlightView.layout(0, 0, r - l, b - t);
    }
}
