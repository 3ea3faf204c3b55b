/*
 * Drives a page-curl animation. Touch calls move startPoint, anchorPoint and cornerPoint, and the
 * update methods derive fingerPoint from them only while state and stateLocked allow it.
 * determineDirection and resolveTurnMode turn these points into a direction code (a MODE_ or
 * DIRECTION_ value), which callers pass as type to the drawing methods. drawPages runs
 * updateGeometry, and drawBackPages runs updateBackGeometry, before painting, so each frame's
 * clips match its geometry. Pages are painted through one shared Paint, with clip paths built from
 * the fold and gradient shadows from PageCurlHelper; only the page size constants are static and
 * shared across instances.
 */
package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * Computes the page turn geometry and draws the pages during a turn.
 */
public class PageTurner {

    /**
     * State and direction codes held in state and flipDirection; determineDirection and
     * resolveTurnMode compare them as plain 0, 1 and 2.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_NEXT = 1;
    public static final int MODE_PREV = 2;

    /**
     * Offset by 64 (giving 65 and 66) so they never equal a MODE_ value. resolveTurnMode returns
     * them when anchorPoint has moved against the stored flipDirection, and the draw methods treat
     * each like its MODE_ partner when choosing pages.
     */
    public static final int DIRECTION_NEXT = MODE_NEXT + 64;
    public static final int DIRECTION_PREV = MODE_PREV + 64;

    /**
     * Returned by getPageWidth, and also by getPageHeight, for the DIRECTION_ codes.
     */
    private static final int DEFAULT_WIDTH = 800;

    /**
     * These sizes are static, so setPageSize on a large screen raises both widths to 850 for every
     * instance, and nothing here sets them back.
     */
    private static int widthBack = DEFAULT_WIDTH;

    private static int heightFront = 500;

    private static int widthFront = DEFAULT_WIDTH;

    private static int heightBack = 600;

    /**
     * Width excludes the right content margin when that setting is on, height is the full height,
     * and landscape comes from the raw arguments.
     */
    final private ScreenSize pageSize = new ScreenSize(320, 480);

    /**
     * Fixed end of the fold: the fold line is the perpendicular bisector of the segment from here
     * to cornerPoint, and midPoint is that segment's midpoint.
     */
    private final PointF fingerPoint = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * Touch-down position; determineDirection and resolveTurnMode measure horizontal drag from its
     * x.
     */
    private final PointF startPoint = new PointF(0, 0);

    /**
     * Starts at (0.01, 0.01) rather than at the origin where fingerPoint starts, so the
     * finger-minus-midpoint divisors in updateGeometry are nonzero before the first update; reset
     * restores the same value.
     */
    private final PointF cornerPoint = new PointF(0.01f, 0.01f);
    /**
     * Set only by the anchor and back-turn methods, which also switch state to MODE_NEXT.
     */
    private final PointF anchorPoint = new PointF(0f, 0f);
    /**
     * Two quadratic curves along the fold, each with control, start, end and vertex.
     * verticalCurl.control lies on the horizontal line through fingerPoint, horizontalCurl.control
     * on the vertical one.
     */
    private PageCurlHelper.CurlCorners verticalCurl = new PageCurlHelper.CurlCorners();
    private PageCurlHelper.CurlCorners horizontalCurl = new PageCurlHelper.CurlCorners();
    /**
     * Result of the last applyTouch call. When true, the geometry is full-height vertical strips
     * instead of curves, and drawShadow replaces drawFoldShadows.
     */
    private boolean cornerFlip;
    /**
     * Chooses the top or bottom shadow drawables; set by checkTopFold on updates, or from the turn
     * type in the strip case.
     */
    private boolean isTopFold;
    /**
     * Set once fingerPoint has been computed in MODE_PREV, which freezes it for later updates in
     * that state; every start-point or anchor-point setter clears it.
     */
    private boolean stateLocked;
    /**
     * Freezes the direction chosen by determineDirection once that call ran with state MODE_PREV.
     */
    private boolean flipStarted;
    private boolean pendingTurn;
    private int flipDirection = 0;

    /**
     * Holds MODE_IDLE, MODE_NEXT, MODE_PREV, or 3 after reset. The value 3 fails every state test
     * here, so updates keep fingerPoint and determineDirectionForState returns the stored
     * flipDirection until a begin or set call.
     */
    private int state;
    /**
     * Degrees, since it is passed to Canvas.rotate to align the fold shadows.
     */
    private float foldAngle;
    /**
     * Distance from cornerPoint to fingerPoint; edge shadows use 0.17 of it as their width.
     */
    private float dragLength;
    /**
     * Taken from the page diagonal in setPageSize and passed as the length to the shadow bound
     * helpers.
     */
    private float shadowWidth;

    /**
     * Straight-strip edges, each a top/bottom pair spanning the page height: the right edge, the
     * shadow line and the base line. They are filled by updateBackGeometry or by the cornerFlip
     * case of updateGeometry.
     */
    private final PointF topRight = new PointF(0, 0);
    private final PointF bottomRight = new PointF(0, 0);
    private final PointF topShadow = new PointF(0, 0);
    private final PointF bottomShadow = new PointF(0, 0);
    private final PointF topBase = new PointF(0, 0);
    private final PointF bottomBase = new PointF(0, 0);

    /**
     * When set, drawing toggles Paint antialias and subpixel text by the sign of cornerPoint.x on
     * large screens. drawFrontPage may also return before drawing when horizontalCurl.control.x is
     * negative.
     */
    private boolean useAntiAlias = false;
    private Paint paint;
    private View targetView;

