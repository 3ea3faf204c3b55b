package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.changdulib.util.Logger;

/**
 * Base class for single-block page items. Most line and offset queries return neutral values, and
 * subclasses provide layoutAt, draw and the touch hooks.
 */
public abstract class TextPageLine extends PageItem implements Layoutable,
		TouchListener {

	private int chapterIndex = -1;
	private long startOffset;
	private long endOffset;
	private PageData pageData; // 章节数据，取值用
	protected StringBuffer text;
	private int visibleState = -1;
	private int lineCount = 1;
	/**
	 * Transient, so a serialized line never comes back pressed.
	 */
	private transient boolean pressed = false;

	/**
	 * Shallow copy: text and pageData are shared with the source line.
	 */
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

	public TextPageLine(StringBuffer line) {
		text = line;
	}

	@Override
	public String getTextAt(float x, float y) {
		return null;
	}

	@Override
	public int getCharCount(int lineNo) {
		return 0;
	}

	@Override
	public boolean setChapterIndex(int index) {
		this.chapterIndex = index;
		return true;
	}

	@Override
	public int getLineCount() {
		return this.lineCount;
	}

	@Override
	public float getLineWidth(int lineNo) {
		return -1;
	}

	@Override
	public int getStringOffset(int lineNo, String str) {
		return 0;
	}

	@Override
	public void adjustLine(int maxLines) {

	}

	@Override
	public int[] getSentenceRange(int index) {
		return findSentenceRange(index, text, false);
	}

	@Override
	protected boolean hasHeader() {
		return false;
	}

	@Override
	protected boolean hasFooter() {
		return false;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public void resetChapterIndex(int index) {
		this.chapterIndex = index;
	}

	@Override
	public int getLineOffset(int lineNo) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int getCharPosition(int index) {
		return 0;
	}

	@Override
	public float getWidthAt(int lineNo) {
		return 0;
	}

	@Override
	public float getHeightAt(int lineNo) {
		return 0;
	}

	@Override
	public boolean isLastLine(int lineNo) {
		return false;
	}

	@Override
	public long locateOffset(int offset, boolean includePreTag) {
		// pageData must be set first with setPageData, or this throws.
		return pageData.getByteOffset(offset);
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public long getOffsetAt(int index) {
		return 0;
	}

	@Override
	public void setHighlighted(boolean b) {

	}

	@Override
	public float getCharWidth(int pos, float defItemHeight) {
		return 0;
	}

	@Override
	public void setTitle(String text) {

	}

	@Override
	public void reset() {

	}

	@Override
	public float measureRange(int sLine, int eLine, float itemHeight, int width, boolean split) {
		return 0;
	}

	@Override
	public float layout(PageLayout layout, Paint paint, float yoffset, int height, boolean first) {
		return layout(layout, paint, yoffset, false, height, first);
	}

	@Override
	public int adjustIndex(int index, float y) {
		return index;
	}

	@Override
	public String getSummary() {
		return "";
	}

	/**
	 * The height argument is passed to layoutAt as its width. An item is visible only if it ends
	 * above height; otherwise it is laid out but not drawn.
	 */
	@Override
	public float layout(PageLayout layout, Paint paint, float yoffset, boolean split, int height, boolean first) {
		if(AppConfig.debugLogEnabled)
		Logger.e(" start yoffset:" + yoffset + ",drawheight:" + height + "----------" + this);

		float layoutEnd = layoutAt(0, yoffset, height);
		if (layoutEnd < height) {
			// 可显示
			visibleState = -1;
		} else
			visibleState = 0;
		
		if(AppConfig.debugLogEnabled)
		Logger.e(" end yoffset:" + layoutEnd + ",drawheight:" + height + "----------" + this);
		return layoutEnd;
	}

	protected boolean isVisible() {
		return this.visibleState == -1;
	}

	@Override
	public int getHeaderCount() {
		return 0;
	}

	@Override
	public int getFooterCount() {
		return 0;
	}

	@Override
	public int getHeaderAt(int index) {
		return 0;
	}

	@Override
	public long getStartOffset() {
		return startOffset;
	}

	@Override
	public int getEndIndex(int length) {
		return 0;
	}

	@Override
	public StringBuffer getText() {
		return this.text;
	}

	@Override
	public String getLabelAt(int index) {
		return "";
	}

	/**
	 * A press starts only on a DOWN inside the bounds. An UP then clicks only if still inside, and
	 * always ends the press. Other actions while not pressed return false.
	 */
	@Override
	public boolean onTouch(float x, float y, int action) {
		boolean result = false;
		boolean inside = contains(x, y);

		if (action == MotionEvent.ACTION_DOWN) {
			pressed = inside;
			if (pressed) {
				onPressDown();
			}
		}
		if (!pressed)
			return false;

		if (action == MotionEvent.ACTION_UP) {
			if (inside && pressed) {
				onClick();
				result = true;
			}
			if (pressed) {
				pressed = false;
				onPressUp();
			}
			// Cleared again so no path leaves the line pressed after UP.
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
	public void setPageData(PageData data) {
		this.pageData = data;
	}

	@Override
	public PageData getPageData() {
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

	protected boolean contains(float x, float y) {
		return false;
	}

}
