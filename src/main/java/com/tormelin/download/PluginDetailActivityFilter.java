/*
 * An ActivityStack filter that picks out plug-in detail screens from the activity stack.
 */
package com.tormelin.download;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.plugin.PlugInDetailActivity;

/**
 * Finds the plug-in detail screen, which installs the plug-in that a download brought.
 */
final class PluginDetailActivityFilter implements ActivityStack.ActivityFilter {
    final DownloadData data;

    PluginDetailActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // The match is by type alone: any PlugInDetailActivity is accepted, whatever download data
        // this filter holds.
        return activity instanceof PlugInDetailActivity;
    }
}
