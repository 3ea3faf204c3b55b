package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.common.view.PinnedHeaderListView;

class PinnedNoOpListener extends PinnedHeaderListView.OnItemLongClickListener
{
  final FileBrowser browser;

  PinnedNoOpListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public boolean onSectionLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Returning false leaves long presses unhandled, so the list keeps its default behaviour.
    return false;
  }

  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    return false;
  }
}
