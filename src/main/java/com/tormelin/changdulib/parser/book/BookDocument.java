/*
 * Opens a UMD book through UmdBookParser, keeps its page list and counts, and returns page images
 * as Drawables. Each image is first looked up as a cached JPEG named from bookId and the page
 * index. If there is no cached file, the parser extracts that page into the cache folder and the
 * file is decoded from there. Failures while opening or decoding are swallowed and come back as
 * null.
 */
package com.tormelin.changdulib.parser.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * extract pictures
 */
public class BookDocument {
	// the parser
	private UmdBookParser parser = new UmdBookParser();
	private int pageCount;
	// description of pages
	private PageList chapters;
	private int imageCount;
	// the id of te loaded book
	private String bookId;

	/**
	 * pageCount takes the parser's image count and imageCount takes its chapter count; bookId
	 * holds the publish-date string, which serves here only as the prefix of cache file names.
	 */
	private BookDocument(String path) throws IOException {
		parser = new UmdBookParser();
		parser.parse(path);
		pageCount = parser.getImageCount();
		chapters = parser.getPageMap();
		imageCount = parser.getTotalPages();
		bookId = parser.getPublishDate();
	}

	public static BookDocument open(String umdPath) {
		try {
			return new BookDocument(umdPath);
		} catch (Exception e) {
			return null;
		}
	}

	public int getImageCount() {
		return parser.getTotalPages();
	}

	public String getBookId() {
		return bookId;
	}

	public Drawable getPageImage(int pageIndex) {

		Drawable d = null;

		// Valid indices run from 0 to the chapter count minus one.
		if (pageIndex < 0 || pageIndex >= imageCount)
			return null;

		try {
			String pageFileName = bookId + pageIndex;
			// A name that contains a path separator differs from its own last path component, so
			// such a name is refused before it is used in a cache path.
			if (!new File(pageFileName).getName().equals(pageFileName))
				return null;
			// first check if the cache exists
			String path = StoragePaths.resolveExistingPath("/temp/umdtemp/"
					+ bookId + pageIndex + ".jpg");

			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// ARGB_4444 stores two bytes per pixel, half of what ARGB_8888 needs.
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				d = new BitmapDrawable(AppContext.getContext().getResources(), bitmap);

			} else {
				String dest = StoragePaths.getFilePath("/temp/umdtemp/",
						20 * 1024 * 1024);
				File file = new File(dest);

				if (!file.exists())
					file.mkdir();
				// The decode below reads dest + ".jpg", so this branch relies on parseChapter
				// leaving the image there; if the file is absent, decodeFile yields a null bitmap.
				dest = dest + bookId + pageIndex;
				String textName = dest + ".jpg";
				// file doesn't exist ,so parse it first
				parser.parseChapter(dest, pageIndex);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				Bitmap bitmap = BitmapFactory.decodeFile(textName, opts);
				d = new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
			}
		} catch (Exception IO) {
		}
		return d;
	}

	public PageList getChapters() {
		return chapters;
	}

	public int getPageCount() {
		return pageCount;
	}
	
	public int getChapterOffset(int index)
	{
		return parser.getChapterOffset(index);
	}

	public int[] getChapterOffsets() {
		int len = parser.getImageCount();

		// The array is sized by the image count and is null when the book has no images; indices
		// past the stored offsets come back as -1.
		if (len <= 0)
			return null;

		int[] tmp = new int[len];

		for (int i = 0; i < len; i++) {
			tmp[i] = parser.getChapterOffset(i);
		}

		return tmp;
	}

}
