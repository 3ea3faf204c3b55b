/*
 * Opens the tapped list position through the browser, but ignores taps while the browser's busy
 * flag is set, for example during a FileListLoadTask load.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FileBrowser browser;

  ItemClickListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (!this.browser.busy)
      this.browser.openItem(position);
  }
}
