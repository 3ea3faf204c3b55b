/*
 * Hosts a guide screen by passing lifecycle and key events to a GuideController, here always a
 * GenderGuideController. onCreate clears the first-install and new-version flags in the "PushInfo"
 * preferences before the controller builds its UI.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tormelin.ApplicationInit;

public class GuideActivity extends Activity {

	private boolean needShowNewVersion;

	public static final boolean ENABLED = false;
	
	public static final String TUTORIALS_EXTRA = "tutorials";
	
	public static final int DEFAULT_TUTORIAL_ID = -11589888;
	
	private int tutorialId = DEFAULT_TUTORIAL_ID;
	
	public final String NEW_VERSION_KEY = "isNeedShowNewVersion_Key_1";
	
	private GuideController guideHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tutorialId = getIntent().getIntExtra(TUTORIALS_EXTRA, DEFAULT_TUTORIAL_ID);
		SharedPreferences sharedPreferences = getSharedPreferences("PushInfo", MODE_PRIVATE);
		// The stored first-install value lands in ApplicationInit.enabled but is replaced by
		// ENABLED, which is false, before the controller runs.
		ApplicationInit.enabled = sharedPreferences.getBoolean("isFirstInstall", true);
		needShowNewVersion = sharedPreferences.getBoolean(NEW_VERSION_KEY, true);
		guideHandler = new GenderGuideController(this);
		ApplicationInit.enabled = ENABLED;
		// Both flags are cleared on every create, so later reads of them see false.
		sharedPreferences.edit().putBoolean("isFirstInstall", false).commit();
		sharedPreferences.edit().putBoolean(NEW_VERSION_KEY, false).commit();
		guideHandler.create(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		guideHandler.resume();
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent rebuilds everything through onCreate with no saved state, creating a fresh
		// controller.
		onCreate(null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// When the controller claims the key, the activity finishes and consumes it;
		// GenderGuideController never claims it, so keys fall through to default handling.
		if (guideHandler.handleBack(keyCode, event)) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// The controller's destroy runs after the finish request, so it can still set the exit
		// transition.
		guideHandler.destroy();
	}
}
