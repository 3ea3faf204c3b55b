/*
 * Previews the reader's text settings by drawing two sample paragraphs over the configured
 * background. initialize, which only the two-argument constructor calls, loads font size, spacing,
 * bold, italic and underline from ReadSettings, and refreshSettings loads the background bitmap or
 * color and the text color; settings must be set before refreshSettings or onDraw run. In
 * MODE_PLAIN onDraw paints the background and hands off to drawDemoText, which places characters
 * one at a time. In MODE_IMAGE it lays out each paragraph with PageLayout2 and starts a new row
 * wherever a char's position does not move forward, stopping at the footer unless page mode is 0.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ScreenUtil;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.TypefaceManager;

/**
 * 自定义显示view
 */
public class TextDemoPanel extends View {
	/**
	 * Pixel size once initialize or setTextsize has run; setTextSize only stores the number and
	 * leaves the paint unchanged.
	 */
	private int textSize = 20;
	private int color;

	private int verticalSpacing = 10;
	private int horizontalSpacing = 0;
	/**
	 * Left inset for drawDemoText; currentX is reset to it after each paragraph.
	 */
	private int startX = 20;
	private boolean bold = false;

	private Context context;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 当前绘制的地方
	 */
	private float currentX = 0, currentY = 0;

	/**
	 * The two sample paragraphs. setParagraphData needs non-null strings, and drawDemoText indexes
	 * length - 1, so an empty paragraph throws there.
	 */
	private char[] line1 = null,line2= null;

	private boolean underline = false;

	private int backgroundColor = Color.TRANSPARENT;

	private ReadSettings settings;

	public final static int MODE_PLAIN = 0;

	public final static int MODE_IMAGE = 1;

	private int drawMode = MODE_PLAIN;

	private Bitmap bitmap = null;

	private boolean drawPadding = false;

	private boolean drawBackground = true;

