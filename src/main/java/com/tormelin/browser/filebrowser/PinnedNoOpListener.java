/*
 * A long-press listener for the pinned header list. It returns false for every section and item
 * long press, so none of them is consumed.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.common.view.PinnedHeaderListView;

class PinnedNoOpListener extends PinnedHeaderListView.OnItemLongClickListener
{
  final FileBrowser browser;

  PinnedNoOpListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public boolean onSectionLongClick(AdapterView<?> parent, View view, int section, long id)
  {
    return false;
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view, int section, int position, long id)
  {
    return false;
  }
}
