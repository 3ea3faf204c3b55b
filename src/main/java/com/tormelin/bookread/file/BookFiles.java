/*
 * Finds book files on storage and finishes downloads. listBookFiles scans the writable root with a
 * DocumentSearchFilter and the bookShelfFilter resource list, findBookFilesByName keeps files from
 * that scan whose shelf name equals extra, and filterFiles applies any FileFilter, such as
 * BookNameFilter, to a list. finishDownload marks .ndb downloads complete and renames the .temp
 * file into place.
 */
package com.tormelin.bookread.file;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.browser.filebrowser.DocumentSearchFilter;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class BookFiles 
{
	/**
	 * @param extra 书名，用来过滤
	 */
	public static File[] listBookFiles(String extra, boolean withHidden)
	{
		File root = new File(StoragePaths.getWritableRoot());
		String[] ePath = ApplicationInit.appContext.getResources()
				.getStringArray(R.array.bookShelfFilter);
		return FileUtils2.listFilesExcluding(root,
				new DocumentSearchFilter(extra), true, ePath);
	}
	
	public static ArrayList<File> findBookFilesByName(String extra, boolean withHidden)
	{
		ArrayList<File> resultList = new ArrayList<File>();
		File[] allIndexFiles = listBookFiles(extra, withHidden);
		if (allIndexFiles != null)
		{
			for (File file : allIndexFiles) 
			{
				// Requires an exact, case-sensitive match between the name BookShelfOps derives
				// from the file name and extra.
				if ((file != null) 
				&& file.exists() 
				&& file.isFile() 
				&& BookShelfOps.getBookName(file.getName()).equals(extra)) 
				{
					resultList.add(file);
				}
			}
		}
		return resultList;
		
	}
	
	/** baseOnStartsWith为false时只返回第一个匹配的文件 */
	public static ArrayList<File> filterFiles(ArrayList<File> files, FileFilter filter, boolean baseOnStartsWith)
	{
		ArrayList<File> resultList = new ArrayList<File>();
		// A null filter or a null or empty list gives an empty result. For files a, b, c where b
		// and c match, false returns [b] and true returns [b, c].
		if (filter != null && files != null && !files.isEmpty()) 
		{
			int count = files.size();
			for (int i = 0; i < count; i++) 
			{
				File file = files.get(i);
				if (filter.accept(file)) 
				{
					resultList.add(file);
					if (!baseOnStartsWith) 
					{
						break;
					}
				}
			}
		}
		
		return resultList;
	}

	/** 按书名过滤后缀为".ndl"的文件 */
	public static class BookNameFilter implements FileFilter
	{
		private String bookName;
		
		public BookNameFilter(String bkName)
		{
			bookName = bkName;
		}
		
		public boolean accept(File file)
		{
			boolean result = false;
			try 
			{
				if (file != null && file.exists() && file.isFile() 
						&& file.getName().toLowerCase().endsWith(".ndl")) 
				{
					BookFileInfo bi = WebBookCache.readBookInfo(file.getAbsolutePath());
					// Only the name read from the .ndl file is lower-cased, so bookName must
					// already be lower case to match, e.g. a filter built with Abc never accepts a
					// file.
					if (bi != null && bi.getBookName().toLowerCase().equals(bookName)) 
					{
						result = true;
					}
				}
			}
			catch (Exception e) 
			{
				// Any read error is logged and the file is rejected.
				Logger.error(e);
			}
			return result;
		}
	}
	
	/**
	 * @param extraName 书名后缀
	 */
	public static void finishDownload(DownloadData downloadData, 
			String extraName)
	{
		if (downloadData != null)
		{
			// The completion branch runs when filePath ends in .ndb, or when extraName is .ndb in
			// any letter case, e.g. book.txt with .NDB qualifies.
			if (!TextUtils.isEmpty(downloadData.getFilePath())
					&& (downloadData.getFilePath().toLowerCase().endsWith(".ndb") || 
							(!TextUtils.isEmpty(extraName) && 
									extraName.toLowerCase().equals(".ndb"))))
			{
				downloadData.complete();
				String path = downloadData.getFilePath();
				if (!path.toLowerCase().endsWith(".ndb")) 
				{
					path = path + extraName;
				}
				File file = new File(path);
				if (file != null && file.exists() && file.isFile()) 
				{
				}
			}
			
			// Runs for any non-null downloadData, whether or not it was an .ndb: filePath plus
			// .temp is renamed onto filePath.
			File tempFile = new File(downloadData.getFilePath() + ".temp");
			File file = new File(downloadData.getFilePath());
			tempFile.renameTo(file);
		}
	}
}
