/*
 * Draws one bookshelf cover: the ImageView paints the cover image, and onDraw then layers the
 * title, a download-progress mask or new-book flag, a comment flag, a press or selection dim, and
 * a selected mark. setCurrentBookShelfItem binds a BookshelfDb.BookItem and shows a position-based
 * default cover for local covers. It then calls loadCover, which otherwise picks a resource or
 * asks DrawablePullerProvider to load an image into this view. Width and height cached in onLayout
 * drive all overlay geometry, and onTouchEvent toggles the pressed effect.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.util.AppUtil;

import java.io.File;

public class BookShelfImageView extends ImageView {
	/**
	 * Read once when the class is initialised, from ApplicationInit.appContext, so that context
	 * must exist before this class is first used. drawTitle strips the extension from titles
	 * ending in one of these entries.
	 */
	private static final String[] IGNORED_EXTENSIONS = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);

	public BookShelfImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfImageView(Context context) {
		this(context, null);
	}

	public BookShelfImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Does not call super, so the View's own selected state is unchanged. The flag only drives the
	 * dim and the selected mark in onDraw, and nothing is invalidated here.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	protected void drawSuper(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 是否绘制文字
		boolean isDrawTitle = item != null ? CoverCache.getInstance().isLocalCover(item) : false;
		// Title text is drawn for local covers and whenever textShow is set, for example after
		// loadCover fell back to the plain default cover.
		if (isDrawTitle || textShow) {
			drawTitle(canvas, title);
		}

		// -1 means no download. For 0..100 the unfinished share is dimmed from the bottom up:
		// progress 30 gives scale 0.7, which dims the lower 70%. The new-book flag appears only
		// when no progress is drawn.
		if (this.downloadProgress != -1 && this.downloadProgress <= 100) {
			this.drawProgressMask(canvas, (100 - this.downloadProgress) * 0.01f);
		} else
			drawNewFlag(canvas);

		drawCommentFlag(canvas);

		// A scale of 100f skips the top adjustment in drawProgressMask. The dim is drawn while
		// pressed with the touch effect enabled, or while selected.
		if ((this.touchEffectEnable && this.effect) || this.selected) {
			this.drawProgressMask(canvas, 100f);
		}

		if (this.selected) {
			this.drawSelectedFlag(canvas);
		}
	}

	/**
	 * dimPaint and dimRect are created lazily on the first call, and dimRect takes the width and
	 * height known at that moment.
	 */
	private void drawProgressMask(Canvas canvas, float scale) {

		if (dimPaint == null) {
			dimPaint = new Paint();
			dimPaint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.alpha_gray));
		}

		if (dimRect == null) {
			dimRect = new Rect(0, 0, width, height);
		}

		// Any scale below 100 is a fraction: top moves to (1 - scale) of the bottom, so bottom 300
		// and scale 0.7 give top 90.
		if (scale < 99.9999f) {
			int temp = dimRect.bottom;
			dimRect.top = (int) ((1f - scale) * temp);
		}
		canvas.drawRect(dimRect, dimPaint);
	}

	/**
	 * 画标题
	 */
	private void drawTitle(Canvas canvas, String title) {
		// Both the field and the argument must be non-empty; onDraw passes the field, so they are
		// normally the same string.
		if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(title))
			return;

		// Only the suffix after the last dot is cut, so "a.b.txt" becomes "a.b", and only when the
		// lowercased title ends with an IGNORED_EXTENSIONS entry.
		if (title.lastIndexOf('.') != -1) {
			for (String name : IGNORED_EXTENSIONS) {
				if (title.toLowerCase().endsWith(name)) {
					title = title.substring(0, title.lastIndexOf('.'));
					break;
				}
			}
		}

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(AppUtil.spToPxFloat(12));
		}

		// getTextRect rebuilds all four sides of its shared rect on every call, so these offsets
		// do not pile up between draws.
		Rect rect = getTextRect(width, height);

		rect.top += AppUtil.dpToPx(3);
		rect.bottom += AppUtil.dpToPx(6);

		CoverCache.getInstance().drawTwoLineText(canvas, title, rect, textPaint);
	}

	Rect dimRect;
	private String title;
	private Paint textPaint;
	private Paint dimPaint;
	/**
	 * Starts true; setCurrentBookShelfItem clears it and loadCover's last fallback sets it again.
	 */
	private boolean textShow = true;
	private int width;
	private int height;
	/**
	 * True from ACTION_DOWN until ACTION_UP; setEffect can also set it.
	 */
	boolean effect = false;
	private boolean touchEffectEnable = true;
	private int downloadProgress = -1;
	protected BookshelfDb.BookItem item;
	private boolean selected = false;
	private Rect textRect = null;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Size is cached only when the layout changed, so overlay positions are 0-based on 0 until
		// the first layout.
		if (changed) {
			width = right - left;
			height = bottom - top;

		}
	}

	/**
	 * Centres a box 70% of the width wide, starting at 26% of the height; its bottom is set to the
	 * box width. For w 200 and h 300 this gives width 140, left 31, right 171, top 78 and bottom
	 * 140.
	 */
	private Rect getTextRect(int w, int h) {
		if (textRect == null) {
			textRect = new Rect(0, 0, 0, 0);
		}

		int width = (int) (w * 0.7);
		textRect.left = (w - width) / 2 + 1;
		textRect.right = textRect.left + width;
		textRect.top = (int) (h * 0.26);
		textRect.bottom = width;
		return textRect;
	}

	/**
	 * 画新书标记
	 */
	private void drawNewFlag(Canvas canvas) {
		if (item == null || item.path == null) {
			return;
		}

		// The flag goes in the bottom-right corner, and only when
		// BookshelfDb.addItemIfNeeded(item, false) returns true.
		if (BookshelfDb.addItemIfNeeded(item, false)) {
			BitmapDrawable bd = (BitmapDrawable) ApplicationInit.appContext
					.getResources().getDrawable(R.drawable.book_new_flg);
			Bitmap tag = bd.getBitmap();
			canvas.drawBitmap(tag, width - tag.getWidth(), height
					- tag.getHeight(), null);
		}
	}
	
	

	/**
	 * 画点评书标记
	 */
	private void drawCommentFlag(Canvas canvas) {
		if (item == null)
			return;

		// The comment flag is drawn at the top-left corner, over any progress mask or new flag.
		if (item.state == BookshelfDb.ItemState.COMMENT) {
			BitmapDrawable bd = (BitmapDrawable) ApplicationInit.appContext
					.getResources().getDrawable(R.drawable.book_comment_flg);
			Bitmap tag = bd.getBitmap();
			canvas.drawBitmap(tag, 0, 0, null);
		}
	}

	/**
	 * 画选中标记
	 */
	private void drawSelectedFlag(Canvas canvas) {
		BitmapDrawable bd = (BitmapDrawable) ApplicationInit.appContext
				.getResources().getDrawable(R.drawable.edit_book_cover_selected);
		Bitmap tag = bd.getBitmap();
		// The selected mark is centred on the cover and drawn last, above the dim.
		canvas
				.drawBitmap(tag, (width - tag.getWidth()) / 2, (height - tag
						.getHeight()) / 2, null);
	}

	/**
	 * Needs a bound item; with none set this throws NullPointerException.
	 */
	public boolean isUpdated() {
		return item.isExistingFolder();
	}

	@Deprecated
	public void setText(String title) {
		this.title = title;
	}

	public void setCurrentBookShelfItem(BookshelfDb.BookItem item) {
		this.item = item;
		textShow = false;
		// AppConstants.pendingFlag chooses extraName over fileName as the title.
		this.title = AppConstants.pendingFlag ? item.extraName : item.fileName;
		Drawable drawable = null;
		if (CoverCache.getInstance().isLocalCover(item)) {
			drawable = getDefaultCover(item.position);
		}

		if (drawable != null)
			setImageDrawable(drawable);

		// loadCover runs after the default cover is set, so it can replace that image for
		// non-local covers; postInvalidate then queues a redraw for the new title and flags.
		loadCover();

		postInvalidate();
	}

	protected void loadCover() {
		if (item.isDirectory())
			;

		// Local covers keep the default from getDefaultCover. Otherwise the first matching case
		// wins: add-book marker, game marker, progress 2 at position 6 with a digest, an existing
		// file at source, a cover URL, and finally the plain default cover with the title drawn
		// over it. Each pull shows shelf_default_cover as its placeholder.
		if (!CoverCache.getInstance().isLocalCover(item)) {
			if (ShelfMarkerHelper.isLastAddBook(item)) {
				setImageResource(R.drawable.shelf_add_book_layer);
			} else if (ShelfMarkerHelper.isLastGameBook(item)) {
				setImageResource(R.drawable.shelf_add_game);
			} else if (item.progress == 2 && item.position == 6  && !StringUtils.isEmpty(item.digest)) {
				// 切换封面
				DrawablePullerProvider.getInstance().pullForImageView(item.digest, R.drawable.shelf_default_cover,
						this);
			} else if (!StringUtils.isEmpty(item.source) && new File(item.source).exists()) {
				DrawablePullerProvider.getInstance().pullForImageView(item.source, R.drawable.shelf_default_cover, this);
			} else if (!StringUtils.isEmpty(item.coverUrl)) {
				DrawablePullerProvider.getInstance().pullForImageView(item.coverUrl, R.drawable.shelf_default_cover,
						this);
			} else {
				textShow = true;
				setImageResource(R.drawable.shelf_default_cover);
			}
		}
		
	}
	
	public String getTitle() {
		return title;
	}

	public void setTextShow(Boolean show) {
		textShow = show;
	}

	public Boolean isTextShow() {
		return textShow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking removes the pointer index bits so the action can be compared with the plain
		// constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			effect = true;
			invalidate();
			// Message 0 goes to CoverRedrawHandler 200 ms after the press. The event still reaches
			// ImageView's own handling below.
			handler.sendMessageDelayed(handler.obtainMessage(0), 200);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			effect = false;
			invalidate();
			break;
		}

		return super.onTouchEvent(event);
	}

	private Handler handler = new CoverRedrawHandler(this);

	public void setTextViewMargin(int margin) {

	}

	public void setEffect(boolean effect) {
		this.effect = effect;
	}

	public void setTouchEffectEnable(boolean touchEffectEnable) {
		this.touchEffectEnable = touchEffectEnable;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Positions 1 to 5 and 101 each have their own default cover; any other position gets
	 * shelf_default_cover.
	 */
	public Drawable getDefaultCover(int position) {
		int defaultCover = R.drawable.shelf_default_cover;
		switch (position) {
		case 1:
			defaultCover = R.drawable.shelf_default_cover1;
			break;
		case 2:
			defaultCover = R.drawable.shelf_default_cover2;
			break;
		case 3:
			defaultCover = R.drawable.shelf_default_cover3;
			break;
		case 4:
			defaultCover = R.drawable.shelf_default_cover4;
			break;
		case 5:
			defaultCover = R.drawable.shelf_default_cover5;
			break;
		case 101:
			defaultCover = R.drawable.shelf_default_cover101;
			break;
		default:
			break;
		}
		return defaultCover ==  0 ? null : getContext().getResources().getDrawable(defaultCover);
	}
}
