/*
 * Holds static geometry for the page-curl turn. The touch point and the lifted corner, in page
 * pixels, determine the CurlCorners curves, and from those come the clip paths, the reflection
 * matrix for the back of the curl and the rectangles where the gradient shadows are drawn.
 * lastSize is shared state: applyTouch and computeFingerPoint store the page size that
 * updateFingerPoint reads later. The animation helpers return offsets from the current point, not
 * end positions. Drawables and the color filter are created once and the same instances are
 * returned to every caller.
 */
package com.tormelin.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * 仿真翻页的几何计算与阴影：cornerPoint 为手指(拖动点)，fingerPoint 为被掀起的页角，
 * 两条二次贝塞尔曲线(竖向、横向)围出卷起的部分
 */
public class PageCurlHelper {

	/** 横向拖动超过这个距离(像素)才判定翻页方向 */
	public static float dragThreshold = AppUtil.dpToPxFloat(8);

	/** 一条卷曲边：起点、控制点、顶点(t=0.5)、终点 */
	public static class CurlCorners {
		/**
		 * The fields are final, so a CurlCorners is reused by setting its points in place rather
		 * than replacing them.
		 */
		public final PointF start = new PointF();
		public final PointF control = new PointF();
		public final PointF vertex = new PointF();
		public final PointF end = new PointF();
	}

	/**
	 * updateFingerPoint uses 320x480 until applyTouch or computeFingerPoint has stored a real
	 * size.
	 */
	private static ScreenSize lastSize = new ScreenSize(320, 480);

	/**
	 * Each getter returns the same drawable instance, so bounds set by one caller stay on it for
	 * the next caller.
	 */
	private static GradientDrawable foldShadowTop, foldShadowBottom, backShadowTop, backShadowBottom;
	private static GradientDrawable edgeShadowTop, edgeShadowBottom, sideShadowTop, sideShadowBottom;
	private static ColorMatrixColorFilter backColorFilter;

	// ---------------------------------------------------------------- 点

	public static void setPoint(PointF p, float x, float y) {
		p.set(x, y);
	}

	public static void offsetPoint(PointF p, float dx, float dy) {
		p.offset(dx, dy);
	}

	/**
	 * 把触摸点写入target；从页面中间三分之一高度开始的拖动是整页平移式翻页(不卷角)，
	 * 触点贴到底边。返回是否为平移式翻页
	 */
	public static boolean applyTouch(ScreenSize size, PointF target, PointF start, float x, float y, boolean released) {
		// Stores the size for later updateFingerPoint calls.
		lastSize = size;
		// When start is given, the turn mode depends on where the drag began; otherwise it depends
		// on the current y.
		float refY = start != null ? start.y : y;
		// Both bounds are strict. With a height of 900, a drag starting at y 300 is a curl, and
		// one starting at y 301 to 599 is a flat turn.
		boolean flat = refY > size.height / 3f && refY < size.height * 2f / 3f;
		// In a flat turn y is pinned 0.1 above the bottom edge, so it never equals a lifted-corner
		// y of exactly 0 or height.
		target.set(x, flat ? size.height - 0.1f : y);
		return flat;
	}

	/** 由起始触点决定被掀起的页角 */
	public static void computeFingerPoint(PointF finger, PointF start, PointF corner, ScreenSize size) {
		lastSize = size;
		// A start exactly on the midline picks the left or top corner. With a width of 720, x 360
		// gives 0 and x 361 gives 720.
		finger.x = start.x <= size.width / 2f ? 0 : size.width;
		finger.y = start.y <= size.height / 2f ? 0 : size.height;
	}

	/** 由当前触点决定被掀起的页角 */
	public static void updateFingerPoint(PointF finger, PointF corner) {
		// Uses the same rule as computeFingerPoint, but with the current touch point and the
		// stored lastSize.
		finger.x = corner.x <= lastSize.width / 2f ? 0 : lastSize.width;
		finger.y = corner.y <= lastSize.height / 2f ? 0 : lastSize.height;
	}

	/** 右上角或左下角被掀起 */
	public static boolean checkTopFold(ScreenSize size, PointF finger) {
		// The exact float comparison works only because the lifted corner is always set to exactly
		// 0, width or height by the two methods above.
		return (finger.x == 0 && finger.y == size.height) || (finger.x == size.width && finger.y == 0);
	}

