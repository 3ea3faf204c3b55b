/*
 * Renders a text label centred across the page with a square picture box just to its left, and
 * makes the whole row clickable. The constructor measures the label at a fixed 16sp and centres
 * it; layoutAt fixes the vertical positions; draw paints the text, draws the bitmap once it is
 * present, and keeps asking DrawablePullerProvider for it until ImageLoadCallback marks the line
 * loaded. Pressing and releasing trigger a redraw through notifyChanged and BookReadReceiver, and
 * a click sends the label's kind as an action.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * 处理只有一段文字的行，并居中显示
 * 
 */
public class ImagePageLine extends TextPageLine implements Layoutable,
		TouchListener {

	private static boolean DEBUG = AppConfig.debugLogEnabled;

	/**
	 * Horizontal character positions from the constructor, already shifted for centring.
	 */
	float[] charX;
	int[] charOffsets;
	float gap;
	/**
	 * Fixed label size, independent of the reader's font setting.
	 */
	private float fontSize = AppUtil.spToPxCtx(ApplicationInit.appContext, 16);
	private float boxHeight = AppUtil.dpToPxDensity(25);
	private float padding = AppUtil.dpToPxDensity(14);
	/**
	 * One dp, used both as layout spacing and as the gap passed to LineLayout.
	 */
	private int margin = AppUtil.dpToPxDensity(1);
	private RectF bounds;
	private float top;
	private float bottom;
	/**
	 * Stays 0 until layoutAt has run, so getHeight reports 0 before layout.
	 */
	private float height = 0f;
	/**
	 * Set by ImageLoadCallback and reset by layoutAt; while false, each draw requests the image
	 * again.
	 */
	public boolean loaded = false;

	/**
	 * Interleaved x,y pairs that drawPosText uses, sized 2 per character plus one.
	 */
	protected float[] positions;
	PageData.Label pageInfo;
	Bitmap picture;
	/**
	 * The picture box: its horizontal edges are set in the constructor and its vertical edges in
	 * layoutAt.
	 */
	Rect pictureRect;

	public ImagePageLine(StringBuffer buf, PageData.Label info,
			PageLayout2 layout) {
		super(buf);

		this.pageInfo = info;
		gap = margin;

		// The shared paint's size is saved here and restored at the end, so the 16sp label does
		// not leak into other lines.
		float baseSize = layout.getPaint().getTextSize();
		layout.prepare();
		layout.getPaint().setTextSize(fontSize);

		int lineWidth = layout.getWidth();

		PageLayout2.LayoutParams params = new PageLayout2.LayoutParams();
		params.width = lineWidth;
		params.marginLeft = getMarginLeft();
		params.marginRight = getMarginRight();
		params.spacing = margin;
		params.indent = 0;
		PageLayout2 engine = new PageLayout2(layout.getPaint(),
				params);
		charOffsets = createCharIndexes(buf, charOffsets);
		// Passes 1 as the last layoutText argument, where ReloadPageLine passes the line width.
		charX = engine.layoutText(buf, charOffsets, 1);

		// right becomes the largest character x plus one font size, which is the label's right
		// edge.
		float left = lineWidth;
		float right = 0;
		for (int x = 0; x < charX.length; x++) {
			right = Math.max(right, charX[x] + fontSize);
			left = Math.min(left, charX[x]);
		}
		// 居中调整
		float adjust = (lineWidth - right) / 2f;
		// Example: lineWidth 1000 and right 400 give adjust 300, moving every character 300px
		// right; a label wider than the line is not moved.
		if (adjust > 0) {
			for (int x = 0; x < charX.length; x++)
				charX[x] += adjust;
		}

		pictureRect = new Rect();
		// Needs charX to have at least one entry; the box is boxHeight wide and ends padding
		// before the first character.
		pictureRect.left = (int) (charX[0] - (boxHeight + padding));
		pictureRect.right = (int) (pictureRect.left + boxHeight);

		bounds = new RectF();
		bounds.left = 0;
		bounds.right = lineWidth;

		layout.getPaint().setTextSize(baseSize);

	}

	/**
	 * Arrays, bounds and pictureRect are shared by reference, so layoutAt on a copy also moves the
	 * original's box; loaded is not copied and starts false.
	 */
	public ImagePageLine(ImagePageLine line) {
		super(line);

		top = line.top;
		bottom = line.bottom;
		height = line.height;
		charOffsets = line.charOffsets;
		charX = line.charX;
		bounds = line.bounds;
		positions = line.positions;
		gap = line.gap;
		margin = line.margin;
		fontSize = line.fontSize;

		picture = line.picture;
		pictureRect = line.pictureRect;
		pageInfo = line.pageInfo;
	}

	@Override
	public float getHeight() {
		return height;
	}

	/**
	 * The 20dp gap on top and 10dp gap below set the height that getHeight reports.
	 */
	@Override
	public float layoutAt(float x, float y, int width) {
		// Forcing a reload on every layout makes the next draw fetch the image at the new box
		// size.
		loaded = false;
		top = y;
		y += AppUtil.dpToPxDensity(20);
		bounds.top = y;
		positions = AppUtil.ensureFloatArray(positions, getText().length() * 2
				+ 1);

		// lineRange is filled by LineLayout and not read afterwards here.
		int[] lineRange = new int[] { 0, 0 };
		float gap = LineLayout.layoutLine(x, y, width, getText(), charX,
				charOffsets, fontSize, this.gap, positions, lineRange);
		// The box bottom sits a fifth of a font size below the text's bottom, and its height
		// equals boxHeight, so the box is square.
		pictureRect.bottom = (int) (gap + fontSize / 5f);
		pictureRect.top = (int) (pictureRect.bottom - boxHeight);

		gap += AppUtil.dpToPxDensity(10);
		bounds.bottom = gap;
		bottom = gap;
		height = bottom - top;
		return gap;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (isVisible()) {
			// Paint alpha, colour and size are saved so the shared paint is handed back unchanged.
			int oldAlpha = paint.getAlpha();
			int color = paint.getColor();
			float oldSize = paint.getTextSize();
			paint.setTextSize(fontSize);
			paint.setColor(ReadSettings.getInstance().getTextColor());

			// Half alpha while pressed gives visual feedback between press and release.
			if (isPressed()) {
				paint.setAlpha(128);
			} else
				paint.setAlpha(255);

			canvas.drawPosText(getText().toString(), positions, paint);
			
			// Drawn scaled into pictureRect, so any bitmap size fits the box.
			if (picture != null)
				canvas.drawBitmap(picture, null, pictureRect, paint);
			
			// 头像尚未加载完成时发起加载
			if(!loaded)
				DrawablePullerProvider.getInstance().pullDrawable(null,pageInfo.key,	R.drawable.default_avatar, pictureRect.width(), pictureRect.height(), new ImageLoadCallback(this));
			
			paint.setAlpha(oldAlpha);
			paint.setColor(color);
			paint.setTextSize(oldSize);
		}

	}

	/**
	 * Only the vertical range matters; startIndex is ignored.
	 */
	public boolean isInside(int startIndex, float y) {
		return y >= top && y <= bottom;
	}

	@Override
	protected void onPressDown() {
		notifyChanged();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onPressUp() {
		notifyChanged();
		BookReadReceiver.sendInvalidate();
	}

	/**
	 * bounds spans the full line width and runs from 20dp below top to the bottom, so touches in
	 * the top gap are ignored.
	 */
	@Override
	protected boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	protected void onClick() {
		BookReadReceiver.sendNdAction(pageInfo.kind);
	}

}
