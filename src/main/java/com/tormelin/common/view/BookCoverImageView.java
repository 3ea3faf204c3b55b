/*
 * Draws up to four overlay drawables over the ImageView's normal image, in this order: a corner
 * mask at the top left, an icon centered vertically at the left, a badge at the top right, and a
 * selector mask over the padded content area, which therefore lies on top. Each setter stores a
 * drawable with its draw size and invalidates. onDraw places the drawables from the size recorded
 * in onLayout and from padding. The selector mask also follows the view's drawable state, so
 * pressed looks come from it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BookCoverImageView extends ImageView {

    /**
     * 左上角折角
     */
    private Drawable leftTopCornerMask;
    /**
     * Draw sizes; the one-argument setters take them from the drawable's intrinsic size, or 0 when
     * the drawable is null.
     */
    private int leftTopCornerMaskWidth;
    private int leftTopCornerMaskHeight;

    /**
     * 左侧图标
     */
    private Drawable leftDrawable;
    private int leftWidth;
    private int leftHeight;

    /**
     * 右上角（绘制在图片之上的角标）
     */
    private Drawable rightTopDrawable;
    private int rightTopWidth;
    private int rightTopHeight;

    /**
     * 图片选择图标
     */
    private Drawable selectorMask;

    /**
     * 控件宽度
     */
    private int viewWidth;

    /**
     * 控件高度
     */
    private int viewHeight;

    /**
     * When false, the inner padding getters return 0, pinning the top-left mask and left icon to
     * the view edges; the right badge and selector still use real padding.
     */
    boolean paddingEnabled = true;

    public BookCoverImageView(Context context) {
        super(context);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookCoverImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        // Passing the current state lets a stateful selector switch images, for example while
        // pressed.
        if (selectorMask != null) {
            Drawable drawable = selectorMask;
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Reporting selectorMask as owned makes the view accept invalidation and scheduling
        // requests from it, on top of those ImageView already accepts.
        return (selectorMask == who) || super.verifyDrawable(who);
    }

    public int getInnerPaddingTop() {
        return !paddingEnabled ? 0 : super.getPaddingTop();
    }

    public int getInnerPaddingBottom() {
        return !paddingEnabled ? 0 : super.getPaddingBottom();
    }

    public int getInnerPaddingLeft() {
        return !paddingEnabled ? 0 : super.getPaddingLeft();
    }

    public int getInnerPaddingRight() {
        return !paddingEnabled ? 0 : super.getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDrawableValid(leftTopCornerMask)) {
            leftTopCornerMask.setBounds(getInnerPaddingLeft(),
                    getInnerPaddingTop(),
                    getInnerPaddingLeft() + leftTopCornerMaskWidth,
                    getInnerPaddingTop() + leftTopCornerMaskHeight);
            leftTopCornerMask.draw(canvas);
        }

        if (isDrawableValid(leftDrawable)) {
            // Centering uses the full viewHeight offset by top padding: with viewHeight 100,
            // leftHeight 20 and top padding 4, the icon spans 44 to 64.
            leftDrawable.setBounds(getInnerPaddingLeft(), getInnerPaddingTop()
                    + (viewHeight - leftHeight) / 2, getInnerPaddingLeft()
                    + leftWidth, getInnerPaddingTop()
                    + (viewHeight + leftHeight) / 2);
            leftDrawable.draw(canvas);
        }

        if (isDrawableValid(rightTopDrawable)) {
            // With width 120, right padding 6 and badge width 24, the badge spans 90 to 114
            // horizontally.
            rightTopDrawable.setBounds(viewWidth - getPaddingRight()
                    - rightTopWidth, getPaddingTop(),
                    viewWidth - getPaddingRight(),
                    getPaddingTop() + rightTopHeight);
            rightTopDrawable.draw(canvas);
        }
        
        if (isDrawableValid(selectorMask)) {
            selectorMask.setBounds(getPaddingLeft(), getPaddingTop(),
                    viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());
            selectorMask.draw(canvas);
        }
    }

    /**
     * A BitmapDrawable whose bitmap is missing or recycled is skipped instead of drawn; other
     * drawable types pass whenever they are non-null.
     */
    private boolean isDrawableValid(Drawable d) {
        if (d == null) {
            return false;
        }
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bDrawable = (BitmapDrawable) d;
            Bitmap bitmap = bDrawable.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are refreshed only when bounds change; before the first layout they are 0, so
        // anything placed from them lands at the top left.
        if (changed) {
            viewWidth = right - left;
            viewHeight = bottom - top;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // begin set/get
    public void setSelectorMask(Drawable selectorMask) {
        this.selectorMask = selectorMask;
        // refreshDrawableState runs drawableStateChanged, which hands the new mask the current
        // state at once.
        this.refreshDrawableState();
        invalidate();
    }

    public void setLeftTopCornerMask(Drawable leftTopCornerMask) {
        int intrinsicWidth = leftTopCornerMask == null ? 0 : leftTopCornerMask.getIntrinsicWidth();
        int intrinsicHeight = leftTopCornerMask == null ? 0 : leftTopCornerMask.getIntrinsicHeight();
        setLeftTopCornerMask(leftTopCornerMask, intrinsicWidth, intrinsicHeight);
    }

    public void setLeftTopCornerMask(Drawable leftTopCornerMask,
            int leftTopCornerMaskWidth, int leftTopCornerMaskHeight) {
        this.leftTopCornerMask = leftTopCornerMask;
        this.leftTopCornerMaskWidth = leftTopCornerMaskWidth;
        this.leftTopCornerMaskHeight = leftTopCornerMaskHeight;
        invalidate();
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        int intrinsicWidth = leftDrawable == null ? 0 : leftDrawable.getIntrinsicWidth();
        int intrinsicHeight = leftDrawable == null ? 0 : leftDrawable.getIntrinsicHeight();
        setLeftDrawable(leftDrawable, intrinsicWidth, intrinsicHeight);
    }

    public void setLeftDrawable(Drawable leftDrawable, int leftWidth,
            int leftHeight) {
        this.leftDrawable = leftDrawable;
        this.leftWidth = leftWidth;
        this.leftHeight = leftHeight;
        invalidate();
    }

    public void setRightTopDrawable(Drawable rightTopDrawable) {
        int intrinsicWidth = rightTopDrawable == null ? 0 : rightTopDrawable.getIntrinsicWidth();
        int intrinsicHeight = rightTopDrawable == null ? 0 : rightTopDrawable.getIntrinsicHeight();
        setRightTopDrawable(rightTopDrawable, intrinsicWidth, intrinsicHeight);
    }

    public void setRightTopDrawable(Drawable rightTopDrawable,
            int rightTopWidth, int rightTopHeight) {
        this.rightTopDrawable = rightTopDrawable;
        this.rightTopWidth = rightTopWidth;
        this.rightTopHeight = rightTopHeight;
        invalidate();
    }
    // end set/get
    // ///////////////////////////////////////////////////////////////////////
    
    @Override
    public void setPressed(boolean pressed) {
        // Forces a redraw so the selector mask is drawn again with the new pressed state.
        super.setPressed(pressed);
        invalidate();
    }
}