	/** 往后翻：触点不出页面右侧，且不贴到页角所在的水平线上 */
	public static PointF adjustCornerPoint(ScreenSize size, PointF start, PointF corner) {
		// x is capped 0.1 short of the right edge, so it never equals a lifted corner's x of
		// exactly width.
		PointF p = new PointF(Math.min(corner.x, size.width - 0.1f), corner.y);
		// Applies the same middle-third test as applyTouch to the drag start.
		if (start.y > size.height / 3f && start.y < size.height * 2f / 3f) {
			p.y = size.height - 0.1f;
		}
		return p;
	}

	/** 背面：触点按拖动距离从起点移动，限制在页面宽度内 */
	public static PointF adjustBackCornerPoint(ScreenSize size, PointF start, PointF corner) {
		// x is clamped to [-width, width] and y is kept 0.1 inside the top and bottom edges. With
		// a width of 720, x -900 becomes -720.
		float x = Math.max(-size.width, Math.min(corner.x, size.width));
		return new PointF(x, Math.max(0.1f, Math.min(corner.y, size.height - 0.1f)));
	}

	/** 触点与页角重合时错开一点，避免求中垂线时除以0 */
	public static void limitCornerPoint(PointF corner, PointF finger) {
		if (corner.x == finger.x) {
			// The coordinate moves 0.1 inward: positive values move down and zero moves up. For
			// example, corner (720, 500) with finger (720, 900) becomes (719.9, 500).
			corner.x += corner.x > 0 ? -0.1f : 0.1f;
		}
		if (corner.y == finger.y) {
			corner.y += corner.y > 0 ? -0.1f : 0.1f;
		}
	}

	/** atan2(a, b) 的角度值 */
	public static float computeAngle(float a, float b) {
		// The result is in degrees within (-180, 180], with a as the vertical component.
		return (float) Math.toDegrees(Math.atan2(a, b));
	}

