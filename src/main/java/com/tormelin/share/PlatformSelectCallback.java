package com.tormelin.share;

/**
 * Called when the user taps a platform button.
 */
public interface PlatformSelectCallback {
	/**
	 * 用户选择平台
	 * @param platform
	 */
	public void onPlatformSelected(int platform);
}
