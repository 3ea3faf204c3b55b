/*
 * Draws a horizontal scale of discrete gears, made of a line bitmap, one node per gear with a text
 * label above it, and a draggable thumb, and reports presses, changes and releases to a listener.
 * A touch down on the thumb starts a drag, and a touch down on any other node arms a tap. Both
 * paths move selectedIndex and start scroller animations. computeScroll steps the horizontal
 * scroller, which moves touchPoint and sets currentGear when the animation ends. The vertical
 * scroller moves the selected and previous labels. onMeasure must run with gears set before hit
 * tests or drawing give real positions, because gearSpacing and edgeOffset come from it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.util.AppUtil;

public class ScaleBar extends SuperView {

    private static final boolean DEBUG = false;

    private static final int ANIMATION_DURATION = 500;

    private static final int TEXT_SIZE_DP = 12;

    private static final int LABEL_SPACING = AppUtil.dpToPx(4.0F);

    private static final int TOUCH_SPACING = AppUtil.dpToPx(5.0F);

    /**
     * 构造函数
     */
    public ScaleBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造函数
     */
    public ScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 构造函数
     */
    public ScaleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setGears(ScaleGear... items) {
        // Null or empty input is ignored and the current gears are kept; requestLayout makes
        // onMeasure recompute gearSpacing for the new count.
        if (items != null && items.length > 0) {
            gears = items;
            requestLayout();
        }
    }

    public void setSelected(int index) {
        // Moves the resting thumb and the highlighted label together with no animation, and
        // neither redraws nor calls the listener.
        previousIndex = selectedIndex;
        currentGear = index;
        selectedIndex = index;
    }

    public ScaleGear getGear(int index) {
        // Returns null rather than throwing when gears are unset or the index is outside 0 to
        // length minus one.
        return gears == null ? null : (0 <= index && index < gears.length ? gears[index] : null);
    }

    public interface OnScaleGearChangeListener {
        void onGearPressed(ScaleBar view, int index, ScaleGear item);

        void onGearChanged(ScaleBar view, int index, ScaleGear item);

        void onGearReleased(ScaleBar view, int index, ScaleGear item);
    }

    public void setOnScaleGearChangeListener(OnScaleGearChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Returning false on a down event while the thumb animation runs makes the view ignore the
        // rest of that gesture, so a new touch cannot interrupt a snap.
        if (action == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (isScrolling()) {
                return false;
            }
            this.downTime = now;
            cancelDrag();
            // Stops any running label animation and clears the drag and press flags before the new
            // gesture starts.
            cancelSecondaryScroll();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Kept in a field because drawThumb reads the latest action to choose which thumb state to
        // draw.
        action = event.getAction() & MotionEvent.ACTION_MASK;
        int x, y;
        boolean consumed = false;
        if (action == MotionEvent.ACTION_DOWN) {
            x = ((int) event.getX());
            y = ((int) event.getY());
            setTouchPoint(x, y);
            int index = getGearIndexAt(touchPoint.x);
            // A touch on the gear where the thumb rests is tested against the thumb's bounds; any
            // other gear is tested against its node's bounds. Both boxes are widened by
            // TOUCH_SPACING on every side.
            Rect bounds = index == currentGear ? getThumbBounds(TOUCH_SPACING) : getNodeBounds(index, TOUCH_SPACING);
            if (bounds.contains(touchPoint.x, touchPoint.y)) {
                if (index == currentGear) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps scrolling parents from taking over the horizontal drag once it has
                        // started on the thumb.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    pressed = true;
                }
                if (listener != null) {
                    // Reports currentGear, the gear the thumb rests on, not the gear that was
                    // touched.
                    listener.onGearPressed(this, currentGear, getGear(currentGear));
                }
                invalidate();
                consumed = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            x = ((int) event.getX());
            y = ((int) event.getY());
            setTouchPoint(x, y);
            if (dragging) {
                int index = getGearIndexAt(touchPoint.x);
                // The listener hears onGearChanged only when the finger crosses into a different
                // gear's zone, not on every move.
                if (index != selectedIndex) {
                    previousIndex = selectedIndex;
                    selectedIndex = index;
                    animateLabelShift();
                    if (listener != null) {
                        listener.onGearChanged(this, index, getGear(index));
                    }
                }
                invalidate();
                consumed = true;
            } else if (pressed) {
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int touchSlop = configuration.getScaledTouchSlop();
                int delta = Math.abs(touchPoint.x - x);
                if (delta > touchSlop) {
                    pressed = false;
                }
                consumed = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            x = ((int) event.getX());
            y = ((int) event.getY());
            int index = getGearIndexAt(x);
            if (dragging) {
                dragging = false;
                // Snaps the thumb to the center of the gear under the release point; currentGear
                // changes only when computeScroll sees that animation finish.
                animateToPosition(x, y);
                if (currentGear != index && listener != null) {
                    listener.onGearReleased(this, index, getGear(index));
                }
                invalidate();
                consumed = true;
            } else if (pressed) {
                // touchPoint still holds the last down or move position, so the tap counts only if
                // that point lies on the node of the gear under the release x.
                Rect bounds = getNodeBounds(index, TOUCH_SPACING);
                if (bounds.contains(touchPoint.x, touchPoint.y)) {
                    if (index != currentGear) {
                        pressed = true;
                        previousIndex = selectedIndex;
                        selectedIndex = index;
                        animateLabelShift();
                        // For a tap, both listener calls come after the animations start, and both
                        // report the tapped gear.
                        animateToSelected();
                        if (currentGear != index && listener != null) {
                            listener.onGearChanged(this, index, getGear(index));
                            listener.onGearReleased(this, index, getGear(index));
                        }
                    }
                    invalidate();
                    consumed = true;
                }
            }
            // Released on every up event, whether or not this view consumed it, so the parent can
            // intercept touches again.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            x = ((int) event.getX());
            y = ((int) event.getY());
            int index = getGearIndexAt(x);
            if (dragging) {
                dragging = false;
                animateToPosition(x, y);
                if (currentGear != index && listener != null) {
                    listener.onGearReleased(this, index, getGear(index));
                }
            } else if (pressed) {
                pressed = false;
                invalidate();
                consumed = true;
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Falls back to the default view handling whenever none of the branches above consumed the
        // event.
        return consumed || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: the line first, then nodes and labels, then the thumb
        // on top.
        drawLine(canvas);
        drawGears(canvas);
        drawThumb(canvas);
        drawOverlay(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null) {
            // computeScrollOffset moves the scroller to the current time; the new position becomes
            // touchPoint, which drawThumb follows while isScrolling is true.
            boolean computeScrollOffest = scroller.computeScrollOffset();
            if (computeScrollOffest) {
                setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
                if (touchPoint.x == scroller.getFinalX() && touchPoint.y == scroller.getFinalY()) {
                    // Once the thumb reaches its target, the resting gear is taken from its final
                    // x, so the next static draw keeps it at the same place.
                    currentGear = getGearIndexAt(touchPoint.x);
                    scroller.abortAnimation();
                } else if (scroller.isFinished()) {
                    currentGear = getGearIndexAt(touchPoint.x);
                }
                invalidate();
            }
        }
        if (verticalScroller != null) {
            boolean computeVerticalScrollOffest = verticalScroller.computeScrollOffset();
            if (computeVerticalScrollOffest) {
                if (verticalScroller.getCurrY() == verticalScroller.getFinalY() && verticalScroller.getCurrX() == verticalScroller.getFinalX()) {
                    verticalScroller.abortAnimation();
                }
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // After the real size is reported, the height used for layout shrinks by TOUCH_SPACING, so
        // the thumb's widened hit box ends at the view's true bottom edge.
        measuredHeight -= TOUCH_SPACING;
        if (isReady()) {
            // Spreads the gears over the width left after the thumb and two half text sizes. With
            // a width of 300, a thumb 40 wide, halfTextSize 6 and 5 gears, the spacing is
            // (300-40-12)/4 = 62. A single gear divides by one, so its spacing is the whole width.
            gearSpacing = (measuredWidth - thumb.width - (halfTextSize << 1)) / Math.max(gears.length - 1, 1);
            // Half the thumb width; adding it to halfTextSize gives the x of gear 0's center.
            edgeOffset = thumb.width >> 1;
        }
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = getPaddingLeft() + getPaddingRight();
        if (gears != null && thumb != null && thumb.isValid()) {
            result = (thumb.width << 1) * Math.max(gears.length, 2) - thumb.width;
        }
        return result <= size && size < result ? result : size;
    }

    private int measureHeight(int measureSpec) {
        int result = getPaddingTop() + getPaddingBottom();
        if (gears != null && thumb != null && thumb.isValid()) {
            // Stacks the thumb, the label gap, one line of text and the touch margin. With no
            // padding, thumb height 40, label spacing 8, text size 24 and touch spacing 10, the
            // result is 82.
            result = (int) (result + thumb.height + (LABEL_SPACING + textSize + TOUCH_SPACING));
        }
        return result;
    }

    private void initView(Context context) {
        thumb = new ScaleThumb(R.drawable.scale_thumb_selector);
        line = new ScaleLine(R.drawable.scale_line, R.drawable.scale_node_left, R.drawable.scale_node_middle, R.drawable.scale_node_right);
        textSize = AppUtil.spToPxFloat(TEXT_SIZE_DP);
        halfTextSize = ((int) textSize) >> 1;
        // Passing 0 selects the default color state list, and labelColor is the fallback when that
        // list has no selected-state color.
        labelColors = getLabelColors(0);
        labelColor = getResources().getColor(R.color.common_black);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        scroller = new Scroller(context);
        verticalScroller = new Scroller(context);
        touchPoint = new Point();
    }

    private void setTouchPoint(int x, int y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    private Rect getThumbBounds(int padding) {
        // The box is placed so its center is getGearX(currentGear). With halfTextSize 6, spacing
        // 62, thumb width 40 and gear 2, left is 130 and the center is 150.
        int left = halfTextSize + gearSpacing * currentGear;
        int top = measuredHeight - thumb.height;
        int right = left + thumb.width;
        int bottom = measuredHeight;
        return new Rect(left - padding, top - padding, right + padding, bottom + padding);
    }

    private Rect getNodeBounds(int index, int padding) {
        int gearType = getNodeType(index);
        int x = getGearX(index);
        ScaleThumb bitmap = line.nodes[gearType];
        // Centers the node bitmap of the right kind (start, middle or end) on the gear's x.
        int left = x - (bitmap.width >> 1);
        int top = getNodeTop(gearType);
        int right = left + bitmap.width;
        int bottom = top + bitmap.height;
        return new Rect(left - padding, top - padding, right + padding, bottom + padding);
    }

    private int getGearIndexAt(int x) {
        int index = 0;
        if (isReady()) {
            // threshold is the x halfway between gear 0 and gear 1. With halfTextSize 6,
            // edgeOffset 20 and spacing 62 it is 57, so x 100 gives (100-57)/62+1 = 1 and x 150
            // gives 2. Anything past width minus 57 maps to the last gear.
            int threshold = halfTextSize + edgeOffset + (gearSpacing >> 1);
            if (x < 0) {
                x = 0;
            } else if (x > measuredWidth) {
                x = measuredWidth;
            }
            if (x > measuredWidth - threshold) {
                index = gears.length - 1;
            } else if (x > threshold) {
                index = (x - threshold) / gearSpacing + 1;
            }
        }
        return index;
    }

    private ColorStateList getLabelColors(int resId) {
        return getResources().getColorStateList(resId == 0 ? R.color.setting_typeset_color : resId);
    }

    private void cancelSecondaryScroll() {
        if (verticalScroller != null) {
            boolean computeScrollOffset = verticalScroller.computeScrollOffset();
            // Only aborts a label animation that is still running, then releases the drag, the
            // press and the parent's intercept block.
            if (computeScrollOffset && !verticalScroller.isFinished()) {
                verticalScroller.abortAnimation();
                dragging = false;
                pressed = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    private void cancelDrag() {
        if (isScrolling()) {
            scroller.abortAnimation();
            dragging = false;
            pressed = false;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private void animateToSelected() {
        if (scroller != null) {
            // Slides horizontally from the previous gear's center to the selected one. With
            // spacing 62, going from gear 1 to gear 3 moves 124 px.
            int index = gearSpacing * (selectedIndex - previousIndex);
            int startX = getGearX(previousIndex);
            int startY = getNodeTop(getNodeType(previousIndex));
            scroller.startScroll(startX, startY, index, 0, ANIMATION_DURATION);
        }
    }

    private void animateToPosition(int x, int y) {
        // Each snap gets a new Scroller, which replaces any earlier animation state.
        scroller = new Scroller(getContext());
        if (scroller != null) {
            // Target is the center of the gear under the release x. The move starts at touchPoint,
            // and its length is that target minus the release x; for example, x 140 on gear 2 with
            // center 150 gives 10.
            int index = halfTextSize + edgeOffset + gearSpacing * getGearIndexAt(x);
            scroller.startScroll(touchPoint.x, touchPoint.y, index - x, 0, ANIMATION_DURATION);
        }
    }

    private void animateLabelShift() {
        if (verticalScroller != null) {
            // Starts at the normal label baseline above the selected node and runs down by half of
            // (node height minus thumb width); drawGear reads the current y to place the labels.
            int startY = getNodeTop(getNodeType(selectedIndex));
            startY -= LABEL_SPACING;
            int distance = line.nodes[getNodeType(selectedIndex)].height - thumb.width;
            distance = distance >> 1;
            verticalScroller.startScroll(touchPoint.x, startY, 0, distance, ANIMATION_DURATION);
        }
    }

    private void drawLine(Canvas canvas) {
        if (canvas != null && isReady()) {
            canvas.save();

            int left = halfTextSize + edgeOffset;
            int top = measuredHeight - (thumb.height + line.line.height >> 1);
            int right = measuredWidth - edgeOffset - halfTextSize;
            int bottom = top + line.line.height;
            Rect src = new Rect(0, 0, line.line.width, line.line.height);
            Rect dest = new Rect(left, top, right, bottom);
            // The line bitmap is stretched from gear 0's center to the last gear's center.
            canvas.drawBitmap(line.line.createBitmap(), src, dest, paint);

            canvas.restore();
        }
    }

    private void drawGears(Canvas canvas) {
        if (canvas != null && isReady()) {
            for (int i = 0; i < gears.length; i++) {
                drawGear(canvas, i);
            }
        }
    }

    private int getNodeType(int index) {
        // The first gear uses the start node and the last uses the end node; with a single gear,
        // index 0 takes the start node.
        return index == 0 ? ScaleLine.NODE_START_INDEX : (index == gears.length - 1 ? ScaleLine.NODE_END_INDEX : ScaleLine.NODE_INDEX);
    }

    private int getNodeTop(int nodeType) {
        // Uses the same centering as drawLine, so every node sits vertically centered on the
        // thumb.
        return !isReady() ? 0 : measuredHeight - (thumb.height + line.nodes[nodeType].height >> 1);
    }

    private int getGearX(int index) {
        return halfTextSize + edgeOffset + gearSpacing * index;
    }

    private void drawGear(Canvas canvas, int i) {
        if (canvas != null && 0 <= i && i < gears.length) {
            canvas.save();

            int nodeType = getNodeType(i);
            int x = getGearX(i);
            int top = getNodeTop(nodeType);

            ScaleThumb node = line.nodes[nodeType];
            canvas.drawBitmap(line.nodes[nodeType].createBitmap(), x - (node.width >> 1), top, paint);
            String text = gears[i].text;
            int y = top - LABEL_SPACING;
            int color = labelColors.getDefaultColor();
            boolean bold = false;
            // While the labels animate, the selected label follows the scroller's current y. The
            // previous label keeps its distance from the scroller, measured from its own baseline,
            // added to the raised baseline. Other labels stay at the normal baseline.
            if (isSecondaryScrolling()) {
                int deltaY = y - verticalScroller.getCurrY();
                if (i == selectedIndex) {
                    bold = true;
                    y = verticalScroller.getCurrY();
                    color = labelColors.getColorForState(SELECTED_STATE_SET, labelColor);
                } else if (i == previousIndex) {
                    y = measuredHeight - thumb.width - LABEL_SPACING + deltaY;
                    color = labelColors.getColorForState(SELECTED_STATE_SET, labelColor);
                }
            } else if (i == selectedIndex) {
                bold = true;
                // Outside an animation, only the selected label is raised, drawn bold and drawn in
                // the selected-state color.
                y = measuredHeight - thumb.width - LABEL_SPACING;
                color = labelColors.getColorForState(SELECTED_STATE_SET, labelColor);
            }

            paint.setColor(color);
            paint.setFakeBoldText(bold);
            int halfTextWidth = (int) paint.measureText(text) >> 1;
            int textX = x - halfTextWidth;
            // Labels are centered on their gear, but the first is pushed right to start at 0 and
            // the last is pulled left so it ends at the view's width.
            if (i == 0) {
                textX = textX >= 0 ? textX : 0;
            } else if (i == gears.length - 1) {
                textX = x + halfTextWidth > measuredWidth ? measuredWidth - (halfTextWidth << 1) : textX;
            }
            canvas.drawText(text, textX, y, paint);

            canvas.restore();
        }

    }

    private void drawThumb(Canvas canvas) {
        if (canvas != null && isReady()) {
            canvas.save();

            Bitmap bitmap = null;
            // During a drag or snap, the thumb image comes from the state arrays chosen by the
            // last touch action; otherwise the default state is drawn.
            if ((dragging || isScrolling()) && thumb.drawable instanceof StateListDrawable) {
                if (action == MotionEvent.ACTION_DOWN) {
                    bitmap = (BitmapUtils.getStateBitmap((StateListDrawable) thumb.drawable, FOCUSED_STATE_SET, SELECTED_STATE_SET));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    bitmap = (BitmapUtils.getStateBitmap((StateListDrawable) thumb.drawable, new int[]{android.R.attr.state_pressed}, SELECTED_STATE_SET));
                } else {
                    bitmap = (BitmapUtils.getStateBitmap((StateListDrawable) thumb.drawable, EMPTY_STATE_SET, EMPTY_STATE_SET));
                }
            } else {
                bitmap = thumb.createBitmap();
            }
            int top = measuredHeight - thumb.height;
            int left;
            // While dragging or animating, the thumb follows touchPoint; otherwise it rests on
            // currentGear. Either way it is clamped so it stays a half text size inside both
            // edges.
            if ((dragging && action == MotionEvent.ACTION_MOVE) || isScrolling()) {
                left = touchPoint.x - edgeOffset;
            } else {
                left = halfTextSize + gearSpacing * currentGear;
            }
            int maxX = measuredWidth - halfTextSize - thumb.width;
            if (left < halfTextSize) {
                left = halfTextSize;
            } else if (left > maxX) {
                left = maxX;
            }
            canvas.drawBitmap(bitmap, left, top, paint);
            canvas.restore();

            drawThumbOverlay(canvas, left, top);
        }
    }

    private void drawOverlay(Canvas canvas) {

    }

    private void drawThumbOverlay(Canvas canvas, int left, int top) {

    }

    private boolean isScrolling() {
        // Only the finished flag is read, so checking this does not step the scroller; computeScroll
        // moves the animation forward.
        return this.scroller != null && !this.scroller.isFinished();
    }

    private boolean isSecondaryScrolling() {
        // Unlike isScrolling, this calls computeScrollOffset, which moves the vertical scroller to
        // the current time; drawGear calls it once for each gear it draws.
        return this.verticalScroller != null && this.verticalScroller.computeScrollOffset() && !this.verticalScroller.isFinished();
    }

    private boolean isReady() {
        // Gate for measuring, hit testing and drawing; while it is false, getGearIndexAt returns 0
        // and nothing is drawn.
        return gears != null && gears.length > 0 && thumb != null && thumb.isValid() && line != null && line.isValid();
    }

    /**
     * Pairs a label with any value; the resource-id constructor resolves the text through the
     * application context.
     */
    public static class ScaleGear<V> {
        public String text;
        public V value;

        public ScaleGear(String text, V value) {
            this.text = text;
            this.value = value;
        }

        public ScaleGear(int resId, V value) {
            this.text = ApplicationInit.appContext.getString(resId);
            this.value = value;
        }

        public boolean isValid() {
            // Requires both a non-empty label and a non-null value.
            return !TextUtils.isEmpty(this.text) && this.value != null;
        }
    }

    public static class ScaleThumb {
        public int resId;
        public Drawable drawable;
        public int width;
        public int height;

        /**
         * A resource id of 0 leaves the drawable null and the size at 0, so isValid returns false.
         */
        public ScaleThumb(int res) {
            this.resId = res;
            if (resId != 0) {
                Resources r = ApplicationInit.appContext.getResources();
                Drawable d = r.getDrawable(resId);
                this.drawable = d;
                this.width = d.getIntrinsicWidth();
                this.height = d.getIntrinsicHeight();
            }
        }

        public Bitmap createBitmap() {
            Bitmap bitmap = null;
            if (this.drawable != null) {
                if (this.drawable instanceof StateListDrawable) {
                    // Forces the empty state so the bitmap always shows the default look; this
                    // changes the state of the drawable this object holds.
                    StateListDrawable stateListDrawable = (StateListDrawable) this.drawable;
                    stateListDrawable.setState(EMPTY_STATE_SET);
                    Drawable d = stateListDrawable.getCurrent();
                    bitmap = BitmapUtils.toBitmap(d);
                } else {
                    bitmap = BitmapUtils.toBitmap(this.drawable);
                }
            }
            return bitmap;
        }

        public boolean isValid() {
            return this.resId != 0 && this.drawable != null && width > 0 && height > 0;
        }
    }

    /**
     * Holds the stretched line image and the three node images, indexed by the NODE_ constants
     * that getNodeType returns.
     */
    public static class ScaleLine {
        public static final int NODE_START_INDEX = 0;
        public static final int NODE_INDEX = 1;
        public static final int NODE_END_INDEX = 2;
        public ScaleThumb[] nodes = new ScaleThumb[3];
        public ScaleThumb line;

        public ScaleLine(int line, int nodeStart, int node, int nodeEnd) {
            this.line = new ScaleThumb(line);
            nodes[NODE_START_INDEX] = new ScaleThumb(nodeStart);
            nodes[NODE_INDEX] = new ScaleThumb(node);
            nodes[NODE_END_INDEX] = new ScaleThumb(nodeEnd);
        }

        public boolean isValid() {
            return this.line != null && this.line.isValid()
                    && nodes[NODE_START_INDEX] != null && nodes[NODE_START_INDEX].isValid()
                    && nodes[NODE_INDEX] != null && nodes[NODE_INDEX].isValid()
                    && nodes[NODE_END_INDEX] != null && nodes[NODE_END_INDEX].isValid();

        }
    }


    private OnScaleGearChangeListener listener;
    private long downTime;
    /**
     * Moves the thumb horizontally; computeScroll copies its position into touchPoint.
     */
    private Scroller scroller;
    /**
     * Animates the label y only; its x is never read for drawing.
     */
    private Scroller verticalScroller;
    private int measuredWidth;
    /**
     * Reduced by TOUCH_SPACING in onMeasure, so this is smaller than the view's reported height.
     */
    private int measuredHeight;
    private int gearSpacing;
    private int edgeOffset;
    private Paint paint;
    private ScaleGear[] gears;
    private ScaleThumb thumb;
    private ScaleLine line;
    private float textSize;
    private int halfTextSize;
    private ColorStateList labelColors;
    private int labelColor;
    /**
     * Gear the thumb rests on; it changes on setSelected or when a snap animation ends.
     */
    private int currentGear;
    /**
     * Gear whose label is highlighted; during a drag it can run ahead of currentGear.
     */
    private int selectedIndex;
    /**
     * Gear that was highlighted before the last change; drawGear uses it to animate the old label.
     */
    private int previousIndex;
    /**
     * Last touch or animation position, shared by hit tests, drawThumb and computeScroll.
     */
    private Point touchPoint;
    private boolean pressed;
    private boolean dragging;
    private int action;
}
