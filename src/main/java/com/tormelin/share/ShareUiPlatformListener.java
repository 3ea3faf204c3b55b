/*
 * Handles a platform chosen on ShareUiActivity and shares the stored static content, with results
 * going through defaultCallback.
 */
package com.tormelin.share;

/**
 * platform Listener of ShareUiActivity
 * 
 */
class ShareUiPlatformListener implements PlatformSelectCallback {
	final ShareUiActivity activity;

	ShareUiPlatformListener(ShareUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlatformSelected(int platform) {
		// For types 3 and 31 outside face-to-face mode with a known launcher, the share runs from
		// sourceActivity and the panel closes right away.
		if (ShareUiActivity.sourceActivity != null
				&& (platform == 3 || platform == 31) && !activity.face2Face) {
			activity.shareApi.share(ShareUiActivity.sourceActivity,
					ShareUiActivity.title, ShareUiActivity.imageUrl,
					ShareUiActivity.content, ShareUiActivity.targetUrl,
					platform, ShareUiActivity.defaultCallback);
			activity.finish();
		} else {
			// Every other case shares from the panel itself; outside face-to-face mode it closes
			// when the platform's result returns through onActivityResult.
			activity.shareApi.share(activity, ShareUiActivity.title,
					ShareUiActivity.imageUrl, ShareUiActivity.content,
					ShareUiActivity.targetUrl, platform,
					ShareUiActivity.defaultCallback);
		}
	}
}
