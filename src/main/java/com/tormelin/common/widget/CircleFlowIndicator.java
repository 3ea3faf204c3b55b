/*
 * Page indicator view driven by a FlowProvider. With at most MAX_DOTS pages it draws one skin
 * bitmap per page in a row, and for the current page a selected bitmap with its 1-based number on
 * top. With more pages it draws a centered "current/total" label over a background bitmap. Without
 * a provider, drawing and width assume 3 pages. Page switches update currentIndex and redraw,
 * while scroll events only record values.
 */
package com.tormelin.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.SuperView;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

public class CircleFlowIndicator extends SuperView implements FlowIndicator {

    public static final int MAX_DOTS =6;

    /**
     * Zero-based index of the current page, shown to users as index + 1.
     */
    private int currentIndex;
    private int dotSpacing = AppUtil.dpToPx(3f);
    private Paint strokePaint;
    private Paint fillPaint;
    private int scrollPosition = 0;
    private int indicatorOffset = 0;

    private FlowProvider flowProvider;
    /**
     * Extra gap added to each dot slot; at 0 the dots sit edge to edge.
     */
    private int dotInset = 0;
    /**
     * Background fetched for the first label shorter than MAX_DOTS characters and reused after
     * that.
     */
    private Bitmap cachedBitmap = null;

    private Paint textPaint;

