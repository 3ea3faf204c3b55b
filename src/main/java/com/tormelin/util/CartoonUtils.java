/*
 * Helpers for comic books: a per-book string store in the private "cartoon" SharedPreferences,
 * creation of bookshelf entries, home-screen shortcuts, cache file paths, reader settings,
 * dialogs, and a per-book sync flag in the download cache. Shelf creation and the preference
 * writer both consult BookshelfDb, and the shortcut helper schedules ShortcutCreateTask on the
 * main handler to confirm the result.
 */
package com.tormelin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.BuyChapterDialog;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.shortcut.ShortcutHelper;
import com.tormelin.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;

public class CartoonUtils {

	private static final String CARTOON_DIR = "cartoon";
	
	public static void putCartoonPref(String bookId, String value) {
		// Writes only for books that BookshelfDb.hasCommentBook reports; for others the value is
		// dropped without notice.
		if (CartoonUtils.isBookExist(bookId)) {
			ApplicationInit.appContext.getSharedPreferences(CARTOON_DIR, Context.MODE_PRIVATE).edit().putString(bookId, value).apply();
		}
		
	}
	
	public static String getCartoonPref(String bookId) {
		return ApplicationInit.appContext.getSharedPreferences(CARTOON_DIR, Context.MODE_PRIVATE).getString(bookId, "");
	}
    
    public static int getIntPref(String key,int def) {
      return  DatabaseManager.getReaderCache().getInt(key,def);
    }


	public static BookshelfDb.BookItem createBookShelfItem(int fileFlag, String bookId, String articleTitle, String region, String intro, String author) {
		BookshelfDb.BookItem item = null;
		// Title and cover URL (region) must be non-empty; otherwise nothing is added and null is
		// returned.
		if (!TextUtils.isEmpty(articleTitle) && !TextUtils.isEmpty(region)) {
			String sdRoot = StoragePaths.getCurrentPath();
			if (!TextUtils.isEmpty(sdRoot)) {
				// A current path equal to the primary path keeps it; any other non-empty path is
				// replaced by the secondary path, and an empty one is used as is.
				if (sdRoot.equals(StoragePaths.getPrimaryPath())) {
					sdRoot = StoragePaths.getPrimaryPath();
				} else {
					sdRoot = StoragePaths.getSecondaryPath();
				}
			}
			// Joined without adding a separator: root "/sdcard/", id "42" and title "Vol1" give
			// "/sdcard/cartoon/42/Vol1.ndl".
			File path = new File(sdRoot + CARTOON_DIR + File.separator + bookId, articleTitle + ".ndl");
			item = new BookshelfDb.BookItem(path.getAbsolutePath());
			item.lastTime = System.currentTimeMillis();
			item.state = BookshelfDb.ItemState.NONE;
			item.category = bookId;
			item.parentPath = BookShelfActivity.ROOT_FOLDER_TITLE;
			item.source = BookShelfOps.getSource(item.path);
			item.author = author;
			item.fileName = articleTitle;
			item.coverUrl = region;
			item.summary = intro;
			item.fileFlag = fileFlag;
			item.intro = "漫画详情";
			item.lastReadTime = 0;
			item.chapterCount = 0;
			item.progress = 0;
			item.position = 0;
			// The cover is generated before the item is stored, and the BookShelf flag is added
			// through AppUtil afterwards.
			CoverCache.getInstance().generateCover(item);
			BookshelfDb.addItem(item, true);
			AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
		}
		return item;
	}
	
	

	public static boolean isBookExist(String bookId) {
		return BookshelfDb.hasCommentBook(bookId);
	}
	
	public static void createShortcut(Context context, String bookId, String thumbUrl, String title, Intent destIntent) {
		ShortcutHelper.addShortcut(context, bookId, destIntent);
		// After 500 ms, ShortcutCreateTask checks whether the shortcut now exists and shows a
		// toast if so.
		ApplicationInit.mainHandler.postDelayed(new ShortcutCreateTask(context, bookId), 500);
	}
	
	public static String getCachePath(Context context, String bookId, int chapterIndex, int type, String extName) {
		File file = new File(context.getExternalCacheDir(), CARTOON_DIR + "/"+bookId);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Example: id "42", chapter 3, type 1 and extension "jpg" give
		// "<cache>/cartoon/42/42_3_1_jpg"; an empty extension gives "42_3_1".
		return new File(file.getAbsolutePath(), bookId + "_" + chapterIndex + "_" + type + (TextUtils.isEmpty(extName) ? "" : "_"+extName)).getAbsolutePath();
	}
	
	public static String getCartoonDir(String bookId) {
		File file = new File(ApplicationInit.appContext.getExternalCacheDir(), CARTOON_DIR + "/"+bookId);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The returned path is a child named after the id inside that folder, e.g.
		// "<cache>/cartoon/42/42", not the folder itself.
		return new File(file.getAbsolutePath(), bookId).getAbsolutePath();
	}
	
	public static boolean isRollingMode() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Rolling mode is on when the setting was never saved.
		return sp.getBoolean("rollingMode", true);
	}
	
	public static void showExitBookshelfDialog(Context context, ConfirmDialog.Listener listener) {
		ConfirmDialog confirmDialog = new ConfirmDialog(context, 0, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
		confirmDialog.show();
		// The wrapper closes the dialog after either button's callback runs.
		confirmDialog.setListener(new DialogButtonListener(listener, confirmDialog));
	}

	public static BuyChapterDialog createBookMenu(Context context, String bookID, View.OnClickListener listener, View.OnClickListener listener1, int style, boolean isBought, String price, ArrayList<ProtocolData.MulityWMLInfo> data) {
		BuyChapterDialog buyChapterDialog = new BuyChapterDialog(context, bookID, listener, listener1, style, isBought, price, data);
		buyChapterDialog.showAtBottom();
		return buyChapterDialog;
	}    
    
    public static int getIntSetting(String key) {
        return DatabaseManager.getReaderCache().getIntValue(key);
    }

	public static boolean isNotSynced(String bookId) {
		// Only state 1 counts as synced; markSynced writes it under the same empty first key.
		return DatabaseManager.getDownloadCache().getState("" , bookId) != 1;
	}

	public static void markSynced(String bookId) {
		DatabaseManager.getDownloadCache().setState("", bookId, 1);
	}
	
}
