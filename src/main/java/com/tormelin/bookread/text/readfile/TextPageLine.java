/*
 * Abstract base for page lines that are laid out and drawn as a single block rather than as
 * flowing text. Many PageItem queries answer with fixed neutral values such as 0, -1, false, null
 * or an empty string. drawLine runs the subclass's layoutAt and records whether the block ended
 * inside the given height, which isVisible then reports to the subclass's draw. onTouch turns a
 * press and release inside contains into onClick, calling onPressDown and onPressUp around it so
 * subclasses can redraw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.changdulib.util.Logger;

public abstract class TextPageLine extends PageItem implements Layoutable,
		TouchListener {

	/**
	 * Set by selectLine and seekLine and returned by getCurrentLine; -1 until one of them is
	 * called.
	 */
	private int chapterIndex = -1;
	private long startOffset;
	private long endOffset;
	/**
	 * Must be set through setTextSource before offsetAt is called, or offsetAt throws a
	 * NullPointerException.
	 */
	private PageData pageData; // 章节数据，取值用
	protected StringBuffer text;
	/**
	 * -1 means visible; it starts that way, so a line counts as visible before drawLine has run.
	 */
	private int visibleState = -1;
	private int lineCount = 1;
	/**
	 * Marked transient and not copied by the copy constructor, so a copy starts unpressed.
	 */
	private transient boolean pressed = false;

	public TextPageLine(TextPageLine line) {
		super(line);
		this.chapterIndex = line.chapterIndex;
		this.visibleState = line.visibleState;
		this.lineCount = line.lineCount;
		this.startOffset = line.startOffset;
		this.endOffset = line.endOffset;
		this.pageData = line.pageData;
		this.text = line.text;
	}

	/**
	 * The buffer is stored by reference, not copied.
	 */
	public TextPageLine(StringBuffer line) {
		text = line;
	}

	@Override
	public String findMarkAt(float x, float y) {
		return null;
	}

	@Override
	public int getRemainChars(int lineNo) {
		return 0;
	}

	@Override
	public boolean selectLine(int index) {
		this.chapterIndex = index;
		return true;
	}

	@Override
	public int countLines() {
		return this.lineCount;
	}

	@Override
	public float nextCharX(int lineNo) {
		return -1;
	}

	@Override
	public int countPages(int lineNo, String str) {
		return 0;
	}

	@Override
	public void setMaxLines(int maxLines) {

	}

	@Override
	public int[] getWordRange(int index) {
		// Uses findSentenceRange on the line's own text.
		return findSentenceRange(index, text, false);
	}

	@Override
	protected boolean hasTextAtFirstLine() {
		return false;
	}

	@Override
	protected boolean hasTextAtLastLine() {
		return false;
	}

	@Override
	public boolean isOverflowed() {
		return false;
	}

	@Override
	public int getCurrentLine() {
		return chapterIndex;
	}

	@Override
	public void seekLine(int index) {
		this.chapterIndex = index;
	}

	@Override
	public int lineIndexAt(int lineNo) {
		return 0;
	}

	@Override
	public boolean hasSpecialLayout() {
		return false;
	}

	@Override
	public int getLineStart(int index) {
		return 0;
	}

	@Override
	public float getLineX(int lineNo) {
		return 0;
	}

	@Override
	public float getLastCharX(int lineNo) {
		return 0;
	}

	@Override
	public boolean isLastLine(int lineNo) {
		return false;
	}

	@Override
	public long offsetAt(int offset, boolean includePreTag) {
		return pageData.getByteOffset(offset);
	}

	@Override
	public int getCurrentLineStart() {
		return 0;
	}

	@Override
	public long getLineOffset(int index) {
		return 0;
	}

	@Override
	public void setSpecial(boolean b) {

	}

	@Override
	public float getCharXAt(int pos, float defItemHeight) {
		return 0;
	}

	@Override
	public void findAll(String text) {

	}

	@Override
	public void clearSearch() {

	}

	@Override
	public float getLineRight(int sLine, int eLine, float itemHeight, int width, boolean split) {
		return 0;
	}

	/**
	 * Delegates to drawLine with split false; layout, paint and first are not used.
	 */
	@Override
	public float layoutLine(PageLayout layout, Paint paint, float yoffset, int height, boolean first) {
		return drawLine(layout, paint, yoffset, false, height, first);
	}

	@Override
	public int findCharIndex(int index, float y) {
		return index;
	}

	@Override
	public String getTitleText() {
		return "";
	}

	@Override
	public float drawLine(PageLayout layout, Paint paint, float yoffset, boolean split, int height, boolean first) {
		if(AppConfig.debugLogEnabled)
		Logger.error(" start yoffset:" + yoffset + ",drawheight:" + height + "----------" + this);

		// Returns the y where the block ends, which is also what this method returns.
		float layoutEnd = layoutAt(0, yoffset, height);
		// Example: a block ending at 900 on a page of height 1000 stays visible (-1); ending at
		// 1000 or more sets 0, and draw then skips it.
		if (layoutEnd < height) {
			// 可显示
			visibleState = -1;
		} else
			visibleState = 0;
		
		if(AppConfig.debugLogEnabled)
		Logger.error(" end yoffset:" + layoutEnd + ",drawheight:" + height + "----------" + this);
		return layoutEnd;
	}

	protected boolean isVisible() {
		return this.visibleState == -1;
	}

	@Override
	public int getFirstLineIndex() {
		return 0;
	}

	@Override
	public int getLastLineIndex() {
		return 0;
	}

	@Override
	public int getFirstCharIndex(int index) {
		return 0;
	}

	@Override
	public long getStartOffset() {
		return startOffset;
	}

	@Override
	public int clampLine(int length) {
		return 0;
	}

	@Override
	public StringBuffer getText() {
		return this.text;
	}

	@Override
	public String getLineText(int index) {
		return "";
	}

	/**
	 * Returns true only on a release that completes a click.
	 */
	@Override
	public boolean onTouch(float x, float y, int action) {
		boolean result = false;
		boolean inside = contains(x, y);

		// A press starts a gesture only when it lands inside contains.
		if (action == MotionEvent.ACTION_DOWN) {
			pressed = inside;
			if (pressed) {
				onPressDown();
			}
		}
		// Every event after a press outside, or with no press, is ignored and returns false.
		if (!pressed)
			return false;

		// A release outside the area ends the press without a click, but onPressUp still runs so
		// the pressed look is cleared.
		if (action == MotionEvent.ACTION_UP) {
			if (inside && pressed) {
				onClick();
				result = true;
			}
			if (pressed) {
				pressed = false;
				onPressUp();
			}
			pressed = false;
			
		}
		return result;
	}
	
	protected boolean isPressed() {
		return pressed;
	}

	protected void onPressDown() {

	}

	protected void onPressUp() {

	}

	protected void onClick() {

	}

	@Override
	public void setTextSource(PageData data) {
		this.pageData = data;
	}

	@Override
	public PageData getTextSource() {
		return this.pageData;
	}

	@Override
	public void setEndOffset(long offset) {
		this.endOffset = offset;
	}

	@Override
	public long getEndOffset() {
		return endOffset;
	}

	@Override
	public void setStartOffset(long offset) {
		this.startOffset = offset;
	}

	@Override
	public int getVisibleState() {
		return this.visibleState;
	}

	/**
	 * Defaults to false, so a subclass that does not override it never becomes pressed.
	 */
	protected boolean contains(float x, float y) {
		return false;
	}

}
