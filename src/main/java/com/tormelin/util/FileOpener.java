/*
 * Opens a chapter stored inside an archive in TextViewerActivity, starting from a path and chapter
 * name, a saved BookMarkItem or a BookNote. Each opener builds the archive's entry list through
 * CompressFileFactory, keeps only HTML and text entries, sorts them with PinyinComparator and
 * finds the chapter's index in that sorted list. It then packs the paths, offsets, index and both
 * lists into the intent extras. Offsets come from the chapter's HistoryDB row in the first opener
 * and from the saved item in the other two. For HTML chapters every opener also calls
 * saveReadProgress for the chapter before starting the viewer.
 */
package com.tormelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.util.ArrayList;
import java.util.Collections;

public class FileOpener {
	
	public static void openCompressedChapter(Activity activity, String compressAbsoluteFilePath,
                                             String chapterName, final OpenCallback callback){
		
        // Picks the local copy of the archive: StoragePaths reports whether the primary or the
        // secondary location applies, and a null path falls back to the given absolute path.
        CacheEntry entry = StoragePaths.selectStorage(compressAbsoluteFilePath, 0L);
        String localCompressFile = null;
        if (entry.isPrimary()) {
            localCompressFile = entry.getPrimaryPath();
        } else {
            localCompressFile = entry.getSecondaryPath();
        }
		if(localCompressFile == null)
			localCompressFile = compressAbsoluteFilePath;

		// A null result, for a path the factory cannot handle, leaves the method without opening
		// anything.
		CompressFile compressFile = CompressFileFactory.createCompressFile(localCompressFile);
			
		if(compressFile != null){
			
			ArrayList<FileInfo> VectorFile = new ArrayList<FileInfo>();
			ArrayList<String> fileNames = new ArrayList<String>();
            // getFileList is sorted in place below and passed to the viewer as "fileList", while
            // getFileNames supplies the entries that are filtered into the chapter list.
            ArrayList cmprSizes = compressFile.getFileList();
            ArrayList<String> fileClonedNames = compressFile.getFileNames();
			
			if(cmprSizes != null && fileClonedNames != null){
				
				// A comparator failure is printed and leaves that list in its original order.
				try{
					PinyinComparator pinyinComparator = new PinyinComparator(activity);
					Collections.sort(cmprSizes, pinyinComparator);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				for(int i = 0; i < fileClonedNames.size(); i++){
					String fileName = fileClonedNames.get(i);
					// Only HTML and text entries count as chapters; setType stores each one's
					// index in the unfiltered name list, and that index stays with the entry
					// through the sort below.
					if(AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingHTML) || AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingText)){
						FileInfo fileInfo =new FileInfo(fileName);
						fileInfo.setType(i);
						VectorFile.add(fileInfo);
					}
				}
				
				PinyinComparator pinyinFileInfoComparator = new PinyinComparator(activity);
				Collections.sort(VectorFile, pinyinFileInfoComparator);
				
				// Stays -1 when no entry matches the chapter; with duplicate names the last match
				// wins.
				int filePosition = -1;
				for(int i = 0; i < VectorFile.size(); i++){
					fileNames.add(VectorFile.get(i).getFileName());
					
					String currentName = VectorFile.get(i).getFileName();
					// Backslash separators in entry names become slashes for the comparison unless
					// the chapter name itself uses backslashes, so entry "vol1\ch2.txt" matches
					// chapter "vol1/ch2.txt"; filePathList keeps the unconverted names.
					if(!chapterName.contains("\\"))
						currentName = currentName.replaceAll("\\\\", "/");					
					if(currentName.equals(chapterName))
						filePosition = i;
				}
				
				// Only text and HTML chapters launch the viewer; both branches send the same
				// extras and differ only in how the history row is handled.
				if(AppUtil.endsWithAnySuffix(chapterName, R.array.fileEndingText)){

					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					// absolutePath carries the local copy and compressFileAbsolutePath the
					// original path, which is also the key for history lookups.
					bundle.putString("from", "RARBrowser");
					bundle.putString("absolutePath", localCompressFile);
					bundle.putString("chapterName", chapterName);
					bundle.putString("compressFileAbsolutePath", compressAbsoluteFilePath);
					
					if(chapterName != null){
						// Resumes from the chapter's history row: columns 2, 3 and 15 supply
						// location, sectOffset and actualOffset, and without a row the viewer gets
						// none of these extras.
						Cursor cursor = DatabaseManager.getReaderCache().queryHistoryByFileAndChapter(compressAbsoluteFilePath, chapterName);
						if(cursor.getCount() > 0){
							cursor.moveToFirst();
							bundle.putLong("location", cursor.getLong(2));
							bundle.putInt("sectOffset", cursor.getInt(3));
                            bundle.putInt("actualOffset", cursor.getInt(15));
						}
						cursor.close();
					}

					// filePosition indexes filePathList, the sorted chapter names, not the raw
					// archive list.
					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					
				}else if(AppUtil.endsWithAnySuffix(chapterName, R.array.fileEndingHTML)){
					
					// Same extras as the text branch; here the history access sits in a try block
					// and tolerates a null cursor.
					HistoryDB dbcon = DatabaseManager.getReaderCache();
					
					Intent intent = new Intent(activity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putString("absolutePath", localCompressFile);
					bundle.putString("chapterName", chapterName);
					bundle.putString("compressFileAbsolutePath", compressAbsoluteFilePath);
					
					if(chapterName != null){
						try {
							Cursor cursor = dbcon.queryHistoryByFileAndChapter(compressAbsoluteFilePath, chapterName);
							if(cursor != null && cursor.getCount() > 0){
								cursor.moveToFirst();
								bundle.putLong("location", cursor.getLong(2));
								bundle.putInt("sectOffset", cursor.getInt(3));
	                            bundle.putInt("actualOffset", cursor.getInt(15));
							}
							if(cursor != null && !cursor.isClosed())
								cursor.close();
							
							// Runs after the history row has been read, so the extras keep the
							// earlier offsets; a database error is logged and the viewer still
							// starts.
							dbcon.saveReadProgress(compressAbsoluteFilePath, "", 0L, 0, 0L, 0, 0, chapterName);
						} catch (Exception e) { 
							Logger.error(e);
						}
					}

					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);
					
					intent.putExtras(bundle);
					activity.startActivity(intent);
					
				}else if(AppUtil.endsWithAnySuffix(chapterName, R.array.fileEndingImage)){
				}
			}
		}
	}
	
	/**
	 * Opens the chapter saved in a BookMarkItem: the archive is read from the stored path as
	 * given, with no local-copy lookup, and the resume offsets come from the bookmark rather than
	 * HistoryDB.
	 */
	public static void openFavoriteChapter(Context context, BookMarkItem bookMarkItem,
			final OpenCallback callback){
		String compressFileAbsolutePath = bookMarkItem.getAbsolutePath();
		String fileNameInCompressFile = bookMarkItem.getChapterName();
		
		CompressFile compressFile = CompressFileFactory.createCompressFile(compressFileAbsolutePath);
			
		if(compressFile != null){
			
			ArrayList<FileInfo> VectorFile = new ArrayList<FileInfo>();
			ArrayList<String> fileNames = new ArrayList<String>();
            ArrayList cmprSizes = compressFile.getFileList();
            ArrayList<String> fileClonedNames = compressFile.getFileNames();
			
			if(cmprSizes != null && fileClonedNames != null){
				PinyinComparator pinyinComparator = new PinyinComparator(context);
				// Unlike in openCompressedChapter, an exception from this sort is not caught and
				// reaches the caller.
				Collections.sort(cmprSizes, pinyinComparator);
				for(int i = 0; i < fileClonedNames.size(); i++){
					String fileName = fileClonedNames.get(i);
					if(AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingHTML) || AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingText)){
						FileInfo fileInfo =new FileInfo(fileName);
						fileInfo.setType(i);
						VectorFile.add(fileInfo);
					}
				}
				
				PinyinComparator pinyinFileInfoComparator = new PinyinComparator(context);
				Collections.sort(VectorFile, pinyinFileInfoComparator);
				
				int filePosition = -1;
				for(int i = 0; i < VectorFile.size(); i++){
					fileNames.add(VectorFile.get(i).getFileName());
					
					String currentName = VectorFile.get(i).getFileName();
					if(!fileNameInCompressFile.contains("\\"))
						currentName = currentName.replaceAll("\\\\", "/");					
					if(currentName.equals(fileNameInCompressFile))
						filePosition = i;
				}
				
				if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingText)){
					Intent intent = new Intent(context, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					// Both path extras hold the stored archive path here.
					bundle.putString("absolutePath", compressFileAbsolutePath);
					bundle.putString("chapterName", fileNameInCompressFile);
					bundle.putString("compressFileAbsolutePath", compressFileAbsolutePath);
					
					bundle.putLong("location", bookMarkItem.getLocation());
					bundle.putInt("sectOffset", bookMarkItem.getSectOffset());
					bundle.putInt("actualOffset", bookMarkItem.getActualOffset());
					
					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);

					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingHTML)){
					HistoryDB dbcon = DatabaseManager.getReaderCache();
					Intent intent = new Intent(context, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putString("absolutePath", compressFileAbsolutePath);
					bundle.putString("chapterName", fileNameInCompressFile);
					bundle.putString("compressFileAbsolutePath", compressFileAbsolutePath);
					
					if(fileNameInCompressFile != null){
						try {
							// Records the chapter through saveReadProgress with zero offsets
							// before launch; a failure is logged and does not stop the viewer.
							dbcon.saveReadProgress(compressFileAbsolutePath, "", 0L, 0, 0L, 0, 0, fileNameInCompressFile);
						} catch (Exception e) {
							Logger.error(e);
						}
					}
					
					// Bookmark offsets are sent for HTML chapters too, so the viewer resumes at
					// the saved place.
					bundle.putLong("location", bookMarkItem.getLocation());
					bundle.putInt("sectOffset", bookMarkItem.getSectOffset());
					bundle.putInt("actualOffset", bookMarkItem.getActualOffset());
					
					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);

					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingImage)){
				}
			}
		}
	}
	
	/**
	 * Same flow as openFavoriteChapter but for a BookNote, except that a null CompressFile returns
	 * at once.
	 */
	public static void openBookmarkChapter(Context context, BookNote bookNote,
			final OpenCallback callback){
		
		String compressFileAbsolutePath = bookNote.getAbsolutePath();
		String fileNameInCompressFile = bookNote.getChapterName();
		
		CompressFile compressFile = CompressFileFactory.createCompressFile(compressFileAbsolutePath);
		if(compressFile == null)
			return;
			
			ArrayList<FileInfo> VectorFile = new ArrayList<FileInfo>();
			ArrayList<String> fileNames = new ArrayList<String>();
            ArrayList cmprSizes = compressFile.getFileList();
            ArrayList<String> fileClonedNames = compressFile.getFileNames();
			
			if(cmprSizes != null && fileClonedNames != null){
				PinyinComparator pinyinComparator = new PinyinComparator(context);
				Collections.sort(cmprSizes, pinyinComparator);
				for(int i = 0; i < fileClonedNames.size(); i++){
					String fileName = fileClonedNames.get(i);
					if(AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingHTML) || AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingText)){
						FileInfo fileInfo =new FileInfo(fileName);
						fileInfo.setType(i);
						VectorFile.add(fileInfo);
					}
				}
				
				PinyinComparator pinyinFileInfoComparator = new PinyinComparator(context);
				Collections.sort(VectorFile, pinyinFileInfoComparator);
				
				int filePosition = -1;
				for(int i = 0; i < VectorFile.size(); i++){
					fileNames.add(VectorFile.get(i).getFileName());
					
					String currentName = VectorFile.get(i).getFileName();
					if(!fileNameInCompressFile.contains("\\"))
						currentName = currentName.replaceAll("\\\\", "/");					
					if(currentName.equals(fileNameInCompressFile))
						filePosition = i;
				}
				
				if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingText)){
					Intent intent = new Intent(context, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putString("absolutePath", compressFileAbsolutePath);
					bundle.putString("chapterName", fileNameInCompressFile);
					bundle.putString("compressFileAbsolutePath", compressFileAbsolutePath);	
					bundle.putLong("location", bookNote.getLocation());
					bundle.putInt("sectOffset", bookNote.getSectOffset());
					
					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);
					bundle.putInt("actualOffset", bookNote.getActualOffset());
					
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingHTML)){
					HistoryDB dbcon = DatabaseManager.getReaderCache();
					Intent intent = new Intent(context, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putString("absolutePath", compressFileAbsolutePath);
					bundle.putString("chapterName", fileNameInCompressFile);
					bundle.putString("compressFileAbsolutePath", compressFileAbsolutePath);
					
					if(fileNameInCompressFile != null){
						try {
							dbcon.saveReadProgress(compressFileAbsolutePath, "", 0L, 0, 0L, 0, 0, fileNameInCompressFile);
						} catch (Exception e) {
							Logger.error(e);
						}
					}
					
					// In this HTML branch only actualOffset is taken from the note; location and
					// sectOffset are not sent.
					bundle.putInt("filePosition", filePosition);
					bundle.putStringArrayList("filePathList", fileNames);
					bundle.putStringArrayList("fileList", cmprSizes);
					bundle.putInt("actualOffset", bookNote.getActualOffset());
					
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(AppUtil.endsWithAnySuffix(fileNameInCompressFile, R.array.fileEndingImage)){
				}
			}
	}
	
	/**
	 * 判断数据库表是否有记录
	 * 
	 * @return
	 */
	public static boolean hasRecords() {
		// Any exception from the database is logged and reported as false, so false also covers a
		// failed count.
		boolean hasRecord = false;
		try {
			HistoryDB historyDB = DatabaseManager.getReaderCache();
			int count = historyDB.countHistory();
			if (count > 0)
				hasRecord = true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return hasRecord;
	}
	
	/**
	 * Passed to each opener: onOpening defaults to doing nothing, while onOpened must be supplied
	 * by the subclass.
	 */
	public static abstract class OpenCallback {
		public void onOpening() {};
		public abstract void onOpened();
	}

}
