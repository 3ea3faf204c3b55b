/*
 * Receives the platform picked in the share panel and shares the activity's cover URL, title,
 * description text and help URL to it through shareApi, passing the platform index and the
 * activity's shareHelper along. It reaches the activity through the ShareToggleClickListener that
 * created it.
 */
package com.tormelin.video;

import com.tormelin.share.PlatformSelectCallback;

class ShareChannelCallback implements PlatformSelectCallback {
    final ShareToggleClickListener parent;
    ShareChannelCallback(ShareToggleClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPlatformSelected(int i) {
        this.parent.activity.shareApi.share(
                this.parent.activity,
                this.parent.activity.coverUrl,
                this.parent.activity.title,
                this.parent.activity.descriptionText,
                this.parent.activity.helpUrl,
                i,
                this.parent.activity.shareHelper);
    }

}
