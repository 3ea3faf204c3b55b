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

  PinnedItemClickListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public void onSectionClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    // The busy flag stops a second tap from opening another file while one is already opening.
    if (!this.browser.busy) {
      this.browser.busy = true;
      File localObject = null;
      if (this.browser.smartAdapter != null) {
        FileInfo localFileInfo = this.browser.smartAdapter.getItem(paramInt1, paramInt2);
        if (localFileInfo != null)
          localObject = new File(localFileInfo.getPath());
      }
      if ((localObject != null) && (localObject.exists()))
        this.browser.openPath(localObject.getAbsolutePath());
      else if (paramInt2 > 0) {
        ToastUtils.showResLong(R.string.file_not_exist);
        // Busy has to be cleared on every path that does not open a file, or the list would ignore
        // all later taps.
        this.browser.busy = false;
      } else {
        this.browser.busy = false;
      }
    }
  }
}
