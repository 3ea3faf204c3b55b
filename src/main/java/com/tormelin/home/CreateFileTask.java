/*
 * Prepares storage and files in the background. Then, on the main thread, it decides from a saved
 * status flag whether to load the gender-based online books for genderIndex.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.util.file.FileUtils2;

class CreateFileTask extends AsyncTask<Void, Void, Boolean>
{
	final StartHandler startHandler;
	final int genderIndex;
	
	CreateFileTask(StartHandler startHandler, int genderIndex)
	{
		this.startHandler = startHandler;
		this.genderIndex = genderIndex;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// The storage result is returned even when file creation fails; that failure is only
		// logged.
		boolean hasStorage = FileUtils2.ensureStorage();
		if (!FileUtils2.createFile(startHandler.homeActivity, hasStorage)) {
			LogUtil.Logger.error("create file error");
		}
		return hasStorage;
    }
	
    @Override
    protected void onPostExecute(Boolean result) {
    	int onlineBooksFlag = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE).getInt("has_load_online_books_status", 0);
		// Loading happens when storage exists and the flag is 0, or whenever the flag is -1. For
		// example, no storage with flag 0 skips loading, and a flag of 1 skips it either way.
		if ((result.booleanValue() && onlineBooksFlag == 0) || onlineBooksFlag == -1) {
			Changdu.loadGenderBooks(this.startHandler.homeActivity, genderIndex);
		}
    }
}
