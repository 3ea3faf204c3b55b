/*
 * Routes clicks from the file browser's toolbar and action buttons to browser operations. The
 * navigation bar is checked first, and its back view triggers handleBack. Any other view must
 * first pass the delegate-flag check on its id, and is then dispatched by id. The actions open
 * dialogs, start or cancel a search, go to the parent folder, or change selection and import state
 * on the file adapter or the smart-search adapter. Both adapter fields are null-checked because
 * either may not exist yet.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;

class BrowserClickListener implements View.OnClickListener
{
  final FileBrowser browser;

  BrowserClickListener(FileBrowser fileBrowser) {
    this.browser = fileBrowser; }

  /**
   * The navigation bar's back button gets the first chance at every click; if it is the one, none
   * of the button handling below runs.
   */
  public void onClick(View view) { if ((this.browser.navigationBar != null) && (this.browser.navigationBar.containsView(view))) {
      this.browser.handleBack(true);
      return;
    }

    // A view whose id fails this check is ignored completely, even when its id matches one of the
    // cases below.
    if (AppUtil.hasDelegateFlags(view.getId(), 1000)) {
      switch (view.getId()) {
      default:
        break;
      case R.id.right_view:
        // While no search is running, the right view hides itself and the search panel opens.
        // During a search, the same button shows a dialog instead.
        if (!this.browser.searching) {
          view.setVisibility(View.GONE);
          this.browser.showSearchPanel();
        } else {
          this.browser.showDialog(6070);
        }
        break;
      case R.id.btn_delete:
        this.browser.showDialog(6040);
        break;
      case R.id.right_text:
        this.browser.goToParent();
        break;
      case R.id.file_type_tv:
        this.browser.showDialog(6050);
        break;
      case R.id.file_size_tv:
        this.browser.showDialog(6060);
        break;
      case R.id.smart_search_btn:
        this.browser.startSearch();
        break;
      case R.id.cancel_btn:
        // Cancel stops the collection started by FileUtils2. The browser state is not touched
        // here.
        FileUtils2.stopCollecting();
        break;
      case R.id.btn_select_all:
        if (this.browser.fileAdapter != null) {
          // Select-all works as a toggle. When every item is already selected, the adapter goes to
          // mode 2; otherwise it goes to mode 1.
          if (this.browser.fileAdapter.isAllSelected()) {
            this.browser.fileAdapter.setMode(2);
          } else
            this.browser.fileAdapter.setMode(1);
        }
        break;
      case R.id.btn_import_all:
        if (this.browser.fileAdapter != null)
          this.browser.fileAdapter.importAll();
        break;
      case R.id.btn_select_all_smart:
        if (this.browser.smartAdapter != null) {
          // The smart adapter uses the same toggle rule as the plain file adapter: mode 2 when all
          // items are selected, else mode 1.
          if (this.browser.smartAdapter.isAllSelected()) {
            this.browser.smartAdapter.setMode(2);
          } else
            this.browser.smartAdapter.setMode(1);
        }
        break;
      case R.id.btn_delete_smart:
        this.browser.showDialog(6040);
        break;
      case R.id.btn_import_all_smart:
        // This is the last case, so it needs no break. Unlike btn_import_all, it imports only the
        // selected items.
        if (this.browser.smartAdapter != null)
          this.browser.smartAdapter.importSelected();
      }
    }
  }
}
