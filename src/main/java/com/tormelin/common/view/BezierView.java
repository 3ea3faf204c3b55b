/*
 * Draws a small stroked icon that is traced out by a progress value: a rounded rectangle with a
 * downward notch at the bottom, a stem from the top center down to a horizontal bar, and a
 * gradient arc that sweeps around it and can spin. buildPaths runs once in the constructor and
 * fixes both outlines and their measured lengths. setProgress later cuts segments of those
 * outlines into arcPath, firstHalfPath and secondHalfPath and sets sweepAngle, and onDraw strokes
 * whatever was last cut. Rotation is a separate value set by setRotate or the looping animator, so
 * spin and progress change independently.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.util.AppUtil;
import com.nineoldandroids.animation.ValueAnimator;

public class BezierView  extends TextView {

    /**
     * pathA is the outer outline ending in the stem; pathB is only the bar, described from its
     * right end to its left end so that segments taken from either end of it grow toward the
     * middle.
     */
    Path pathA = new Path(), pathB = new Path();
    Paint paint = new Paint();
    Paint gradientPaint;
    RectF arcRect;
    /**
     * Created once over the finished paths; the paths are not edited afterwards, so the stored
     * lengths stay valid.
     */
    PathMeasure outerMeasure, innerMeasure;
    float outerLength, innerLength; // 内外路径长度
    Path arcPath, firstHalfPath, secondHalfPath;
    float sweepAngle = 0f;  // 圆弧的弧度，用于产生圆弧渐变填充的效果

    int strokeColor;

    // ---------------------------------------------------
    // 尺寸设置
    float iconWidth = AppUtil.dpToPxDensity(20f);
    /**
     * These sizes are both the icon's drawing box and the size the view reports when a measure
     * spec is not exact.
     */
    float iconHeight = AppUtil.dpToPxDensity(18f);

    int notchOffset = AppUtil.dpToPxDensity(13f); // 条形的高偏移
    int notchWidth = AppUtil.dpToPxDensity(15f); // 条形的宽度
    int strokeInset = AppUtil.dpToPxDensity(2f); // 边框的4个角的倒角R
    int arrowSize = AppUtil.dpToPxDensity(3f);   // 向下箭头半大小
    int strokeWidth = AppUtil.dpToPxDensity(1f);

    float rotation = -90;   // 旋转角用于指示进度
    /**
     * Last value accepted by setProgress; it starts at 0, so a first call below 0.02 is ignored
     * and the outline stays empty.
     */
    float progress = 0;
    private ValueAnimator animator;

    private int viewWidth, viewHeight;
    private int halfSize;

    /**
     * 是否绘制圆形背景
     */
    public boolean drawBackground = false;


    public BezierView(Context context) {
        this(context, null);
    }

    /**
     * The paint is fully set up before being copied, so gradientPaint keeps the same stroke style
     * and width and only gains the sweep shader in buildPaths.
     */
    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeColor = Color.parseColor("#ff6eaefe");

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        gradientPaint = new Paint(paint);
        buildPaths(); // 创建2条路径
        initAnimator(); // 初始化动画器
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY){
            // 不是确切值的，说明可能是wrap或者其它的情况，使用推荐值
            widthSize = (int) iconWidth;
        }

        if (heightMode != MeasureSpec.EXACTLY){
            // 不是确切值的，说明可能是wrap或者其它的情况，使用推荐值
            heightSize = (int) iconHeight;
        }

        viewWidth = widthSize;
        viewHeight = heightSize;
        halfSize = Math.max(viewWidth, viewHeight) / 2;

        setMeasuredDimension(widthSize, heightSize);
    }

    // 描述刷新路径
    private void buildPaths() {
        // 描述外部路径
        pathA.moveTo(iconWidth / 2 + strokeInset, 0f);

        pathA.lineTo(iconWidth - strokeInset, 0f);
        // Each corner is a cubic whose first control point equals the current point, rounding the
        // corner over strokeInset.
        pathA.cubicTo(iconWidth- strokeInset, 0,
                iconWidth, 0,
                iconWidth, strokeInset);

        pathA.lineTo(iconWidth, iconHeight - strokeInset);
        pathA.cubicTo(iconWidth, iconHeight- strokeInset,
                iconWidth, iconHeight,
                iconWidth- strokeInset, iconHeight);

        // These three lines form the notch, which dips arrowSize below iconHeight at the
        // horizontal center.
        pathA.lineTo(iconWidth / 2 + arrowSize, iconHeight);
        pathA.lineTo(iconWidth / 2, iconHeight + arrowSize);
        pathA.lineTo(iconWidth / 2 - arrowSize, iconHeight);

        pathA.lineTo(strokeInset, iconHeight);
        pathA.cubicTo(strokeInset, iconHeight,
                0, iconHeight,
                0, iconHeight - strokeInset);

        pathA.lineTo(0, strokeInset);
        pathA.cubicTo(0, strokeInset,
                0, 0,
                strokeInset, 0);

        pathA.lineTo(iconWidth / 2 - strokeInset, 0f);
        pathA.cubicTo(iconWidth / 2 - strokeInset, 0,
                iconWidth / 2, 0,
                iconWidth / 2, strokeInset);

        pathA.lineTo(iconWidth / 2, notchOffset);

        pathB.moveTo((iconWidth - notchWidth) / 2 + notchWidth, notchOffset);
        pathB.lineTo((iconWidth - notchWidth) / 2, notchOffset);

        // 进度圆弧的扫描渐变
        SweepGradient sweepGradient = new SweepGradient( iconWidth / 2, iconHeight / 2, new int[]{ 0xfff4f7f9, 0xffa9cfff, strokeColor},null);
        gradientPaint.setShader(sweepGradient);
        arcRect = new RectF();
        // The box is centered on (iconWidth / 2, iconWidth / 2) with radius 0.9 * iconWidth; for
        // an iconWidth of 20 it runs from -8 to 28, so the arc circles outside the icon.
        arcRect.left = -0.4f * iconWidth;
        arcRect.top = -0.4f * iconWidth;
        arcRect.right = 1.4f * iconWidth;
        arcRect.bottom = 1.4f * iconWidth;

        outerMeasure = new PathMeasure(pathA, false);
        innerMeasure = new PathMeasure(pathB, false);

        // 路径长度,用来产生进度收缩折叠的效果
        innerLength = innerMeasure.getLength();
        outerLength = outerMeasure.getLength();


        arcPath = new Path();
        secondHalfPath = new Path();
        firstHalfPath = new Path();
    }

    /**
     * 是否绘制圆形背景
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared paint's color, style, dither and anti-alias flags are saved and put back so
        // the outline strokes drawn next keep their settings.
        if (drawBackground) {
            final int color = paint.getColor();
            final Paint.Style style = paint.getStyle();
            final boolean dither = paint.isDither();
            final boolean antiAlias = paint.isAntiAlias();

            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(
                    viewWidth / 2,
                    viewHeight / 2,
                    halfSize - 1,
                    paint);

            paint.setStyle(style);
            paint.setColor(color);
            paint.setDither(dither);
            paint.setAntiAlias(antiAlias);
        }

        canvas.save();
        canvas.translate((viewWidth- iconWidth)/2f, (viewHeight- iconHeight)/2f);

        canvas.drawPath(arcPath, paint);
        canvas.drawPath(secondHalfPath, paint);
        canvas.drawPath(firstHalfPath, paint);

        // 进度圆弧，带渐变色
        canvas.rotate(rotation, iconWidth / 2, iconWidth / 2); // 注意旋转坐标系了
        canvas.drawArc(arcRect, 0, sweepAngle, false, gradientPaint);
        canvas.restore();
    }

    /**
     * Puts the start angle back at the top without redrawing, so the new angle shows at the next
     * draw.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        rotation = -90;
    }

    /**
     * Duration and repeat count are set on every call; the range set in initAnimator is one full
     * 360 degree turn every 2 seconds.
     */
    public void start() {
        animator.setDuration(2000L);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.start();
    }

    public void setRotate(float val) {
        rotation = val;
        postInvalidate();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(-90f, 270f);
        animator.addUpdateListener(new RotationUpdateListener(this));
    }

    public void startProgressAnimation() {
        ValueAnimator pa = ValueAnimator.ofFloat(0, 1f);
        pa.addUpdateListener(new BezierUpdateListener(this));
        pa.setDuration(2000L);
        pa.start();
    }

    public void setProgress(float val) {
        // For example, from 0.50 a call with 0.51 does nothing while 0.53 rebuilds all three
        // paths.
        if (Math.abs(val - progress) < 0.02f)
            return;

        progress = val;
        arcPath.reset();
        firstHalfPath.reset();
        secondHalfPath.reset();

        // API 19及以下先给路径加一个起点
        if (Build.VERSION.SDK_INT <= 19){
            arcPath.rLineTo(0, 0);
            firstHalfPath.rLineTo(0, 0);
            secondHalfPath.rLineTo(0, 0);
        }

        // 绘制路径
        outerMeasure.getSegment(0, val * outerLength, arcPath, true);
        innerMeasure.getSegment(0, val * 0.5f * innerLength, firstHalfPath, true);
        innerMeasure.getSegment(innerLength * ((1 - val) / 2 + 0.5f), innerLength, secondHalfPath, true);

        sweepAngle = val * 360; // 用于绘制圆弧的渐变算角度
        invalidate();
    }
}
