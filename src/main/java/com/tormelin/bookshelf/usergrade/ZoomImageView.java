/*
 * Custom view that draws one bitmap. It fits the bitmap to the view on the first draw, then lets
 * one finger pan it and two fingers pinch-zoom it between the fit scale and four times that scale.
 * onTouchEvent only updates state (mode, drag deltas, scale and pinch midpoint) and invalidates.
 * onDraw then picks a routine by mode, rebuilds the matrix from that state and stores the image's
 * drawn position and size. Those stored values, translateX/Y and imageWidth/Height, are what the
 * next drag or zoom clamps against.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {
    private Matrix matrix = new Matrix();         // 图片的矩阵
    // 触屏位置
    private float touchX = -1;
    /**
     * touchX and touchY of -1 mean no finger is being tracked, so the next single-finger move
     * starts its drag from its own position without a jump.
     */
    private float touchY = -1;
    // 偏移量
    private float deltaX;
    private float deltaY;
    // 图片位置
    private float translateX;
    private float translateY;

    // 本次缩放倍数
    private float scaleRatio;
    // 总缩放倍数
    private float scale;
    // 控件大小
    private int viewWidth;
    private int viewHeight;
    // 中心位置
    private float midX;
    private float midY;

    // 图片大小
    private float imageWidth;
    private float imageHeight;
    // 最小缩放倍数
    private float minScale;
    /**
     * The finger distance at the second finger's landing or at the last applied zoom step. The new
     * distance divided by it gives the next step's ratio.
     */
    private double lastDistance;

    private Bitmap bitmap;

    public static final int MODE_INIT = 1;
    public static final int MODE_ZOOM_IN = 2;
    public static final int MODE_ZOOM_OUT = 3;
    public static final int MODE_DRAG = 4;
    /**
     * Starts in MODE_INIT so the first draw fits the image. Nothing here sets MODE_INIT again, so
     * a new bitmap keeps the current scale and position.
     */
    private int mode = MODE_INIT;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sizes are read only when the layout changed, and they feed the fit and the drag and
        // zoom clamps.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                touchX = -1;
                touchY = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer count already includes the finger that just landed, so this seeds
                // lastDistance when the second finger goes down.
                if (event.getPointerCount() == 2) {
                    lastDistance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger here. Clearing the touch point makes
                // the remaining finger start a fresh drag instead of jumping by the gap between
                // the fingers.
                if (event.getPointerCount() == 2) {
                    touchX = -1;
                    touchY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 单指操作
                if (event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    // 第一次触屏
                    if (touchX == -1 && touchY == -1) {
                        // The first move after a reset sets the reference point, so that move's
                        // delta is 0.
                        touchX = x;
                        touchY = y;
                    }
                    mode = MODE_DRAG;
                    // 记录水平和垂直方向的偏移量
                    deltaX = x - touchX;
                    deltaY = y - touchY;
                    // 水平
                    if (translateX + deltaX > 0) {   // 超出左侧
                        // Example: translateX -100 and deltaX 150 would put the left edge 50 px
                        // inside the view, so the horizontal part of this move is dropped.
                        deltaX = 0;
                    } else if (((viewWidth - (translateX + deltaX)) > imageWidth)) {     // 超过右侧
                        // Example: with a view 1080 wide, translateX -300, deltaX -50 and an image
                        // 1400 wide, 1080 + 350 = 1430 > 1400, which would open a gap on the
                        // right, so the move is dropped.
                        deltaX = 0;
                    }
                    // 垂直
                    if (translateY + deltaY > 0) {   // 超出上侧
                        deltaY = 0;
                    } else if (((viewHeight - (translateY + deltaY)) > imageHeight)) {     // 超过下侧
                        deltaY = 0;
                    }
                    invalidate();
                    // The reference point moves even when a delta was dropped, so blocked motion
                    // is not saved up for later.
                    touchX = x;
                    touchY = y;
                } else if (event.getPointerCount() == 2) {   // 双指操作
                    // 获取两点中位位置
                    updateMidPoint(event);
                    // 计算两指间距离
                    double distance = spacing(event);
                    // 由原来的距离变大则是放大图片，原来距离>现在距离为缩小图片
                    if (distance > lastDistance) {
                        mode = MODE_ZOOM_IN;
                    } else {
                        mode = MODE_ZOOM_OUT;
                    }
                    // 放大状态下已经是最大了，或者缩小状态下已经比最小值还小了，直接跳过操作
                    if (((mode == MODE_ZOOM_IN) && (scale < minScale * 4)) || ((MODE_ZOOM_OUT == mode) && (scale > minScale))) {
                        // 计算这一次操作的缩放值
                        scaleRatio = (float) (distance / lastDistance);
                        // Example: lastDistance 200 and distance 240 give scaleRatio 1.2, so a
                        // scale of 0.5 becomes 0.6.
                        scale *= scaleRatio;
                        // 限定缩放的区间
                        if (scale > minScale * 4) {
                            // Clamping changes scale but not scaleRatio, and drawScaled still
                            // positions the image with the unclamped ratio.
                            scale = minScale * 4;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        // lastDistance advances only when a step is applied, so a pinch held at a
                        // limit keeps measuring against the older distance.
                        lastDistance = distance;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // MODE_INIT falls through into default, which draws the bitmap again with the matrix that
        // drawFit just built.
        switch (mode) {
            case MODE_ZOOM_IN:
            case MODE_ZOOM_OUT:
                drawScaled(canvas);
                break;
            case MODE_DRAG:
                drawDragged(canvas);
                break;
            case MODE_INIT:
                // 初始化适应屏幕
                drawFit(canvas);
            default:
                if (null != bitmap && null != matrix) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
        }
    }

    // 绘制缩放后的图
    private void drawScaled(Canvas canvas) {
        // 控制显示在区域内
        matrix.reset();
        float offsetX = 0;
        float offsetY = 0;
        matrix.postScale(scale, scale);
        float scaledImageWidth = bitmap.getWidth() * scale;
        float scaledImageHeight = bitmap.getHeight() * scale;
        // The test uses the previously drawn width in imageWidth, but centring uses the new scaled
        // width.
        if (imageWidth < viewWidth) {   // 宽小于区域宽，居中
            offsetX = (viewWidth - scaledImageWidth) / 2;
        } else {   // 宽大于区域宽
            // 缩放后为保证中心位置不变
            offsetX = translateX * scaleRatio + midX * (1 - scaleRatio);
            // The offset scales about the pinch midpoint: new = old × ratio + mid × (1 − ratio).
            // For example, translateX -100, ratio 1.2 and midX 500 give -120 - 100 = -220, and the
            // result is then clamped to leave no gap at either edge.
            if (offsetX > 0) {            // 左侧有空白
                offsetX = 0;
            } else if (viewWidth - offsetX > scaledImageWidth) {   // 右侧有空白
                offsetX = viewWidth - scaledImageWidth;
            }
        }
        if (imageHeight < viewHeight) {
            offsetY = (viewHeight - scaledImageHeight) / 2;
        } else {
            offsetY = translateY * scaleRatio + midY * (1 - scaleRatio);
            if (offsetY > 0) {
                offsetY = 0;
            } else if (viewHeight - offsetY > scaledImageHeight) {
                offsetY = viewHeight - scaledImageHeight;
            }
        }

        matrix.postTranslate(offsetX, offsetY);
        // Saved so the next drag or zoom starts from where this frame put the image.
        translateX = offsetX;
        translateY = offsetY;
        imageWidth = scaledImageWidth;
        imageHeight = scaledImageHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDragged(Canvas canvas) {
        if (null == bitmap || null == matrix) {
            return;
        }
        // 重置矩阵
        matrix.reset();
        // 计算移动后的位置
        float currentTranslateX = translateX + deltaX;
        float currentTranslateY = translateY + deltaY;
        // 按计算后的位置移动并保持之前的缩放比例
        matrix.postScale(scale, scale);
        matrix.postTranslate(currentTranslateX, currentTranslateY);
        // 记下本次移动的位置
        translateX = currentTranslateX;
        translateY = currentTranslateY;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Initial layout: centred at natural size if it fits, otherwise scaled down along the axis
     * that overflows more in proportion to the view, and centred on the other.
     */
    private void drawFit(Canvas canvas) {
        if (null == bitmap) {
            return;
        }
        matrix.reset();
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // 图片不需要缩放
        if ((imageWidth <= viewWidth) && imageHeight <= viewHeight) {
            float offsetX = (viewWidth - bitmap.getWidth()) / 2.0f;
            float offsetY = (viewHeight - bitmap.getHeight()) / 2.0f;
            matrix.postTranslate(offsetX, offsetY);
            translateX = offsetX;
            translateY = offsetY;
            // The fit scale is the zoom floor, and a pinch can enlarge the image to four times it.
            minScale = 1;
            scale = 1;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        } else {
            // 图片需要缩小
            // 按宽来缩小
            if ((long) imageWidth * viewHeight > (long) imageHeight * viewWidth) {
                // The aspect ratios are compared by cross-multiplying in long, with no division.
                // For example, a 2000×1000 image in a 1000×1500 view gives 3,000,000 > 1,000,000,
                // so the width sets the ratio to 0.5 and the image is centred vertically at
                // offsetY 500.
                float ratio = viewWidth / (imageWidth * 1.0f);
                matrix.postScale(ratio, ratio);
                float offsetY = (viewHeight - (imageHeight * ratio)) / 2;
                matrix.postTranslate(0, offsetY);
                // Only the centred axis's offset is stored here, and the other translate keeps its
                // earlier value, which is 0 on a first draw.
                translateY = offsetY;
                minScale = ratio;
                scale = ratio;
            } else {    // 按高来缩小
                float ratio = viewHeight / (imageHeight * 1.0f);
                matrix.postScale(ratio, ratio);
                float offsetX = (viewWidth - (imageWidth * ratio)) / 2;
                matrix.postTranslate(offsetX, 0);
                translateX = offsetX;
                minScale = ratio;
                scale = ratio;
            }
            // The locals shadow the fields, so this. is needed to store the fitted size used by
            // the drag and zoom clamps.
            this.imageWidth = imageWidth * minScale;
            this.imageHeight = imageHeight * minScale;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    // 计算两指间距离
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        // Straight-line distance between the first two pointers; for example, gaps of 300 and 400
        // give 500.
        return Math.sqrt(x * x + y * y);
    }

    // 更新两点中位的位置
    private void updateMidPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        // Midpoint of the first two pointers, which drawScaled keeps in place while scaling.
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }
}
