/*
 * Checks off the main thread whether the given tab's files are ready. Then, back on the main
 * thread, it refreshes the bookshelf if that is the current page.
 */
package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.util.file.FileUtils2;

class BookShelfRefreshTask extends AsyncTask<Void, Void, Integer>
{
	final Changdu homeActivity;
	final int tabIndex;
	
	BookShelfRefreshTask(Changdu homeActivity, int tabIndex)
	{
		this.homeActivity = homeActivity;
		this.tabIndex = tabIndex;
	}
	
	@Override
	protected Integer doInBackground(Void... params)
	{
		// 0 means ready and -1 means not ready; only 0 leads to a refresh.
		if (FileUtils2.isTabReady(tabIndex))
			return 0;
		return -1;
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		// The current activity is read after the background check, so a page switched away in the
		// meantime is not refreshed.
		if ((result.intValue() == 0)
				&& ((homeActivity.getCurrentActivity() instanceof BookShelfActivity)))
			((BookShelfActivity) homeActivity.getCurrentActivity()).refreshBookshelf(true);
	}
}
