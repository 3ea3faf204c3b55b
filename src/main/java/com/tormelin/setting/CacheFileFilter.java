/*
 * Decides which files under a cache directory get deleted: accept returning true marks a file for
 * deletion. The file being read and, in its folder, its NDE companions are kept. Every other file
 * is judged by which entry of categories the current cache directory name ends with. A directory
 * that matches no category keeps all its files.
 */
package com.tormelin.setting;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfOps;

import java.io.File;
import java.io.FileFilter;

/*
 * clear cache filter 过滤方法 1,若文件为阅读文件,则不进行缓存的删除 2,否则按照缓存类别进行过滤
 */
final class CacheFileFilter implements FileFilter
{
	/**
	 * Path of the file being read; null or empty skips every check based on it.
	 */
	final String filePath;

	/**
	 * Second form of that path, compared after every "//" is collapsed to "/".
	 */
	final String altPath;

	final String[] categories;

	/**
	 * The cache directory being filtered; its ending picks the branch below, e.g. a name ending in
	 * categories[2] deletes all but default.jpg.
	 */
	final String category;

	CacheFileFilter(String filePath, String altPath, String[] categories, String category) {
		this.filePath = filePath;
		this.altPath = altPath;
		this.categories = categories;
		this.category = category;
	}

	@Override
	public boolean accept(File pathname)
	{
		boolean result = false;
		if (pathname == null)
			return result;
		// Only paths that are neither filePath nor the normalised altPath go on to the checks;
		// those two are never deleted.
		if (!(TextUtils.isEmpty(filePath) ? false : filePath.equals(pathname.getAbsolutePath()))
				&& !(TextUtils.isEmpty(altPath) ? false : altPath.replace("//", "/").equals(
						pathname.getAbsolutePath())))
		{
			if (pathname.exists()  && pathname.isFile())
			{ // 1, 阅读文件所在目录
				String fileAbsPath2 = null;
				if (!TextUtils.isEmpty(filePath))
				{
					// ClearCacheActivity.cacheDir is borrowed only to take the parent directory
					// and is reset to null right after.
					ClearCacheActivity.cacheDir = new File(filePath);
					fileAbsPath2 = ClearCacheActivity.cacheDir.getParent();
					ClearCacheActivity.cacheDir = null;
				}
				else if (!TextUtils.isEmpty(altPath))
				{
					ClearCacheActivity.cacheDir = new File(altPath.replace("//", "/"));
					fileAbsPath2 = ClearCacheActivity.cacheDir.getParent();
					ClearCacheActivity.cacheDir = null;
				}

				// 2,判断文件是否为NDE文件，保留
				if (!TextUtils.isEmpty(fileAbsPath2)
						&& fileAbsPath2.equals(pathname.getParent())
						&& (pathname.getName().equals("NDE") || (filePath != null && pathname.getAbsolutePath().startsWith(
								filePath.replace(".txt", ".NDE")))
								|| (altPath != null && pathname.getAbsolutePath().startsWith(
										altPath.replace("//", "/").replace(".txt",
												".NDE")))))
				{
					// Example: with filePath /sdcard/books/a.txt, the files
					// /sdcard/books/a.NDE.idx and /sdcard/books/NDE are kept.
					return result;
				}
			}

			// First category: everything is deleted except the listed directories, .apk and .so
			// files in any letter case, and the two adv files.
			if (categories.length > 0 && category.endsWith(categories[0]))
			{ // 3, 以下目录和文件不删除
				if (!((pathname.isDirectory() && pathname.getAbsolutePath().endsWith(
						"/colorscheme"))
						|| (pathname.isDirectory() && pathname.getAbsolutePath().endsWith(
								"/magazineAd"))
						|| (pathname.isDirectory() && pathname.getAbsolutePath().endsWith(
								"/backup"))
						|| (pathname.isFile() && pathname.getAbsolutePath().toLowerCase()
								.endsWith(".apk"))
						|| (pathname.isFile() && pathname.getAbsolutePath().toLowerCase()
								.endsWith(".so"))
						|| (pathname.isFile() && pathname.getAbsolutePath().endsWith(
								"/download/adv/91xmks.adv"))
						|| (pathname.isFile() && pathname.getAbsolutePath().endsWith(
								"/download/adv/91xmks.adv.img"))))
					result = true;
			}
			else if (categories.length > 1 && category.endsWith(categories[1]))
			{ // 4, 不在缓存索引中的电子书
				// A book is deleted only when neither its file id nor its absolute path is a key
				// of ClearCacheActivity.cacheIndex.
				String fileID = BookShelfOps.getFileId(pathname.getName());
				if (ClearCacheActivity.cacheIndex.get(fileID) == null
						&& ClearCacheActivity.cacheIndex.get(pathname.getAbsolutePath()) == null)
					result = true;
			}
			else if (categories.length > 2 && category.endsWith(categories[2]))
			{ // 5, 保留default.jpg
				if (!pathname.getAbsolutePath().endsWith("/default.jpg"))
					result = true;
			}
			else if (categories.length > 3 && category.endsWith(categories[3]))
			{
				// The fourth and fifth categories delete every file.
				result = true;
			}
			else if (categories.length > 4 && category.endsWith(categories[4]))
			{
				result = true;
			}
			return result;
		}
		else
		{
			return result;
		}
	}
}
