/*
 * Row click handler for FileImageBrowser that ignores clicks while mLoading is set and otherwise
 * passes the row position to openItem through access$6100.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final FileImageBrowser mBrowser;

    FileItemClickListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!mBrowser.mLoading) {
            FileImageBrowser.access$6100(mBrowser, position);
        }
    }
}
