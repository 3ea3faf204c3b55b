/*
 * Loads a directory listing off the UI thread. It stores the result in the browser's
 * searchResults, passes it through loadFiles, and then posts message 7040 with the returned count
 * to the browser's UI handler. Only the first element of the directory argument is read.
 */
package com.tormelin.browser.filebrowser;

import android.os.AsyncTask;

import java.io.File;

class FileListLoadTask extends AsyncTask<File, Void, Integer>
{
  final FileBrowser browser;

  FileListLoadTask(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  protected Integer doInBackground(File[] dirs)
  {
    return loadFileList(dirs);
  }

  protected void onPostExecute(Integer count)
  {
    postResult(count);
  }

  protected Integer loadFileList(File[] dirs)
  {
    // The busy flag is set before listing, so ItemClickListener and ItemLongClickListener ignore
    // taps while the load runs.
    this.browser.busy = true;
    // The browser's searching flag is passed through, so the same task serves both normal browsing
    // and search listings.
    this.browser.searchResults = this.browser.fileHelper.listFiles(dirs[0], 0, this.browser.searching);
    if (this.browser.searchResults == null) {
      // A null search result becomes an empty array so loadFiles never receives null.
      this.browser.searchResults = new File[0];
    }
    return this.browser.loadFiles(this.browser.searchResults);
  }

  protected void postResult(Integer count)
  {
    try
    {
      // The count reaches the UI thread as the message's obj. A failure to send is only logged, so
      // the UI then gets no update for this load.
      this.browser.uiHandler.sendMessage(this.browser.uiHandler.obtainMessage(7040, count));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
