/*
 * Holds the laid-out items of one page, gives them vertical positions, and maps touch points back
 * to paragraphs, lines and character offsets. addParagraph appends items and registers Layoutable
 * ones as overlays on the page's PageCache. layoutParagraphAt advances a running y and records
 * offsetY, contentHeight and tailY, and relayout repeats that pass starting from layoutStartY. The
 * hit-test methods walk the list from offsetY, summing each non-empty item's height plus
 * lineSpacing, so they rely on the order and heights produced by layout. Drawing goes to the
 * PageCache after bindItems re-attaches this layout as the listener of every item.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.text.readfile.AuthorCommentLayout;
import com.tormelin.bookread.text.readfile.ImagePageLine;
import com.tormelin.bookread.text.readfile.Layoutable;
import com.tormelin.bookread.text.readfile.NoteIconItem;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.readfile.ReloadPageLine;
import com.tormelin.bookread.text.readfile.TextPageLine;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.readfile.TouchListener;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ScreenUtil;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;

import java.util.LinkedList;

public class PageLayout implements PageListener {

	public final static float LINE_RATIO=0.1f;
	/**
	 * Items in page order; an index into this list is the paragraphIndex used by PositionInfo and
	 * the getText/getChar* accessors. release sets it to null, so several methods re-create it on
	 * demand.
	 */
	private LinkedList<PageItem> paragraphs = new LinkedList<PageItem>();

	/**
	 * Float.MIN_VALUE is the smallest positive float, not the most negative one; reset restores
	 * it.
	 */
	private float minSpace = Float.MIN_VALUE;
	/**
	 * Set by initLayout to the bottom value, possibly snapped to the pooled bitmap height;
	 * getVisibleHeight subtracts the screen insets in display mode 1.
	 */
	private int visibleHeight = 0;

	/**
	 * bottomLimit is the y past which an item counts as overflowing; fillPosition and findLineAt
	 * clamp touches to half a line above it.
	 */
	private int startX = 0, bottomLimit = 0;
	/**
	 * offsetY is the top of the page content, taken from the first laid-out item; contentHeight is
	 * where the last non-title item that did not overflow ended.
	 */
	private float offsetY = 0, contentHeight = 0f;
	private long lastOffset = 0l;
	private boolean pending;
	
	/**
	 * contentHeight - offsetY - text size, updated after each non-title item is laid out.
	 */
	private float tailY = 0f;
	/**
	 * y of the first laid-out item, after the bottom-bar shift in paged mode; relayout starts from
	 * here.
	 */
	private float layoutStartY = 0f;
	
    /**
     * Stays true until the first layoutParagraphAt call; setFirstParagraph can set it again.
     */
    private boolean firstParagraph = true;
	private boolean justify = false;

	/**
	 * Created once in initLayout and set to null only by release, so reset and clearContent keep
	 * it for reuse.
	 */
	private PageCache layer;
	private boolean locked = false;
	/**
	 * Set once any laid-out item reports canSelect(); the hit-test methods then push their origin
	 * down by the title's y offset.
	 */
	private boolean titleFirst = false;

	public boolean cleared=false;
	// 下一章的首页
	public boolean chapterStart = false;

	/**
	 * Stays -100 until drawText stores the maxHeight it drew with.
	 */
	private float drawY=-100f;
	
	
	public float getDrawY() {
		return drawY;
	}
	
	public int getVisibleHeight() {
		if(ReadSettings.getInstance().getDisplayMode() == 1)
		{
			Rect rect = ScreenUtil.getInsets();
			return visibleHeight-rect.top-rect.bottom;
		}
		return visibleHeight;
	}

	public float getMinSpace() {
		return minSpace;
	}

	public void setMinSpace(float minSpace) {
		this.minSpace = minSpace;
	}

	/**
	 * Static, so it is shared by every PageLayout, and reset on any instance zeroes it for all of
	 * them.
	 */
	private static int sOffset = 0;


	public static int getSOffset()
	{
		return sOffset;
	}

	public PageLayout(int width, int height, int bottom, boolean onlyUseEmpty) {
		initLayout(width, height, bottom, onlyUseEmpty);
	}

	/**
	 * prepare runs only when the cache is first created, so a later call with a new width or
	 * height leaves the cache at its first size.
	 */
	public void initLayout(int width, int height, int bottom, boolean onlyUseEmpty) {
		if (paragraphs == null)
			paragraphs = new LinkedList<PageItem>();
		if(layer==null)
		{
			layer=new PageCache();
			layer.prepare(width, height);
		}
		offsetY = 0;
		titleFirst=false;
		// This local shadows the field and is only copied into it at the end.
		int startX = width + sOffset;
		Rect rect = ScreenUtil.getInsets();
		if (ReadSettings.getInstance().getDisplayMode() == 1 && ReadSettings.getInstance().isPaddingEnabled()) {// 分页模式
			startX = startX + rect.left+rect.right;
		}
		int bottomY = bottom;
		int bitbottom = BitmapPool.getInstance().getBitmapHeight();
		// Snaps a bottom close to the pooled bitmap height: with bottom 1900 and bitmap height
		// 1910 the gap is 10, so visibleHeight becomes 1910 while bottomLimit stays 1900.
		if (Math.abs(bitbottom - bottomY) < 20)//容错
			bottomY = bitbottom;
		
		bottomLimit = bottom;
		visibleHeight = bottomY;
		this.startX = startX;
		
		ChapterTitleLayout.getInstance().setEnabled(justify);
	}

	public int getStartX() {
		return startX;
	}

	/**
	 * The order of calls fixes each item's index and its place in every height walk below.
	 */
	public void addParagraph(PageItem item) {
		if (paragraphs == null)
			paragraphs = new LinkedList<PageItem>();
		paragraphs.add(item);
		item.setListener(this);
		if(item instanceof Layoutable && layer!=null)
			layer.addOverlay((Layoutable) item);		
	}

	/**
	 * Returns the instance to its newly built state for pooling, zeroing the static sOffset and
	 * emptying the cache, but keeping the cache object.
	 */
	public void reset() {
		minSpace = Float.MIN_VALUE;
		visibleHeight = 0;
		startX = 0;
		bottomLimit = 0;
		contentHeight = 0f;
		lastOffset = 0l;
		pending=false;
		tailY = 0f;
		layoutStartY = 0f;
        firstParagraph = true;
		justify = false;
		sOffset = 0;
		locked=false;

		cleared=false;
		chapterStart=false;
		drawY=-100f;
		clearContent();
	}

	public void clearContent() {
		clearLayerState();
		if (paragraphs != null)
			paragraphs.clear();
		if(layer!=null)
			layer.clear();
		titleFirst=false;
		offsetY = 0;
	}

	/**
	 * 排版段落
	 */
	public float layoutParagraph(PageItem paragraph, float curY, Paint paint) {
		return layoutParagraphAt(paragraph, curY, paint, false);
	}
	
	/**
	 * Lays out one item at curY and returns the y where the next item starts; callers chain the
	 * returned value into the next call.
	 */
	public float layoutParagraphAt(PageItem paragraph, float curY, Paint paint, boolean allowOverflow) {
		boolean isFirst = firstParagraph;
		if (firstParagraph) {
			if (ReadSettings.getInstance().getDisplayMode() == 1)// 分页模式
				curY+=TextDraw.bottomBarHeight;
			layoutStartY = curY;
			firstParagraph = false;
		}
		if (paragraph.canSelect()) {
			titleFirst=true;
		}
		// Runs only while nothing has been added through addParagraph yet. offsetY is taken just
		// once, while it is still about 0: curY 120 with text size 40 gives offsetY 80.
		if (paragraphs.size() == 0) {
			if(offsetY<0.00000001f)
				offsetY = curY - paint.getTextSize();
			else if (ReadSettings.getInstance().getDisplayMode() == 1) {// 分页模式
				if (ReadSettings.getInstance().isTitleSpacing()
						|| ReadSettings.getInstance().isIndentEnabled()) {
					if (!paragraph.canSelect()) {// 首行非标题处理
						if(offsetY>LINE_RATIO-0.01f && offsetY<LINE_RATIO+0.01f)
						{
						}
					}
				}
			}
			if ((isFirst||paragraph.canSelect())&&ReadSettings.getInstance().isParagraphSpacing())
				curY+=ChapterTitleLayout.getInstance().getTitleHeight();
		}else if(paragraph.canSelect())
		{
			curY+=ChapterTitleLayout.getInstance().getTitleHeight();
		}
		
		// The item places its lines itself and may run past bottomLimit when allowOverflow is set.
		curY=paragraph.drawLine(this, paint, curY, allowOverflow,
				bottomLimit, justify);
		
		// Titles give back the header offset; an item with visibleState -1 gets the footer offset
		// added.
		if (paragraph.canSelect()) {
			curY-=ReadSettings.getInstance().getHeaderOffset();
		}else if(paragraph.getVisibleState()==-1)
		{
			curY+=ReadSettings.getInstance().getFooterOffset();
		}

		if (!paragraph.canSelect()) {
			// An item that overflowed past bottomLimit leaves contentHeight where it was. With
			// contentHeight 900, offsetY 80 and text size 40, tailY is 780.
			if (!(curY > bottomLimit && paragraph.isOverflowed()))
				contentHeight = curY;
			tailY = contentHeight - offsetY - paint.getTextSize();
		}
		
		return curY;
	}

	public PageCache getLayer() {
		return layer;
	}
	
	public LinkedList<PageItem> getParagraphs() {
		if (paragraphs == null)
			paragraphs = new LinkedList<PageItem>();
		return paragraphs;
	}

	/**
	 * visibleState -1 means the last item is shown to its end, so its end offset is returned; any
	 * other value is a line index, and that line's offset is returned.
	 */
	public long getLastPosition() {
		// getLast() throws NoSuchElementException on an empty list rather than returning null, so
		// an empty list is checked first and also gives -1.
		if (paragraphs != null && !paragraphs.isEmpty() && paragraphs.getLast() != null) {
			PageItem lastPara = paragraphs.getLast();
			int vs = lastPara.getVisibleState();
			return vs == -1 ? lastPara.getEndOffset() : lastPara.getLineOffset(vs);
		}
		return -1l;
	}

	public float getOffsetY() {
		return offsetY;
	}
	
	public void setOffsetY(float fOffsetY) {
		offsetY = fOffsetY;
	}
	
	public float getContentHeight() {

		return contentHeight;
	}

	public void setBottomLimit(int b)
	{
		bottomLimit = b;
	}
	
	/**
	 * 获得offset所在段落的y坐标
	 */
	public float getYForPosition(long offset, int index,float lineSpacing,float lineHeight) {
		float ly = offsetY+ChapterTitleLayout.getInstance().getTitleHeight();
		if(titleFirst)
			ly+=ChapterTitleLayout.getInstance().getYOffset();
		for (int i = 0, len = paragraphs.size(); i < len; i++) {
			if (paragraphs.get(i).getStartOffset()== offset) {
				return ly + (index - paragraphs.get(i).getFirstLineIndex()) * lineHeight;
			} else if (paragraphs.get(i).getHeight()==0) {
				
			} else
				ly += paragraphs.get(i).getHeight() + lineSpacing;
		}
		Logger.error("no find");
		return 0;
	}

	/**
	 * 获得curY所在行的y坐标
	 */
	public float findYForOffset(float curY, float lineSpacing, float lineHeight,
			float lineHeight2) {
		if(curY>contentHeight-offsetY)
			return 0;
		float offY = getOffsetY();
		if(titleFirst)
			offY+=ChapterTitleLayout.getInstance().getYOffset();
		PageItem findPara = null;
		float off = offY;
		for (int i = 0, len = paragraphs.size(); i < len; i++) {
			if(paragraphs.get(i).getHeight()==0)
				continue;
			findPara = paragraphs.get(i);
			if (off + findPara.getHeight()+lineSpacing >= curY)
				break;
			
			if(paragraphs.get(i).getHeight()!=0)
				off += lineSpacing + paragraphs.get(i).getHeight();
		}
		if (findPara != null) {
			int findLine = (int) ((curY - off) / lineHeight);
			if ((curY - off) % lineHeight > lineHeight2 * 3 / 4)
				findLine++;
			if (findLine > findPara.countLines() - 1)
				findLine = findPara.countLines() - 1;
			
			// On the first line, only a TextPageLine moves down by its own height.
			if (findLine < 1)
				off += (findPara instanceof TextPageLine) ? findPara.getHeight() : 0;
			else
				off += findLine * lineHeight;
			return off;
		}
		return 0;
	}

	/**
	 * The cache is released only while the list still exists; afterwards both are null until
	 * getParagraphs or addParagraph re-creates the list.
	 */
	public void release() {
		clearLayer();
		if (paragraphs != null) {
			paragraphs.clear();
			paragraphs = null;
			if(layer!=null)
			{
				layer.release();
				layer=null;
			}

		}
		locked=false;
		titleFirst=false;
		offsetY = 0;
	}

	private void clearLayer() {
		if(layer!=null)
			layer.clear();
	}

	/**
	 * True only when a title leads the page and y is above the title's bottom edge.
	 */
	public boolean isInHeader(float y) {
		return titleFirst
				&& (y < getOffsetY()
						+ ChapterTitleLayout.getInstance().getTitleHeight()
						+ ChapterTitleLayout.getInstance().getYOffset());
	}

	/**
	 * charOffset holds a line index when filled by fillPosition, and the clampLine result when
	 * filled by findLineAt.
	 */
	public class PositionInfo {
		public PositionInfo() {
			paragraphIndex = 0;
			charOffset = 0;
			lineY = 0;
		}

		public int paragraphIndex;
		public int charOffset;
		public float lineY;
	}

	/**
	 * Any throwable from the lookup is logged and turned into an all-zero result.
	 */
	public PositionInfo findPosition(float pointY,float pointX,float lineHeight) {
		PositionInfo retValue = new PositionInfo();
		try {
			fillPosition(pointY, pointX,lineHeight, retValue);
		} catch (Throwable th) {
			Logger.error(th);
			retValue.charOffset = 0;
			retValue.lineY = 0;
			retValue.paragraphIndex = 0;
		}
		return retValue;
	}

	/**
	 * Instead of summing heights, this uses each TextParagraph's own layout top, skipping empty
	 * items, titles and other item types. If the touch is below all of them, it falls back to the
	 * last candidate.
	 */
	public void fillPosition(float curY,float pointX,float lineHeight, PositionInfo info) {
		if (curY > bottomLimit)
			curY = bottomLimit - lineHeight / 2.0f;
	
		PageItem findPara = null;
		// 最后一个可选的文本段落，未命中时使用
		PageItem lastPara = null;
		for (int j = 0, lenParagraphs = paragraphs.size(); j < lenParagraphs; j++) {
			PageItem item = paragraphs.get(j);
			if(item.getHeight() == 0)
				continue;
			if(item.canSelect())
				continue;
			if(!(item instanceof TextParagraph))
				continue;
			lastPara = item;
			if( curY <= ((TextParagraph)item).getLayoutTop()+item.getHeight()) {
				findPara = item;
				break;
			}
			
		}
		if (findPara == null)
			findPara = lastPara;
		if (findPara != null) {
			float layoutTop = ((TextParagraph)findPara).getLayoutTop();
			// With layoutTop 400, curY 530 and lineHeight 50 this gives 2; adding first line index
			// 1 gives 3, clamped to the visible line or the last line. lineY is then 400 + (3 - 1)
			// * 50 = 500.
			int findLine = Math.max(0, (int) ((curY - layoutTop) / lineHeight)) + findPara.getFirstLineIndex();
			int visibleState=findPara.getVisibleState();
			if(visibleState==-1)
				findLine=Math.min(findLine,findPara.countLines()-1);
			else
				findLine=Math.min(findLine,visibleState);
		
			layoutTop += (findLine - findPara.getFirstLineIndex()) * lineHeight;
			info.charOffset = findLine;
			info.lineY = layoutTop;
			info.paragraphIndex = paragraphs.indexOf(findPara);
		} else {
			info.charOffset = 0;
			info.lineY = 0;
			info.paragraphIndex = 0;
		}
	}

	/**
	 * 返回curY在行中的位置
	 */
	public PositionInfo findLineAt(float curY, float lineSpacing,
			float lineHeight) {
		PositionInfo posInfo = new PositionInfo();
		if (curY > bottomLimit)
			curY = bottomLimit - lineHeight / 2.0f;
		if(curY>contentHeight)
			return posInfo;
		if(curY<offsetY)
			return posInfo;
		
		float offY = getOffsetY()+ ChapterTitleLayout.getInstance().getTitleHeight();
		if(titleFirst)
		{
			offY+=ChapterTitleLayout.getInstance().getYOffset();
			if(curY<offY)
			{
				posInfo.paragraphIndex=0;
				posInfo.charOffset=0;
				posInfo.lineY=offY;
				return posInfo;
			}
		}
		int j;
		PageItem findPara = null;
		if (paragraphs == null)
			paragraphs = new LinkedList<PageItem>();
		float off = offY;
		for (j = 0; j < paragraphs.size(); j++) {
			if(paragraphs.get(j).getHeight()==0)
				continue;
			findPara = paragraphs.get(j);
			// Stops at the item containing curY, with 0.001 slack, or at one that reaches within a
			// line of contentHeight.
			if (off + findPara.getHeight()+lineSpacing > curY+0.001f)
				break;

			if (off + findPara.getHeight()+lineSpacing > contentHeight-lineHeight)
				break;
			
			if(paragraphs.get(j).getHeight()!=0)
				off += lineSpacing + paragraphs.get(j).getHeight();
		}
		if (findPara == null)
			return posInfo;
		
		// j equals the size when the walk ran past every item, so it is pulled back to the last
		// index.
		if (j == paragraphs.size()) {
			j--;
			Logger.warn("findParaInfo out of range ...........................................");
		}
		
		posInfo.paragraphIndex = j;
	
		int findLine = 0;
		if ((curY - off) >= (findPara.countLines()) * lineHeight)
			// 越界
			findLine = findPara.countLines() - findPara.getFirstLineIndex() - 1;
		else {
			findLine = (int) ((curY - off) / lineHeight);
			// A remainder within 0.01 of a full line is float error and counts as the next line.
			if (Math.abs((curY - off) % lineHeight - lineHeight) < 0.01 )
			{
				findLine++;
			}	
	
		}
		// Steps back a line when that line would extend below the item's height.
		if ((findLine+1) * lineHeight > findPara.getHeight() + 0.1f)
			findLine--;

		int lineStart = findPara.clampLine(findLine >= findPara.countLines() ? findPara.countLines() - 1 : findLine);
		int charOffset = lineStart < 0 ? 0 : lineStart;
		// Items with special layout report their full height as the line's y.
		float lineY=findPara.hasSpecialLayout()?findPara.getHeight():findLine * lineHeight;

		posInfo.charOffset = charOffset;
		posInfo.lineY = off + lineY;
		return posInfo;
	}

	/**
	 * True when curY falls within lineSpacing above or below the bottom of an item shown to its
	 * end. The walk starts at offsetY and skips the title adjustment.
	 */
	public boolean isAtLineEnd(float curY, float lineSpacing,
			float lineHeight) {
		if (curY > bottomLimit)
			curY = bottomLimit - lineHeight / 2.0f;
		if(curY>contentHeight-offsetY)
			return false;
		float offY = getOffsetY();

		int j;
		PageItem findPara = null;
		float off = offY;
		for (j = 0; j < paragraphs.size(); j++) {
			if(paragraphs.get(j).getHeight()==0)
				continue;
			findPara = paragraphs.get(j);
			if (off + findPara.getHeight()+lineSpacing > curY)
				break;

			if(paragraphs.get(j).getHeight()!=0)
				off += lineSpacing + paragraphs.get(j).getHeight();
		}
		if (findPara == null)
			return false;
		if(findPara.getVisibleState()!=-1)
			return false;
		if(curY-off+lineSpacing>findPara.getHeight())
			return true;
		return false;
	}

	/**
	 * Subtracts each item's visible line count (blank items count as one) and returns the index
	 * where the count reaches zero, or the size if it never does. With chars 5 and items showing 3
	 * and 4 lines, it returns 1.
	 */
	public int findLineByCharCount(int chars) {
		if (null == paragraphs)
			return 0;
		PageItem item;
		int i = 0;
		while (i < paragraphs.size()) {
			item = paragraphs.get(i);
			if(i>0 && isBlankLine(item) && isBlankLine(paragraphs.get(i-1)))
			{
			}else if(isBlankLine(item))
				chars--;
			else 
				chars -= item.countLines() - item.getFirstLineIndex();
			if (chars <= 0)
				break;
			i++;
		}
		return i;
	}
	
	public int findLineHeadChar(int line) {
		if (paragraphs != null) {
			int chars = 0;
			int i = 0;
			PageItem item = null;
			int t_line = line;
			while (paragraphs.size() != 0) {
				if (i >= paragraphs.size()) {
					i = paragraphs.size() - 1;
					if (paragraphs.get(i).countLines()
							- item.getFirstLineIndex() == 0) {
						Logger.error("findParaLineHead error line: " + line);
						return item.getLineStart(
								item.countLines() + chars - 1);
					}

				}
				item = paragraphs.get(i);
				t_line -= item.countLines() - item.getFirstLineIndex();
				if (t_line <= 0) {
					return item.getLineStart(item.countLines()
							+ t_line - 1);
				}
				i++;
			}
			
		}
		return 0;
	}

	/**
	 * An index past the end reads from the last item.
	 */
	public long getStartPositionAt(int paragraphIndex) {
		if (paragraphs == null)
			return 0;
		if (paragraphIndex >= paragraphs.size())
			return paragraphs.getLast().getStartOffset();
		return paragraphs.get(paragraphIndex).getStartOffset();
	}

	public long getEndPositionAt(int paragraphIndex) {
		if (paragraphs == null)
			return 0;
		if (paragraphIndex >= paragraphs.size())
			return paragraphs.getLast().getEndOffset();
		return paragraphs.get(paragraphIndex).getEndOffset();
	}

	public String getText(int paragraphIndex, int charOffset) {
		return getTextSubstring(paragraphIndex, charOffset, -1);
	}

	

	/**
	 *  获取段落文本 - cut为-1时，返回全部文本
	 */
	public String getTextSubstring(int paragraphIndex, int charOffset, int cut) {
		String text = null;
		if (paragraphs == null)
			return text;
		if (paragraphIndex < 0)
			paragraphIndex = 0;
		if (paragraphIndex >= paragraphs.size())
			paragraphIndex = paragraphs.size() - 1;
		PageItem selectedItem = paragraphs.get(paragraphIndex);
		if (selectedItem.hasSpecialLayout())
			return "";
		if (charOffset < 0) {
			int len = selectedItem.getText().length();
			charOffset = len > 10 ? 10 : len;
			Logger.error("index == -1");
		}
		text = selectedItem.getText().substring(charOffset);
		if (cut != -1 && text.length() > cut)
			text = text.substring(0, cut);
		text = text.replace('\r', ' ');
		return text;
	}

	/**
	 * Returns -1 for a missing list, an index past the end or a special-layout item; a negative
	 * index is treated as 0.
	 */
	public long getCharPosition(int paragraphIndex, int charOffset, boolean afterInfo) {
		if (paragraphs == null)
			return -1;
		if (paragraphIndex < 0)
			paragraphIndex = 0;
		if (paragraphIndex >= paragraphs.size())
			return -1;
		long offset = -1;
		PageItem selectedItem = paragraphs.get(paragraphIndex);
		if (selectedItem.hasSpecialLayout())
			return -1;
		offset = selectedItem.offsetAt(charOffset, afterInfo);
		return offset;
	}

	public int getCharOffset(int paragraphIndex, int charOffset, float lineX) {
		if (paragraphs == null)
			return 0;
		if (paragraphIndex < 0)
			paragraphIndex = 0;
		if (paragraphIndex >= paragraphs.size())
			paragraphIndex = paragraphs.size() - 1;
		PageItem selectedItem = paragraphs.get(paragraphIndex);
		if (selectedItem.hasSpecialLayout())
			return -1;
		charOffset = selectedItem.findCharIndex(charOffset, lineX);
		return charOffset;
	}

	/**
	 * Special-layout items return pointX truncated to an int in place of a measured x.
	 */
	public float getLineOffset(int paragraphIndex,
			int charOffset, float pointX) {
		if (paragraphs == null)
			return 0;
		if (paragraphIndex < 0)
			paragraphIndex = 0;
		if (paragraphIndex >= paragraphs.size())
			paragraphIndex = paragraphs.size() - 1;
		PageItem selectedItem = paragraphs.get(paragraphIndex);
		return selectedItem.hasSpecialLayout()?(int)pointX:selectedItem.getCharXAt(charOffset, pointX);
	}

	/**
	 * Same special-layout fallback; other items measure the line's right edge from startX.
	 */
	public float getLineHeightAt(int paragraphIndex,
			int charOffset, float pointX, int index) {
		if (paragraphs == null)
			return 0;
		if (paragraphIndex < 0)
			paragraphIndex = 0;
		if (paragraphIndex >= paragraphs.size())
			paragraphIndex = paragraphs.size() - 1;
		PageItem selectedItem = paragraphs.get(paragraphIndex);
		return selectedItem.hasSpecialLayout()?(int)pointX:selectedItem.getLineRight(startX, charOffset, pointX,
				index, justify);
	}

	/**
	 * Clears search marks on every item.
	 */
	public void updateLines() {
		if (paragraphs != null) {
			int size = paragraphs.size();
			for (int i = 0; i < size; i++) {
				PageItem item = paragraphs.get(i);
				item.clearSearch();
			}
		}
	}

	/**
	 * Every item searches for the key itself and keeps its own marks.
	 */
	public void setHighlight(String key) {
		if (paragraphs != null) {
			int size = paragraphs.size();
			for (int i = 0; i < size; i++) {
				PageItem item = paragraphs.get(i);
				item.findAll(key);
			}
		}
	}

	public long getLastOffset() {
		return lastOffset;
	}
	
	public void setLastOffset(long lastOffset) {
		this.lastOffset = lastOffset;
	}
	
	public float getLayoutStartY() {
		return layoutStartY;
	}
	
	public void setLayoutStartY(float fLayoutStartY) {
		this.layoutStartY = fLayoutStartY;
	}
	
	public void setFirstParagraph(boolean firstParagraph) {
		this.firstParagraph = firstParagraph;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}
	
	public boolean hasOverflow() {
		return layer != null && layer.getTextBuffer(-1) != null;
	}

	public Bitmap getBitmap() {
		return null;
	}
	
	public void clearLayerState()
	{
		if(layer!=null)
			layer.clear();
	}
	
	/**
	 * Erases the bitmap to transparent without recycling it, so it stays usable.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.eraseColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Passes x as 0, so only the vertical band of each clickable item is tested.
	 */
	public boolean hasClickableAt(float y) {
		for (PageItem paragraph : paragraphs) {
			if ((paragraph instanceof AuthorCommentLayout)
					&& ((AuthorCommentLayout) paragraph).isInRange(0, y)) {
				return true;
			} else if ((paragraph instanceof NoteIconItem)
					&& ((NoteIconItem) paragraph).containsY(0, y)) {
				return true;
			} else if ((paragraph instanceof ReloadPageLine)
					&& ((ReloadPageLine)paragraph).isInside(0, y)) {
				return true;
			} else if ((paragraph instanceof ImagePageLine)
					&& ((ImagePageLine)paragraph).isInside(0, y)) {
				return true;
			}    
		}
		return false;
	}
	
	/**
	 * Stops at the first TouchListener that consumes the touch.
	 */
	public boolean hasSelectionAt(final float x, final float y, final int id) {
		for (PageItem paragraph : paragraphs) {
			if (paragraph instanceof TouchListener) {
				if (((TouchListener) paragraph).onTouch(x, y, id)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Clears the cache's drawn flag so the next draw renders again.
	 */
	@Override
	public void onStart() {
		if(layer!=null)
			layer.resetBitmapDrawn();
	}
	
	@Override
	public void onStop() {
	}
	
	public void drawBookmarks(Canvas canvas, Paint paint,Bookmark bookmark) {
		for (PageItem item : paragraphs) {
			item.drawExtras(canvas, paint, bookmark);
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isTitleFirst() {
		return titleFirst;
	}

	/**
	 * Reports the cache's dirty flag, or false when there is no cache.
	 */
	public boolean isLayerReady() {
		return layer!=null?layer.isDirty():false;
	}
	
	public void setLayerFlag(boolean flag)
	{
		if(layer!=null)
			layer.setDirty(flag);
	}

	public void setVisibleHeight(int height) {
		this.visibleHeight = height;
		
	}

	public void flushLayer() {
		if(layer!=null)
			layer.recycleCachedBitmap();
	}
	
	/**
	 * Records maxHeight as drawY before drawing from the cache.
	 */
	public final void drawText(Canvas canvas,float maxHeight,Paint paint)
	{
	    bindItems();
		if(layer!=null)
		{
			drawY=maxHeight;
			layer.drawCached(canvas, maxHeight, paint, titleFirst);
		}
	}

	public final void drawLines(Canvas canvas, float max, float maxHeight, Paint textPaint) {
		bindItems();
		if(layer!=null)
		{
			layer.drawPageWithOverlays(canvas, max, maxHeight, textPaint, titleFirst, paragraphs);
		}
	}

	public final void drawBitmapContent(Bitmap bitmap,Canvas canvas,float max,float maxHeight,Paint textPaint)
	{
		bindItems();
		if(layer!=null)
		{
			layer.drawScrolledPage(bitmap,canvas, max, maxHeight, textPaint, titleFirst, paragraphs);
		}
	}

	/**
	 * Every draw path calls this first, so items added or reused elsewhere point back at this
	 * layout.
	 */
	private void bindItems() {
		if(paragraphs!=null)
		for (PageItem item : paragraphs) {
			item.setListener(this);
		}
	}
	/**
	 * 刷新排版
	 * @param textPaint
	 */
	public void relayout(Paint textPaint) {
		if(paragraphs==null || paragraphs.size()==0)
			return;
		if(layer!=null){
			for (PageItem item : paragraphs) {
				if (item instanceof Layoutable) {
					layer.addOverlay((Layoutable) item);
				}
			}
			layer.resetBitmapDrawn();			
		}
		float curY=layoutStartY;
		if (ReadSettings.getInstance().getDisplayMode() == 1 && ReadSettings.getInstance().isTitleSpacing())// 分页模式
			curY+=ChapterTitleLayout.getInstance().getTitleHeight();
		if(titleFirst)
		{
			curY=textPaint.getTextSize()+ChapterTitleLayout.getInstance().getYOffset()+ChapterTitleLayout.getInstance().getTitleHeight();
		}
		for (int i = 0; i < paragraphs.size(); i++) {
			PageItem item = paragraphs.get(i);
			if(item.canSelect())
				continue;
			
			if(i>0 && isBlankLine(item) && isBlankLine(paragraphs.get(i-1)))
			{}
			else
			curY=item.layoutLine(this, textPaint, curY, bottomLimit, justify);
		}
	}
	
	public static boolean isBlankLine(PageItem item) {
		return false;
	}
	
	public final float getTailY(float spacing)
	{
		return tailY;
	}

	/**
	 * An empty list gives ""; an out-of-range id is logged and gives null.
	 */
	public String getTextAt(int id, float x, float y) {
		if (paragraphs == null)
			return "";
		try {
			return paragraphs.get(id).findMarkAt(x, y);
		} catch (Exception e) {
			Logger.warn(e);
			return null;
		}
	}
}
