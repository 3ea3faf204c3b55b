/*
 * Click handler shared by the navigation bar and the up-level text. A view inside the navigation
 * bar finishes the browser with its result, and right_text goes up one level only when
 * AppUtil.hasDelegateFlags accepts its id with 1000.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class NavigationClickListener implements View.OnClickListener {

    final FileImageBrowser mBrowser;

    NavigationClickListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onClick(View view) {
        if (mBrowser.mNavBar != null && mBrowser.mNavBar.containsView(view)) {
            FileImageBrowser.access$5800(mBrowser, true);
        } else if (AppUtil.hasDelegateFlags(view.getId(), 1000)) {
            switch (view.getId()) {
            case R.id.right_text:
                mBrowser.goBack();
                break;
            }
        }
    }
}
