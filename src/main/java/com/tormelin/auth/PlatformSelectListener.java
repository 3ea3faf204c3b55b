/*
 * Turns a platform choice in the auth view into a request for that platform's user info, reported
 * to the activity's forwarding listener.
 */
package com.tormelin.auth;

import com.tormelin.share.PlatformSelectCallback;

class PlatformSelectListener implements PlatformSelectCallback {
    final AuthActivity activity;

    PlatformSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformSelected(int platform) {
        activity.shareHelper.getPlatformInfo(activity, platform, activity.shareListener);
    }
}