    /**
     * Throws unless called on the main thread. The default Paint fills with antialiasing on;
     * drawing later changes its antialias, subpixel and color filter settings.
     */
    public PageTurner(int width, int height) {
        if (!AppUtil.isMainThread()) {
            throw new RuntimeException("PageTurnner need to running in main thread!");
        }

       setPageSize(width, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    public void setUseAntiAlias(boolean antiAlias) {
        this.useAntiAlias = antiAlias;
    }

    /**
     * Only the reference is stored, so the antialias, subpixel and filter changes made while
     * drawing land on the caller's Paint.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Example: 1080 by 1920 with no right margin gives width 1080 and landscape false, and because
     * 1920 exceeds 1900 the screen counts as large, so both static widths become 850.
     */
    public void setPageSize(int width, int height) {
		if(ReadSettings.getInstance().hasRightMargin()) {
			pageSize.width = width - PageCurlHelper.getContentMargins().right;
		} else {
			pageSize.width = width;
		}
        pageSize.height = height;
        pageSize.landscape = width > height;

        if (isLargeScreen()) {
            widthBack = 850;
            widthFront = 850;
        }
        shadowWidth = (float) pageSize.getDiagonal();
    }

    /**
     * 是否为较大屏幕
     */
    private boolean isLargeScreen() {
        // Compares the stored width, which may already exclude the right margin.
        return pageSize.width > 1900 || pageSize.height > 1900;
    }

    /**
     * MODE_NEXT gives widthFront, the DIRECTION_ codes give 800, and any other value, including
     * MODE_IDLE and MODE_PREV, gives widthBack.
     */
    public int getPageWidth(int animationType) {
        return (animationType != DIRECTION_NEXT && animationType != DIRECTION_PREV) ? (animationType == MODE_NEXT ? widthFront : widthBack) : DEFAULT_WIDTH;
    }

    /**
     * Same selection over the heights: 500 for MODE_NEXT, 800 for the DIRECTION_ codes, 600
     * otherwise.
     */
    public int getPageHeight(int animationType) {
        return (animationType != DIRECTION_NEXT && animationType != DIRECTION_PREV) ? (animationType == MODE_NEXT ? heightFront : heightBack) : DEFAULT_WIDTH;
    }

    /**
     * Feeds the touch into cornerPoint through applyTouch, with startPoint as reference, and keeps
     * cornerFlip from the result.
     */
    public void updateDrag(float x, float y, boolean released) {
        cornerFlip = PageCurlHelper.applyTouch(pageSize, cornerPoint, startPoint, x, y, released);
        setPendingTurn(!released);

        // In MODE_IDLE every call recomputes fingerPoint and stateLocked stays false. In MODE_PREV
        // the first call recomputes and locks, so later calls skip this block. In MODE_NEXT the
        // block never runs.
        if (state == MODE_IDLE || !stateLocked && state == MODE_PREV) {
            PageCurlHelper.computeFingerPoint(fingerPoint, startPoint, cornerPoint, pageSize);
            isTopFold = PageCurlHelper.checkTopFold(pageSize, fingerPoint);
            stateLocked = state == MODE_PREV;
        }
    }

    /**
     * Places cornerPoint directly; fingerPoint follows it under the same state rule as updateDrag,
     * but is derived from cornerPoint alone.
     */
    public void updateCorner(float x, float y) {
        PageCurlHelper.setPoint(cornerPoint, x, y);
        if (state == MODE_IDLE || !stateLocked && state == MODE_PREV) {
            PageCurlHelper.updateFingerPoint(fingerPoint, cornerPoint);
            isTopFold = PageCurlHelper.checkTopFold(pageSize, fingerPoint);
            stateLocked = state == MODE_PREV;
        }
    }


    /**
     * Moves cornerPoint by a delta, with the same fingerPoint rule as updateCorner.
     */
    public void updateCornerDelta(float dx, float dy) {
        PageCurlHelper.offsetPoint(cornerPoint, dx, dy);
        if (state == MODE_IDLE || !stateLocked && state == MODE_PREV) {
            PageCurlHelper.updateFingerPoint(fingerPoint, cornerPoint);
            isTopFold = PageCurlHelper.checkTopFold(pageSize, fingerPoint);
            stateLocked = state == MODE_PREV;
        }
    }

    /**
     * Returns the live field, so callers see later updates and can change it.
     */
    public PointF getFingerPoint() {
        return fingerPoint;
    }

    /** 获取翻页角点Y坐标 */
    public float getCornerY() {
        return cornerPoint.y;
    }

    /**
     * Resets to MODE_IDLE with no direction and clears both locks, then applies the touch to
     * startPoint with no reference point.
     */
    public void beginForwardTurn(float x, float y, boolean released) {
        stateLocked = false;
        setFlipDirection(MODE_IDLE);
        flipStarted = false;
        state = MODE_IDLE;
        cornerFlip = PageCurlHelper.applyTouch(pageSize, startPoint, null, x, y, released);
        setPendingTurn(!released);
    }

    /**
     * Same reset as beginForwardTurn, but sets startPoint without applyTouch, so cornerFlip keeps
     * its old value.
     */
    public void setStartPoint(float x, float y) {
        stateLocked = false;
        setFlipDirection(MODE_IDLE);
        flipStarted = false;
        state = MODE_IDLE;
        PageCurlHelper.setPoint(startPoint, x, y);
    }

    public void offsetStartPoint(float dx, float dy) {
        stateLocked = false;
        setFlipDirection(MODE_IDLE);
        flipStarted = false;
        state = MODE_IDLE;
        PageCurlHelper.offsetPoint(startPoint, dx, dy);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public PointF getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * Switches to MODE_NEXT, which stops the update methods from recomputing fingerPoint, and
     * applies the touch to anchorPoint relative to startPoint. Unlike beginForwardTurn, it keeps
     * flipDirection.
     */
    public void beginBackTurn(float x, float y, boolean released) {
        stateLocked = false;
        flipStarted = false;
        state = MODE_NEXT;
        cornerFlip = PageCurlHelper.applyTouch(pageSize, anchorPoint, startPoint, x, y, released);
        setPendingTurn(!released);
    }

    /**
     * Same state change as beginBackTurn, without applyTouch, so cornerFlip is left unchanged.
     */
    public void setAnchorPoint(float x, float y) {
        stateLocked = false;
        flipStarted = false;
        state = MODE_NEXT;
        PageCurlHelper.setPoint(anchorPoint, x, y);
    }

    public void offsetAnchorPoint(float dx, float dy) {
        stateLocked = false;
        flipStarted = false;
        state = MODE_NEXT;
        PageCurlHelper.offsetPoint(anchorPoint, dx, dy);
    }

    /**
     * Sets state directly, skipping the lock and direction resets that the begin methods do.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 判断翻页方向
     */
    public int determineDirection(float x, float y, int state) {
        // dx is startPoint.x minus x, so a finger moved right gives a negative dx. State 0 picks a
        // new direction on every call. State 2 picks only on the first call with nonzero dx, then
        // flipStarted freezes it. Any other case returns the stored flipDirection.
        float dx = startPoint.x - x;

        int direction;
        if (state == 0 || !flipStarted && state == 2 && dx != 0) {
            if (dx < -PageCurlHelper.dragThreshold) {
                direction = MODE_NEXT;
            } else if (dx > PageCurlHelper.dragThreshold) {
                direction = MODE_PREV;
            } else if (x < this.pageSize.width / 3) {
                if (ReadSettings.getInstance().isLeftTapReversed()) {
                    direction = MODE_PREV;
                } else {
                    direction = MODE_NEXT;
                }
            } else {
                direction = MODE_PREV;
            }
            setFlipDirection(direction);
            // Only a choice made in state 2 is frozen; in state 0 flipStarted stays false and the
            // next call decides again.
            flipStarted = (state == MODE_PREV);
        } else {
            direction = getFlipDirection();
        }
        return direction;
    }

    /**
     * Uses the stored state rather than one supplied by the caller.
     */
    public int determineDirectionForState(float x, float y) {
        return determineDirection(x, y, state);
    }

    public int getFlipDirection() {
        return flipDirection;
    }

    public void setFlipDirection(int dir) {
        flipDirection = dir;
    }

    /**
     * 根据拖动距离与方向决定翻页结果
     */
    public int resolveTurnMode() {
        // Compares anchorPoint with startPoint. For direction 1, an anchor more than a
        // twenty-fourth of the width right of start gives MODE_NEXT; for direction 2, the same
        // distance left gives MODE_PREV. A move past dragThreshold the other way gives the
        // DIRECTION_ code. Example: width 960, start x 100, anchor x 200, direction 1 gives dx
        // -100 < -40, so MODE_NEXT.
        int result;
        int direction = getFlipDirection();
        float dx = startPoint.x - anchorPoint.x;

        if (direction == 1 && (dx < -pageSize.width / 24)) {
            result = MODE_NEXT;
        } else if (direction == 1 && dx > PageCurlHelper.dragThreshold) {
            result = DIRECTION_NEXT;
        } else if (direction == 2 && dx > pageSize.width / 24) {
            result = MODE_PREV;
        } else if (direction == 2 && dx < -PageCurlHelper.dragThreshold) {
            result = DIRECTION_PREV;
        } else if ((direction == 1 && anchorPoint.x < this.pageSize.width / 3)) {
            result = MODE_NEXT;
        } else if ((direction == 1 && anchorPoint.x > this.pageSize.width / 3)) {
            result = DIRECTION_NEXT;
        } else if ((direction == 2 && anchorPoint.x > this.pageSize.width / 3)) {
            result = MODE_PREV;
        } else if ((direction == 2 && anchorPoint.x < this.pageSize.width / 3)) {
            // With direction 2 and the anchor in the left third, reversed left taps keep
            // MODE_PREV; otherwise the result is DIRECTION_PREV.
            result = ReadSettings.getInstance().isLeftTapReversed() ? MODE_PREV : DIRECTION_PREV;
        } else {
            // Reached when flipDirection is neither 1 nor 2, or when anchorPoint.x sits exactly on
            // the one-third line.
            result = MODE_IDLE;
        }
        return result;
    }

    /**
     * 拖动距离是否超过页宽的十分之一
     */
    public boolean isDragBeyondThreshold() {
        // Example: width 1000 needs more than 100 px between cornerPoint and fingerPoint.
        double dragDistance = Math.hypot(cornerPoint.x - fingerPoint.x, cornerPoint.y - fingerPoint.y);
        return dragDistance > (pageSize.width / 10);
    }

    public float getEdgeStep() {
        // Example: width 960 gives 41.
        return (pageSize.width / 24 + 1f);
    }

    public void setPendingTurn(boolean b) {
        pendingTurn = b;
    }

    public void setTurning(boolean turning) {
        setPendingTurn(turning);
    }

    /** 动画中移动拖动点 */
    public void updateCurl(int x, int y, boolean released) {
        updateDrag(x, y, released);
    }

    public void moveTo(float x, float y) {
        // Same as updateCorner, so the same state rule for fingerPoint applies.
        updateCorner(x, y);
    }

    /** 平移与自动滚动时页面的偏移 */
    public void setSlideOffset(float x, float y) {
        // Moves only cornerPoint; fingerPoint and isTopFold are left alone in every state.
        PageCurlHelper.setPoint(cornerPoint, x, y);
    }

    public void setSlideOffset(int x, int y) {
        setSlideOffset((float) x, (float) y);
    }

    public boolean isCornerFlip() {
        return cornerFlip;
    }

    /**
     * 获取角点起点坐标
     */
    public PointF getCornerStart(int direction) {
        // Returns a fresh point on each call. MODE_NEXT starts just inside the left edge at mid
        // height, e.g. (0.1, 960) for height 1920. Any other value starts just inside the
        // bottom-right corner.
        PointF start = new PointF();
        if (direction == MODE_NEXT) {
            start.x = 0.1f;
            start.y = pageSize.height >> 1;
        } else {
            start.x = pageSize.width - 0.1f;
            start.y = pageSize.height;
        }
        return start;
    }

    /**
     * Computes the same point as getCornerStart.
     */
    public PointF getCornerStartCopy(int direction) {
        PointF start = new PointF();
        if (direction == MODE_NEXT) {
            start.x = 0.1f;
            start.y = pageSize.height >> 1;
        } else {
            start.x = pageSize.width - 0.1f;
            start.y = pageSize.height;
        }
        return start;
    }

    public float getFlipSpeed() {
        // MODE_IDLE reuses dragThreshold as the speed; any other state, including 3 after reset,
        // gives 1.3.
        return state == MODE_IDLE ? PageCurlHelper.dragThreshold : 1.3f;
    }

    /**
     * Recomputes the curl geometry for the given turn type.
     */
    private void updateGeometry(int type) {
        // Only the NEXT types first pass cornerPoint through adjustCornerPoint against startPoint,
        // copying the returned coordinates in.
        if (type == MODE_NEXT || type == DIRECTION_NEXT) {
            PointF s = PageCurlHelper.adjustCornerPoint(pageSize, startPoint, cornerPoint);
            cornerPoint.x = s.x;
            cornerPoint.y = s.y;
        }

        // Runs before midPoint, so all of the fold math below uses the limited corner.
        PageCurlHelper.limitCornerPoint(cornerPoint, fingerPoint);

        midPoint.x = (cornerPoint.x + fingerPoint.x) * 0.5f;
        midPoint.y = (cornerPoint.y + fingerPoint.y) * 0.5f;

        // The control is where the perpendicular bisector of fingerPoint and cornerPoint meets the
        // horizontal line through fingerPoint. Example: finger (1000, 1600) and corner (600, 1200)
        // give mid (800, 1400), control x 800 - 200*200/200 = 600, and a horizontal control y of
        // 1200.
        verticalCurl.control.x = midPoint.x - (fingerPoint.y - midPoint.y) * (fingerPoint.y - midPoint.y) / (fingerPoint.x - midPoint.x);
        verticalCurl.control.y = fingerPoint.y;

        horizontalCurl.control.x = fingerPoint.x;
        horizontalCurl.control.y = midPoint.y - (fingerPoint.x - midPoint.x) * (fingerPoint.x - midPoint.x) / (fingerPoint.y - midPoint.y);
        // The curve start lies beyond the control by half the control-to-finger distance: control
        // x 600 and finger x 1000 give 400.
        verticalCurl.start.x = verticalCurl.control.x - (fingerPoint.x - verticalCurl.control.x) * 0.5f;
        verticalCurl.start.y = fingerPoint.y;

        // When the curl start leaves the page, pull the corner back and recompute the curl
        if (cornerPoint.x > 0f && cornerPoint.x < this.pageSize.width) {
            if (verticalCurl.start.x < 0f || verticalCurl.start.x > this.pageSize.width) {
                if (verticalCurl.start.x < 0f) {
                    // A negative start is mirrored past the right edge, so the ratio width/start.x
                    // below is positive and under one.
                    verticalCurl.start.x = this.pageSize.width - verticalCurl.start.x;
                }

                // Pulls the corner toward fingerPoint along the same line, scaling the horizontal
                // offset by width/start.x. Example: width 1000, start 1250, finger x 1000, corner
                // x 500 give f1 500, f3 400, and a new corner x of 600.
                float f1 = Math.abs(fingerPoint.x - cornerPoint.x);
                float f3 = this.pageSize.width * f1 / verticalCurl.start.x;
                this.cornerPoint.x = Math.abs(fingerPoint.x - f3);

                // Uses the new corner x, so the vertical offset shrinks by the same ratio (0.8 in
                // the example above).
                float f2 = Math.abs(fingerPoint.x - cornerPoint.x) * Math.abs(fingerPoint.y - cornerPoint.y) / f1;
                this.cornerPoint.y = Math.abs(fingerPoint.y - f2);

                // Midpoint, controls and start are rebuilt from the moved corner exactly as above.
                this.midPoint.x = (cornerPoint.x + fingerPoint.x) * 0.5f;
                this.midPoint.y = (cornerPoint.y + fingerPoint.y) * 0.5f;

                this.verticalCurl.control.x = midPoint.x - (this.fingerPoint.y - this.midPoint.y) * (fingerPoint.y - this.midPoint.y) / (fingerPoint.x - this.midPoint.x);
                this.verticalCurl.control.y = fingerPoint.y;

                this.horizontalCurl.control.x = fingerPoint.x;
                this.horizontalCurl.control.y = this.midPoint.y - (fingerPoint.x - this.midPoint.x) * (fingerPoint.x - midPoint.x) / (fingerPoint.y - this.midPoint.y);
                this.verticalCurl.start.x = verticalCurl.control.x - (fingerPoint.x - verticalCurl.control.x) * 0.5f;
            }
        }

        // Both come from the final corner, after any pull-back.
        this.dragLength = (float) Math.hypot(cornerPoint.x - fingerPoint.x, cornerPoint.y - fingerPoint.y);
        this.foldAngle = PageCurlHelper.computeAngle(this.verticalCurl.control.x - fingerPoint.x, horizontalCurl.control.y - fingerPoint.y);

        if (cornerFlip) {
            isTopFold = type == MODE_NEXT || type == DIRECTION_PREV;
            this.topRight.x = this.pageSize.width;
            this.topRight.y = 0f;
            this.bottomRight.x = this.topRight.x;
            this.bottomRight.y = this.pageSize.height;
            this.topShadow.x = cornerPoint.x + (this.pageSize.width - cornerPoint.x) * 0.4f;
            this.topShadow.y = 0f;
            this.bottomShadow.x = this.topShadow.x;
            this.bottomShadow.y = this.pageSize.height;
            this.topBase.x = cornerPoint.x;
            this.topBase.y = 0f;
            this.bottomBase.x = this.topBase.x;
            this.bottomBase.y = this.pageSize.height;

        } else {
            // Mirrors verticalCurl.start: half the finger-to-control distance beyond the control,
            // along the vertical line through fingerPoint.
            horizontalCurl.start.x = fingerPoint.x;
            horizontalCurl.start.y = this.horizontalCurl.control.y - (fingerPoint.y - horizontalCurl.control.y) * 0.5f;

            // The curve ends depend on both starts, so both starts must be set before these calls.
            PageCurlHelper.computeIntersection(this.verticalCurl.end, cornerPoint, this.verticalCurl.control, this.verticalCurl.start, horizontalCurl.start);
            PageCurlHelper.computeIntersection(horizontalCurl.end, cornerPoint, horizontalCurl.control, this.verticalCurl.start, horizontalCurl.start);

            // Each vertex is its curve's point at t = 0.5, (start + 2*control + end)/4;
            // drawCurlFront and drawColorFilteredPage clip with these vertices.
            this.verticalCurl.vertex.x = (this.verticalCurl.start.x + this.verticalCurl.control.x * 2f + verticalCurl.end.x) * 0.25f;
            this.verticalCurl.vertex.y = (this.verticalCurl.control.y * 2f + this.verticalCurl.start.y + verticalCurl.end.y) * 0.25f;
            horizontalCurl.vertex.x = (horizontalCurl.start.x + horizontalCurl.control.x * 2f + horizontalCurl.end.x) * 0.25f;
            horizontalCurl.vertex.y = (this.horizontalCurl.control.y * 2f + this.horizontalCurl.start.y + horizontalCurl.end.y) * 0.25f;
        }
    }

    /**
     * Recomputes the back page geometry for the given turn type.
     */
    private void updateBackGeometry(int type) {
        // Builds only straight strips; the NEXT types first adjust cornerPoint through
        // adjustBackCornerPoint.
        if (type == MODE_NEXT || type == DIRECTION_NEXT) {
            PointF s = PageCurlHelper.adjustBackCornerPoint(pageSize, startPoint, cornerPoint);
            this.cornerPoint.x = s.x;
            this.cornerPoint.y = s.y;
        }

        this.topRight.x = this.pageSize.width;
        this.topRight.y = 0f;
        this.bottomRight.x = this.topRight.x;
        this.bottomRight.y = this.pageSize.height;
        // The shadow line follows cornerPoint, capped at the width and shifted left by the left
        // content margin.
        this.topShadow.x = ((this.cornerPoint.x > this.pageSize.width) ? this.pageSize.width : this.cornerPoint.x) - PageCurlHelper.getContentMargins().left;
        this.topShadow.y = 0f;
        this.bottomShadow.x = this.topShadow.x;
        this.bottomShadow.y = this.pageSize.height;

        if (type == MODE_PREV) {
            // Example: width 1000, start x 700, corner x 500 give 1000 - 200 = 800. A corner at or
            // right of start, or past the width, gives 1000.
            this.topBase.x = (this.cornerPoint.x > this.pageSize.width) ? this.pageSize.width : (this.cornerPoint.x < this.startPoint.x ? this.pageSize.width - (startPoint.x - this.cornerPoint.x) : this.pageSize.width);
        } else if (type == DIRECTION_PREV) {
            this.topBase.x = this.pageSize.width;
        } else {
            // Any other type puts the base at cornerPoint.x, capped at the width.
            this.topBase.x = (this.cornerPoint.x > this.pageSize.width) ? this.pageSize.width : this.cornerPoint.x;
        }

        this.topBase.y = 0f;
        this.bottomBase.x = this.topBase.x;
        this.bottomBase.y = this.pageSize.height;
    }

    /**
     * These three delegate to PageCurlHelper with anchorPoint and the stored page size; the curl
     * and fold points also use fingerPoint.
     */
    public Point getCurlPoint(int type) {
        return PageCurlHelper.computeCurlPoint(anchorPoint, fingerPoint, pageSize, type);
    }

    public Point getBasePoint(int type) {
        return PageCurlHelper.computeBasePoint(anchorPoint, pageSize, type);
    }

    public Point getFoldPoint(int type) {
        return PageCurlHelper.computeFoldPoint(anchorPoint, fingerPoint, pageSize, type);
    }

    public boolean isAtLeftEdge() {
        // Exact float comparison: true only when fingerPoint.x is 0.0.
        return this.fingerPoint.x == 0.0f;
    }

    /** Draws both the source image and instance of curl onto canvas. */
    public void drawPages(Canvas canvas, PageLayout page, PageLayout front1, int type) throws Throwable {
        // For the NEXT types, page is drawn inside the curl and front1 outside it, plus its
        // color-filtered back; the PREV types swap the roles. Any other type draws nothing but
        // still saves and restores. A layout whose hasOverflow is false is treated as absent.
        PageLayout page0;
        PageLayout page1;
        canvas.save();
        Path path = null;
        // Geometry is refreshed first, so every clip below matches this frame.
        this.updateGeometry(type);

        if (type == MODE_NEXT || type == DIRECTION_NEXT) {
            page0 = page != null && page.hasOverflow() ? page : null;
            page1 = front1 != null && front1.hasOverflow() ? front1 : null;
        } else if (type == MODE_PREV || type == DIRECTION_PREV) {
            page0 = front1 != null && front1.hasOverflow() ? front1 : null;
            page1 = page != null && page.hasOverflow() ? page : null;
        } else {
            page0 = null;
            page1 = null;
        }

        // path exists only once page1 is drawn. drawCurlFront and both shadow methods do nothing
        // on a null path, so page0 and the shadows also need page1.
        if(page1 != null) {
            path = drawFrontPage(canvas, page1);
            drawColorFilteredPage(canvas, page1, path);
        }
        if (page0 != null) {
            drawCurlFront(canvas, page0, path);
        }

        // Shadows are skipped only when antialiasing is on and horizontalCurl.control.x is zero or
        // negative.
        if (!useAntiAlias || this.horizontalCurl.control.x > 0) {
            if (this.cornerFlip) {
                drawShadow(canvas, path);
            } else {
                drawFoldShadows(canvas, path);
            }
        }

        canvas.restore();
    }

    public void drawBitmapPages(Bitmap bitmap, Canvas canvas, PageLayout page, PageLayout backPage, int type) throws Throwable {
        // backPage is drawn first so the bitmap page lands over it; either may be null, and no
        // geometry is recomputed.
        if (backPage != null) {
            drawBackPage(canvas, backPage);
        }

        if (page != null ) {
            drawBitmapPage(bitmap, canvas, page);
        }
    }

    /** Draws the back part of the page being currently flipped. */
    public void drawBackPages(Canvas canvas, PageLayout front0, PageLayout back0, int type) throws Throwable {
        // For the NEXT types, front0 is drawn inside the strip path and back0 outside it; the PREV
        // types swap them, and other types draw nothing. This method does not save or restore the
        // canvas itself.
        this.updateBackGeometry(type);

        PageLayout l1;
        PageLayout l2;
        if (type == MODE_NEXT || type == DIRECTION_NEXT) {
            l1 = front0 != null && front0.hasOverflow() ? front0 : null;
            l2 = back0 != null && back0.hasOverflow() ? back0 : null;
        } else if (type == MODE_PREV || type == DIRECTION_PREV) {
            l1 = back0 != null && back0.hasOverflow() ? back0 : null;
            l2 = front0 != null && front0.hasOverflow() ? front0 : null;
        } else {
            l1 = null;
            l2 = null;
        }


        // One path from the base line to the right edge serves both draws: drawCurlBack clips
        // inside it and drawFlipPage outside it.
        final Path path = PageCurlHelper.createBackQuadPath(this.bottomBase, this.bottomRight, this.topRight, this.topBase);

        if (l1 != null) {
            drawCurlBack(canvas, l1, path);
        }

        if (l2 != null)
            drawFlipPage(canvas, l2, path);
    }

    /**
     * Draws the page unclipped at the margin offset, turning antialiasing on only while
     * cornerPoint.x is negative; it returns null on every path.
     */
    private Path drawBackPage(Canvas canvas, PageLayout page) throws Throwable {
        if (canvas != null) {
            canvas.save();

            if (useAntiAlias && isLargeScreen()) {
                paint.setAntiAlias(cornerPoint.x < 0);
                paint.setSubpixelText(cornerPoint.x < 0);
            }

            page.drawLines(canvas, PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0, paint);

            canvas.restore();
        }

        return null;
    }

    /**
     * Draws through drawBitmapContent with cornerPoint.y as the vertical offset, enabling
     * antialiasing while cornerPoint.x is positive; it returns null on every path.
     */
    private Path drawBitmapPage(Bitmap bitmap, Canvas canvas, PageLayout page) throws Throwable {
        if (canvas != null) {
            canvas.save();

            if (useAntiAlias && isLargeScreen()) {
                paint.setAntiAlias(cornerPoint.x > 0);
                paint.setSubpixelText(cornerPoint.x > 0);
            }

            page.drawBitmapContent(bitmap, canvas, PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), cornerPoint.y, paint);

            canvas.restore();
        }

        return null;
    }

    /**
     * Builds the fold outline (a strip quad when cornerFlip, otherwise the curl path) and draws
     * the page everywhere outside it. The returned path is what drawPages hands to the later
     * draws.
     */
    private Path drawFrontPage(Canvas canvas, PageLayout page) throws Throwable {
        Path path = new Path();
        if (canvas != null) {
            canvas.save();

            if (cornerFlip) {
                path = PageCurlHelper.createQuadPath(bottomBase, bottomRight, topRight, topBase);
            } else {
                path = PageCurlHelper.createCurlPath(verticalCurl, horizontalCurl, cornerPoint, fingerPoint);
            }

            if (useAntiAlias) {
                // Returns before drawing when the horizontal control lies left of the page;
                // drawPages still uses the returned path.
                if (horizontalCurl.control.x < 0) return path;

                if (isLargeScreen()) {
                    paint.setAntiAlias(cornerPoint.x > 0);
                    paint.setSubpixelText(cornerPoint.x > 0);
                }
            }

            // XOR with the outline, then intersecting with the page rectangle, leaves the page
            // minus the fold region.
            canvas.clipPath(path, Region.Op.XOR);
            canvas.clipRect(0, 0, pageSize.width, pageSize.height);

            page.drawLines(canvas, PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0, paint);

            canvas.restore();
        }

        return path;
    }

    /**
     * Draws outside the strip path, shifted left by width minus bottomBase.x: width 1000 and base
     * 800 move the page 200 px left, plus the margin offset.
     */
    private Path drawFlipPage(Canvas canvas, PageLayout page, Path path) throws Throwable {
        if (canvas != null) {
            canvas.save();

            if (useAntiAlias && isLargeScreen()) {
                paint.setAntiAlias(cornerPoint.x > 0);
                paint.setSubpixelText(cornerPoint.x > 0);
            }

            canvas.clipPath(path, Region.Op.XOR);
            canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);
            page.drawLines(canvas, this.bottomBase.x - this.pageSize.width + PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0f, paint);

            canvas.restore();
        }

        return path;
    }

    /**
     * Draws the page again inside the fold outline, with the back color filter, a mask color and a
     * fold shadow. The previous filter is saved and put back at the end, because the same Paint is
     * used for every other draw.
     */
    private void drawColorFilteredPage(Canvas canvas, PageLayout page, Path path) throws Throwable {
        if (canvas != null && path != null) {
            final ColorFilter filter = paint.getColorFilter();
            paint.setColorFilter(PageCurlHelper.getBackColorFilter());
            canvas.save();

            if (cornerFlip) {
                canvas.clipPath(path);

                canvas.clipPath(PageCurlHelper.createQuadPath(this.bottomBase, this.bottomShadow,  this.topShadow, this.topBase), Region.Op.INTERSECT);
                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

                // setMatrix replaces the canvas matrix instead of composing with it, so its own
                // save/restore brings back the prior matrix before the mask fill.
                final Matrix mat = PageCurlHelper.createFlatBackMatrix(this.pageSize, this.topBase);
                canvas.save();
                canvas.setMatrix(mat);

                page.drawLines(canvas, PageCurlHelper.getContentMargins().right, 0.f, paint);

                canvas.restore();
                // Fills the clipped back region with the mask color over the drawn text.
                canvas.drawColor(PageCurlHelper.getBackMaskColor(false));

                if(!PageCurlHelper.isShadowDisabled()) {
                    final GradientDrawable secondaryGradient = PageCurlHelper.getFoldShadowTop();
                    secondaryGradient.setBounds(PageCurlHelper.getFlatFoldShadowBounds(this.bottomBase, this.bottomShadow, this.pageSize));
                    secondaryGradient.draw(canvas);
                }
            } else {

                canvas.clipPath(path);

                // The clip is the outline intersected with the pentagon of both vertices, the
                // vertical curve end, cornerPoint and the horizontal curve end.
                canvas.clipPath(PageCurlHelper.createPolygonPath(new PointF[]{
                        horizontalCurl.vertex, verticalCurl.vertex, verticalCurl.end, cornerPoint, horizontalCurl.end}),
                        Region.Op.INTERSECT);

                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

                final Matrix mat = PageCurlHelper.createFoldMatrix(fingerPoint, verticalCurl, horizontalCurl);
                // preConcat applies the scale to the drawn content before the fold matrix.
                mat.preConcat(PageCurlHelper.createScaleMatrix(pageSize.landscape, canvas.getWidth()));
                canvas.save();
                canvas.setMatrix(mat);

                page.drawLines(canvas, PageCurlHelper.getContentMargins().right, 0.f, paint);

                canvas.restore();
                canvas.drawColor(PageCurlHelper.getBackMaskColor(false));

                // Rotating about verticalCurl.start aligns the shadow with the fold; the outer
                // restore undoes it.
                canvas.rotate(foldAngle, verticalCurl.start.x, verticalCurl.start.y);
                if(!PageCurlHelper.isShadowDisabled()) {
                    final GradientDrawable foldShadow = this.isTopFold ? PageCurlHelper.getFoldShadowTop() : PageCurlHelper.getFoldShadowBottom();
                    foldShadow.setBounds(PageCurlHelper.getFoldShadowBounds(this.isTopFold, verticalCurl, horizontalCurl, this.shadowWidth));
                    foldShadow.draw(canvas);
                }
            }

            canvas.restore();
            paint.setColorFilter(filter);
        }
    }

    /**
     * Draws the visible part of the page being turned, with its shadow.
     */
    private void drawCurlFront(Canvas canvas, PageLayout page, Path path0) throws Throwable {
        // Both branches clip to the drawFrontPage outline intersected with the turned part: either
        // the strip between the shadow line and the right edge, or the pentagon of the curve
        // starts, the vertices and fingerPoint.
        if (canvas != null && path0 != null) {
            canvas.save();
            if (useAntiAlias && isLargeScreen()) {
                paint.setAntiAlias(cornerPoint.x < 0);
                paint.setSubpixelText(cornerPoint.x < 0);
            }

            if (this.cornerFlip) {
                canvas.clipPath(path0);

                canvas.clipPath(PageCurlHelper.createQuadPath(bottomShadow, bottomRight, this.topRight, this.topShadow), Region.Op.INTERSECT);
                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

                canvas.save();
                // The margin shift is a translate inside its own save, so the shadow below is
                // drawn without it.
                canvas.translate(PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0f);
                page.drawLines(canvas, 0f, 0f, paint);
                canvas.restore();

                if(!PageCurlHelper.isShadowDisabled()) {
                    final GradientDrawable secondaryGradient = PageCurlHelper.getBackShadowTop();
                    secondaryGradient.setBounds(PageCurlHelper.getFlatCurlShadowBounds(this.bottomBase, this.bottomShadow, pageSize));
                    secondaryGradient.draw(canvas);
                }
            } else {
                final Path pt = PageCurlHelper.createPolygonPath(new PointF[]{verticalCurl.start, verticalCurl.vertex, horizontalCurl.vertex, horizontalCurl.start, fingerPoint});

                canvas.clipPath(path0);
                canvas.clipPath(pt, Region.Op.INTERSECT);
                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

                canvas.save();
                canvas.translate(PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0f);
                page.drawLines(canvas, 0f, 0f, paint);
                canvas.restore();

                // Same rotation about verticalCurl.start as in drawColorFilteredPage, so the curl
                // shadow follows the fold.
                canvas.rotate(this.foldAngle, verticalCurl.start.x, verticalCurl.start.y);
                if(!PageCurlHelper.isShadowDisabled()) {
                    GradientDrawable curlShadow = isTopFold ? PageCurlHelper.getBackShadowTop() : PageCurlHelper.getBackShadowBottom();
                    curlShadow.setBounds(PageCurlHelper.getCurlShadowBounds(this.isTopFold, this.verticalCurl, this.shadowWidth, this.dragLength));
                    curlShadow.draw(canvas);
                }
            }

            canvas.restore();
        }
    }

    /**
     * Draws the page lying under the page being turned back.
     */
    private void drawCurlBack(Canvas canvas, PageLayout page, Path path0) throws Throwable {
        // Clips to the strip between the shadow line and the right edge inside the given path. The
        // margin translate stays in force when the back shadow is drawn, so its bounds are in
        // translated coordinates.
        if (canvas != null && path0 != null) {
            canvas.save();
            if (useAntiAlias && isLargeScreen()) {
                paint.setAntiAlias(cornerPoint.x < 0);
                paint.setSubpixelText(cornerPoint.x < 0);
            }

            canvas.clipPath(path0);
            canvas.clipPath(PageCurlHelper.createQuadPath(this.bottomShadow, this.bottomRight, this.topRight, this.topShadow), Region.Op.INTERSECT);
            canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

            canvas.translate(PageCurlHelper.computeOffset(PageCurlHelper.getContentMargins().left), 0f);
            page.drawLines(canvas, 0, 0f, paint);
            final GradientDrawable shadowDrawable = PageCurlHelper.getBackShadowTop();
            shadowDrawable.setBounds(PageCurlHelper.getBackShadowBounds(this.bottomBase, this.pageSize));
            shadowDrawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Draws only outside the outline; the shadow width is dragLength times 0.17, e.g. 85 px for a
     * 500 px drag.
     */
    public void drawShadow(Canvas canvas, Path path0) {
        if (canvas != null && path0 != null) {
            canvas.save();

            canvas.clipPath(path0, Region.Op.XOR);
            canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

            if(!PageCurlHelper.isShadowDisabled()) {
                final GradientDrawable shadowDrawable = PageCurlHelper.getEdgeShadowBottom();
                shadowDrawable.setBounds(PageCurlHelper.getFlatEdgeShadowBounds(this.bottomBase, this.bottomShadow, this.dragLength * 0.17f, this.pageSize));
                shadowDrawable.draw(canvas);
            }

            canvas.restore();
        }
    }

    /**
     * Draws up to two edge shadows outside the curl outline, one along each fold curve. Each is
     * clipped to the quad formed by furthestPoint, cornerPoint, and that curve's control and
     * start.
     */
    public void drawFoldShadows(Canvas canvas, Path path0) throws Throwable {
        if (canvas != null && path0 != null) {
            final float displacement = this.dragLength * 0.17f;
            final PointF furthestPoint = PageCurlHelper.computeShadowCorner(this.verticalCurl, this.cornerPoint, this.isTopFold, displacement);

            final float foldDegree = PageCurlHelper.computeAngle(this.cornerPoint.x - this.verticalCurl.control.x, this.verticalCurl.control.y - this.cornerPoint.y);
            // Each shadow appears only while fingerPoint lies exactly on the bottom edge (y equals
            // height) or the top edge (y is 0) and its angle in degrees falls in the listed range.
            if ((fingerPoint.y == this.pageSize.height && foldDegree > -89) || (this.fingerPoint.y == 0f && (foldDegree < -95 || foldDegree > 0))) {
                canvas.save();

                canvas.clipPath(path0, Region.Op.XOR);
                canvas.clipPath(PageCurlHelper.createQuadPath(furthestPoint, this.cornerPoint, this.verticalCurl.control, this.verticalCurl.start), Region.Op.INTERSECT);
                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);

                if(!PageCurlHelper.isShadowDisabled()) {
                    final GradientDrawable shadowDrawable = this.isTopFold ? PageCurlHelper.getEdgeShadowTop() : PageCurlHelper.getEdgeShadowBottom();
                    shadowDrawable.setBounds(PageCurlHelper.getVerticalShadowBounds(this.isTopFold, verticalCurl, this.shadowWidth, displacement));
                    canvas.rotate(PageCurlHelper.computeAngle(cornerPoint.x - verticalCurl.control.x, verticalCurl.control.y - cornerPoint.y), verticalCurl.control.x, verticalCurl.control.y);
                    shadowDrawable.draw(canvas);
                }
                canvas.restore();
            }
            final float foldDegree2 = PageCurlHelper.computeAngle(this.horizontalCurl.control.y - this.cornerPoint.y, this.horizontalCurl.control.x - this.cornerPoint.x);
            // The horizontal shadow uses its own angle ranges, and foldDegree2 also serves as its
            // rotation.
            if ((fingerPoint.y == this.pageSize.height && foldDegree2 < 85) || (this.fingerPoint.y == 0f && foldDegree2 > -85)) {
                canvas.save();
                canvas.clipPath(path0, Region.Op.XOR);
                canvas.clipPath(PageCurlHelper.createQuadPath(furthestPoint, this.cornerPoint, this.horizontalCurl.control, this.horizontalCurl.start), Region.Op.INTERSECT);
                canvas.clipRect(0, 0, this.pageSize.width, this.pageSize.height);
                if(!PageCurlHelper.isShadowDisabled()) {
                    final GradientDrawable shadowDrawable2 = this.isTopFold ? PageCurlHelper.getSideShadowTop() : PageCurlHelper.getSideShadowBottom();
                    shadowDrawable2.setBounds(PageCurlHelper.getHorizontalShadowBounds(this.isTopFold, horizontalCurl, this.shadowWidth, displacement, this.pageSize));
                    canvas.rotate(foldDegree2, horizontalCurl.control.x, horizontalCurl.control.y);
                    shadowDrawable2.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    public void onFlipFinished() {
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    /**
     * Returns null without a target view or when the drawing cache is empty. The cache is on only
     * for this capture, and the result comes from Bitmap.createBitmap on the cached bitmap.
     */
    public Bitmap captureView() {
        if (targetView == null) {
            return null;
        }

        Bitmap bitmap = null;
        targetView.setDrawingCacheEnabled(true);
        targetView.buildDrawingCache(true);
        Bitmap view = targetView.getDrawingCache(true);
        if(view != null) {
            BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(view));
            drawable.setTargetDensity(ReadSettings.getInstance().getScreenDensity());
            bitmap = drawable.getBitmap();
        }

        targetView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Puts the three points back to their initial values and sets state to 3, which matches no
     * MODE_ constant.
     */
    public void reset() {
        this.startPoint.set(0.f, 0.f);
        cornerPoint.set(0.01f, 0.01f);
        anchorPoint.set(0.f, 0.f);
        state = 3;
    }


}
