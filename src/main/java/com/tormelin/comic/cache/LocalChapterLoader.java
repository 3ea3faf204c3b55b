/*
 * Builds a BookChapters from the device's writable Comic folder without any network access. The
 * first entry of that folder is the book, each subfolder is a chapter and each file inside it is a
 * page. Image sizes come from bounds-only decoding, so no pixels are loaded. With no usable book
 * folder it returns an empty, untitled BookChapters.
 */
package com.tormelin.comic.cache;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalChapterLoader {

	public static BookChapters loadLocal(Context context) {
		BookChapters chapters;
		File parent = null;
		String path = StoragePaths.getWritablePath("Comic");
		File comicFolder = new File(path);
		if (comicFolder.isDirectory() && comicFolder.list().length > 0) {
			// Takes whichever entry listFiles returns first; File gives no ordering guarantee.
			parent = comicFolder.listFiles()[0];
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (parent != null && parent.isDirectory()) {
			chapters = new BookChapters(context, "", parent.getName());
			File[] chapterFolders = parent.listFiles();
			int index = 0;
			for (File buttonDir : chapterFolders) {
				File[] pageFiles = buttonDir.listFiles();
				// Plain files return null here and are skipped without using up an index, so
				// chapter indices stay contiguous.
				if (pageFiles == null) {
					continue;
				}
				ChapterInfo chapterInfo = new ChapterInfo("", buttonDir.getName(), index, null);
				List<ProtocolData.ChapterItem> items = new ArrayList<>();
				ProtocolData.ChapterItem item;
				for (File file : pageFiles) {
					try {
						String filePath = file.getAbsolutePath();
						// With inJustDecodeBounds set, this call only fills outWidth and
						// outHeight.
						BitmapFactory.decodeFile(filePath, options);
						item = ProtocolData.getInstance().new ChapterItem();
						item.downloadUrl = filePath;
						item.width = options.outWidth;
						item.height = options.outHeight;
						items.add(item);
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
				chapterInfo.setItems(items);
				chapters.putChapter(index++, chapterInfo);
			}
			chapters.setCount(index);
		} else {
			chapters = new BookChapters(context, "", "");
		}
		return chapters;
	}
}