	/** 直线 p1p2 与 p3p4 的交点写入out */
	public static void computeIntersection(PointF out, PointF p1, PointF p2, PointF p3, PointF p4) {
		// Each line is put into slope-intercept form, so neither line may be vertical; with equal
		// x the float division gives an infinity or NaN instead of throwing.
		float a1 = (p2.y - p1.y) / (p2.x - p1.x);
		// The intercept is derived from both points. For p1 (0,0) and p2 (2,2) it gives a1 1 and
		// b1 0, and for p3 (0,2) and p4 (2,0) it gives a2 -1 and b2 2, so the result is (1,1).
		float b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
		float a2 = (p4.y - p3.y) / (p4.x - p3.x);
		float b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);
		// Parallel lines make a1 equal a2, so the lines must cross.
		out.x = (b2 - b1) / (a1 - a2);
		out.y = a1 * out.x + b1;
	}

	/** 从触点沿阴影方向偏出displacement后的点，作为边缘阴影区域的一角 */
	public static PointF computeShadowCorner(CurlCorners vertical, PointF corner, boolean topFold, float displacement) {
		// The angle is 45 degrees minus the direction from the vertical control point to the touch
		// point, with the y difference reversed for top folds.
		double degree = topFold
				? Math.PI / 4 - Math.atan2(vertical.control.y - corner.y, corner.x - vertical.control.x)
				: Math.PI / 4 - Math.atan2(corner.y - vertical.control.y, corner.x - vertical.control.x);
		// The offset length is displacement times 1.414, split by cos and sin. With displacement
		// 10 and an angle of 0, the offset is (14.14, 0).
		double d1 = displacement * 1.414 * Math.cos(degree);
		double d2 = displacement * 1.414 * Math.sin(degree);
		return new PointF((float) (corner.x + d1), (float) (topFold ? corner.y + d2 : corner.y - d2));
	}

	// ---------------------------------------------------------------- 动画终点(相对起点的位移)

	/** 完成翻页：页角翻到对侧 */
	public static Point computeCurlPoint(PointF anchor, PointF finger, ScreenSize size, int type) {
		// With a width of 720, MODE_NEXT moves x 720 by -1440 and any other mode moves it by 720.
		// y moves to the bottom edge when it is above 0, otherwise to 1: a height of 900 and y 600
		// give dy 300, and y 0 gives dy 1.
		int dx = type == PageTurner.MODE_NEXT ? -(int) (size.width + finger.x) : (int) (2 * size.width - finger.x);
		int dy = finger.y > 0 ? (int) (size.height - finger.y) : (int) (1 - finger.y);
		return new Point(dx, dy);
	}

	/** 取消翻页：页角回到原处 */
	public static Point computeFoldPoint(PointF anchor, PointF finger, ScreenSize size, int type) {
		// With a width of 720 and x 500, DIRECTION_NEXT gives dx 220 (back to the right edge), and
		// any other value gives -500 (to the left edge).
		int dx = type == PageTurner.DIRECTION_NEXT ? (int) (size.width - finger.x) : (int) -finger.x;
		int dy = finger.y > 0 ? (int) (size.height - finger.y) : (int) (1 - finger.y);
		return new Point(dx, dy);
	}

	/** 平移式翻页：整页移出或移回 */
	public static Point computeBasePoint(PointF anchor, ScreenSize size, int type) {
		// A flat turn moves only horizontally. With a width of 720 and anchor.x 300, MODE_NEXT
		// gives dx -1020 and any other mode gives dx 420.
		int dx = type == PageTurner.MODE_NEXT ? -(int) (size.width + anchor.x) : (int) (size.width - anchor.x);
		return new Point(dx, 0);
	}

	// ---------------------------------------------------------------- 路径与矩阵

	/** 卷起部分以外的当前页区域 */
	public static Path createCurlPath(CurlCorners vertical, CurlCorners horizontal, PointF corner, PointF finger) {
		// The outline follows the vertical quadratic from start to end, then straight lines to the
		// touch point and to the horizontal curve's end, then that quadratic back to its start,
		// then a line to the lifted corner. The horizontal curve is traced from end to start so
		// that the outline stays continuous.
		Path path = new Path();
		path.moveTo(vertical.start.x, vertical.start.y);
		path.quadTo(vertical.control.x, vertical.control.y, vertical.end.x, vertical.end.y);
		path.lineTo(corner.x, corner.y);
		path.lineTo(horizontal.end.x, horizontal.end.y);
		path.quadTo(horizontal.control.x, horizontal.control.y, horizontal.start.x, horizontal.start.y);
		path.lineTo(finger.x, finger.y);
		path.close();
		return path;
	}

	public static Path createPolygonPath(PointF[] points) {
		Path path = new Path();
		// The array needs at least one point, or points[0] throws ArrayIndexOutOfBoundsException.
		path.moveTo(points[0].x, points[0].y);
		for (int i = 1; i < points.length; i++) {
			path.lineTo(points[i].x, points[i].y);
		}
		path.close();
		return path;
	}

	public static Path createQuadPath(PointF a, PointF b, PointF c, PointF d) {
		return createPolygonPath(new PointF[] { a, b, c, d });
	}

	public static Path createBackQuadPath(PointF a, PointF b, PointF c, PointF d) {
		return createQuadPath(a, b, c, d);
	}

	/** 背面按折线镜像 */
	public static Matrix createFoldMatrix(PointF finger, CurlCorners vertical, CurlCorners horizontal) {
		// f8 and f9 form a unit vector, and the 2x2 part reflects across a line through the origin
		// in that direction; for example, (1, 0) gives diag(1, -1), which flips y. dis is zero
		// when the lifted corner meets both control offsets, and the result is then NaN.
		float dis = (float) Math.hypot(finger.x - vertical.control.x, horizontal.control.y - finger.y);
		float f8 = (finger.x - vertical.control.x) / dis;
		float f9 = (horizontal.control.y - finger.y) / dis;
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { 1 - 2 * f9 * f9, 2 * f8 * f9, 0, 2 * f8 * f9, 1 - 2 * f8 * f8, 0, 0, 0, 1.0f });
		// Translating by minus the control point first and back afterwards moves the reflection
		// line so that it passes through vertical.control instead of the origin.
		matrix.preTranslate(-vertical.control.x, -vertical.control.y);
		matrix.postTranslate(vertical.control.x, vertical.control.y);
		return matrix;
	}

	/** 画布与屏幕宽度不同时按比例缩放 */
	public static Matrix createScaleMatrix(boolean landscape, int canvasWidth) {
		int[] screen = AppUtil.getScreenSize();
		// In landscape the longer screen side counts as the width, and in portrait the shorter
		// side.
		int screenWidth = landscape ? Math.max(screen[0], screen[1]) : Math.min(screen[0], screen[1]);
		// A screen width of 0 falls back to a scale of 1 instead of dividing by zero; a canvas of
		// 540 on a 1080 screen gives 0.5.
		float scale = screenWidth > 0 ? (float) canvasWidth / screenWidth : 1f;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		return matrix;
	}

	/** 平移式翻页的背面：以翻起线为轴水平镜像 */
	public static Matrix createFlatBackMatrix(ScreenSize size, PointF base) {
		Matrix matrix = new Matrix();
		matrix.setScale(-1, 1);
		// The mapping is x' = 2·base.x − x, a mirror about x = base.x; with base.x 300, x 100 maps
		// to 500.
		matrix.postTranslate(2 * base.x, 0);
		return matrix;
	}

	// ---------------------------------------------------------------- 边距

	/** 正文相对页面的偏移(刘海安全边距) */
	public static Rect getContentMargins() {
		// Per ScreenUtil, this is the safe inset only in display mode 1 and an empty rect in every
		// other mode.
		return ScreenUtil.getContentRect();
	}

	public static float computeOffset(int left) {
		return left;
	}

	// ---------------------------------------------------------------- 颜色与阴影

	/** 背面文字变淡 */
	public static ColorMatrixColorFilter getBackColorFilter() {
		// The filter is built on first use and then shared.
		if (backColorFilter == null) {
			ColorMatrix cm = new ColorMatrix();
			// Each color channel becomes 0.55·c + 80 and alpha becomes 0.2·a. Black becomes 80,
			// red 200 becomes 190, and alpha 255 becomes 51.
			cm.set(new float[] { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 });
			backColorFilter = new ColorMatrixColorFilter(cm);
		}
		return backColorFilter;
	}

	/** 背面上覆盖的半透明色，夜间更深 */
	public static int getBackMaskColor(boolean night) {
		// Either the argument or the global night setting picks the darker mask, which is black
		// with alpha 0x44 instead of 0x22.
		return night || ReadSettings.getInstance().isNightMode() ? 0x44000000 : 0x22000000;
	}

	/** 护眼/墨水屏模式下不画阴影 */
	public static boolean isShadowDisabled() {
		return ReadSettings.getInstance().isEinkMode();
	}

	private static GradientDrawable gradient(GradientDrawable.Orientation orientation, int[] colors) {
		GradientDrawable drawable = new GradientDrawable(orientation, colors);
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		return drawable;
	}

	private static void initShadows() {
		// Checking one field is enough, because all eight are assigned together below.
		if (foldShadowTop != null) {
			return;
		}
		// Colors written without an alpha byte, such as 0x333333, are fully transparent in ARGB,
		// so each gradient fades between transparent and a tinted shade; each top/bottom pair uses
		// opposite orientations.
		int[] fold = { 0x333333, 0xb0333333 };
		foldShadowTop = gradient(GradientDrawable.Orientation.RIGHT_LEFT, fold);
		foldShadowBottom = gradient(GradientDrawable.Orientation.LEFT_RIGHT, fold);
		int[] back = { 0xff111111, 0x111111 };
		backShadowTop = gradient(GradientDrawable.Orientation.LEFT_RIGHT, back);
		backShadowBottom = gradient(GradientDrawable.Orientation.RIGHT_LEFT, back);
		int[] front = { 0x80111111, 0x111111 };
		edgeShadowTop = gradient(GradientDrawable.Orientation.LEFT_RIGHT, front);
		edgeShadowBottom = gradient(GradientDrawable.Orientation.RIGHT_LEFT, front);
		sideShadowTop = gradient(GradientDrawable.Orientation.TOP_BOTTOM, front);
		sideShadowBottom = gradient(GradientDrawable.Orientation.BOTTOM_TOP, front);
	}

	public static GradientDrawable getFoldShadowTop() {
		initShadows();
		return foldShadowTop;
	}

	public static GradientDrawable getFoldShadowBottom() {
		initShadows();
		return foldShadowBottom;
	}

	public static GradientDrawable getBackShadowTop() {
		initShadows();
		return backShadowTop;
	}

	public static GradientDrawable getBackShadowBottom() {
		initShadows();
		return backShadowBottom;
	}

	public static GradientDrawable getEdgeShadowTop() {
		initShadows();
		return edgeShadowTop;
	}

	public static GradientDrawable getEdgeShadowBottom() {
		initShadows();
		return edgeShadowBottom;
	}

	public static GradientDrawable getSideShadowTop() {
		initShadows();
		return sideShadowTop;
	}

	public static GradientDrawable getSideShadowBottom() {
		initShadows();
		return sideShadowBottom;
	}

	// ---------------------------------------------------------------- 阴影区域

	/** 背面折痕阴影，宽度为卷曲边长度的一半 */
	public static Rect getFoldShadowBounds(boolean topFold, CurlCorners vertical, CurlCorners horizontal, float length) {
		// f1 is half the x distance from start to control, and f2 half the y distance, and the
		// band takes the smaller. For example, start.x 400 and control.x 500 give f1 50; with f2
		// 30 the width is 30.
		float f1 = Math.abs((vertical.start.x + vertical.control.x) / 2 - vertical.control.x);
		float f2 = Math.abs((horizontal.start.y + horizontal.control.y) / 2 - horizontal.control.y);
		int width = (int) Math.min(f1, f2);
		int x = (int) vertical.start.x;
		int y = (int) vertical.start.y;
		// For top folds the band extends right of start.x, otherwise left of it, with one extra
		// pixel on each side; it is length tall, starting at start.y.
		return topFold ? new Rect(x - 1, y, x + width + 1, (int) (y + length))
				: new Rect(x - width - 1, y, x + 1, (int) (y + length));
	}

	/** 下一页上、卷起边下方的阴影 */
	public static Rect getCurlShadowBounds(boolean topFold, CurlCorners vertical, float length, float dragLength) {
		int x = (int) vertical.start.x;
		int y = (int) vertical.start.y;
		// The width is a quarter of the drag length, so a 400-pixel drag gives 100.
		int width = (int) (dragLength / 4);
		return topFold ? new Rect(x, y, x + width, (int) (y + length)) : new Rect(x - width, y, x, (int) (y + length));
	}

	/** 卷起部分竖向边缘投在当前页上的阴影 */
	public static Rect getVerticalShadowBounds(boolean topFold, CurlCorners vertical, float length, float displacement) {
		int x = (int) vertical.control.x;
		int y = (int) vertical.control.y;
		// The band ends at control.y and rises by length, lying right of control.x for top folds
		// and left of it otherwise.
		return topFold ? new Rect(x - 1, (int) (y - length), (int) (x + displacement), y)
				: new Rect((int) (x - displacement), (int) (y - length), x + 1, y);
	}

	/** 卷起部分横向边缘投在当前页上的阴影 */
	public static Rect getHorizontalShadowBounds(boolean topFold, CurlCorners horizontal, float length, float displacement, ScreenSize size) {
		// A negative control y is shifted down by a further page height before hmg, its distance
		// from the origin, is taken.
		float y = horizontal.control.y < 0 ? horizontal.control.y - size.height : horizontal.control.y;
		int hmg = (int) Math.hypot(horizontal.control.x, y);
		int x = (int) horizontal.control.x;
		int top = (int) horizontal.control.y;
		// When hmg exceeds length, the band is shifted left by hmg. For example, control (100,
		// 50), length 80 and displacement 10 give hmg 111 and Rect(-21, 50, 69, 60).
		if (hmg > length) {
			return new Rect((int) (x - displacement) - hmg, top, (int) (x + length) - hmg, (int) (top + displacement));
		}
		return new Rect((int) (x - length), top, x, (int) (top + displacement));
	}

	/** 平移式翻页：背面折痕阴影 */
	public static Rect getFlatFoldShadowBounds(PointF base, PointF shadow, ScreenSize size) {
		// min and max make the band span the two x values in either order, over the full height.
		return new Rect((int) Math.min(base.x, shadow.x), 0, (int) Math.max(base.x, shadow.x), size.height);
	}

	/** 平移式翻页：翻起页右侧的阴影 */
	public static Rect getFlatCurlShadowBounds(PointF base, PointF shadow, ScreenSize size) {
		// The cast applies before the division, so a gap of 101.5 gives a width of 50, starting at
		// shadow.x.
		int width = (int) Math.abs(shadow.x - base.x) / 2;
		return new Rect((int) shadow.x, 0, (int) shadow.x + width, size.height);
	}

	/** 平移式翻页：当前页边缘的阴影 */
	public static Rect getFlatEdgeShadowBounds(PointF base, PointF shadow, float displacement, ScreenSize size) {
		// The band is displacement wide and ends at base.x, over the full height.
		return new Rect((int) (base.x - displacement), 0, (int) base.x, size.height);
	}

	/** 往回翻时压在下层页上的阴影 */
	public static Rect getBackShadowBounds(PointF base, ScreenSize size) {
		// The width is 1/24 of the page width, so a 720-pixel page gives 30, ending at base.x.
		int width = size.width / 24;
		return new Rect((int) base.x - width, 0, (int) base.x, size.height);
	}

	/**
	 * The constructor is private, so the class can't be instantiated.
	 */
	private PageCurlHelper() {
	}
}
