/*
 * Opens the file behind a tapped row in the sectioned smart-search list. It looks up the item by
 * section and position in the smart adapter, and opens its path if the file still exists. Taps on
 * section headers do nothing.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.PinnedHeaderListView;

import java.io.File;

class PinnedItemClickListener extends PinnedHeaderListView.OnItemClickListener
{
  final FileBrowser browser;

  PinnedItemClickListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
  {
  }

  public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
  {
    if (!this.browser.busy) {
      // Busy is set before the lookup, so repeated taps are ignored. The two failure branches
      // below reset it. On the open branch, this method leaves it set.
      this.browser.busy = true;
      File file = null;
      if (this.browser.smartAdapter != null) {
        FileInfo fileInfo = this.browser.smartAdapter.getItem(section, position);
        if (fileInfo != null)
          file = new File(fileInfo.getPath());
      }
      if ((file != null) && (file.exists()))
        this.browser.openPath(file.getAbsolutePath());
      else if (position > 0) {
        ToastUtils.showResLong(R.string.file_not_exist);
        this.browser.busy = false;
      } else {
        this.browser.busy = false;
      }
    }
  }
}
