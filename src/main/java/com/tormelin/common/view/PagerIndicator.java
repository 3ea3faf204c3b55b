/*
 * Draws a page indicator for a pager: a row of dots with the current one highlighted, or, when
 * there are more pages than fit, a rounded label reading "current/total". The owner pushes the
 * total through setCount and the position through setIndex. onLayout works out from the width how
 * many dots fit, and draw chooses dots or the label by comparing the total with that limit.
 * Colours, radius and spacing are fixed in the constructor and init, and onMeasure sizes the view
 * for whichever form the count calls for.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.R;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

public class PagerIndicator extends View {

	private int count = 4;
	private float dotRadius = 10.0f;
	private float dotSpacing = 10.0f;
	private int layoutWidth, layoutHeight;
	private int currentIndex;
	private Paint paint;
	/**
	 * Above this many pages the label replaces the dots. It is recomputed from the width on every
	 * changed layout, so a value given through setMaxCount lasts only until then.
	 */
	private int maxCount = 10; // 最大的指示点个数
	RectF selectionRect = new RectF();
	private int backgroundColor;
	private int textColor;

	private final float minScale = 1.0f;
	private final float maxScale = 2.0f;
	private final float scaleFactor = 1.0f;
	private int location = LOCATION_CENTER; // 定位位置
	/**
	 * When true, the current dot is drawn as a pill instead of a circle. It stays true when there
	 * are no attributes; with attributes it comes from the "new" attribute and defaults to false.
	 */
	private boolean roundSelected = true;

	public static final int LOCATION_LEFT = 0;
	public static final int LOCATION_CENTER = 1;
	public static final int LOCATION_RIGHT = 2;

	private int selectedColor;
	private int unselectedColor;

	private int labelHeight = 26;

	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			selectedColor = attrs.getAttributeIntValue(null, "sel",
					SkinManager.getInstance().getColor("hintSel"));
			unselectedColor = attrs.getAttributeIntValue(null, "unsel",
					getResources().getColor(R.color.hintUnSel));
			roundSelected = attrs.getAttributeBooleanValue(null, "new", false);
		} else {
			selectedColor = SkinManager.getInstance().getColor(
					"hintSel");
			unselectedColor = getResources().getColor(R.color.hintUnSel);
		}

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.NavigationViewIds, defStyle, 0);
			dotSpacing = a.getDimension(2,
					10);
			dotRadius = a.getDimension(1,
					10);

			unselectedColor = a.getColor(
					4, getContext()
							.getResources().getColor(R.color.hintUnSel));
			selectedColor = a.getColor(
					3, getContext()
							.getResources().getColor(R.color.hintSel));

			a.recycle();
		}

		// Whatever the attributes gave, the colours actually used are the skin's "hintSel" and
		// "hintUnSel" entries.
		selectedColor = SkinManager.getInstance().getColor(
				"hintSel");
		unselectedColor = SkinManager.getInstance().getColor(
				"hintUnSel");

		init();
	}

	/**
	 * Runs last in the constructor, so its 2dp radius and 4dp spacing replace any dimensions read
	 * from attributes. Count starts at 0, so nothing is drawn until setCount is called. The label
	 * reuses the dot colours: its background takes the selected colour and its text the unselected
	 * one.
	 */
	private void init() {
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		currentIndex = 0;
		count = 0;
		dotRadius = AppUtil.dpToPxCtx(getContext(), 2);
		dotSpacing = AppUtil.dpToPxCtx(getContext(), 4);
		textColor = unselectedColor;
		backgroundColor = selectedColor;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// A count of zero draws nothing; a count above maxCount switches to the label form.
		if (count > 0) {
			if (count > maxCount) {
				drawLabel(canvas);
			} else {
				drawDots(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			layoutWidth = right - left;
			layoutHeight = bottom - top;
			// Number of dots that fit, where each dot takes its diameter plus one gap and one
			// extra gap is reserved. Example: width 200, spacing 8 and radius 4 give (200 - 8) /
			// 16 = 12.
			maxCount = (int) ((layoutWidth - dotSpacing) / (dotSpacing + 2
					* dotRadius));
		}
	}

	private void drawDots(Canvas canvas) {
		// Free space left after count diameters and count + 1 gaps. It is kept whole for right
		// alignment (LOCATION_RIGHT falls to default), halved for centring and zeroed for left.
		// Example: width 100, three dots, radius 2 and spacing 4 leave 100 - 12 - 16 = 72, so the
		// centred start is 36.
		float dotStartX = layoutWidth - count * 2 * dotRadius - (count + 1)
				* dotSpacing;
		switch (location) {
		case LOCATION_LEFT:
			dotStartX = 0;
			break;
		case LOCATION_CENTER:
			dotStartX /= 2;
			break;
		default:
			break;
		}
		float dotX = 0;
		float dotY;
		float dotWidth = dotRadius;
		for (int i = 0; i < count; i++) {
			// The centre of dot i is the start plus i diameters plus i + 1 gaps; in the example
			// above the centres are 40, 48 and 56.
			dotX = 2 * i * dotRadius + dotStartX;
			dotX += (i + 1) * dotSpacing;// 中心点x
			dotY = layoutHeight / 2;// 中心点y
			paint.setColor(i == currentIndex ? selectedColor : unselectedColor);
			if (!roundSelected) {
				canvas.drawCircle(dotX, dotY, dotWidth, paint);
			} else {
				if (i != currentIndex) {
					canvas.drawCircle(dotX, dotY, dotWidth, paint);
				} else {
					// The selected dot becomes a pill four radii wide and two radii tall, with
					// corner radius equal to the dot radius, centred where the dot would be.
					selectionRect.set(dotX - dotWidth * 2, dotY - dotWidth / 1,
							dotX + dotWidth * 2, dotY + dotWidth / 1);
					canvas.drawRoundRect(selectionRect, dotWidth * 1, dotWidth
							* 1, paint);
				}
			}
		}
	}

	private void drawLabel(Canvas canvas) {
		// The position is shown one-based, so index 2 of 15 reads "3/15".
		String str = currentIndex + 1 + "/" + count;

		float textSize = AppUtil.spToPxCtx(getContext(), 14);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(str);
		float textPadding = AppUtil.dpToPxCtx(getContext(), 2);
		float labelWidth = textWidth + 2 * textPadding;
		float labelHeight = textSize + 2 * textPadding;
		RectF rect;

		// The box is centred on the view width by default; the LEFT and RIGHT cases pin it to one
		// edge with a padding gap. It is bottom-aligned, and its height is the text size plus
		// twice the padding.
		float startX = getWidth() / 2 - labelWidth / 2;
		float endX = labelWidth / 2 + getWidth() / 2;
		float endY = getHeight();
		float stringX = (layoutWidth - textWidth) / 2;
		switch (location) {
		case LOCATION_LEFT:
			startX = textPadding;
			endX = labelWidth + 2 * textPadding;
			stringX = 2 * textPadding;
			break;
		case LOCATION_CENTER:
			break;
		case LOCATION_RIGHT:
			startX = getWidth() - labelWidth - 2 * textPadding;
			endX = getWidth() - textPadding;
			stringX = layoutWidth - textWidth - 2 * textPadding;
			break;
		default:
			break;
		}
		float startY = getHeight() - labelHeight;
		// The text baseline sits two paddings above the bottom edge, inside the box.
		float stringY = getHeight() - textPadding * 2;
		rect = new RectF(startX, startY, endX, endY);

		float t0 = dotRadius;
		float rx = AppUtil.dpToPxCtx(getContext(), 5);
		float ry = AppUtil.dpToPxCtx(getContext(), 5);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, rx, ry, paint);

		paint.setColor(textColor);
		canvas.drawText(str, stringX, stringY, paint);
	}

	/**
	 * Only setIndex invalidates; setCount and setIndicatorLocation show up at the next redraw.
	 */
	public void setIndex(int index) {
		currentIndex = index;
		invalidate();
	}

	public void setCount(int n) {
		count = n;
	}

	public void setIndicatorLocation(int location) {
		this.location = location;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * The filter goes on the one shared paint, so it tints the dots, the label background and the
	 * label text alike.
	 */
	public void setColorFilter(ColorFilter cf) {
		if (paint != null) {
			paint.setColorFilter(cf);
		}
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		int desiredWidth = 0;
		int desiredHeight = 0;

		final int wSpecMode = MeasureSpec.getMode(wSpec);
		final int wSpecSize = MeasureSpec.getSize(wSpec);
		final int hSpecMode = MeasureSpec.getMode(hSpec);
		final int hSpecSize = MeasureSpec.getSize(hSpec);

		if (hSpecMode == MeasureSpec.EXACTLY) {
			desiredHeight = hSpecSize;
		} else {
			// The dot form needs one diameter plus the vertical padding. Otherwise the height fits
			// the label, 14sp text plus 2dp padding on each side, which matches the box in
			// drawLabel.
			if (count < maxCount) {
				desiredHeight = (int) (getPaddingBottom() + getPaddingTop() + Math
						.max(dotRadius * 2, dotRadius * 2 / 1));
			} else if (count >= maxCount) {
				desiredHeight = (int) (AppUtil.spToPxCtx(
						getContext(), 14)
						+ 2 * AppUtil.dpToPxCtx(getContext(), 2));
			} else {
				desiredHeight = 0;
			}
		}

		if (wSpecMode == MeasureSpec.EXACTLY) {
			desiredWidth = wSpecSize;
		} else {
			// Unless the width is exact, asks for four radii per dot (the pill's width) plus one
			// spacing per dot, minus one, plus the horizontal padding; resolveSize then caps this
			// by the parent's limit.
			desiredWidth = (int) (dotRadius * 2 * 2 * count + dotSpacing * count - 1);
			desiredWidth += getPaddingLeft() + getPaddingRight();
		}

		desiredWidth = resolveSize(desiredWidth, wSpec);
		desiredHeight = resolveSize(desiredHeight, hSpec);
		setMeasuredDimension(desiredWidth, desiredHeight);
	}
}
