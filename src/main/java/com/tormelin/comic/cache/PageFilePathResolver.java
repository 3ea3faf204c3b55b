/*
 * Builds local cache paths for comic pages under the writable Comic directory. formatHeader gives
 * a chapter's completion-marker path, and formatTitle gives a page image path from the chapter
 * data and the url's hash. Call setComicId and setChapterInfo first, because both formats read
 * those fields.
 */
package com.tormelin.comic.cache;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.n.page.TitleFormatter;
import com.tormelin.util.AppUtil;

import java.io.File;

public class PageFilePathResolver implements TitleFormatter<ChapterInfo> {
	String cacheRoot = StoragePaths.getWritablePath("Comic");
	private String comicId;
	private BookChapters chapterInfo;

	@Override
	public String formatHeader(String chapterTitle) {
		String path;
		String name;
		// Outside debug logging the file name gets a leading dot. For example, comic 12 and
		// chapter Ch1 give root/12/Ch1/.complete.
		name = AppConfig.debugLogEnabled?"":".";
			path = cacheRoot + File.separator + comicId + File.separator + chapterTitle + File.separator + name + "complete";
		return path;
	}

	@Override
	public String formatTitle(ChapterInfo chapterInfo,String url) {
		String format;
		
		// Without a book id the url itself is returned, so the caller gets a remote address rather
		// than a file path.
		if (!StringUtils.isEmpty(this.chapterInfo.getBookId())){
			String name = AppConfig.debugLogEnabled?"":".";
			// The directory uses the stored BookChapters title plus the argument's path field. The
			// file name is the url's hashCode, so the same url always maps to the same file.
			format = AppUtil.resolvePath(cacheRoot + File.separator + this.chapterInfo.getTitle() + File.separator + chapterInfo.path + File.separator + name +url.hashCode());
		} else {
			format = url;
		}
		return format;
	}
	
	public void setChapterInfo(BookChapters chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public void setComicId(String comicId) {
		this.comicId = comicId;
	}

}
