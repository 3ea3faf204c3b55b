/*
 * Reads the animation switch from ReadSettings on every call; nothing is cached here.
 */
package com.tormelin.common.config;

import com.tormelin.setting.ReadSettings;

/**
 * Interface switches the user set in the reading settings.
 */
public class UiConfig {

	public static boolean isAnimationDisabled() {
		return ReadSettings.getInstance().isAnimationDisabled();
	}
}
