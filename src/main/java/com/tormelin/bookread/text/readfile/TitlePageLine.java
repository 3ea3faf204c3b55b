/*
 * Lays out and draws a chapter heading in large type. The trimmed heading's first character is
 * drawn by itself at the left margin at subtitleSize (34sp by default), and the rest is laid out
 * at titleTextSize (25sp by default) on the same baseline. The constructor cleans the text and
 * measures it. layoutAt places the baseline 60dp plus one text size below the given y and reports
 * a height ending 10dp below it, and draw renders both parts only when drawLine judged the block
 * visible.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.util.AppUtil;

/**
 * 章节标题，大字号显示
 */
public class TitlePageLine extends TextPageLine implements Layoutable,TouchListener{

	private static boolean debug = AppConfig.debugLogEnabled;

	/**
	 * The heading without its first character; the superclass keeps the untrimmed buffer.
	 */
	public StringBuffer titleText;
	
	public int[] charOffsets;
	public float[] widths;
	public float[] positions;
	public String subtitle;
	public String mark;
	private float[] titlePos;
	float titleTextSize;
	private float paragraphSpace;
	private float baseline;
	
	/**
	 * Public static sizes in sp, shared by every title line.
	 */
	public static int titleSize = 25;
	public static int subtitleSize = 34;
	private Rect rect;

	private float top;
	private float bottom;
	private float height = 0f;

	/**
	 * Copies only the vertical extent and the superclass state.
	 */
	protected TitlePageLine(TitlePageLine line) {
		super(line);

		top = line.top;
		bottom = line.bottom;
		height = line.height;
	}

	protected TitlePageLine(StringBuffer buff, PageLayout2 layout) {
		super(buff);
		
		// trimTitle always leaves at least two characters, so the substring calls below do not
		// fail. Example: a heading wrapped in 《 and 》 loses both marks, the first remaining
		// character becomes mark and the rest becomes titleText.
		buff = trimTitle(buff);
		mark = buff.substring(0, 1);
		titleText = new StringBuffer(buff.substring(1));
		layoutTitle(layout);
	}

	public void layoutTitle(PageLayout2 layout) {

		// The scale factor shrinks line and paragraph spacing when the reader's font is large.
		float ratio = computeTitleScale();
		
		Paint p = layout.getPaint();
		float oldSize = p.getTextSize();
		titleTextSize = AppUtil.spToPxDefault(titleSize);
		// The shared paint is switched to the title size for measuring and reset to oldSize at the
		// end.
		p.setTextSize(titleTextSize);
		
		PageLayout2.LayoutParams params = new PageLayout2.LayoutParams();
		params.width = layout.getWidth();
		params.marginLeft = getMarginLeft();
		params.marginRight = getMarginRight();

		
		params.spacing = (int) (ratio * ReadSettings.getInstance().getLineSpacing());

		params.indent = 2;
		PageLayout2 engine = new PageLayout2(layout.getPaint(),
				params);
		charOffsets = createCharIndexes(titleText, null);
		// Positions are measured with the shared paint at the title size, because engine is built
		// on that paint.
		widths = engine.layoutText(titleText, charOffsets, 1);
		paragraphSpace = ratio * ReadSettings.getInstance().getParagraphSpacing();
		p.setTextSize(oldSize);
	}
	
	
	
	
	@Override
	public float getHeight() {
		return height;
	}


	@Override
	public float layoutAt(float x, float y, int witdh) {
		top = y;
		float dt = AppUtil.dpToPxDensity(60);
		// The baseline is 60dp below top plus one title text size, so the tops of the glyphs sit
		// about 60dp down.
		float by = y + dt;

		by += titleTextSize;
		titlePos = new float[2];
		// The mark shares the title's baseline, at the left margin.
		titlePos[0] =getMarginLeft(); 
		titlePos[1] = by;
		// Positions are taken from LineLayout for the rest of the heading.
		positions = AppUtil
				.ensureFloatArray(positions, titleText.length() * 2 + 1);
		int[] lineRange = new int[2];
		LineLayout.layoutLine(x, by, witdh, titleText, widths, charOffsets,
				titleTextSize, paragraphSpace, positions, lineRange);

		// The block ends 10dp below the baseline, and that end is returned as the next item's y.
		float length = by + AppUtil.dpToPxDensity(10);
		bottom = length; 
		height = bottom - top;

		return length;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (isVisible()) {
			float oldTextSize = paint.getTextSize();
			paint.setTextSize(AppUtil.spToPxDefault(subtitleSize));
			// The mark is drawn larger than the title text.
			canvas.drawPosText(mark.toString(), titlePos, paint);// 画题标题
			paint.setTextSize(titleTextSize);
			canvas.drawPosText(titleText.toString(), positions, paint);// 画章节标题

			paint.setTextSize(oldTextSize);

		}
	}
	
	public boolean isInside(int startIndex, float y) {
		return y >= top && y <= bottom;
	}
	
		
	private StringBuffer trimTitle(StringBuffer buffer) {

		String s = buffer.toString();
		s = s.trim();

		s = s.replace("《", "");
		s = s.replace("》", "");

		s = s.replace("【", "");
		s = s.replace("】", "");

		s = s.replace("“", "");
		s = s.replace("”", "");

		// Round parentheses are stripped only when the heading starts with one.
		if (s.startsWith("（")) {
			s = s.replace("（", "");
			s = s.replace("）", "");
		}
		// Short input is padded with two spaces; even an empty heading becomes two spaces, giving
		// mark and titleText one space each.
		if (s.length() <= 1)
			s = s + "  ";

		buffer = new StringBuffer(s);
		return buffer;
	}
	
	// 字号过大时按比例缩小标题间距
	private float computeTitleScale(){
		float ratio = 1.2f;
		// The font setting plus 12 is compared with a fixed 60.
		int textPixelSize = ReadSettings.getInstance().getFontSize()  + 12;
		float divider = 0f;
		int buttonPixelSize = 60;
		// Scaling applies only when the size exceeds 50, since 50 times 1.2 equals 60.
		if (textPixelSize * 1.2  > buttonPixelSize) {
			DisplayMetrics display = ApplicationInit.appContext
					.getResources().getDisplayMetrics();
			float density = display.scaledDensity;
			divider = 0f;

			if (divider == (float) 0) {
				divider = Float.valueOf(textPixelSize * density + 0.5f).intValue();
				if (divider == (float) 0)
					divider = 10;
			}
			// Both sizes are scaled by density and rounded down after adding 0.5. Example: font 44
			// gives 56, and density 2 gives 120 / 112, a ratio of about 1.07 instead of 1.2.
			ratio = Float.valueOf(buttonPixelSize * density + 0.5f).intValue() / divider;
		}
		return ratio ;
	}

}
