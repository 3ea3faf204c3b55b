/*
 * A download-service connection that first lets the superclass handle binding and then gives the
 * bound service to the browser's downloadService field.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.download.DownloadServiceConnection;

class ListLoadListener extends DownloadServiceConnection
{
  final FileBrowser browser;

  ListLoadListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public void onServiceBound()
  {
    super.onServiceBound();
    this.browser.downloadService = getService();
  }
}
