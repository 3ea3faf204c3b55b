/*
 * Handles long presses on browser list rows. It builds the row's File, and only when that file is
 * a directory it consumes the press: it shows dialog 6030 and records the position.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;


import java.io.File;

class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final FileBrowser browser;

  ItemLongClickListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // While busy, the press is consumed with no action, so it cannot fall through to a click.
    if (this.browser.busy)
      return true;
    File file;
    // Search results carry a full path. Plain browsing rows carry only a name, so the name is
    // joined to currentPath with a slash.
    if (this.browser.searching)
      file = new File(this.browser.displayItems.get(position).getPath());
    else
      file = new File(this.browser.currentPath + "/" + this.browser.displayItems.get(position).getFileName());
    if (file.isDirectory())
    {
      this.browser.showDialog(6030);
      // The row position is stored in selectedCount, which lets the dialog know which directory
      // was pressed.
      this.browser.selectedCount = position;
      return true;
    }
    // Returning false for files leaves the long press unconsumed.
    return false;
  }
}
