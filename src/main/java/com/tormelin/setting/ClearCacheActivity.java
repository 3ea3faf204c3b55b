/*
 * Shows a dialog-sized screen that reports the cache size, and provides static helpers that
 * measure that cache. clearCache resets the counters and builds cacheIndex from files under the
 * writable root that NonBookShelfFileFilter accepts. It then adds up FileUtils2.totalSize for each
 * configured cache path, each filtered by a CacheFileFilter, and drops the index again. The static
 * cacheSize links the two halves: clearCache writes it and onCreate formats it into the notice
 * text.
 */
package com.tormelin.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.storage.AppraisedDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

public class ClearCacheActivity extends BaseActivity {
	/**
	 * Static total that clearCache resets and recomputes on each run, so it holds only the latest
	 * walk; onCreate reads it, and it is 0 if no walk has run in this process.
	 */
	public static long cacheSize;
	public static long tempSize;
	/**
	 * Null outside a clearCache run; each key maps to itself, so the map works as a set.
	 */
	static HashMap<String,String> cacheIndex = null;
	static File cacheDir = null; 
	String filePath;
	String realPath;
	private View.OnClickListener clickListener = new ClearCacheClickListener(this);
	FileUtils2.DeleteListener progressCallback = new ClearProgressListener(this);
	private TextView clearOkButton;
	TextView cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cache_clear);
		// The window is narrowed to 85% of the display width, e.g. a 1080-pixel-wide display gives
		// 918 pixels.
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 定义宽度
		lp.width = (int) (display.getWidth() * 0.85F);
		// 生效
		getWindow().setAttributes(lp);
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra("absolutePath");
		realPath = intent.getStringExtra("real_path");
		clearOkButton = (TextView) findViewById(R.id.btn_clear_ok);
		clearOkButton.setOnClickListener(clickListener);
		findViewById(R.id.btn_clear_cancle).setOnClickListener(clickListener);
		cancelButton = (TextView) findViewById(R.id.btn_pg_cancel);
		cancelButton.setOnClickListener(clickListener);
		String noticeFormat = getString(R.string.tv_clear_notice);
		String formatSize = FileUtils2.formatSize(cacheSize);
		// The notice resource is a format string with one placeholder, which takes the
		// human-readable form of cacheSize.
		noticeFormat = String.format(noticeFormat, formatSize);
		TextView tv = ((TextView) findViewById(R.id.tv_clear_notice));
		tv.setText(noticeFormat); 
	}
	 
	static void buildCacheIndex(){
		try
		{
			// A new map is made on each call, with initial capacity 1024, so keys from an earlier
			// run do not carry over.
			cacheIndex = new HashMap<String,String>(1024);
			File importFolder = new File(StoragePaths.getWritableRoot());
			LinkedList<File> files = FileUtils2.listAllMatching(importFolder, new NonBookShelfFileFilter());
			while(!files.isEmpty()){
				File itemFile = files.removeFirst();
				String coverKey;
				// A file adds two keys, from getFileKey and getFilePathKey; a directory adds one,
				// the group cover path of a BookItem built from its path.
				if(itemFile.isFile()){
					coverKey = BookShelfOps.getFileKey(itemFile.getAbsolutePath());
					cacheIndex.put(coverKey,coverKey);
					coverKey = BookShelfOps.getFilePathKey(itemFile.getAbsolutePath());
					cacheIndex.put(coverKey,coverKey);
				}
				else if(itemFile.isDirectory()){
					coverKey = CoverCache.getInstance().getGroupCoverPath(new BookItem(itemFile.getAbsolutePath()), null, true);
					cacheIndex.put(coverKey,coverKey);
				}				
			}
			
		}catch(Exception ex){
			Logger.error(ex);
		}
		
	}
	
	static void clearCacheIndex(){
		cacheIndex = null;		
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

	static public LinkedList<String> getCachePath() {
		LinkedList<String> result = new LinkedList<String>();
		// Each resource entry is resolved in order, one to one, so the list matches the array in
		// count and order; a resolved entry may be empty.
		String[] tmp = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
		for (int i = 0; i < tmp.length; i++) {
			result.add(StoragePaths.resolveExistingPath(tmp[i]));
		}
		return result;
	}

	public static void clearCache(String filePath,String realPath) {
		cacheSize = 0;
		tempSize = 0;
		FileUtils2.disabled = false;
		FileUtils2.enabled = true;
		LinkedList<String> cachePaths = getCachePath();
		String cachePath;
		// The index is built before the loop and nulled after it, so it is non-null only while the
		// filters from getCacheFilter are walking.
		buildCacheIndex();
		while (!cachePaths.isEmpty()) {
			cachePath = cachePaths.removeFirst();
			// Empty resolved paths are skipped rather than turned into a File.
			if (!StringUtils.isEmpty(cachePath)) {
				File file  = new File(cachePath);
				cacheSize = cacheSize + FileUtils2.totalSize(file, getCacheFilter(cachePath,filePath,realPath));
			}
		}
		clearCacheIndex();
	}

	static public FileFilter getCacheFilter(String currentPath,String filePath,String realPath) {
			
		// Each filter receives the whole cachePath array together with the path currently being
		// walked.
		String[] specialArray = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
		
		return new CacheFileFilter(filePath,realPath, specialArray,currentPath);
	}	 

	/**
	 * Clears the task cache database; a failure is logged as a warning and not rethrown.
	 */
	final void flush() {
		AppraisedDb taskCache = DatabaseManager.getTaskCache();
		try {
			taskCache.clear();
		} catch (Exception ex) {
			Logger.warn(ex);
		}
	}
	 
}
