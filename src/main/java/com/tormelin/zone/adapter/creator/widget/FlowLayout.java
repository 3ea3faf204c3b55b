/*
 * Lays children out in rows. onMeasure walks the visible children, summing row widths and heights
 * and wrapping when the next child plus the gap would exceed the inner width; onLayout repeats the
 * same wrap test to place them. A block child starts its own row and fills it. Rows beyond maxLine
 * add no height and their children get zero-size bounds. Gaps, line limit and row alignment come
 * from XML attributes or the setters.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行；block的子视图独占一行并占满宽度
 */
public class FlowLayout extends ViewGroup {
	private int horizontalGap;
	private int verticalGap;
	/** 最多显示的行数，0表示不限 */
	private int maxLine;
	/**
	 * Only the horizontal part of gravity is used: left by default, right, or centre.
	 */
	private int gravity = Gravity.LEFT;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
			horizontalGap = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalGap, 0);
			verticalGap = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalGap, 0);
			maxLine = a.getInt(R.styleable.FlowLayout_maxLine, 0);
			gravity = a.getInt(R.styleable.FlowLayout_gravity, Gravity.LEFT);
			a.recycle();
		}
	}

	public void setGap(int horizontalGap, int verticalGap) {
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		requestLayout();
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width nothing wraps except at block children, and block children are
		// measured like the others.
		int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0, lineHeight = 0, maxWidth = 0, height = 0, lines = 0;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// A block child is forced to exactly the inner width so that it fills its row.
			if (lp.block && available != Integer.MAX_VALUE) {
				child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first child of a row never wraps, even when wider than the space, so a row is
			// never empty. Example: with available 300 and gap 10, a row at 200 plus a 120 px
			// child gives 330 > 300, so the child starts a new row.
			boolean newLine = lineWidth > 0 && (lp.block || lineWidth + horizontalGap + w > available);
			if (newLine) {
				lines++;
				// lines counts the wraps. With maxLine 2, the second wrap breaks out of the loop,
				// and the row already being built is added after the loop, so exactly two rows
				// count.
				if (maxLine > 0 && lines >= maxLine) {
					break;
				}
				maxWidth = Math.max(maxWidth, lineWidth);
				height += lineHeight + verticalGap;
				lineWidth = w;
				lineHeight = h;
			} else {
				lineWidth += (lineWidth > 0 ? horizontalGap : 0) + w;
				lineHeight = Math.max(lineHeight, h);
			}
			if (lp.block) {
				// After a block child the row counts as full, so the children that follow start a
				// new row.
				lineWidth = available;
			}
		}
		maxWidth = Math.max(maxWidth, lineWidth);
		height += lineHeight;

		// EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped by
		// the size under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(maxWidth + getPaddingLeft() + getPaddingRight(),
				widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		// resolveSize fits the summed row heights plus padding to the height spec.
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows are rebuilt from the measured sizes with the same wrap test as onMeasure, taking
		// the width from the final bounds.
		int available = r - l - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int lines = 0;
		int start = 0;
		int count = getChildCount();
		while (start < count) {
			// 找出这一行的子视图
			int end = start, lineWidth = 0, lineHeight = 0;
			for (; end < count; end++) {
				View child = getChildAt(end);
				if (child.getVisibility() == GONE) {
					continue;
				}
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int w = child.getMeasuredWidth();
				if (lineWidth > 0 && (lp.block || lineWidth + horizontalGap + w > available)) {
					break;
				}
				lineWidth += (lineWidth > 0 ? horizontalGap : 0) + w;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
				if (lp.block) {
					// end moves past the block child, so the block child closes the row it
					// occupies.
					end++;
					break;
				}
			}
			// Rows from index maxLine onward are collapsed to empty bounds at 0,0 instead of being
			// placed.
			boolean visible = maxLine <= 0 || lines < maxLine;
			int left = getPaddingLeft();
			int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.RIGHT) {
				// Right gravity shifts the row by the free space and centre gravity by half of it;
				// e.g. available 300 and a 200 px row start 100 or 50 px past the left padding.
				left += available - lineWidth;
			} else if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left += (available - lineWidth) / 2;
			}
			for (int i = start; i < end; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				if (visible) {
					child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				} else {
					child.layout(0, 0, 0, 0);
				}
				left += child.getMeasuredWidth() + horizontalGap;
			}
			// Collapsed rows still advance top, which has no visible effect since their children
			// have no size.
			top += lineHeight + verticalGap;
			lines++;
			start = end;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied from other params, so margins are dropped and block
		// starts false.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/** 独占一行 */
		public boolean block;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Inflated params read width, height and margins from XML; block is not read here and
		 * stays false until set in code.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
