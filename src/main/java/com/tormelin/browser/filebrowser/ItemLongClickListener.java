package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.browser.iconifiedText.FileInfo;

import java.io.File;

class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final FileBrowser browser;

  ItemLongClickListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.browser.busy)
      return true;
    File localFile;
    // Search results hold full paths, while a normal listing holds names relative to currentPath.
    if (this.browser.searching)
      localFile = new File(((FileInfo)this.browser.displayItems.get(paramInt)).getPath());
    else
      localFile = new File(this.browser.currentPath + "/" + ((FileInfo)this.browser.displayItems.get(paramInt)).getFileName());
    if (localFile.isDirectory())
    {
      this.browser.showDialog(6030);
      // The position is stored so the dialog can act on the pressed folder later.
      this.browser.selectedCount = paramInt;
      return true;
    }
    // Returning false for a regular file lets the long press reach the normal click handling.
    return false;
  }
}
