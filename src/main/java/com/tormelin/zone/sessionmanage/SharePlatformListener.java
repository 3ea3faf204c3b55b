/*
 * When a platform is picked, records a statistic for it, stores it in authPlatform and asks the
 * activity to request that platform's info using the activity's authListener. Platform 0 is
 * ignored.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.share.PlatformSelectCallback;
import com.tormelin.share.SharePlatforms;

class SharePlatformListener implements PlatformSelectCallback {
    final UserLoginActivity activity;

    SharePlatformListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onPlatformSelected(int platform) {
        if (platform != 0) {
            SharePlatforms.reportAuthStatistic(platform);
            this.activity.authPlatform = platform;
            this.activity.requestPlatformInfo(platform, this.activity.authListener);
        }
    }
}