	/**
	 * Stays at zero until drawPadding is enabled and onDraw fetches the screen padding rect; it
	 * offsets the text x positions and narrows the layout width.
	 */
	private Rect padding = new Rect(0, 0, 0, 0);
	private Paint backgroundPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
	}

	public void setDrawPaddingEnable(boolean enable) {
		this.drawPadding = enable;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	public TextDemoPanel(Context context) {
		super(context);
		this.context = context;
	}

	public TextDemoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public void setParagraphData(String para1, String para2) {
		line1 = para1.toCharArray();
		line2 = para2.toCharArray();
	}

	public void refreshSettings() {
		// Clearing first means that switching from an image background to a color background does
		// not leave an old bitmap in use.
		clearBitmap();
		// Only background mode 1 with a BitmapDrawable yields a bitmap; any other drawable or mode
		// leaves bitmap null, so onDraw falls back to the solid color.
		if (drawBackground 	&& settings.getBackgroundMode() == 1
				&& settings.getBackgroundDrawable(context) != null
				&& settings.getBackgroundDrawable(context) instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) settings.getBackgroundDrawable(context))
					.getBitmap();
		}

		if (drawBackground) {
			backgroundColor = settings
					.getBackgroundColor();
		}

		this.setColor(settings.getTextColor());
	}

	public void initialize() {
		settings = ReadSettings.getInstance();
		if (settings.isListenSettingShow()) {
			// Only done when isListenSettingShow returns true.
			PageLayout2.resetLayout();
		}
		line1 = getResources().getString(R.string.app_name).toCharArray();
		line2 = getResources().getString(R.string.demo_line2).toCharArray();
		/*    装载下划线开关     */
		if (settings.getUnderline() != null) {
			underline = true;
		} else {
			underline = false;
		}
		float textsize_scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		// The stored font size is offset by 12 sp and scaled by scaledDensity, then rounded: a
		// setting of 6 at scaledDensity 2 gives 18 * 2 + 0.5 = 36.5, truncated to 36 px.
		textSize = new Float(textsize_scale * (settings.getFontSize() + 12) + 0.5f).intValue();
		paint.setTextSize(textSize);
		verticalSpacing = settings.getLineSpacing();
		horizontalSpacing = settings.getCharSpacing();
		/*         装载粗体开关       */
		if (settings.getBold() != null) {
			paint.setFakeBoldText(true);
		} else {
			paint.setFakeBoldText(false);
		}
		/* 装载斜体开关 */
		if (settings.getItalic() != null) {
			// A skew of -0.3 gives the italic slant; setItalic uses the same value.
			paint.setTextSkewX(-0.3f);
		} else {
			paint.setTextSkewX(0);
		}
		currentX = startX;
	}

	/**
	 * 设置字大小
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		this.textSize=textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both dimensions are rounded to the nearest pixel by adding 0.5 before the int cast.
		int chapterNameHeight = (int) (0.5f+ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height));
		int readDetailHeight = (int) (0.5f+ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height));
		// Page mode 0 is treated as landscapeEnable: no chapter-name offset at the top, no
		// read-detail height taken off the bottom, and rows are not cut off at the footer.
		boolean landscapeEnable = settings.getPageMode() == 0;
		paint.setTypeface(TypefaceManager.loadTypeface(settings.getTypefaceName()));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight()-(landscapeEnable?0:readDetailHeight);

		// footerY is the lowest baseline allowed in the other page modes; it also subtracts one
		// verticalSpacing there.
		float footerY = height - TextDraw.footerHeight
				- (landscapeEnable ? 0 : verticalSpacing);

		/*  绘制背景图片 */

		if(drawMode==MODE_PLAIN){
			// Paints a solid color when background mode is 2 or no usable bitmap exists; otherwise
			// tiles a copy of the bitmap, and if the copy or the drawing throws anything, the
			// original bitmap is tiled instead.
			if (drawBackground
					&& (settings.getBackgroundMode() == 2 || bitmap == null || bitmap
							.isRecycled())) {
				canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
			} else if (drawBackground) {
				try{
					Bitmap temp = bitmap.copy(bitmap.getConfig(), false);
					// 绘制背景图片
					TextBackgroundPainter.getInstance().drawTiled(context, canvas, temp, canvas.getWidth(), canvas.getHeight(), null);
				} catch (Throwable t) {
					LogUtil.error(t);
					TextBackgroundPainter.getInstance().drawTiled(context, canvas, bitmap, canvas.getWidth(), canvas.getHeight(), null);
				}
			}
			// Plain mode returns here, so the PageLayout2 path below runs only in MODE_IMAGE.
			drawDemoText(canvas);
			return;
		}else{
			if (drawBackground
					&& (bitmap == null || bitmap.isRecycled())) {
				backgroundPaint.setColor(settings.getBackgroundColor());
				canvas.drawRect(new Rect(padding.left + TextDraw.paddingLeft,
						height - padding.bottom - TextDraw.footerHeight, width
								- padding.right - TextDraw.currentFlipDirection,
						height), backgroundPaint);
			} else if (drawBackground) {
				try {
					Bitmap temp = bitmap.copy(bitmap.getConfig(), false);
					// 绘制背景图片
					TextBackgroundPainter.getInstance().drawTiled(context, canvas, temp, canvas.getWidth(), canvas.getHeight(), paint);
				} catch (Throwable t) {
					LogUtil.error(t);
					TextBackgroundPainter.getInstance().drawTiled(context, canvas, bitmap, canvas.getWidth(), canvas.getHeight(), paint);
				}
			}
		}

		// The padding is refreshed after the background is drawn, so the new rect already applies
		// to this draw's text.
		if(drawPadding){
			padding = ScreenUtil.getPaddingRect();
			ScreenUtil.drawPaddingBorder(canvas, getMeasuredWidth(), getMeasuredHeight());
		}


		// drawText takes the baseline, so textSize is added to the top offset to keep the first
		// row inside the view.
		currentY = (landscapeEnable ? 0 : chapterNameHeight) + TextDraw.bottomBarHeight;
		currentY += textSize;
		// Each paragraph gets a fresh array, one entry per char, filled with -1 before it is
		// passed to layoutText.
		int[] layoutInfo = new int[line1.length];
		for(int i=0;i<layoutInfo.length;i++){
			layoutInfo[i] = -1;
		}
		// The layout width excludes the left and right padding, and padding.left is added back
		// when each char is drawn.
		PageLayout2 pageLayout = new PageLayout2(paint, width-(padding.left +padding.right), horizontalSpacing);
		pageLayout.setJustify(true);
		float[] layout = pageLayout.layoutText(new StringBuffer(new String(line1)), layoutInfo, 0);

		for(int i=0;i<line1.length; i++){
			// A position not after the previous one marks a new row, unless the previous entry is
			// MARK_NONE.
			if(i!=0 && layout[i]<=layout[i-1]&&layout[i-1]!=PageLayout2.MARK_NONE){
				if(underline) {
					canvas.drawLine(TextDraw.paddingLeft, currentY + 3, layout[i-1] + textSize, currentY + 3, paint);
				}
				currentY += textSize + verticalSpacing;
				// Outside page mode 0, drawing stops at the first row whose baseline passes
				// footerY.
				if(!landscapeEnable && currentY>footerY){
					break;
				}
			}
			if(underline && i==line1.length-1) {
				canvas.drawLine(TextDraw.paddingLeft, currentY + 3, layout[i] + textSize, currentY + 3, paint);
			}
			canvas.drawText(""+line1[i], layout[i]+padding.left, currentY, paint);
		}
		/*      设置段落间距的样式.      */
		int paragraphStyle = settings.getParagraphStyle();
		// Paragraph style 0 adds two blank rows, style 1 adds one and any other value adds none;
		// one more row and the paragraph gap follow, so at textSize 36, spacing 10, style 1 and a
		// gap of 20 the second paragraph starts 46 + 46 + 20 = 112 px lower.
		if (paragraphStyle == 0) {
			currentY += (textSize + verticalSpacing) * 2;
		} else if (paragraphStyle == 1) {
			currentY += textSize + verticalSpacing;
		}
		/*   加一换行符.   */
		currentY += textSize + verticalSpacing;
		/*        设置段落间距.         */
		currentY += settings.getParagraphGap();
		layoutInfo = new int[line2.length];
		for(int i=0;i<layoutInfo.length;i++){
			layoutInfo[i] = -1;
		}
		float[] layout2 = pageLayout.layoutText(new StringBuffer(new String(line2)), layoutInfo, 0);
		// The whole second paragraph is skipped when its first baseline already lies past footerY.
		if (currentY > footerY && !landscapeEnable) {
			return;
		}

		for(int i=0;i<line2.length; i++){
			if(i!=0 && layout2[i]<=layout2[i-1]&&layout2[i-1]!=PageLayout2.MARK_NONE){

				if(underline) {
					canvas.drawLine(TextDraw.paddingLeft, currentY + 3, layout2[i-1] + textSize, currentY + 3, paint);
				}
				currentY += textSize + verticalSpacing;
				if(!landscapeEnable && currentY>footerY){
					break;
				}
			}
			if(underline && i==line2.length-1) {
				canvas.drawLine(TextDraw.paddingLeft, currentY + 3, layout2[i] + textSize, currentY + 3, paint);
			}
			canvas.drawText(""+line2[i], layout2[i]+padding.left, currentY, paint);
		}
	}

	/**
	 * 用于绘制示例字的方法
	 *
	 * @param canvas
	 */
	public void drawDemoText(Canvas canvas) {
		// Integer division halves the spacing, so a spacing of 10 adds 5 px and a spacing of 11
		// also adds 5 px.
		currentY = textSize+verticalSpacing / 2;
		// Stops one char early so that line1[i + 1] stays in range; the last char is drawn after
		// the loop.
		for (int i = 0; i < line1.length - 1; i++) {
			canvas.drawText(line1[i] + "", currentX, currentY, paint);
			// horizontalSpacing is left out between two adjacent ASCII letters or digits so Latin
			// words stay together: "ab" gets no extra gap, while a letter followed by any other
			// char does.
			if (((line1[i] >= 'a' && line1[i] <= 'z')
					|| (line1[i] >= 'A' && line1[i] <= 'Z')
					|| (line1[i] >= '0' && line1[i] <= '9'))
					&& ((line1[i + 1] >= 'a' && line1[i + 1] <= 'z')
							|| (line1[i + 1] >= 'A' && line1[i + 1] <= 'Z') || line1[i + 1] >= '0'
							&& line1[i + 1] <= '9')) {
				currentX += paint.measureText(line1[i] + "");
			} else {
				currentX += paint.measureText(line1[i] + "") + horizontalSpacing;
			}
		}
		canvas.drawText(line1[line1.length - 1] + "", currentX, currentY, paint);
		if (underline) {
			// The underline sits textSize / 6 below the baseline (integer division, 6 px at size
			// 36) and ends at the right edge of the last char.
			canvas.drawLine(startX, currentY + textSize / 6, currentX + paint.measureText(line1[line1.length - 1] + ""), currentY + textSize / 6, paint);
		}
        currentX = startX;
        currentY += textSize + verticalSpacing;
		for (int i = 0; i < line2.length - 1; i++) {
			canvas.drawText(line2[i] + "", currentX, currentY, paint);
			if (((line2[i] >= 'a' && line2[i] <= 'z')
					|| (line2[i] >= 'A' && line2[i] <= 'Z')
					|| (line2[i] >= '0' && line2[i] <= '9'))
					&& ((line2[i + 1] >= 'a' && line2[i + 1] <= 'z')
							|| (line2[i + 1] >= 'A' && line2[i + 1] <= 'Z') || line2[i + 1] >= '0'
							&& line2[i + 1] <= '9')) {
				currentX += paint.measureText(line2[i] + "");
			} else {
				currentX += paint.measureText(line2[i] + "") + horizontalSpacing;
			}
		}
		canvas.drawText(line2[line2.length - 1] + "", currentX, currentY, paint);
		if (underline) {
			canvas.drawLine(startX, currentY + textSize / 6, currentX + paint.measureText(line2[line2.length - 1] + ""), currentY + textSize / 6, paint);
		}
		currentX=startX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// AT_MOST and EXACTLY both take the spec size; only an UNSPECIFIED spec falls back to 80
		// dp.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
	        // We were told how big to be
			result = specSize;
	    }
        else {
			// An UNSPECIFIED width falls back to a fixed 500 px.
			result = 500;
		}
		return result;
	}

	public void setTextsize(int sp) {
		float textsize_scale = getContext().getResources().getDisplayMetrics().density;
		// Uses density rather than scaledDensity, so the system font scale is ignored here, unlike
		// in initialize.
		textSize = new Float(textsize_scale * sp + 0.5f).intValue();
		paint.setTextSize(textSize);
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	public int getColor() {
		return color;
	}

	public void setV_spacing(int v_spacing) {
		this.verticalSpacing = v_spacing;
	}

	public void setH_spacing(int h_spacing) {
		this.horizontalSpacing = h_spacing;
	}

	public void setItalic(boolean isSkewX) {
		if (!isSkewX) {
			paint.setTextSkewX(0);
		} else {
			paint.setTextSkewX(-0.3f);
		}
	}

	/**
	 * 设置背景颜色
	 *
	 *
	 */
	public void setBackground(int resID) {
		// The argument is stored as backgroundColor, which the solid-color branch of onDraw
		// paints.
		backgroundColor=resID;
	}


	@Override
	public void setBackgroundColor(int color) {
		backgroundColor=color;
		// Also sets the View's own background, so the color shows beneath onDraw's output as well.
		super.setBackgroundColor(color);
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	/**
	 * 设置是否粗体
	 *
	 * @param bold
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
		paint.setFakeBoldText(this.bold);
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}



	public void clearBitmap() {
		// Only the reference is dropped; the bitmap itself is not recycled.
		if (bitmap != null) {
			bitmap = null;
		}
	}

	public void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
