/*
 * Process-wide map of timestamp records, filled from the reader cache through DatabaseManager.
 * reload must run before any lookup, because reload is where the map is created.
 */
package com.tormelin.favorite;

import android.text.TextUtils;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.storage.DatabaseManager;

import java.util.HashMap;

public class FavoriteCache {
	private static FavoriteCache instance = null;
	private HashMap<String, FavoriteRecord> timestamps = null;
	private boolean loaded;
	
	private FavoriteCache() {
		
	}
	
	public static FavoriteCache getInstance() {
		if (instance == null) {
			instance = new FavoriteCache();
		} 
		return instance;
	}

	/**
	 * Returns 0 for an empty key, the record's timestamp when the key is found, and -1 when it is
	 * not. This lets callers tell empty input apart from a miss.
	 */
	public long getTimestamp(String key) {
		long result = 0;
		
		if (TextUtils.isEmpty(key)) {
			return result;
		}
		
		FavoriteRecord record = timestamps.get(key);
		
		if (record != null) {
			result = record.timestamp;
		} else {
			result = -1l;
		}
		
		return result;
	}

	public long getCachedTime(String bookPath) {
		long result = 0;
		
		if (TextUtils.isEmpty(bookPath)) {
			return result;
		}
		
		FavoriteRecord record = timestamps.get(bookPath);
		
		if (record != null) {
			result = record.timestamp;
		} else {
			result = -1l;
		}
		return result;
	}
	
	public void reload() {
		if (timestamps == null) {
			timestamps = new HashMap<String, FavoriteRecord>();
		}
		
		timestamps.clear();
		
		try {
			// loaded takes the loader's return value. If the loader throws, the map is emptied and
			// loaded keeps its previous value.
			loaded = DatabaseManager.getReaderCache().loadRecords(timestamps);
		} catch (Exception e) {
			LogUtil.logException(e);
			timestamps.clear();
		}
	}
	
	public void clear() {
		if (timestamps != null) {
			timestamps.clear();
		}
		loaded = false;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
