/*
 * A TableLayout of shelf rows, each a ViewGroup of cells, that maps touch points to item positions
 * and drives book drag-and-drop. showDragBitmap shows a floating copy of the dragged cover, and
 * moveDragView makes it follow the finger. onDragPosition turns each point into a target position
 * and reports changes to the create-folder or switch-data listener, and resetDrag hides the copy
 * and clears the drag state. Row, column and item counts are set from outside, while item sizes
 * are measured from the first row on each lookup.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.util.AppUtil;

public class BookShelfTableLayout extends TableLayout {

	public static interface SwitchDataListener {
		void onSwitchData(int oldPos, int currentPos);
	}

	public static interface CreateFolderListener {
		void onCreateFolder(int oldPos, int currentFolder);
	}

	public static interface DragEndListener {

		public void onDragEnd();

	}

	public static interface RefreshListener {
		void onRefresh();
	}

	public static interface PositionListener {

		void onPositionChanged(int pos);
	}

	/**
	 * BookShelfScrollView calls isTopVisible and onShowTop when a gesture is released.
	 */
	public static interface ShowTopListener {

		/**
		 * 顶部是否可见。
		 */
		public boolean isTopVisible();

		public boolean isTopVisibleAt(int position);

		public boolean onShowTop();

		public boolean onShowTopAt(int position);
	}

	public static interface DragListener {

		public void onDragOver(int oldPos);

		public boolean isDragEnabled();
	}

	private boolean editing = false; // 编辑模式
	private int rowCount, colCount;

	private static final int INVALID_POSITION = -1;

	public BookShelfTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

	}

	public BookShelfTableLayout(Context context) {
		super(context);
		initPaint();
	}

	private Paint paint;

	private void initPaint() {
		// ViewGroups skip onDraw by default; clearing this flag lets the layout draw itself.
		super.setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(this.getResources().getColor(R.color.common_gray));
		paint.setTextSize(AppUtil.applyDimension(getContext(),
				TypedValue.COMPLEX_UNIT_SP, 18));
	}

	private int targetPosition;
	private int lastPosition;

	private View emptyView;
	private SwitchDataListener switchDataListener;
	private CreateFolderListener createFolderListener;
	private ImageView dragView;
	private int dragLeft, dragTop;
	private Point touchPoint;
	private Rect tempRect = new Rect();

	/**
	 * Starting sizes only. getRowIndex and getColIndex overwrite itemHeight and itemWidth with
	 * measured sizes on each call, replacing any values from the setters.
	 */
	private int itemWidth = 160, itemHeight = 145, itemCount = 0;
	private static final float TARGET_SCALE = 0.8f;
	private static final float NORMAL_SCALE = 1;

	/**
	 * Positions are row-major: with 4 columns, row 2 and column 1 give 9.
	 */
	private int getPosition(int x, int y) {

		int rowIndex = getRowIndex(x, y);
		int colIndex = getColIndex(x, y);
		return rowIndex * colCount + colIndex;
	}

	/**
	 * Row height is the first row's height. A zero height yields row 0, and rows past the last are
	 * clamped: height 145, rowCount 3 and y 500 give 500 / 145 = 3, clamped to 2.
	 */
	private int getRowIndex(int x, int y) {
		int result = 0;
		itemHeight = 0;
		if (getChildAt(0) != null)
			itemHeight = getChildAt(0).getHeight();
		if (itemHeight == 0) {
			result = 0;

		} else if (y / itemHeight >= rowCount) {
			result = rowCount - 1;
		} else {
			result = y / itemHeight;
		}

		return result;

	}

	/**
	 * Column width is the first cell's width in the first row, and x must lie strictly inside the
	 * horizontal padding. Padding 10, width 160 and x 335 give (335 - 10) / 160 = 2; an x outside
	 * the padding gives -1.
	 */
	private int getColIndex(int x, int y) {

		int result = 0;
		itemWidth = 0;
		if (getChildAt(0) != null && ((ViewGroup) getChildAt(0)).getChildAt(0) != null)
			itemWidth = ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth();
		if (itemWidth == 0)
			result = 0;
		else if (x > getPaddingLeft() && x < getWidth() - getPaddingRight())
			result = (x - getPaddingLeft()) / itemWidth;
		else
			result = -1;
		return result;
	}

	private int getOffset() {

		return 0;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * The copy is placed through AbsoluteLayout params, so dragView must sit in an AbsoluteLayout.
	 * Its parent is shown, and y has the cached status bar height subtracted. The copy then grows
	 * to 1.2 times in 50 ms and stays enlarged.
	 */
	public void showDragBitmap(Bitmap b, int x, int y) {

		if (dragView != null) {
			((View) dragView.getParent()).setVisibility(View.VISIBLE);
			dragLeft = x;
			dragTop = y;
			int posLeft = dragLeft;
			int posTop = dragTop
					- StatusBarHelper.getCachedHeight();
			Logger.error("posLeft " + posLeft);
			Logger.error("posTop " + posTop);
			dragView.setImageBitmap(b);
			android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) dragView
					.getLayoutParams();
			lp.x = posLeft;
			lp.y = posTop;
			dragView.setLayoutParams(lp);
			dragView.setVisibility(View.VISIBLE);
			dragView.invalidate();
			Logger.error("posLeft : " + dragView.getLeft());
			Logger.error("posTop  :" + dragView.getTop());
			int[] pos = new int[2];
			dragView.getLocationOnScreen(pos);
			Logger.error("posLeft111 : " + pos[0]);
			Logger.error("posTop111  :" + pos[1]);
			ScaleAnimation sa = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
			sa.setDuration(50);
			dragView.setAnimation(sa);
			sa.setFillAfter(true);
			dragView.startAnimation(sa);

		}
	}

	public void moveDragView(MotionEvent event) {

		if (dragView != null) {

			// Moves by the delta since the last event; touchPoint is taken from the first
			// move and is nulled by resetDrag.
			if (touchPoint == null) {
				touchPoint = new Point((int) event.getX(), (int) event.getY());
			}
			int posLeft = dragView.getLeft() + (int) event.getX() - touchPoint.x;
			int posTop = dragView.getTop() + (int) event.getY() - touchPoint.y;
			touchPoint.set((int) event.getX(), (int) event.getY());
			Logger.error("posLeft " + posLeft);
			Logger.error("posTop " + posTop);
			dragView.layout(posLeft, posTop, posLeft + dragView.getWidth(),
					posTop + dragView.getHeight());

		}
	}

	/**
	 * Translation between two slots in item sizes, using Java's truncating / and %. With 4
	 * columns, moving from 2 to 7 is a delta of 5: one column right and one row down. Moving from
	 * 3 to 2 is a delta of -1: one column left and no row change.
	 */
	public Animation createMoveAnimation(int lastPosition1, int position) {
		Animation ta = new TranslateAnimation(0, ((position - lastPosition1)
				% colCount) * itemWidth, 0, ((position - lastPosition1)
				/ colCount) * itemHeight);
		ta.setDuration(200);
		ta.setFillAfter(true);
		return ta;

	}

	public boolean canDrop(int select, int x, int y) {

		if (getItemCount() > select) {
			new Rect();
			int offset = getOffset();
			int row = (select - offset) / colCount;
			int col = (select - offset) % colCount;
			LinearLayout shelfItem = (LinearLayout) getChildAt(row);
			if (shelfItem != null && shelfItem.getChildAt(col) != null) {
		}
		}
		return false;
	}

	/**
	 * Needs at least one row, since the edge checks read the first and last children.
	 */
	public void onDragPosition(int x, int y) {

		int result = getPosition(x, y);
		if (result != INVALID_POSITION) {
			targetPosition = result;
		}


		// 拖到边缘时取首尾位置
		if (y < getChildAt(0).getTop()) {
			targetPosition = 0;
		} else if (y > getChildAt(getChildCount() - 1).getBottom()
				|| (y > getChildAt(getChildCount() - 1).getTop() && x > getChildAt(
						getChildCount() - 1).getRight())) {
			// Below the last row, or level with it and past its right edge, the target becomes the
			// last item.
			targetPosition = getItemCount() - 1;
		}

		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}

		// Listeners fire only for a valid in-range change of target, after which lastPosition
		// follows it.
		if (targetPosition != lastPosition && targetPosition > -1
				&& targetPosition < getItemCount()) {
			if (canDrop(targetPosition, x, y)) {
				if (createFolderListener != null) {
					createFolderListener.onCreateFolder(lastPosition,
							targetPosition);
				}
			} else {
				if (switchDataListener != null) {
					switchDataListener.onSwitchData(lastPosition,
							targetPosition);
				}
			}
			lastPosition = targetPosition;
		}

	}

	/**
	 * The floating copy is hidden and its parent set to GONE. touchPoint is cleared so the next
	 * moveDragView re-anchors on its first event, and targetPosition becomes -1. lastPosition is
	 * kept, so the next drag compares against the last reported position.
	 */
	public void resetDrag() {
		if (dragView != null) {
			dragView.setVisibility(View.INVISIBLE);
			dragView.invalidate();
			((View) dragView.getParent()).setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		touchPoint = null;
		targetPosition = INVALID_POSITION;
	}

	public void setSwitchDataListener(SwitchDataListener switchDataListener) {
		this.switchDataListener = switchDataListener;
	}

	public void setCreateFolderListener(CreateFolderListener createFolderListener) {
		this.createFolderListener = createFolderListener;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	/**
	 * colCount must be non-zero before createMoveAnimation or canDrop are called, since both
	 * divide by it.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}


	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	public static interface ItemFilter {
		public boolean acceptsItem(int position);
	}

	public static interface IdsProvider {
		public Integer[] getIds();
	}

	/**
	 * Until this is set, showDragBitmap, moveDragView and resetDrag skip the drag view, since each
	 * checks it for null.
	 */
	public void setDrawView(ImageView imageView) {
		this.dragView = imageView;

	}
}
