/*
 * Forwards each TabGroup change to FileBrowser.switchMode, passing the selected tab id unchanged.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.common.view.TabGroup;

class FileBrowserTabListener extends TabGroup.OnTabChangeListener {

    final FileBrowser browser;

    FileBrowserTabListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onTabChanged(TabGroup group, int selectedId) {
        browser.switchMode(selectedId);
    }
}
