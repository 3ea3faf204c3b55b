/*
 * Moves a book's shelf entry and its saved voice progress from an old id to the id carried in an
 * entity string, then flags the shelf for refresh; any failure is printed and swallowed.
 */
package com.tormelin.common;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ResTypes;

public class BookShelfUpdater
{

	// 书籍 id 变更时迁移书架记录和阅读进度
	public static void updateBookshelf(String oldId, String entity)
	{
		try
		{
			// Takes the text between the first '(' and the last character, puts it after a fixed
			// base URL so Uri can parse it as a query, and reads the id parameter; for
			// "f(id=12&n=a)" newId is "12".
			String newId = Uri.decode(Uri.parse( "http://www.baidu.com?" + entity.substring(entity.indexOf("(") + 1, entity.length() - 1)).getQueryParameter("id"));
			if (!TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId))
			{
				newId = newId + RealVoiceActivity.ID_SUFFIX;
				oldId = oldId + RealVoiceActivity.ID_SUFFIX;
				if (!oldId.equals(newId))
				{
					boolean isVoice = !newId.replace(RealVoiceActivity.ID_SUFFIX, "").endsWith("990");
					BookshelfDb.BookItem bookItem = BookshelfDb.getBook(oldId,isVoice);
					if(bookItem != null)
					{
						BookshelfDb.updateDb(oldId, newId, entity);
						
						HistoryDB db = DatabaseManager.getReaderCache();
						int[] readPrecent = db.getVoiceProgress(oldId, "");
						String lastChapterName = db.getLastChapterName(oldId);
						// A stored chapter of 0 is saved as chapter 1.
						int chapterId = readPrecent[0] != 0 ? readPrecent[0]: 1;
						
						db.saveVoiceRecord(newId, chapterId + "", lastChapterName, readPrecent[1],bookItem.fileFlag == ResTypes.ID_BETA);
						// 通知书架刷新
						AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
					}	
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
