/*
 * Asks the shelf-cache database to create its book, download and subscribe tables, logging and
 * swallowing any exception. The method is synchronized, so concurrent calls run one at a time.
 */
package com.tormelin.bookread.ndb.cleanup;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.EzineDatabase;

public class CacheCleaner
{
	public static synchronized void clearCache()
	{
		try
		{
			EzineDatabase shelfCache = DatabaseManager.getShelfCache();
			shelfCache.createBookTable();
			shelfCache.createDownloadTable();
			shelfCache.createSubscribeTable();
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}
}
