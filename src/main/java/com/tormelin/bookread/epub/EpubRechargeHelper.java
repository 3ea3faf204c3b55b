/*
 * Starts the recharge screen when a loaded book's chapter is not on disk, and passes the result to
 * a callback. The callback waits in one static field between launch and the host's
 * onActivityResult. So only one recharge can be pending, and the host must forward its results
 * here.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;

public class EpubRechargeHelper {
	public static final int REQUEST_RECHARGE_CODE = 6533;
	
	public static interface RechargeCallback {
		void onRechargeSuccess();
	}
	
	public static boolean tryRecharge(Activity self, EpubBook2 book, int chapterIndex) {
		return tryRechargeWithCallback(self, book, chapterIndex, null);
	}

	public static boolean tryRechargeWithCallback(Activity self,
			EpubBook2 book, int chapterIndex, RechargeCallback callback) 
	{
		EpubChapter chapter = book.getChapter(chapterIndex);
		EpubBook bi = book.getBookInfo();
		// Recharge starts only for a loaded book whose chapter file is missing; otherwise the
		// method returns false and starts nothing.
		if (bi.isLoaded() && !chapter.existsOnDisk()) 
		{
			pendingCallback = callback;
			Intent intent = new Intent(self, EpubRechargeActivity.class);
			intent.putExtra("BookId", bi.getBookPath());
			self.startActivityForResult(intent, REQUEST_RECHARGE_CODE);
			return true;
		} else {
			return false;
		}
	}
	
	private static RechargeCallback pendingCallback = null;

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		if ((resultCode  == Activity.RESULT_OK) && (requestCode == REQUEST_RECHARGE_CODE)
				&& pendingCallback != null) {
			pendingCallback.onRechargeSuccess();
		}
		// Cleared on every result, including a cancel or another request code, so an old callback
		// never runs later.
		pendingCallback = null;
	}
}
