/*
 * Splits a chapter's images into display pages for a viewport. For direction 100, each image
 * becomes one page, scaled to fit and centred. Otherwise each image is scaled to the viewport
 * width and cut into strips of viewport height, one page per strip. Each page records its slice,
 * its cached path from the TitleFormatter, its draw rectangle, a running page index and the
 * chapter index. Both layouts return null as soon as the Cancellable reports cancellation.
 */
package com.tormelin.comic.cache;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.comic.cache.ChapterPages.PageItem;
import com.tormelin.page.flip.Cancellable;
import com.tormelin.n.page.PageBuilder;
import com.tormelin.n.page.PageSet;
import com.tormelin.n.page.TitleFormatter;
import com.tormelin.page.view.Viewport;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutCalculator implements PageBuilder<ChapterInfo,ChapterPages,Viewport> {
    /**
     * Maps each image url to its local file path. It must be set through the second constructor
     * before build runs, because both layouts call it for every image.
     */
    private TitleFormatter<ChapterInfo> loader;

    public PageLayoutCalculator() {
    }

    public PageLayoutCalculator(TitleFormatter<ChapterInfo> loader) {
        this.loader = loader;
    }

    @Override
	public PageSet<ChapterPages> build(ChapterInfo chapterInfo,
			Viewport viewport, Cancellable cancellable, int direction) {
        // Missing input gives null rather than an empty page set.
        if (chapterInfo == null || viewport == null || chapterInfo.items == null) {
            return null;
        }

		PageSet<ChapterPages> result = null;
		
		// Direction 100 selects whole-image pages; any other value selects strips.
		switch (direction) {
		case 100:
            result = layoutPagesByWidth(chapterInfo, viewport, cancellable);
			break;
		default:
			result = layoutPagesByHeight(chapterInfo, viewport, cancellable);
			break;
		}
		
		return result;
	}

	private PageSet<ChapterPages> layoutPagesByHeight(ChapterInfo chapterInfo, Viewport displaySize, Cancellable worker) {
		//按 宽度 滑动
		List<ChapterPages> pages = new ArrayList<ChapterPages>();
		
		int position = 0;
		int totalPictureHeight = 0;
		int maxWidth = 0;
		float scale = 0.0f;
		for (ProtocolData.ChapterItem item : chapterInfo.items){
			if (worker.isCancelled())
				return null;
            // scale is source pixels per display pixel. Example: a 1080x3000 image on a 720x1280
            // viewport gives scale 1.5 and pictureHeight 2000.
            scale = (float)item.width / displaySize.width;
			int pictureHeight = (int) (item.height / scale);
			if (worker.isCancelled())
				return null;
			//计算页数(ceil)
			int pageCount = (pictureHeight - 1) / displaySize.height + 1;

			// In the example, (2000 - 1) / 1280 + 1 gives 2 strips.
			for (int i = 0; i < pageCount; i++) {
                ChapterPages page = new ChapterPages();
                
                int top = i * displaySize.height;
                // Each strip starts at i times the viewport height, and the last strip is shorter.
                // In the example, strip 1 has top 1280 and height 720.
                int height = Math.min(pictureHeight - top, displaySize.height);
				// The slice is converted back to source pixels: top 1280 * 1.5 = 1920, height 720
				// * 1.5 = 1080. The draw rect keeps the display height, so a short last strip
				// fills only the top of the view.
				page.addPage(item.downloadUrl, loader.formatTitle(chapterInfo, item.downloadUrl), (int) (top * scale), item.width, (int) (height * scale)).setDrawRect(0, 0, displaySize.width, height);
				
				// position keeps counting across images, so page indexes run from 0 to n-1 over
				// the whole chapter.
				page.pageIndex = position++;
				page.chapterIndex = chapterInfo.getIndex();
                pages.add(page);
                
				if (worker.isCancelled())
					return null;
			}
		}

		Logger.error("totalPictureHeight:" + totalPictureHeight);
		Logger.error("maxWidth:" + maxWidth);
	
		// Every page gets the chapter's total page count as its offset, and the set's index is
		// that same count.
		int offset = pages.size();
        for (ChapterPages page : pages) {
            page.offset = offset;
        }

        PageSet<ChapterPages> result = new PageSet<ChapterPages>();
        result.index = offset;
        result.pages = pages;
        result.total = totalPictureHeight;
        
		return result;
	}
	
	private PageItem createPageStub(ChapterPages cpages, String url, String filename, int i, int width, int height) {
		return null;
    }

    private PageSet<ChapterPages> layoutPagesByWidth(ChapterInfo chapter, Viewport viewport, Cancellable worker) {
    	List<ChapterPages> pageList = new ArrayList<ChapterPages>();
    	
        // Width over height. An image with a smaller ratio than the viewport is fitted by height;
        // otherwise it is fitted by width.
        float viewportScale = (float)viewport.width / viewport.height;
        int totalPictureHeight = 0;
        int position = 0;
        for (ProtocolData.ChapterItem item : chapter.items) {
			if (worker.isCancelled())
				return null;

            ChapterPages cpages = new ChapterPages();
			// The whole image is one slice, with top 0 and its full width and height.
			PageItem cpage = cpages.addPage(item.downloadUrl, loader.formatTitle(chapter, item.downloadUrl), 0, item.width, item.height);
			float cpageScale = (float)item.width / item.height;

 			int drawLeft = 0, drawTop = 0, drawRight = viewport.width, drawBottom = viewport.height;
            // Example with a 720x1280 viewport (ratio 0.5625): a 600x1200 image (ratio 0.5) gets
            // drawWidth 640, so it is drawn from x 40 to 680.
            if (cpageScale < viewportScale){
                int drawWidth = (int) (viewport.height * cpageScale);
                drawLeft = (viewport.width - drawWidth) / 2;
                drawRight = drawLeft + drawWidth;
            } else {
                // Example: an 800x1000 image (ratio 0.8) gets drawHeight 900, so it is drawn from
                // y 190 to 1090.
                int drawHeight = (int) (viewport.width / cpageScale);
                drawTop = (viewport.height - drawHeight) / 2;
                drawBottom = drawTop + drawHeight;
            }
            cpage.setDrawRect(drawLeft, drawTop, drawRight, drawBottom);

            cpages.pageIndex = position++;
            cpages.chapterIndex = chapter.getIndex();
            // Here total is the sum of source image heights, not display heights.
            totalPictureHeight += item.height;
            pageList.add(cpages);
			if (worker.isCancelled())
				return null;
        }

        int offset = pageList.size();
        for (ChapterPages cpages : pageList) {
            cpages.offset = offset;
        }

        PageSet<ChapterPages> result = new PageSet<ChapterPages>();
        result.index = offset;
        result.pages = pageList;
        result.total = totalPictureHeight;
        
		return result;
    }
}
