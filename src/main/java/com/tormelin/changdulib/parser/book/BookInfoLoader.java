/*
 * Detects a book's type and, the first time a file is seen, saves its cover into the app's covers
 * folder and extracts its pages; both steps are skipped when a temp text cache already exists.
 */
package com.tormelin.changdulib.parser.book;

import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

public class BookInfoLoader {
	private UmdBookParser parser = new UmdBookParser();
	private String filePath = null;
	private final String coverDir = StoragePaths.getAppFolder() + "/covers/";
	
	private int parseResult = 0;
	
	public BookInfoLoader(String filePath){
		this.filePath = filePath;
	}
	
	/**
	 *  @return Return the book type.
	 *  */
	public int load(){
		boolean cached = false;
		// Takes the name between the last slash and the extension: "/books/abc.umd" gives "abc",
		// and "/books/abc" (no dot after the slash) also gives "abc".
		int fileNameIdx = filePath.lastIndexOf("/");
		int fileNameEndIdx = filePath.lastIndexOf(".");
		if(fileNameEndIdx <= fileNameIdx){
			fileNameEndIdx = filePath.length();
		}
		String fileName = filePath.substring(fileNameIdx + 1, fileNameEndIdx);
		CacheEntry entry = StoragePaths.selectStorage("/temp/" + fileName + ".txt", 0);
		//test whether cache files exist
		cached = entry.exists() || entry.isCached();
		parseResult = BookHelper.detectType(filePath, parser);
		//if has not already cache, decode contents
		if(cached == false && parseResult != 0){
			File dir = new File(coverDir);
	    	if(!dir.exists()){
	    		dir.mkdir();
	    	}
			try{
				parser.saveCover(coverDir + fileName);
			} catch(IOException e){
			}
			BookHelper.extractPages(filePath, parser);
		}
		
		return parseResult;
	}
}
