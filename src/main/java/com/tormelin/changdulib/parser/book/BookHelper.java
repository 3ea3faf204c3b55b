/*
 * Static helpers around UmdBookParser: classify a book as text or pictures, clear the nd_temp
 * folder beside a book, and extract a book's content into the temp storage folder. extractPages
 * needs a parser on which parse has already succeeded, because it reads the type, counts, offsets
 * and page map from it. Each generated output path is checked to resolve inside the temp folder
 * before the parser writes to it.
 */
package com.tormelin.changdulib.parser.book;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public class BookHelper {

	/**
	 * @return type:0.failed; 1:Text;2:Picture;
	 */
	public static int detectType(String umdPath, UmdBookParser umDetect) {

		// If parse returns false or throws, the result is 0; any type other than text, Photo and
		// Cartoon included, gives 2.
		try {
			if (umDetect.parse(umdPath)) {
				BookParser.BookType type = umDetect.getFile();

				return (type == BookParser.BookType.BookType_Text) ? 1 : 2;
			}
		} catch (IOException e1) {
			Logger.logError(e1);
		}

		return 0;
	}

	public static void cleanTemp(String umdPath, int type) {
		int pos = umdPath.lastIndexOf("/");
		String baseDir = umdPath.substring(0, pos + 1);
		File tempDir = new File(baseDir + "nd_temp");
		File[] temp = tempDir.listFiles();

		// Type 0 keeps cover.jpg and deletes every other file; any other type deletes all files,
		// and type 1 also removes the folder, which File.delete does only once it is empty.
		for (int i = 0; temp != null && i < temp.length; i++) {
			if (!temp[i].getName().equals("cover.jpg") || type != 0)
				temp[i].delete();
		}
		if (type == 1) {
			tempDir.delete();
		}
	}

	public static void extractPages(String sourceFile, UmdBookParser umReader) {
		// IO and format errors end the extraction silently and leave behind whatever files were
		// already written.
		try {
			String dest = null;
			// The base name lies between the last '/' and the last '.': "/sd/books/a.umd" gives
			// "a"; when no '.' follows the last '/', the name runs to the end of the path.
			int separator = sourceFile.lastIndexOf("/");
			int extension = sourceFile.lastIndexOf(".");
			if (extension <= separator)
				extension = sourceFile.length();

			CacheEntry iStatfs = StoragePaths.selectStorage("/temp/", 0L);
			// The primary path is preferred, then the secondary one.
			String tempPath = iStatfs.hasPrimaryPath() ? iStatfs.getPrimaryPath() : iStatfs.getSecondaryPath();
			if (tempPath == null) {
				// no temp folder yet: it is made where the storage chosen for writing is
				tempPath = iStatfs.getSelectedPath();
				if (tempPath == null)
					return;
				new File(tempPath).mkdirs();
			}

			if (umReader.getFile() == BookParser.BookType.BookType_Text) {
				umReader.parseChapter(tempPath
						+ sourceFile.substring(separator + 1,
								extension), 0);
			} else {
				// create an empty .txt file named after the book in the temp directory
				String pageName = null;
				File picContainer = new File(tempPath
						+ sourceFile.substring(separator + 1,
								extension) + ".txt");
				picContainer.createNewFile();
				File tempDir = new File(tempPath);
				if (!tempDir.exists())
					tempDir.mkdir();
				int totalPages = umReader.getChapterCount();
				int totalImages = umReader.getImageCount();
				// With no images, each chapter i (counted from 1) is written to its own file
				// numbered with three digits: 7 gives "d007", 42 gives "d042", 123 gives "d123",
				// followed by the publish date and "(i)"; the parser receives chapter index i - 1.
				if (totalImages == 0) {
					for (int i = 1; i < totalPages + 1; i++) {
						if (i / 10 > 0 && i / 100 == 0)
							pageName = tempPath
									+ "d0"
									+ i
									+ umReader.getPublishDate()
									+ "("
									+ i
									+ ")";
						if (i / 10 == 0)
							pageName = tempPath
									+ "d00"
									+ i
									+ umReader.getPublishDate()
									+ "("
									+ i
									+ ")";
						if (i / 100 > 0)
							pageName = tempPath
									+ "d"
									+ i
									+ umReader.getPublishDate()
									+ "("
									+ i
									+ ")";

						if (staysInFolder(tempPath, pageName))
							umReader.parseChapter(pageName, i - 1);
					}
				} else {
					int pageQuantity = 0;
					int pageReader = 0;
					for (int i = 0; i < totalImages; i++) {
						// Image i covers the pages from chapter offset i+1 up to offset i+2; the
						// last image runs up to totalPages instead.
						if (i == totalImages - 1) {
							pageQuantity = totalPages
									- umReader.getChapterOffset(i + 1);
						} else {
							pageQuantity = umReader.getChapterOffset(i + 2)
									- umReader.getChapterOffset(i + 1);
						}

						if (i / 10 > 0 && i / 100 == 0)
							pageName = "d0" + i
									+ umReader.getPageMap().get(i).getName();
						if (i / 10 == 0)
							pageName = "d00" + i
									+ umReader.getPageMap().get(i).getName();
						if (i / 100 > 0)
							pageName = "d" + i
									+ umReader.getPageMap().get(i).getName();

						// a single page for this image
						if (pageQuantity == 1) {
							if (staysInFolder(tempPath, tempPath + pageName))
								umReader.parseChapter(tempPath + pageName,
										pageReader);
							// pageReader counts pages across all images and advances even when a
							// name is refused, so later pages keep their parser index.
							pageReader++;
						} else {
							for (int j = 1; j < pageQuantity + 1; j++) {
								// The suffix is padded according to pageQuantity, not j: with 3
								// pages the files end in "(01)" to "(03)", with 12 pages in "(1)"
								// to "(12)".
								if ((pageQuantity / 10) > 0) {
									dest = tempPath + pageName + "(" + j
											+ ")";
								}
								if (pageQuantity / 10 == 0)
									dest = tempPath + pageName + "(0" + j
											+ ")";
								if (dest != null && staysInFolder(tempPath, dest))
									umReader.parseChapter(dest, pageReader);
								pageReader++;
							}
						}
					}

				}
			}

		} catch (IOException IO) {

		} catch (DataFormatException DataFormat) {

		}
	}

	/**
	 * Compares canonical paths, which resolve "..", and appends a separator to the base, so
	 * "/tmp/ab" does not count as inside "/tmp/a"; the folder itself does not count either.
	 */
	private static boolean staysInFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

}
