/*
 * Builds in code one row of a chapter list: the chapter name on the left, then a frame holding a
 * lock or gift-coin icon under a download-progress overlay, a struck-through original price that
 * starts hidden, and the price at the right edge. Callers bind a row by setting name, price,
 * highlight and coin state, and drive download progress through setWaittingPercent, which maps a
 * percentage onto one of eight waiting frames drawn by showWaitingFrame.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.ResourceUtil;

public class ROChapterItem extends RelativeLayout {

	/**
	 * Formats a whole percentage such as 40 as 40%; the doubled sign prints a literal percent.
	 */
	private static final String PERCENT_FORMAT = "%d%%";
	/**
	 * MAX_WAIT_FRAME is the highest waiting frame the switch handles; SHOW_FLAG is the lowest
	 * frame progress ever shows.
	 */
	private static final int MAX_WAIT_FRAME = 8, SHOW_FLAG = 1;
	private static final int PADDING = AppUtil.dpToPx(5);

	private Context context;
	private String itemId;
	private TextView priceView;
	private TextView originalPriceView;
	private TextView nameView;
	private TextReplacer textConverter = new TextReplacer();
	private ImageView coinView;
	private FrameLayout waitingLayout;
	private ImageView waitingIcon;
	private TextView percentView;
	private ImageView hintView;
	private int frameCount;

	public ROChapterItem(Context context) {
		super(context);
		this.context = context;
		setGravity(Gravity.CENTER_VERTICAL);

		// frameCount is the highest frame index scaled by percentage in setWaittingPercent; it
		// depends on how many download_waitting drawables ResourceUtil counts.
		frameCount = ResourceUtil.getDrawableCount("download_waitting") - 1;

		LayoutParams priceParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// The price is pinned right and every other view is placed relative to a neighbour by id,
		// so the ids set below must stay unique within the row.
		priceParams.addRule(ALIGN_PARENT_RIGHT);
		priceParams.addRule(CENTER_VERTICAL);

		priceView = new TextView(context);
		priceView.setTextSize(15);
		priceParams.setMargins(0, 0, 10, 0);
		priceView.setId(R.id.right_chapter_price);
		priceView.setSingleLine();
		priceView.setGravity(Gravity.CENTER_VERTICAL);
		addView(priceView, priceParams);

		LayoutParams originalPriceParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The original price sits left of the price, drawn with a strike-through line and hidden
		// by default.
		originalPriceParams.addRule(LEFT_OF, R.id.right_chapter_price);
		originalPriceParams.addRule(CENTER_VERTICAL);
		originalPriceParams.rightMargin = AppUtil.dpToPx(3);

		originalPriceView = new TextView(context);
		originalPriceView.setTextSize(13);
		priceParams.setMargins(0, 0, 10, 0);
		originalPriceView.setId(R.id.right_chapter_price_original);
		originalPriceView.setSingleLine();
		originalPriceView.setGravity(Gravity.CENTER_VERTICAL);
		originalPriceView.setTextColor(context.getResources().getColor(
				R.color.uniform_light_gray));
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPriceView.setVisibility(View.GONE);

		addView(originalPriceView, originalPriceParams);

		LayoutParams coinParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The coin frame sits left of the original price; as a FrameLayout it stacks the coin icon
		// and the waiting overlay on top of each other.
		coinParams.addRule(LEFT_OF, R.id.right_chapter_price_original);
		coinParams.addRule(CENTER_VERTICAL);
		coinParams.rightMargin = AppUtil.dpToPx(3);

		FrameLayout relativeLayout = new FrameLayout(context);
		relativeLayout.setId(R.id.right_chapter_price_layout);

		addView(relativeLayout, coinParams);

		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		iconParams.gravity = Gravity.CENTER;
		iconParams.height = AppUtil.dpToPx(15);
		iconParams.width = AppUtil.dpToPx(15);
		iconParams.setMargins(AppUtil.dpToPx(3), 0, AppUtil.dpToPx(3), 0);

		FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countParams.gravity = Gravity.CENTER;

		coinView = new ImageView(context);
		// The night lock icon is used only when the host is a ContentActivity not opened from the
		// bookstore and day mode is off; every other case uses the day icon.
		if (this.context instanceof ContentActivity
				&& !((ContentActivity) this.context).fromBookstore) {
			if (!ReadSettings.getInstance().isDayMode()) {
				coinView.setImageResource(R.drawable.dn_night_changdu_lock);
			} else {
				coinView.setImageResource(R.drawable.dn_day_changdu_lock);
			}
		} else {
			coinView.setImageResource(R.drawable.dn_day_changdu_lock);
		}
		relativeLayout.addView(coinView, iconParams);

		// The waiting overlay holds the frame icon and a percent label, both centred, and takes
		// clicks through setWaittingClickListener.
		waitingLayout = new FrameLayout(this.context);
		waitingLayout.setPadding(PADDING, PADDING, PADDING, PADDING);
		waitingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
		waitingLayout.setId(R.id.right_chapter_price_wait_layout);
		relativeLayout.addView(waitingLayout, countParams);

		waitingIcon = new ImageView(context);
		// Shows frame 1 before any progress is reported.
		showWaitingFrame(SHOW_FLAG);
		waitingLayout.addView(waitingIcon, countParams);

		percentView = new TextView(this.context);
		percentView.setGravity(Gravity.CENTER);
		percentView.setText("0%");
		percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		percentView.setTextColor(Color.BLACK);
		percentView.setVisibility(View.GONE);
		waitingLayout.addView(percentView, countParams);

		LayoutParams nameParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(ALIGN_PARENT_LEFT);
		nameParams.addRule(CENTER_VERTICAL);
		// The name spans from the left edge to the coin frame, so long names wrap to two lines
		// within that space.
		nameParams.addRule(LEFT_OF, R.id.right_chapter_price_layout);

		try {
			nameView = new TextView(context);
			nameView.setTextSize(15);
			nameView.setMaxLines(2);
			nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			nameView.setPadding(10, 0, 10, 0);
			nameView.setGravity(Gravity.LEFT);
			addView(nameView, nameParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 设置字体的高亮展示
	 * 
	 * @param isLight
	 */
	public void setLightCurrentIndexView(boolean isLight) {
		// Lit rows show name and price in blue bold; other calls restore black normal text, so a
		// reused row loses an earlier highlight.
		int color = isLight ? Color.BLUE : Color.BLACK;
		int typefaceStyle = isLight ? Typeface.BOLD : Typeface.NORMAL;

		priceView.setTextColor(color);
		priceView.setTypeface(Typeface.DEFAULT, typefaceStyle);

		nameView.setTextColor(color);
		nameView.setTypeface(Typeface.DEFAULT, typefaceStyle);
	}

	/**
	 * 为章节名字设置
	 * 
	 * @param name
	 */
	public void setChapterName(String name) {
		if (name != null) {
			// The name goes through TextReplacer only while AppConstants.pendingFlag is set; a
			// null name leaves the previous text in place.
			if (AppConstants.pendingFlag && textConverter != null) {
				name = textConverter.replaceText(name);
			}
			nameView.setText(name);
		}
	}

	/**
	 * 设置章节货币的显示价格
	 * 
	 * @param price
	 */
	public void setChapterPrice(String price, Boolean freeflag) {
		// A null price leaves the old text. "0" shows the free label whatever freeflag is; any
		// other price is shown only when freeflag is true and cleared otherwise, and freeflag is
		// unboxed there, so it must be non-null.
		if (price != null) {
			if (price.equals("0")) {
				priceView.setText(context.getString(R.string.free));
			} else {
				if (!freeflag) {
					priceView.setText("");
				} else {
					priceView.setText(price);
				}
			}
		}
	}

	/**
	 * 功能：不做任何处理
	 * 
	 * @param originalPrice
	 *            原价
	 */
	public void setCoinOriginal(String originalPrice) {
	}

	/**
	 * 功能：显示赠币图标
	 */
	public void setGiftCoin() {
		// Replaces the lock icon and resizes it to 18 by 12 dp, reusing the FrameLayout params the
		// icon got when added to the coin frame.
		coinView.setImageResource(R.drawable.gift_coin);
		FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) coinView
				.getLayoutParams();
		iconParams.gravity = Gravity.CENTER;
		iconParams.height = AppUtil.dpToPx(12);
		iconParams.width = AppUtil.dpToPx(18);
		coinView.setLayoutParams(iconParams);
	}

	public void setCoinVisibility(int visible) {
		coinView.setVisibility(visible);
	}

	/**
	 * 正在下载提示控件的显示和隐藏
	 * 
	 * @param visible
	 * @see android.view.View#VISIBLE
	 * @see android.view.View#GONE
	 * @see android.view.View#INVISIBLE
	 */
	public void setHintDownloadVisibility(int visible) {
		if (hintView != null) {
			hintView.setVisibility(visible);
		}
	}

	/**
	 * 章节等待下载View的显示隐藏状态变更
	 * 
	 * @param visibility
	 * @see android.view.View#VISIBLE
	 * @see android.view.View#GONE
	 * @see android.view.View#INVISIBLE
	 */
	public void setWaittingDownloadVisibility(int visibility) {
		waitingLayout.setVisibility(visibility);
	}

	/**
	 * 当前正在下载章节的进度
	 * 
	 * @param percent
	 */
	public void setWaittingPercent(int percent) {
		// Example with frameCount 8: -5 shows 0% and frame 1; 40 shows 40% and frame 8*40/100 = 3;
		// 5 gives frame 0, raised to 1; 100 or more shows the complete text and frame 8.
		if (percent < 0) {
			percentView.setText(String.format(PERCENT_FORMAT, 0));
			showWaitingFrame(SHOW_FLAG);
		} else if (percent >= 100) {
			percentView.setText(R.string.pad_text_complete);
			showWaitingFrame(MAX_WAIT_FRAME);
		} else {
			percentView.setText(String.format(PERCENT_FORMAT, percent));
			showWaitingFrame(Math.max(SHOW_FLAG, frameCount * percent / 100));// 设置图片
		}
	}

	public String getItemId() {
		return itemId;
	}

	/**
	 * Stores an id for callers to read back through getItemId; the row itself does not use it.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setWaittingClickListener(View.OnClickListener listener) {
		if (waitingLayout != null) {
			waitingLayout.setOnClickListener(listener);
		}
	}

	/**
	 * Click listener variant that also receives the chapter id, so implementers handle both
	 * onClick and onItemClick.
	 */
	public interface ItemClickListener extends View.OnClickListener {
		public void onItemClick(View v, String chapterId);
	}

	/**
	 * Unlike setLightCurrentIndexView, these setters change colour only and leave the typeface as
	 * it was.
	 */
	public void setColor(int color) {
		nameView.setTextColor(color);
		priceView.setTextColor(color);
	}

	public void setColor(ColorStateList color) {
		nameView.setTextColor(color);
		priceView.setTextColor(color);
	}

	private void showWaitingFrame(int frameFlag) {
		// Values outside 1 to MAX_WAIT_FRAME leave the current image unchanged.
		if (waitingIcon != null && frameFlag > 0 && frameFlag <= MAX_WAIT_FRAME) {
			switch (frameFlag) {
			case 0:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_0));
				break;
			case 1:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_1));
				break;
			case 2:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_2));
				break;
			case 3:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_3));
				break;
			case 4:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_4));
				break;
			case 5:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_5));
				break;
			case 6:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_6));
				break;
			case 7:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_7));
				break;
			case 8:
				waitingIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.download_waitting_8));
				break;
			}
		}
	}
}
