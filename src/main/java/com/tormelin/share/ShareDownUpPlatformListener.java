/*
 * Runs when the picker reports a choice. It records an analytics event for the platform id, then
 * shares the activity's static content through the activity's share API, with results routed
 * through defaultCallback.
 */
package com.tormelin.share;

/**
 * download up platform Listener
 * 
 */
class ShareDownUpPlatformListener implements PlatformSelectCallback {
	final ShareDownUpActivity activity;

	ShareDownUpPlatformListener(ShareDownUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlatformSelected(int platform) {
		// Only ids in reportShareStatistic's list produce an event; others are ignored.
		SharePlatforms.reportShareStatistic(platform);
		activity.shareApi.share(activity, ShareDownUpActivity.title,
				ShareDownUpActivity.imageUrl, ShareDownUpActivity.content,
				ShareDownUpActivity.targetUrl, platform,
				ShareDownUpActivity.defaultCallback);
	}
}
