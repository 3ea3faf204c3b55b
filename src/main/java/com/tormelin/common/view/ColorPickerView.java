/*
 * Draws and drives a two-marker color picker: a square hue field with a horizontal bar below it,
 * plus an optional title band. onMeasure sizes the view and calls layoutPicker, which derives the
 * center, the half-side radius, the bar rectangle and default marker points. An ACTION_DOWN
 * decides which marker (0 or 1) is active and whether the press is on the field or the bar. Later
 * MOVE and UP events go through handleTouch and clampPoint, which update the shared
 * selectedPoints, selectedPositions and selectedColors arrays, notify the listener and invalidate.
 * onDraw then paints everything in coordinates relative to the view center.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.tormelin.util.AppUtil;

public class ColorPickerView extends View {

    /**
     * Values for setMode. MODE_FIRST and MODE_SECOND double as marker indexes because setMode
     * copies the mode into currentIndex.
     */
    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 1;

    public static final int MODE_NONE = 4;

    public static final int MODE_BOTH = 5;

    private static final String TAG = "ColorPickerView";

    /**
     * Indexes into the three-entry bitmap and bounds arrays: normal marker, active marker, and bar
     * thumb.
     */
    private static final int SLIDER_NORMAL = 0;

    private static final int SLIDER_SELECTED = 1;

    private static final int SLIDER_BAR = 2;

    private static final int DEFAULT_TYPE = SLIDER_NORMAL;

    /**
     * Sentinel coordinate for a point that has not been placed; setColor treats a point with both
     * coordinates equal to it as unset.
     */
    public static final float UNSET_VALUE = -99999;

    public static final String UNSET_VALUE_STRING = Float.toString(UNSET_VALUE);

    private static final int[] WHEEL_GRADIENT_A = new int[]{-986896, 15790320};

    private static final int[] WHEEL_GRADIENT_B = new int[]{-986896, -15724528};

    /**
     * The field's side is this fraction of the view width, so radius is 0.4 times the width.
     */
    private static final float WHEEL_SCALE = 0.8f;

    /**
     * Seven stops from red back to red, which splits the field's width into six equal hue segments
     * used by colorAtPoint.
     */
    private static final int[] HUE_COLORS = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    // 表示调色盘渐变的大方块
    private Paint wheelPaint;
    // 表示颜色改变的线条颜色
    private Paint strokePaint;
    private Paint barPaint;
    private Shader barShader;
    private RectF barRect;
    private Bitmap[] firstBitmaps;
    private Bitmap[] secondBitmaps;
    private SliderBounds[] firstBounds;
    private SliderBounds[] secondBounds;
    private float radius;
    private float defaultBitmapSize;
    private float defaultBitmapSizeAlt;
    private int[] colors;
    private boolean firstSelected = true;
    private boolean barTouched;
    private String title;
    private float barHeight;
    private float gapLarge;
    private float paddingBottom;
    private float paddingTop;
    private float spacingTop;
    private float titleSize;
    /**
     * Per marker, true once a point has been supplied or dragged; layoutPicker then keeps that
     * point instead of placing a default one.
     */
    private boolean[] pressedFlags = new boolean[]{false, false};
    private boolean sliderTouched;
    /**
     * currentIndex is the active marker (0 or 1) while mode limits which markers exist; after
     * setMode(MODE_BOTH) it holds 5 until a press picks a marker.
     */
    private int mode;
    private int currentIndex;
    /**
     * Parallel per-marker state: field color, bar fraction from 0 (left end) to 1 (right end), and
     * marker point relative to the view center.
     */
    private int[] selectedColors = new int[]{0xFF000000, 0xFFFFFFFF};
    private float[] selectedPositions = new float[]{0.0f, 0.0f};
    private PointF[] selectedPoints = new PointF[]{new PointF(UNSET_VALUE, UNSET_VALUE), new PointF(UNSET_VALUE, UNSET_VALUE)};
    /**
     * When true, layoutPicker keeps selectedColors rather than recomputing them from the points.
     */
    private boolean colorsFixed = false;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Also resets the active marker, so MODE_FIRST and MODE_SECOND select index 0 and 1 directly.
     */
    public void setMode(int mode) {
        currentIndex = this.mode = mode;
    }

    // 同时设置两个颜色，每个数组的长度都必须为2
    public void setColor(int[] newColors, float[] newPositions, PointF[] newPoints) {
        // All three arrays must hold exactly two entries; otherwise nothing is stored, but the
        // flag below can still be set.
        if (newColors != null && newColors.length == 2 && newPositions != null && newPositions.length == 2 && newPoints != null && newPoints.length == 2) {
            setColor(newColors[0], newPositions[0], newPoints[0]);
            setSecendColor(newColors[1], newPositions[1], newPoints[1]);
        }
        // radius is 0 until the first measure pass. Colors set before then stay unfixed, and
        // layoutPicker recomputes them once the real radius is known.
        if (radius > 0)
            colorsFixed = true;
    }

    /**
     * The color is always recomputed from the point, so newColor does not affect the stored value.
     * A null point throws a NullPointerException at the first check.
     */
    public void setColor(int newColor, float newPosition, PointF newPoint) {
        if (newPoint.x != UNSET_VALUE || newPoint.y != UNSET_VALUE)
            pressedFlags[0] = true;
        this.selectedPositions[0] = newPosition;
        // Stores the caller's PointF object itself, so later drags write into that same object
        // through clampPoint.
        this.selectedPoints[0] = newPoint;
        this.selectedColors[0] = colorAtPoint(HUE_COLORS, newPoint);
    }

    public void setSecendColor(int newColor, float newPosition, PointF newPoint) {
        if (newPoint.x != UNSET_VALUE || newPoint.y != UNSET_VALUE)
            pressedFlags[1] = true;
        this.selectedPositions[1] = newPosition;
        this.selectedPoints[1] = newPoint;
        this.selectedColors[1] = colorAtPoint(HUE_COLORS, newPoint);
    }

    /**
     * Fills slots 0 to 2 (normal, active, thumb) for marker 0. If a decode throws, the error is
     * logged and the remaining slots keep their earlier values.
     */
    public void setColorPickerBitmapResource(int sliderId, int sliderId2, int sliderId3) {
        try {
            firstBitmaps[0] = BitmapFactory.decodeResource(getResources(), sliderId);
            firstBounds[0] = createBounds(firstBitmaps[0], 0);
            firstBitmaps[1] = BitmapFactory.decodeResource(getResources(), sliderId2);
            firstBounds[1] = createBounds(firstBitmaps[1], 1);
            firstBitmaps[2] = BitmapFactory.decodeResource(getResources(), sliderId3);
            firstBounds[2] = createBounds(firstBitmaps[2], 2);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setSecendColorPickerBitmapResource(int sliderId, int sliderId2, int sliderId3) {
        try {
            secondBitmaps[0] = BitmapFactory.decodeResource(getResources(), sliderId);
            secondBounds[0] = createBounds(secondBitmaps[0], 0);
            secondBitmaps[1] = BitmapFactory.decodeResource(getResources(), sliderId2);
            secondBounds[1] = createBounds(secondBitmaps[1], 1);
            secondBitmaps[2] = BitmapFactory.decodeResource(getResources(), sliderId3);
            secondBounds[2] = createBounds(secondBitmaps[2], 2);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Null or recycled bitmaps are allowed; createBounds then gives that slot a default square
     * size.
     */
    public void setColorPickerBitmap(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3) {
        firstBitmaps[0] = bitmap;
        firstBounds[0] = createBounds(firstBitmaps[0], 0);
        firstBitmaps[1] = bitmap2;
        firstBounds[1] = createBounds(firstBitmaps[1], 1);
        firstBitmaps[2] = bitmap3;
        firstBounds[2] = createBounds(firstBitmaps[2], 2);
    }

    public void setSecendColorPickerBitmap(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3) {
        secondBitmaps[0] = bitmap;
        secondBounds[0] = createBounds(secondBitmaps[0], 0);
        secondBitmaps[1] = bitmap2;
        secondBounds[1] = createBounds(secondBitmaps[1], 1);
        secondBitmaps[2] = bitmap3;
        secondBounds[2] = createBounds(secondBitmaps[2], 2);
    }

    /**
     * For a missing bitmap, the thumb type (2) gets the larger default size and the other types
     * the smaller one. Otherwise the bitmap's pixel size is used.
     */
    private SliderBounds createBounds(Bitmap bitmap, int type) {
        SliderBounds bounds = new SliderBounds();
        if (bitmap == null || bitmap.isRecycled()) {
            bounds.height = type == 2 ? defaultBitmapSizeAlt : defaultBitmapSize;
            bounds.width = bounds.height;
        } else {
            bounds.height = bitmap.getHeight();
            bounds.width = bitmap.getWidth();
        }
        return bounds;
    }

    @Override
    protected void onAttachedToWindow() {
        AppUtil.setLayerTypeDefault(this, View.LAYER_TYPE_SOFTWARE);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // From here on every coordinate is relative to the view center, which is also the center
        // of the field.
        canvas.translate(centerX, centerY);
        drawTitle(canvas);
        drawBorders(canvas);
        if (mode == MODE_BOTH) {
            // A marker draws its active image (slot 1) while it is the current one, and its normal
            // image (slot 0) otherwise.
            drawSlider(canvas, firstBitmaps[currentIndex == 0 ? 1 : 0], defaultBitmapSize, selectedPoints[0]);
            drawSlider(canvas, secondBitmaps[currentIndex == 1 ? 1 : 0], defaultBitmapSize, selectedPoints[1]);
        } else if (mode == MODE_FIRST)
            drawSlider(canvas, firstBitmaps[currentIndex == 0 ? 1 : 0], defaultBitmapSize, selectedPoints[0]);
        else if (mode == MODE_SECOND)
            drawSlider(canvas, secondBitmaps[currentIndex == 1 ? 1 : 0], defaultBitmapSize, selectedPoints[1]);
        // Drawn last so the bar, its border and its thumb sit on top of the title band and the
        // field.
        drawBarAndCrosshair(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Only the down event shifts coordinates here. MOVE and UP pass raw view coordinates,
            // and clampPoint subtracts the center itself.
            case MotionEvent.ACTION_DOWN:
                x -= centerX;
                y -= centerY;
                // Outside MODE_BOTH the active marker is fixed by the mode. MODE_NONE yields index
                // 4, which handleTouch ignores.
                if (mode == MODE_BOTH)
                    currentIndex = pickTarget(x, y);
                else
                    currentIndex = mode;
                // Both hit tests use the currentIndex chosen just above, so this order matters.
                firstSelected = hitTestWheel(x, y);
                barTouched = hitTestBar(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleTouch(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(x, y);
                break;
        }
        return true;
    }

    private void handleTouch(float pointX, float pointY) {
        // Covers MODE_NONE and an unpicked MODE_BOTH, where the index exceeds the two marker
        // slots.
        if (currentIndex >= selectedPoints.length)
            return;
        PointF pointF = new PointF();
        // The bar wins when a press counts as both a field hit and a bar hit, here and inside
        // clampPoint.
        if (firstSelected || barTouched) {
            clampPoint(selectedPoints, pointF, pointX, pointY);
        }
        if (barTouched) {
            // 返回滑动条的颜色
            selectedPositions[currentIndex] = toBarFraction(pointF.x);
            // Reports the bar gradient's color at the new fraction. For example, with a bar 400 px
            // wide, a touch at x = 100 gives a fraction of 0.75, three quarters of the way from
            // the field color to white. selectedColors is left as it is.
            if (listener != null)
                listener.onColorChanged(currentIndex, blendColors(colors, selectedPositions[currentIndex]), selectedPositions[currentIndex], selectedPoints[currentIndex]);
        } else if (firstSelected) {
            // 返回调色盘PointF点的颜色
            pressedFlags[currentIndex] = true;
            selectedColors[currentIndex] = colorAtPoint(HUE_COLORS, selectedPoints[currentIndex]);
            // A new field color sends the thumb back to the bar's left end, where the bar shows
            // the field color unmixed.
            selectedPositions[currentIndex] = 0f;
            if (listener != null)
                listener.onColorChanged(currentIndex, selectedColors[currentIndex], selectedPositions[currentIndex], selectedPoints[currentIndex]);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured first because measureHeight reads viewWidth. layoutPicker must run
        // after both sizes are known.
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        layoutPicker();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Stacks the vertical parts: paddings, half the bar, two large gaps, twice the marker
        // size, the field (0.8 × width) and the title. Adding 0.5 before the int cast rounds to
        // the nearest pixel.
        float total = paddingTop + spacingTop + barHeight / 2f + gapLarge + defaultBitmapSize + viewWidth * WHEEL_SCALE + defaultBitmapSize + gapLarge + titleSize + paddingBottom;
        total += 0.5f;
        result = (int) total;
        switch (specModel) {
            case MeasureSpec.AT_MOST:
                // Both AT_MOST and EXACTLY take the smaller of the content height and the spec
                // size, so an exact spec larger than the content is not filled.
                result = result <= specSize ? result : specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = result <= specSize ? result : specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        // 500 px is used only when the parent leaves the width unspecified.
        int result = 500;
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModel) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private void initPaints() {
        defaultBitmapSize = dpToPx(8);
        defaultBitmapSizeAlt = dpToPx(10);
        spacingTop = dpToPx(10);
        barHeight = dpToPx(10);
        gapLarge = dpToPx(20);
        paddingBottom = dpToPx(10);
        paddingTop = dpToPx(10);
        titleSize = spToPx(16);
        // 表示调色盘渐变的大方块
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setStyle(Paint.Style.FILL);
        // 表示颜色改变的线条颜色
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bar gradient runs from the active field color on the left to white on the right;
        // colors[0] is refreshed during drawing.
        colors = new int[]{selectedColors[currentIndex], Color.WHITE};
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstBitmaps = new Bitmap[3];
        secondBitmaps = new Bitmap[3];
        firstBounds = new SliderBounds[3];
        secondBounds = new SliderBounds[3];
    }

    private void layoutPicker() {
        centerX = viewWidth / 2;
        centerY = viewHeight / 2 + 0;
        // Example: a 500 px wide view gives a field 400 px wide, so radius is 200.
        radius = (viewWidth * WHEEL_SCALE) / 2.0f;
        // Unplaced markers start at opposite diagonal quarter points: marker 0 at (r/2, r/2),
        // lower right, and marker 1 at (-r/2, -r/2), upper left.
        if (!pressedFlags[0]) {
            selectedPoints[0].x = radius / 2.0f;
            selectedPoints[0].y = radius / 2.0f;
            selectedColors[0] = colorAtPoint(HUE_COLORS, selectedPoints[0]);
        } else if (!colorsFixed)
            selectedColors[0] = colorAtPoint(HUE_COLORS, selectedPoints[0]);
        if (!pressedFlags[1]) {
            selectedPoints[1].x = -radius / 2.0f;
            selectedPoints[1].y = -radius / 2.0f;
            selectedColors[1] = colorAtPoint(HUE_COLORS, selectedPoints[1]);
        } else if (!colorsFixed)
            selectedColors[1] = colorAtPoint(HUE_COLORS, selectedPoints[1]);
        if (wheelPaint != null)
            wheelPaint.setShader(buildWheelShader());
        barRect = new RectF();
        barRect.left = -radius;
        // The bar sits one large gap below the field's bottom edge, plus half the stroke paint's
        // miter value.
        barRect.top = radius + strokePaint.getStrokeMiter() * 0.5f + gapLarge;
        barRect.right = radius;
        barRect.bottom = barRect.top + barHeight;
        invalidate();
    }

    private void clampPoint(PointF[] selectedPoints, PointF pointOut, float pointX, float pointY) {
        float dx = pointX - centerX;
        float dy = pointY - centerY;
        // The returned y is always the bar's vertical center. Only x depends on the touch.
        pointOut.y = barRect.top + (barRect.bottom - barRect.top) / 2.0f;
        // On the bar, the offset is clamped to the bar's ends. pointOut.x then goes to
        // toBarFraction, which maps it to a value from 0 to 1.
        if (barTouched) {
            if (dx <= barRect.left)
                dx = barRect.left;
            else if (dx >= barRect.right)
                dx = barRect.right;
            pointOut.x = dx;
        } else {
            final float wide = barRect.right - barRect.left;
            pointOut.x = selectedPositions[currentIndex] * wide - wide / 2.0f;
            // 将选中点限制在调色盘内部
            if (dx <= -radius)
                dx = -radius + 1;
            else if (dx >= radius)
                dx = radius - 1;
            // Field drags are clamped 1 px inside the field's edges, so with radius 200 a touch at
            // dx = 250 stores x = 199. The point is written in place into the active marker's
            // PointF.
            selectedPoints[currentIndex].x = dx;
            if (dy <= -radius)
                dy = -radius + 1;
            else if (dy >= radius)
                dy = radius - 1;
            selectedPoints[currentIndex].y = dy;
        }
    }

    private void drawSlider(Canvas canvas, Bitmap bitmap, float defaultSize, PointF p) {
        if (p == null) {
            p = new PointF(0, 0);
            Log.e(TAG, "## ** draw slide error, point is null. **");
        }
        // Without a usable bitmap, a white square outline is drawn that extends defaultSize on
        // each side of the point. A bitmap is centered on the point instead.
        if (bitmap == null || bitmap.isRecycled()) {
            final float thickness = dpToPx(3);
            configureStroke(Color.WHITE, thickness, null, Paint.Style.STROKE);
            canvas.drawRect(p.x - defaultSize, p.y - defaultSize, p.x + defaultSize, p.y + defaultSize, strokePaint);
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            canvas.drawBitmap(bitmap, (p.x - w / 2.0f), (p.y - h / 2.0f), null);
        }
    }

    // 绘制标题
    private void drawTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {
            // Left edge of the view in center-relative coordinates. Using the negated value as the
            // right edge spans the full width.
            float titleWidth = -viewWidth / 2;
            float top = -radius - gapLarge - titleSize;
            float bottom = top + titleSize;
            // MIRROR tiling makes the band fade in from transparent at the left edge to opaque at
            // the center, then fade out again toward the right.
            Shader shader = new LinearGradient(titleWidth, top, 0, top, new int[]{0x0038424C, 0xFF38424C}, null, Shader.TileMode.MIRROR);
            configureStroke(0xFF38424C, titleSize, shader, Paint.Style.FILL);
            canvas.drawRect(titleWidth, top - dpToPx(3), -titleWidth, bottom + dpToPx(8), strokePaint);

            configureStroke(0xFFacacac, dpToPx(0), null, Paint.Style.FILL);
            strokePaint.setTextSize(titleSize);
            // Centers the text horizontally by measured width. The baseline sits titleSize below
            // the band top, inside the band.
            canvas.drawText(title, -strokePaint.measureText(title) / 2, top + titleSize, strokePaint);
        }
    }

    // 在选择区域绘制一个边框
    private void drawBorders(Canvas canvas) {
        // 使用大方块的画笔画调色盘
        canvas.drawRect(new RectF(-radius, -radius, radius, radius), wheelPaint);
        // 在调色盘的周围画一个很细的边框
        configureStroke(0xFF8B8F92, dpToPx(1), null, Paint.Style.STROKE);
        // A stroke is centered on its path, so pushing the rectangle out by half the stroke width
        // keeps the line outside the field.
        float extra = radius + strokePaint.getStrokeWidth() / 2;
        canvas.drawRect(new RectF(-extra, -extra, extra, extra), strokePaint);
        // 再画一条较粗的浅色边框
        configureStroke(0xFFCCD0D3, dpToPx(5), null, Paint.Style.STROKE);
        // The wider 5 dp border is offset the same way, with an extra half pixel.
        extra = radius + (strokePaint.getStrokeWidth() + 1) / 2f;
        canvas.drawRect(new RectF(-extra, -extra, extra, extra), strokePaint);
    }

    // 画调色盘下方的滑动条和滑块
    private void drawBarAndCrosshair(Canvas canvas) {
        // 先画滑动条
        if (firstSelected || sliderTouched)
            if (currentIndex < selectedColors.length)
                colors[0] = selectedColors[currentIndex];
            else
                colors[0] = selectedColors[0];
        // Rebuilt on every draw because colors[0] can change with the active marker.
        barShader = new LinearGradient(barRect.left, 0f, barRect.right, 0f, colors, null, Shader.TileMode.MIRROR);
        barPaint.setShader(barShader);
        canvas.drawRect(barRect.left, barRect.top, barRect.right, barRect.bottom, barPaint);
        // 然后画滑动条的边框
        configureStroke(Color.TRANSPARENT, dpToPx(6), null, Paint.Style.FILL);
        float strokeWidth = strokePaint.getStrokeWidth() / 2;
        // Half of the 6 dp stroke, negated, so each edge line is shifted outward from the bar by
        // that amount. The line ends are pulled back from the corners by twice that amount.
        final float cropStroke = -strokeWidth;
        // A horizontal gradient over a short span with MIRROR tiling, between a transparent and an
        // opaque form of the same RGB.
        Shader shader = new LinearGradient(barRect.left + cropStroke * 2, barRect.top + cropStroke * 2, barRect.left + cropStroke * 4, barRect.top + cropStroke * 2, 0x276282, 0xFF276282, Shader.TileMode.MIRROR);
        // 画左竖线
        strokePaint.setShader(shader);
        canvas.drawLine(barRect.left + cropStroke, barRect.top + cropStroke * 2, barRect.left + cropStroke, barRect.bottom - cropStroke * 2, strokePaint);
        // 画上横线
        canvas.drawLine(barRect.left + cropStroke * 2, barRect.top + cropStroke, barRect.right - cropStroke * 2, barRect.top + cropStroke, strokePaint);
        // 画右竖线
        canvas.drawLine(barRect.right - cropStroke, barRect.top + cropStroke * 2, barRect.right - cropStroke, barRect.bottom - cropStroke * 2, strokePaint);
        // 画下横线
        canvas.drawLine(barRect.left + cropStroke * 2, barRect.bottom - cropStroke, barRect.right - cropStroke * 2, barRect.bottom - cropStroke, strokePaint);
        // 画滑动条上的滑块
        drawSlider(canvas, currentIndex == 1 ? secondBitmaps[2] : firstBitmaps[2], defaultBitmapSizeAlt, getSelectedPoint());
    }

    private Shader buildWheelShader() {
        // 调色盘的渐变：水平色相渐变，上半部分叠加变亮，下半部分叠加变暗
        Shader shader1 = new LinearGradient(-radius, 0f, radius, 0f, HUE_COLORS, null, Shader.TileMode.MIRROR);
        // The hue layer is screened with the A gradient over the upper half, which is clamped
        // below the center line.
        Shader shader2 = new LinearGradient(0, -radius, 0, 0, WHEEL_GRADIENT_A, null, Shader.TileMode.CLAMP);
        shader1 = new ComposeShader(shader1, shader2, PorterDuff.Mode.SCREEN);
        // The result is then multiplied by the B gradient over the lower half. colorAtPoint
        // follows the same three layers when it computes a color.
        shader2 = new LinearGradient(0, 0, 0, radius, WHEEL_GRADIENT_B, null, Shader.TileMode.CLAMP);
        return new ComposeShader(shader1, shader2, PorterDuff.Mode.MULTIPLY);
    }

    // 是否点击在滑动条上
    private boolean hitTestBar(float x, float y) {
        // The bar counts as hit within half the active marker's normal-image size of the bar's
        // ends and of its vertical center.
        SliderBounds sliderBounds = currentIndex == 1 ? secondBounds[0] : firstBounds[0];
        if (sliderBounds == null)
            sliderBounds = createBounds(null, 0);
        float halfW = sliderBounds.width / 2;
        float halfH = sliderBounds.height / 2;
        float barCenterY = barRect.bottom - (barRect.bottom - barRect.top) / 2;
        return x > barRect.left - halfW && x < barRect.right + halfW && y > barCenterY - halfH && y < barCenterY + halfH;
    }

    private boolean isTouchInSlider(PointF selectedPoint, float pointX, float pointY, SliderBounds sliderBounds, int type) {
        float halfW, halfH;

        if (sliderBounds == null) {
            halfH = halfW = type == 2 ? defaultBitmapSizeAlt : defaultBitmapSize;
        } else {
            // A marker's touch box reaches 0.67 of the image size on each side, 1.34 times the
            // image overall. Without bounds, the default size is used as the half-extent, matching
            // how drawSlider outlines a missing bitmap.
            halfW = sliderBounds.width * 0.67f;
            halfH = sliderBounds.height * 0.67f;
        }

        return pointX > selectedPoint.x - halfW && pointX < selectedPoint.x + halfW
                && pointY > selectedPoint.y - halfH && pointY < selectedPoint.y + halfH;
    }

    // 取出点击到第几个滑块
    private int pickTarget(float pointX, float pointY) {
        // 第1个
        int index1 = currentIndex == 1 ? 0 : 1;
        // Uses the same active-or-normal slot that onDraw picks for each marker, so the hit box
        // matches the image shown.
        SliderBounds sliderBounds1 = firstBounds[index1];
        // 第2个
        int index2 = currentIndex == 1 ? 1 : 0;
        SliderBounds sliderBounds2 = secondBounds[index2];

        // Marker 1 is tested first, so it wins where the two boxes overlap. A miss on both keeps
        // the current marker.
        if (isTouchInSlider(selectedPoints[1], pointX, pointY, sliderBounds2, index2)) {
            return 1;
        } else if (isTouchInSlider(selectedPoints[0], pointX, pointY, sliderBounds1, index1))
            return 0;
        else
            return currentIndex;
    }

    // 是否点击在调色盘上
    private boolean hitTestWheel(float x, float y) {
        SliderBounds sliderBounds = currentIndex == 1 ? secondBounds[1] : firstBounds[1];
        if (sliderBounds == null)
            sliderBounds = createBounds(null, 1);
        float halfW = sliderBounds.width / 2;
        float halfH = sliderBounds.height / 2;
        return x > -radius - halfW && x < radius + halfW && y > -radius - halfH && y < radius + halfH;
    }

    // 根据坐标取出调色盘上对应的颜色
    private int colorAtPoint(int[] colors, PointF p) {
        // x is shifted into the range 0 to 2r; y stays signed, negative above the center.
        float x = p.x + radius;
        float y = p.y;
        // Within 5 px of the top or bottom edge, the result is pure white or black.
        if (y < -(radius - 5))
            return Color.WHITE;
        else if (y > (radius - 5))
            return Color.BLACK;

        // Example: with radius 300 each of the six segments is 100 px wide. p.x = 50 gives x =
        // 350, so position 3 and ratio 0.5, halfway between cyan and blue.
        float wide = (radius * 2) / ((colors.length - 1));
        int position = (int) (x / wide);
        float ratio = (x % wide) / wide;
        int v = 0;
        try {
            v = blendColors(new int[]{colors[position], colors[position + 1]}, ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int i;
        float d2;
        // Upper half: d2 runs from 0 at the top to 1 at the center. The alpha of the blended A
        // value then weights that value's RGB against the hue color.
        if (y < 0) {
            d2 = (radius + y) / radius;
            i = blendColors(WHEEL_GRADIENT_A, d2);
            d2 = (Color.alpha(i) / 255f);
            return Color.argb(255, blendChannel(Color.red(i), Color.red(v), d2), blendChannel(Color.green(i), Color.green(v), d2), blendChannel(Color.blue(i), Color.blue(v), d2));
        } else {
            // Lower half: the B gradient is sampled at y / r, and each hue channel is darkened by
            // darkenChannel.
            d2 = y / radius;
            i = blendColors(WHEEL_GRADIENT_B, d2);
            return Color.argb(255, darkenChannel(Color.red(i), Color.red(v)), darkenChannel(Color.green(i), Color.green(v)), darkenChannel(Color.blue(i), Color.blue(v)));
        }
    }

    private int blendChannel(int table, int color0, float rate) {
        // Weighted mix truncated to int. For example, rate 0.25 with channel values 240 and 0
        // gives 60.
        return (int) (rate * table + (1.0f - rate) * color0);
    }

    private int lerpInt(int a, int b, float rate) {
        // Rounded linear step. For example, a = 0, b = 255 and rate 0.5 give 128.
        return a + java.lang.Math.round(rate * (b - a));
    }

    private int darkenChannel(int table, int color1) {
        // Subtracts the table channel's distance from 255, floored at 0. For example, table 200
        // and color 100 give 45, and a table value of 255 leaves the color unchanged.
        int i = color1 - (255 - table);
        if (i < 0)
            i = 0;
        return i;
    }

    private int blendColors(int[] colors, float rate) {
        // Interpolates all four ARGB channels separately between the first two entries of the
        // array.
        return Color.argb(lerpInt(Color.alpha(colors[0]), Color.alpha(colors[1]), rate), lerpInt(Color.red(colors[0]), Color.red(colors[1]), rate), lerpInt(Color.green(colors[0]), Color.green(colors[1]), rate), lerpInt(Color.blue(colors[0]), Color.blue(colors[1]), rate));
    }

    /**
     * strokePaint is shared by every drawing step, so each step sets color, shader, width and
     * style again before drawing.
     */
    private void configureStroke(int color, float width, Shader shader, Paint.Style cap) {
        strokePaint.setColor(color);
        strokePaint.setShader(shader);
        strokePaint.setStrokeWidth(width);
        strokePaint.setStyle(cap);
    }

    private float dpToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float spToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private PointF getSelectedPoint() {
        float barWidth = barRect.right - barRect.left;
        float barCenterY = barRect.bottom - (barRect.bottom - barRect.top) / 2;
        PointF pointF = null;
        try {
            // The inverse of toBarFraction. With a bar 400 px wide, fraction 0.75 gives x = 100.
            // An index past the two slots throws and falls back to marker 0.
            pointF = new PointF((selectedPositions[currentIndex] * barWidth) - (barWidth / 2.0f), barCenterY);
        } catch (Exception e) {
            e.printStackTrace();
            pointF = new PointF((selectedPositions[0] * barWidth) - (barWidth / 2.0f), barCenterY);
        }
        return pointF;
    }

    private float toBarFraction(float x) {
        float barWidth = barRect.right - barRect.left;
        // Maps the bar's left end (-w/2) to 0 and its right end (w/2) to 1.
        return (barWidth / 2.0f + x) / barWidth;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {

        /**
         * Receives the marker index, the reported color, the bar fraction and the marker's point.
         */
        public void onColorChanged(int index, int color, float f, PointF p);

    }

    /**
     * Width and height in pixels used for hit testing a marker image.
     */
    private class SliderBounds {
        private float width;
        private float height;

    }

}
