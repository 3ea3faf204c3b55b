/*
 * A page location that holds the image slices shown on one page. addPage builds each slice from
 * its url, cached file path and source region, then appends it, creating the list on first use.
 */
package com.tormelin.comic.cache;

import com.tormelin.n.page.PageLocation;

import java.util.ArrayList;
import java.util.List;

public class ChapterPages extends PageLocation {
    //包含的图片
    public List<PageItem> pageList;

    /**
     * The arguments are stored under other names: index becomes sliceX, the slice's top in the
     * source image; width becomes sliceY, the region width; height becomes sliceHeight.
     */
    public PageItem addPage(String url, String path, int index, int width, int height){
        PageItem page = new PageItem();
        page.url = url;
        page.filePath = path;
        page.sliceX = index;
        page.sliceY = width;
        page.sliceHeight = height;
		if (pageList == null)
			pageList = new ArrayList<ChapterPages.PageItem>();
        pageList.add(page);
        return page;
    }

    public static class PageItem {
        public String url;
        public String filePath;

        public int drawLeft;
        public int drawRight;
        public int drawTop;
        public int drawBottom;

        public int sliceX;
        public int sliceY;
        public int sliceHeight;

		/**
		 * Destination rectangle in view pixels where the decoded slice is drawn. Note the argument
		 * order: left, top, right, bottom.
		 */
		public void setDrawRect(int left, int top, int right, int bottom) {
			this.drawLeft = left;
            this.drawTop = top;
            this.drawRight = right;
            this.drawBottom = bottom;
		}
    }
}
