package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FileBrowser browser;

  ItemClickListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Taps made while busy are dropped rather than queued.
    if (!this.browser.busy)
      this.browser.openItem(paramInt);
  }
}
