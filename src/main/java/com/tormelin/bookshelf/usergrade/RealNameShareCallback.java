/*
 * Reacts to a platform chosen in the share picker: 0 is ignored, and any other value is reported
 * for statistics, stored in the activity's resultCode and passed to requestPlatformInfo.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.share.PlatformSelectCallback;
import com.tormelin.share.SharePlatforms;

/**
 * 分享平台选择事件侦听器
 */
class RealNameShareCallback implements PlatformSelectCallback {
    final RealNameCheckActivity activity;

    RealNameShareCallback(RealNameCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformSelected(int platform) {
        if (platform != 0) {
            SharePlatforms.reportAuthStatistic(platform);
            this.activity.resultCode = platform;
            this.activity.requestPlatformInfo(platform);
        }
    }
}
