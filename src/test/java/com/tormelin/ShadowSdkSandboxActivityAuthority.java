/*
 * Answers the platform's sandbox check so that an ActivityGroup can launch its child activities
 * under Robolectric.
 */
package com.tormelin;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager cannot name the SDK sandbox package, which launching an
 * ActivityGroup's child activity asks for: no intent of this app is a sandbox activity's.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent takes the ordinary launch path, whatever the context or intent.
		return false;
	}
}