    public CircleFlowIndicator(Context context) {
        super(context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no attributes, both paints default to white.
        setPaintColors(Color.WHITE, Color.WHITE);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Attribute indices 0 and 1 give the fill and stroke colors (white when absent), and index
        // 2 overrides dotSpacing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorIds);
        int defaultFillColor = a.getColor(0, Color.WHITE);
        int defaultStrokeColor = a.getColor(1, Color.WHITE);
        dotSpacing = a.getInt(2, dotSpacing);
        setPaintColors(defaultFillColor, defaultStrokeColor);
        // Returns the TypedArray for reuse, so it must not be read after this.
        a.recycle();
    }

    private void setPaintColors(int defaultFillColor, int defaultStrokeColor) {
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(defaultStrokeColor);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(defaultFillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds textPaint when it is null, which is how the label branch below leaves it after
        // each draw.
        if(textPaint == null)
        {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Without a provider, three dots are drawn.
        int count = 3;
        if(this.flowProvider != null)
        {
            count = this.flowProvider.getCount();
        }
        // Up to MAX_DOTS pages use dots, and more pages switch to the text label.
        if(count<=MAX_DOTS)
        {
            Bitmap indicator = BitmapUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.shelf_circle));
            if(indicator != null && !indicator.isRecycled()){
                // Each slot is the unselected bitmap width plus dotInset: a 20 px bitmap with
                // inset 0 puts dot 2 at left padding + 40.
                int indicatorWidth  = indicator.getWidth() + dotInset;
                for(int i = 0; i < count && i < MAX_DOTS; i++)
                {
                    int x = 0;
                    int y = 0;
                    // The selected dot is centered vertically by its own height. Its page number
                    // is still drawn when the selected bitmap is missing.
                    if(i == this.currentIndex)
                    {
                        Bitmap selected = BitmapUtils.toBitmap(SkinManager.getInstance().getDrawable("shelf_circle_selected"));
                        x = getPaddingLeft() +indicatorWidth * i;
                        if(selected != null && !selected.isRecycled()){
                            y = (getHeight()-selected.getHeight())/2;
                            canvas.drawBitmap(selected, x, y, fillPaint);
                        }
                        textPaint.setTextSize(AppUtil.spToPxFloat(12f));
                        textPaint.setColor(SkinManager.getInstance().getColor("circle_indicator_text_color"));
                        // The number is centered over the unselected bitmap's width, so a 20 px
                        // bitmap and 8 px text give x + 6. The baseline for height 60 and text
                        // size 24 is (60 - 24) / 2 + 24 = 42, raised by 2 dp.
                        canvas.drawText((currentIndex+1)+"",(indicator.getWidth() - textPaint.measureText(""+(currentIndex+1))) /2f + x,
                                (getHeight()- textPaint.getTextSize())/2f + textPaint.getTextSize() - AppUtil.dpToPx(2f),
                                textPaint);
                    }
                    else
                    {
                        x = getPaddingLeft() +indicatorWidth * i ;
                        y = (getHeight()-indicator.getHeight())/2;
                        canvas.drawBitmap(indicator, x, y, strokePaint);
                    }
                }
            }
        }
        else
        {
            textPaint.setTextSize(AppUtil.spToPxFloat(12f));
            textPaint.setColor(SkinManager.getInstance().getColor("indicator_color"));
            // Builds a label such as "7/12", whose length then picks the background bitmap.
            StringBuilder builder = new StringBuilder();
            builder.append(String.valueOf(currentIndex + 1));
            builder.append("/");
            builder.append(String.valueOf(count));
            int length=builder.length();
            float textwidth = textPaint.measureText(builder.toString());
            // The text is centered in the full width, then shifted right by the left padding.
            float x = getPaddingLeft()+ (getWidth()- textwidth)/2f;
            float y = (getHeight()- textPaint.getTextSize()) /2f + textPaint.getTextSize() - AppUtil.dpToPx(6f) -1;
            if (!BitmapUtils.isNullOrRecycled(getIndicatorBitmap(length))) {
                // The background is centered horizontally, 1 dp below the top padding, and the
                // label is drawn whether or not a bitmap was found.
                canvas.drawBitmap(getIndicatorBitmap(length), (getWidth()- getIndicatorBitmap(length).getWidth())/2, getPaddingTop() + AppUtil.dpToPx(1f), textPaint);
                textPaint.setColorFilter(null);
            }
            canvas.drawText(builder.toString(),x,y,textPaint);
            textPaint = null;
        }
    }

    @Override
    public void onPageSwitched(View view, int position) {
        // Redraws so the highlight or label moves to the new page.
        this.currentIndex = position;
        this.indicatorOffset = flowProvider != null?flowProvider.getOffset():0;
        invalidate();
    }

    public void setPosition(int position) {
        // Unlike onPageSwitched, this does not redraw, so the new index shows at the next draw.
        this.currentIndex = position;
    }

    @Override
    public void onPageScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollPosition = scrollX;
        this.indicatorOffset = flowProvider != null? flowProvider.getOffset():0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = measureHeight(heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Reserves 19 dp per dot for at most MAX_DOTS pages, plus padding and 3 dp. With no provider
     * that is 3 * 19 + 3 = 60 dp plus padding. Only AT_MOST caps the result; EXACTLY and
     * UNSPECIFIED both keep the computed width.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int count = 3;
        if(this.flowProvider != null)
        {
            count = this.flowProvider.getCount();
        }
        if(count >MAX_DOTS)
        {
            count = MAX_DOTS;
        }
        int padding = getPaddingLeft() + getPaddingRight();
        int dotsWidth = count*AppUtil.dpToPx(19f)+padding+  AppUtil.dpToPx(3f);

        int specMode = MeasureSpec.getMode(measureSpec);
        int specWidth = MeasureSpec.getSize(measureSpec);
        result = dotsWidth;
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specWidth);
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specHeight = MeasureSpec.getSize(measureSpec);
        // Only an exact height is honored; otherwise the height is 30 dp.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specHeight;
        } else {
            result = AppUtil.dpToPx(30f);
        }
        return result;
    }

    public void setFillColor(int color) {
        this.fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setGetViewFlowListener(FlowProvider pro) {
        this.flowProvider = pro;
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // Marks the view to be measured again at the next layout pass.
        this.forceLayout();
    }

    /**
     * Returns 0 without a provider, whereas drawing and measuring assume 3 pages.
     */
    public int getCount() {
        if(flowProvider !=null)
        {
            return flowProvider.getCount();
        }
        return 0;
    }

    /**
     * Picks the label background by text length. Shorter than MAX_DOTS uses bg1, cached after the
     * first fetch. Exactly MAX_DOTS fetches bg1 again each call, and longer uses bg2. For example,
     * "12/34" is 5 characters, so it gets the cached bg1.
     */
    private Bitmap getIndicatorBitmap(int count)
    {
        if(count<MAX_DOTS)
        {
            if(cachedBitmap == null)
            {
                cachedBitmap = ((BitmapDrawable)SkinManager.getInstance().getDrawable("bookshelf_pageinfo_bg1")).getBitmap();
            }
            return cachedBitmap ;

        }
        else if(count == MAX_DOTS)
        {
            return ((BitmapDrawable)SkinManager.getInstance().getDrawable("bookshelf_pageinfo_bg1")).getBitmap();
        }
        else
        {
            return  ((BitmapDrawable)SkinManager.getInstance().getDrawable("bookshelf_pageinfo_bg2")).getBitmap();
        }
    }
}
