/*
 * Renders a message followed by a centred, outlined button whose label comes from a string
 * resource, and asks BookReadReceiver to reload the chapter when that button is clicked.
 * layoutLines measures the message at the current paint size and the label at 17sp, then centres
 * the label. layoutAt stacks the message, an 80dp gap, the padded button box and a further 80dp
 * gap, and getHeight reports that total. Only the button's bounds respond to touch, while isInside
 * covers the whole block.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.TextReplacer;

public class ReloadPageLine extends TextPageLine implements Layoutable,TouchListener{

	private static boolean debug = AppConfig.debugLogEnabled;

	/**
	 * The message above the button; the same buffer is passed to the superclass.
	 */
	StringBuffer text3;
	StringBuffer reloadText ;
	float[] charWidths;
	float[] reloadCharX;
	private float[] positions;
	private float[] reloadPositions;
	/**
	 * startY and endY bound the whole block for isInside, and their difference is what getHeight
	 * returns.
	 */
	private float startY ;
	private float endY ;
	private float bottomOffset = (float) 0;
	private int[] charOffsets;
	private int[] reloadCharOffsets;
	/**
	 * The paint size in effect when the message was measured; layoutAt reuses it as the message's
	 * font size.
	 */
	float savedTextSize ;
	float reloadTextSize = AppUtil.spToPxDefault(17);
	/**
	 * The button box: horizontal edges come from layoutLines and vertical edges from layoutAt.
	 */
	RectF bounds;
	/**
	 * A single static replacer is used by every instance.
	 */
	private static TextReplacer sharedHelper = new TextReplacer(); 

	/**
	 * Arrays and bounds are shared by reference, so layoutAt on a copy also changes the original's
	 * positions and box.
	 */
	public ReloadPageLine(ReloadPageLine line) {
		super(line);
		 this.text3 = line.text3;
		 this.savedTextSize = line.savedTextSize;
		 this.bottomOffset = line.bottomOffset;
		 this.startY = line.startY ;
		 this.endY   = line.endY ;
		 this.charOffsets = line.charOffsets;
		 this.positions = line.positions;
		 this.charWidths = line.charWidths;
		 this.reloadText = line.reloadText ;
		 this.reloadPositions = line.reloadPositions ;
		 this.reloadCharX = line.reloadCharX ;
		 this.bounds = line.bounds;
		 this.reloadCharOffsets = line.reloadCharOffsets;
	}
	
		public ReloadPageLine(StringBuffer text,PageLayout2 layout,int lineWidth) {
		super(text);

		this.text3 = text;
		bounds = new RectF();
		reloadText = new StringBuffer(ResourceUtil2.getString(R.string.reload_string));
		// When pendingFlag is set, both buffers go through the shared TextReplacer before any
		// measuring, so the layout matches the text that is drawn.
		if(AppConstants.pendingFlag)
		{
			sharedHelper.replaceBuffer(this.text3);
			sharedHelper.replaceBuffer(this.reloadText);
		}
			
		layoutLines(layout,lineWidth);
	}
		
		private void layoutLines(PageLayout2 layout,int lineWidth){
			
			charOffsets = createCharIndexes(text3, null);
			charWidths = layout.layoutText(text3, charOffsets,lineWidth);
			// The size is read after the message is laid out, so it is the size the message was
			// measured at.
			savedTextSize = layout.getPaint().getTextSize();

			layout.getPaint().setTextSize(reloadTextSize);
			int width = layout.getWidth();
			
			PageLayout2.LayoutParams params = new PageLayout2.LayoutParams();
			params.width = width;
			params.marginLeft = getMarginLeft();
			params.marginRight = getMarginRight();
			params.spacing = ReadSettings.getInstance().getLineSpacing();
			// indent takes the reader's pageMode value.
			params.indent = ReadSettings.getInstance().pageMode;
			PageLayout2 engine = new PageLayout2(layout.getPaint(), params);
			// Offsets are built from reloadText and used to lay out reloadText.
			reloadCharOffsets = createCharIndexes(reloadText, null);
			reloadCharX = engine.layoutText(reloadText, reloadCharOffsets, lineWidth);
			
			// 将重新加载文字水平居中
			int len = reloadText.length();
			// The label's width is the span from the first to the last character plus one
			// character size; this needs a non-empty label.
			float right = reloadCharX[len-1]-reloadCharX[0]+reloadTextSize;
			float adjust = (width -right)/2f;
			// Example: width 1000 and label x values 100, 117, 134, 151 at size 17 give right 68
			// and adjust 466 - 100 = 366, so the label runs from 466 to 534.
			adjust -= reloadCharX[0];
			for(int i=0;i<len;i++){
				reloadCharX[i] +=adjust;
			}
			// The box is 246dp wide and centred in the layout width, whatever the label's width.
			bounds.left = (width - AppUtil.dpToPxDensity(246))/2;
			bounds.right = (AppUtil.dpToPxDensity(246) + width)/2;
			// Restoring the saved size keeps the 17sp label size from leaking into the following
			// lines.
			layout.getPaint().setTextSize(savedTextSize);
			
		}
	@Override
	public float getHeight() {
		return this.bottomOffset;
	}

	
	@Override
	public float layoutAt(float x, float y, int witdh) {
		this.startY = y ;
		this.positions = AppUtil.ensureFloatArray(positions, text3.length()*2 + 1);
		int[] lineRange = new int[]{0,0};
		// The same paragraph spacing is used for both the message and the label.
		float paragraphSpace =ReadSettings.getInstance().getParagraphSpacing();
		float startPosition = LineLayout.layoutLine(x, y, witdh, text3, charWidths, charOffsets, savedTextSize, paragraphSpace, positions, lineRange);
		// The 80dp gap separates the message from the button box.
		startPosition = startPosition +AppUtil.dpToPxDensity(80);
		bounds.top = startPosition;
		float padding = AppUtil.dpToPxDensity(13);
		startPosition += padding;

		this.reloadPositions = AppUtil.ensureFloatArray(reloadPositions,reloadText.length()*2 + 1);
		// lineRange is reused from the message layout call.
		float reloadBottom = LineLayout.layoutLine(x, startPosition, witdh, reloadText, reloadCharX, reloadCharOffsets, reloadTextSize, paragraphSpace, reloadPositions, lineRange);
		if (debug)
		Logger.error(" textheight:"+(reloadBottom-startPosition)+",reloadTextSize:"+reloadTextSize+",positon[1]"+reloadPositions[1]+",startPosition"+startPosition);
		// The box bottom sits a fifth of the label size below the label's bottom, plus the same
		// 13dp padding used at the top.
		float by =reloadBottom + reloadTextSize/5f;
		bounds.bottom = by + padding;
		// A further 80dp below the box ends the block, and this value is returned as the next
		// item's y.
		startPosition = bounds.bottom + AppUtil.dpToPxDensity(80);
		this.endY = startPosition; 
		this.bottomOffset = endY - startY;
		return startPosition;
		
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (isVisible()) {
			// The message is drawn with the paint exactly as the caller set it.
			canvas.drawPosText(text3.toString(), positions, paint);
			int alpha = paint.getAlpha();
			int color = paint.getColor();
			boolean dither = paint.isDither();
			Paint.Style style = paint.getStyle();
			float width = paint.getStrokeWidth();
			paint.setDither(true);
			// Stroke style makes the rounded rectangle an outline 1dp wide.
			paint.setStyle(Paint.Style.STROKE);
			
			paint.setStrokeWidth(AppUtil.dpToPxDensity(1));
			if (isPressed()) {
				paint.setAlpha(128);
			}
			
			float round = AppUtil.dpToPxDensity(5);
			canvas.drawRoundRect(bounds, round, round, paint);
			
			
			// Stroke width and style are reset before the label so the label is drawn in the
			// normal style rather than outlined.
			paint.setStrokeWidth(width);
			paint.setStyle(style);
			float oldSize = paint.getTextSize();
			paint.setTextSize(reloadTextSize);
			canvas.drawPosText(reloadText.toString(), reloadPositions, paint);
			
			paint.setTextSize(oldSize);
			
			// Alpha was lowered only while pressed; it is restored here along with colour and
			// dither.
			paint.setAlpha(alpha);
			paint.setColor(color);
			paint.setDither(dither);
		}

	}
	
	/**
	 * Covers the whole block from startY to endY; startIndex is ignored.
	 */
	public boolean isInside(int startIndex, float y) {
		return y >= this.startY && y <= this.endY;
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

	@Override
	protected void onClick() {

		BookReadReceiver.sendReloadChapter();

	}
	/**
	 * Only the button box counts as a touch target, not the message or the gaps.
	 */
	@Override
	protected boolean contains(float x, float y) {

		return bounds.contains(x, y);
	}
}
