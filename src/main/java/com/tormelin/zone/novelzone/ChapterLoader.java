/*
 * Keeps one shared loader that fetches a page of ten chapter entries through ChapterListLoader and
 * downloads a chosen chapter into /download/<bookDir>. Each finished download is recorded in the
 * download cache database. goToPage drives the flow: it maps a chapter number to its page, reloads
 * that page when needed, downloads the chapter and refreshes the record. Static helpers open a
 * downloaded .txt or .zip file and read the last stored index for a book.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.book.Chapter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.download.ResourceDownloader;
import com.tormelin.home.chapter.ChapterListLoader;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;

import java.io.IOException;

public class ChapterLoader {
	private static ChapterLoader instance = null;
	private Activity activity = null;
	private boolean loading = false;
	private Chapter[] chapters = null;
	private int totalCount;
	private int currentPage;
	private int loadedChapter;
	private static final int PAGE_SIZE = 10; 
	private String bookDir;
	private int sectionOffset;
	private int sectionCount;
	private String siteId;
	private String bookId;
	private String catalogId;
	private ResourceDownloader downloader = null;
	private String localPath;

	private ChapterLoader(Activity activity, String bookId, String siteId, String catalogId, String bookDir) {
		this.activity = activity;
		this.bookId = bookId;
		this.siteId = siteId;
		this.catalogId = catalogId;
		this.bookDir = bookDir;
	}

	/**
	 * Once an instance exists, the arguments are ignored and the existing loader is returned;
	 * reset must be called before loading another book.
	 */
	public static ChapterLoader getInstance(Activity activity, String bookId, String siteId, String catalogId, String bookDir){
		if(instance != null)
			return instance;
		else{
			instance = new ChapterLoader(activity, bookId, siteId, catalogId, bookDir);
			return instance;
		}
	}
	
	/**
	 * The context is not used; returns the current instance or null.
	 */
	public static ChapterLoader peekInstance(Context context){
		if(instance != null)
			return instance;
		else 
			return null;
	}
	
	public static void reset(){
		instance = null;
	}

	/**
	 * The loading flag drops calls made while a fetch is in progress. The fetch runs on the
	 * calling thread, and loadedChapter holds the page number, not a chapter index.
	 */
	public void loadChapters(int referenceIndex) {
		if (loading == false) {
			loading = true;
			loadedChapter = referenceIndex;
			fetchChapterInfo(loadedChapter);			
		}			
	}	
	
	public synchronized boolean goToPage(int index, boolean pageChanged) {
		if (pageChanged == false) {
			currentPage = index;
		}

		// Chapters are numbered from 1: index 23 gives page 22 / 10 + 1 = 3 and offset 22 % 10 = 2
		// within that page.
		int pageToLoad = (index - 1) / PAGE_SIZE + 1;
		if (pageToLoad != loadedChapter) {
			loadChapters(pageToLoad);
		}

		if (chapters != null) {
			int offset = (index - 1) % PAGE_SIZE;
			// Returns false when no page is loaded, when the offset is past the end of a short
			// page, or when the download fails.
			if (offset < chapters.length) {
				downloader = new ResourceDownloader(
						activity, 
						chapters[offset].getDownloadUrl(), 
						"/download/" + bookDir, 
						chapters[offset].getFileName() + chapters[offset].getFileSuffix());
				if(downloader.downloadFile(true)) {
					localPath = downloader.getFilePath();
					refreshDownloadRecord();
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Stops only the most recent downloader and deletes its temporary file.
	 */
	public void release(){
		if (downloader != null) {
			downloader.stop();
			downloader.deleteTempFile();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void refreshDownloadRecord(){
		ChapterDb cache = DatabaseManager.getDownloadCache();
		// The old row for this local path is removed before inserting, so each path keeps one row
		// holding the current page.
		cache.deleteBookInfo(instance.getLocalPath(), null);
		cache.insertBookInfo(
				instance.getLocalPath(), 
				null, 
				instance.getBookId(), 
				instance.getBookDir(), 
				instance.getCurrentPage());
	}
	
	private void fetchChapterInfo(int catalogIndex){
		ChapterListLoader loader = new ChapterListLoader(activity);
		chapters = loader.loadChapters(siteId, bookId, catalogIndex, PAGE_SIZE, 0);
		totalCount = loader.getTotalPages();
		sectionCount = loader.getCurrentPage();		
		sectionOffset = loader.getTotalItems();
		loading = false;
	}
	
	public Chapter[] getChapters() {
		return chapters;
	}

	public int getLoadedChapter() {
		return loadedChapter;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getBookDir() {
		return bookDir;
	}

	public String getBookId() {
		return bookId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getSectionOffset() {
		return sectionOffset;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	public void setSectionOffset(int sectionOffset) {
		this.sectionOffset = sectionOffset;
	}
	
	public String getSiteId() {
		return siteId;
	}

	public void setCurrentPage(int currentPage){
		this.currentPage=currentPage;
	}	
	
	@SuppressWarnings("deprecation")
	public void saveBookmark(int chapterIndex) {
		Book b = new Book();
		b.setName(bookDir);
		// A failure to set the ID is printed, and the book is still saved under bookDir.
		try {
			b.setId(String.valueOf(bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		b.setBookIndex(sectionOffset);
		b.setSiteId(catalogId);
		b.setLastReadChapter(chapterIndex);
		b.setLocalPath(siteId);
		Book.saveBook(bookDir, b);
	}

	public static void openBook(Activity activity, String filePath) {
		Bundle bundle = new Bundle();
		// Only .txt and .zip paths are opened; any other suffix does nothing.
		if (filePath.endsWith(".txt")) {
	        Intent intent = new Intent(activity, TextViewerActivity.class);
	        bundle.putString("absolutePath", filePath);
			// Saved reading progress, when found, is passed on from columns 2, 3 and 15 of the
			// first row.
			Cursor reader_cursor = DatabaseManager.getReaderCache().queryReadProgress(filePath);
	        if(reader_cursor != null && reader_cursor.getCount() > 0){
	        	reader_cursor.moveToFirst();
	        	bundle.putLong("location", reader_cursor.getLong(2));
	        	bundle.putInt("sectOffset", reader_cursor.getInt(3));
	        	bundle.putInt("actualOffset", reader_cursor.getInt(15));
	        }
			if (reader_cursor != null)
				reader_cursor.close();
	        bundle.putString("from", "online");
	        intent.putExtras(bundle);
	        activity.startActivity(intent);        	
		} else if (filePath.endsWith(".zip")) {
			Intent intent = null;
			try {
				// The ZIP intent is started for a result with request code 0. An IOException while
				// building it is printed and nothing opens.
				intent = ZipCompressFile.createOpenIntent(activity, filePath, bundle, 0);
				if (intent != null) {
					activity.startActivityForResult(intent, 0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getLastReadIndex(Context context, String bookId){
		ChapterDb cache = DatabaseManager.getDownloadCache();
		Cursor cursor = cache.queryBookInfo(bookId, null);
		// Returns column 4 of the first row for the book, or -1 when there is no row.
		int result = -1;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getInt(4);
			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
}
