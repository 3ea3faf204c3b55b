/*
 * Builds a book tile: a cover image at the top, a book-name label below it, and, on demand, a
 * read-percent label below the name. The cover size comes from the intrinsic size of the drawable
 * chosen by the current CoverStyle. The style setters recompute that size and resize both the
 * image and the name label. The constructor must run initDefaults, then addCoverView, then
 * addNameView, because the name label reads coverWidth and anchors to the image id. Touch dispatch
 * mirrors the pressed state onto the cover image.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;

import java.util.regex.Pattern;

public class BookCoverLayout extends RelativeLayout {

	/**
	 * Fixed ids let the RelativeLayout rules refer to the children: the name sits BELOW IMAGE_ID
	 * and the percent label sits BELOW NAME_ID.
	 */
	private final static int IMAGE_ID = 0x0FFFF992;
	private final static int NAME_ID = 0x0FFFF993;

	/**
	 * Pixel padding of 2dp, applied on every side of the cover image, so each cover dimension
	 * grows by twice this value.
	 */
	public static final int COVER_PADDING = AppUtil.dpToPx(2.0f);
	// 封面样式
	private CoverStyle coverStyle;
	// 书籍封面
	private BookCoverImageView coverImage;
	// 书籍封面尺寸
	private int coverWidth;
	/**
	 * After the constructor or refreshCover these hold the drawable's intrinsic size without
	 * padding; setCoverStyle and setCoverStyleWithoutShadow store the size with padding added.
	 */
	private int coverHeight;
	// 书名
	private TextView bookName;

	private DisplayMetrics displayMetrics;

	/**
	 * 书籍封面样式
	 * 
	 * 默认：{@link CoverStyle#DEFAULT}
	 * 
	 * 大号：{@link CoverStyle#LARGE}
	 */
	public enum CoverStyle {
		/**
		 * Codes follow declaration order and are the values read by fromValue and getResId.
		 */
		DEFAULT(0), LARGE(1), SMALL(2), LARGER(3);

		public final int code;

		private CoverStyle(int code) {
			this.code = code;
		}

		/**
		 * Any unknown code falls back to DEFAULT.
		 */
		public static CoverStyle fromValue(int coverStyle) {
			switch (coverStyle) {
			case 0:
				return DEFAULT;
			case 1:
				return LARGE;
			case 2:
				return SMALL;
			case 3:
				return LARGER;
			default:
				return DEFAULT;
			}
		}

		/**
		 * DEFAULT, and any code outside 1 to 3, keeps bookcover_0.
		 */
		public static int getResId(CoverStyle coverStyle) {
			int resourceId = R.drawable.bookcover_0;

			switch (coverStyle.code) {
			case 1:
				resourceId = R.drawable.bookcover_1;
				break;
			case 2:
				resourceId = R.drawable.bookcover_2;
				break;
			case 3:
				resourceId = R.drawable.bookcover_3;
				break;
			}
			return resourceId;
		}

		/**
		 * Every style shares one background drawable, and the argument is not read.
		 */
		public static int getBackgroundResId(CoverStyle coverStyle) {
			return R.drawable.bookcover_bg;
		}

	}

	public BookCoverLayout(Context context) {
		this(context, null);
	}

	public BookCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The base class's gravity is set directly, since this class's own setGravity override is
		// deprecated.
		super.setGravity(Gravity.CENTER_HORIZONTAL);

		// initDefaults must come first because addCoverView reads coverStyle to pick the drawable.
		initDefaults();
		initViews();
	}

	private void initDefaults() {
		displayMetrics = getResources().getDisplayMetrics();
		coverStyle = CoverStyle.DEFAULT;
	}

	/**
	 * 添加子视图</br> ⑴：封面</br> ⑵：书名
	 */
	private void initViews() {
		addCoverView(); // ⑴：封面;
		addNameView(); // ⑵：书名;
	}

	// 刷新封面
	public void refreshCover() {
		// Only the drawable and the stored size change; the image's layout params are not touched,
		// so its on-screen size stays as it was.
		int resourceId = CoverStyle.getResId(coverStyle);
		Drawable drawable = getResources().getDrawable(resourceId);
		coverWidth = drawable.getIntrinsicWidth();
		coverHeight = drawable.getIntrinsicHeight();
		coverImage.setImageDrawable(drawable);
	}

	// 封面
	private void addCoverView() {
		coverImage = new BookCoverImageView(getContext());

		int resourceId = CoverStyle.getResId(coverStyle);
		Drawable drawable = getResources().getDrawable(resourceId);
		coverWidth = drawable.getIntrinsicWidth();
		coverHeight = drawable.getIntrinsicHeight();
		coverImage.setImageDrawable(drawable);

		// For example, a 100x140 drawable with a 4px COVER_PADDING gives a 108x148 view, and
		// FIT_XY stretches the drawable into the 100x140 area inside the padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverWidth + COVER_PADDING * 2, coverHeight + COVER_PADDING * 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		coverImage.setPadding(COVER_PADDING, COVER_PADDING, COVER_PADDING, COVER_PADDING);
		addView(coverImage, params);

		// setIsNeedImageSelector can later replace or clear this mask.
		coverImage
				.setSelectorMask(getResources().getDrawable(R.drawable.bookcover_selector));

		coverImage.setId(IMAGE_ID);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void addNameView() {
		bookName = new TextView(getContext());
		bookName.setGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT);
		// Long titles wrap to two lines, then end in an ellipsis.
		bookName.setMaxLines(2);
		bookName.setTextSize(14);
		bookName.setEllipsize(TextUtils.TruncateAt.END);
		bookName.setTextColor(getResources().getColor(R.color.uniform_text_1));
		// 默认为隐藏
		bookName.setVisibility(View.GONE);

		// Adds 2dp of extra spacing between lines while keeping the spacing multiplier at 1.
		bookName.setLineSpacing(AppUtil.dpToPxDensity(2.0f), 1.0f);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtil.dpToPxCtx(getContext(), 6.0f);
		// The label is as wide as the unpadded cover, and the side padding set below lines its
		// text up with the image's inner edge.
		params.width = coverWidth;
		params.addRule(RelativeLayout.BELOW, IMAGE_ID);
		addView(bookName, params);
		setNamePadding(COVER_PADDING, 0, COVER_PADDING, 0);

		bookName.setId(NAME_ID);
	}

	// 阅读百分比
	private TextView readPercent;

	/**
	 * 设置"查看阅读进度条"的百分比
	 * 
	 * @param precent
	 */
	public void setBookReadPrecent(String precent) {
		// The label is created on the first call only, so its layout rules are set once.
		if (readPercent != null) {
			readPercent.setText(precent);
			return;
		}
		readPercent = new TextView(getContext());
		readPercent.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		readPercent.setTextSize(11);
		readPercent.setTextColor(getResources().getColor(R.color.uniform_text_3));
		readPercent.setText(precent);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered horizontally in the layout rather than aligned to the name's left edge.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The percent text is placed below NAME_ID. Later calls update the text of this same
		// TextView.
		params.addRule(RelativeLayout.BELOW, NAME_ID);
		addView(readPercent, params);
	}

	@Override
	@Deprecated
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	/**
	 * Passing false hands null to the image, which removes the mask.
	 */
	public void setIsNeedImageSelector(boolean isNeed) {
		coverImage.setSelectorMask(isNeed ? getResources().getDrawable(
				R.drawable.bookcover_selector) : null);
	}

	@Override
	public void setPressed(boolean pressed) {
		// coverImage is null until addCoverView runs in the constructor, so this guards any call
		// made before that.
		if (coverImage != null) {
			coverImage.setPressed(pressed);
		}
		super.setPressed(pressed);
	}

	/**
	 * 设置封面样式
	 * 
	 * @param style
	 */
	public void setCoverStyle(CoverStyle style) {
		try {
			coverStyle = style;
			int resourceId = CoverStyle.getResId(style);
			Drawable drawable = getResources().getDrawable(resourceId);
			coverWidth = drawable.getIntrinsicWidth() + COVER_PADDING * 2;
			coverHeight = drawable.getIntrinsicHeight() + COVER_PADDING * 2;
			coverImage.setImageDrawable(drawable);
			int nShadowResId = CoverStyle.getBackgroundResId(style);
			// This condition holds for every style, because getBackgroundResId always returns
			// bookcover_bg.
			if (nShadowResId != 0) {
				coverImage.setBackgroundResource(nShadowResId);
			}

			// The new size must be written back into the layout params, or the view keeps the size
			// from its previous style.
			ViewGroup.LayoutParams iconParm = coverImage.getLayoutParams();
			if (iconParm != null) {
				iconParm.width = coverWidth;
				iconParm.height = coverHeight;
				coverImage.setLayoutParams(iconParm);
			}

			// The name label is made as wide as the padded cover.
			ViewGroup.LayoutParams nameParm = bookName.getLayoutParams();
			if (nameParm != null) {
				nameParm.width = coverWidth;
				bookName.setLayoutParams(nameParm);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Same steps as setCoverStyle, but the image background is left as it is.
	 */
	public void setCoverStyleWithoutShadow(CoverStyle style) {
		try {
			coverStyle = style;
			int resourceId = CoverStyle.getResId(style);
			Drawable drawable = getResources().getDrawable(resourceId);
			coverWidth = drawable.getIntrinsicWidth() + COVER_PADDING * 2;
			coverHeight = drawable.getIntrinsicHeight() + COVER_PADDING * 2;
			coverImage.setImageDrawable(drawable);
			ViewGroup.LayoutParams iconParm = coverImage.getLayoutParams();
			if (iconParm != null) {
				iconParm.width = coverWidth;
				iconParm.height = coverHeight;
				coverImage.setLayoutParams(iconParm);
			}

			ViewGroup.LayoutParams nameParm = bookName.getLayoutParams();
			if (nameParm != null) {
				nameParm.width = coverWidth;
				bookName.setLayoutParams(nameParm);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public void setBookCover(Drawable coverBitmap) {
		// Only BitmapDrawable input is applied; any other drawable, and null, is ignored.
		if (coverBitmap instanceof BitmapDrawable) {
			// The current style's placeholder drawable and the extracted bitmap are both passed to
			// AppUtil.setImageSafely.
			AppUtil.setImageSafely(coverImage, getResources().getDrawable(CoverStyle.getResId(coverStyle)), ((BitmapDrawable) coverBitmap).getBitmap());
		}
	}

	public void setDefaultShadowResource(int resId) {
		coverImage.setBackgroundResource(resId);
	}

	public void setBookCover(String url, int defaultResId,
			IDrawablePullover drawablePullover) {
		// Loading is delegated to the pullover, which receives the URL, the fallback resource and
		// the target image view.
		drawablePullover.pullForImageView(url, defaultResId, coverImage);
	}

	// 封面左上角角标，宽度为封面的一半，高度按比例缩放
	public void setBookMaskCover(Drawable coverBitmap) {
		if (coverBitmap == null) {
			coverImage.setLeftTopCornerMask(null, 0, 0);
		} else {
			// For example, with coverWidth 108 the badge is 54 wide; a 60x30 badge gives scaled
			// 60/54 ≈ 1.11, so its height is 30/1.11 = 27, keeping the aspect ratio.
			int width = coverWidth / 2;
			float scaled = (float) coverBitmap.getIntrinsicWidth()
					/ (float) width;
			int height = (int) ((float) coverBitmap.getIntrinsicHeight() / scaled);
			coverImage.setLeftTopCornerMask(coverBitmap, width, height);
		}
	}

	public void setBookSameAuto(Drawable coverBitmap) {
		// Passes fixed values 30 and 85 with the drawable.
		coverImage.setRightTopDrawable(coverBitmap, 30, 85);
	}

	/**
	 * 设置书名
	 * 
	 * @param name
	 *            显示文字，为空不显示
	 * @param visibled
	 *            当文字为空时，true：隐藏文字区域，false：保留文字区域
	 */
	public void setBookName(String name, boolean visibled) {
		// An empty or null name leaves the previous text in place and only changes visibility.
		if (!TextUtils.isEmpty(name)) {
			bookName.setText(name);
			bookName.setVisibility(View.VISIBLE);
		} else {
			bookName.setVisibility(visibled ? View.GONE : View.INVISIBLE);
		}
	}

	/**
	 * 设置书名
	 * 
	 * @param name
	 *            显示文字，为空不显示
	 */
	public void setBookName(String name) {
		// Defaults to collapsing the label (GONE) when the name is empty.
		setBookName(name, true);
	}

	/**
	 * Margin setters return this so calls can be chained; they act only when the label has
	 * RelativeLayout params.
	 */
	public BookCoverLayout setNameLeftMargin(int pixels) {
		if (bookName != null) {
			ViewGroup.LayoutParams params = bookName.getLayoutParams();
			if (params != null && params instanceof LayoutParams) {
				((LayoutParams) params).leftMargin = pixels;
				requestLayout();
			}
		}
		return this;
	}

	public BookCoverLayout setNameTopMargin(int pixels) {
		if (bookName != null) {
			ViewGroup.LayoutParams params = bookName.getLayoutParams();
			if (params != null && params instanceof LayoutParams) {
				((LayoutParams) params).topMargin = pixels;
				requestLayout();
			}
		}
		return this;
	}

	public BookCoverLayout setNameRightMargin(int pixels) {
		if (bookName != null) {
			ViewGroup.LayoutParams params = bookName.getLayoutParams();
			if (params != null && params instanceof LayoutParams) {
				((LayoutParams) params).rightMargin = pixels;
				requestLayout();
			}
		}
		return this;
	}

	public BookCoverLayout setNameBottomMargin(int pixels) {
		if (bookName != null) {
			ViewGroup.LayoutParams params = bookName.getLayoutParams();
			if (params != null && params instanceof LayoutParams) {
				((LayoutParams) params).bottomMargin = pixels;
				requestLayout();
			}
		}
		return this;
	}

	public BookCoverLayout setNamePadding(int pixelsLeft, int pixelsTop,
			int pixelsRight, int pixelsBottom) {
		if (bookName != null) {
			// A negative value keeps the current padding on that side; for example,
			// setNamePadding(-1, 8, -1, -1) changes only the top.
			int left = pixelsLeft < 0 ? bookName.getPaddingLeft()
					: pixelsLeft;
			int top = pixelsTop < 0 ? bookName.getPaddingTop() : pixelsTop;
			int right = pixelsRight < 0 ? bookName.getPaddingRight()
					: pixelsRight;
			int bottom = pixelsBottom < 0 ? bookName.getPaddingBottom()
					: pixelsBottom;
			bookName.setPadding(left, top, right, bottom);
		}
		return this;
	}

	public void setBookNameSingleLine(boolean singleLine) {
		if (bookName != null) {
			bookName.setSingleLine(singleLine);
		}
	}

	public void setBookNameTextColor(int color) {
		if (bookName != null) {
			bookName.setTextColor(color);
		}
	}

	public void setBookNameTextSize(int textSizeSp) {
		if (bookName != null) {
			// TextView.setTextSize with one argument treats the value as sp.
			bookName.setTextSize(textSizeSp);
		}
	}

	public void setBookNameEllipsize(TextUtils.TruncateAt ellipsize) {
		if (bookName != null) {
			bookName.setEllipsize(ellipsize);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Masking removes the pointer-index bits, so multi-touch variants of an action still
		// compare equal.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// The cover's pressed state is set before super dispatches, so it changes even when a
		// child handles the event.
		if (action == MotionEvent.ACTION_DOWN) {
			if (coverImage != null) {
				coverImage.setPressed(true);
			}
		} else if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			if (coverImage != null) {
				coverImage.setPressed(false);
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	// 子视图超过3个时视为用法错误
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkChildCount();
	}

	private void checkChildCount() {
		// The constructor has already added two children, so an inflated layout may add at most
		// one child of its own.
		if (getChildCount() > 3) {
			throw new IllegalArgumentException(getClass().getSimpleName()
					+ " Usage Error!");
		}
	}

	/**
	 * Matches either an ASCII colon or a full-width colon.
	 */
	public static Pattern SPLIT_PATTERN = Pattern.compile(":|：");

	/**
	 * A minimum line count keeps the label's height fixed even for short titles.
	 */
	public void setBookNameMinLines(int lines) {
		if (bookName != null) {
			bookName.setMinLines(lines);
		}
	}

}
