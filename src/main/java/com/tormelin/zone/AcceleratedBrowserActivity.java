/*
 * Adds nothing to ShowInfoBrowserActivity; its onCreate only calls the parent's.
 */
package com.tormelin.zone;

import android.os.Bundle;

public class AcceleratedBrowserActivity extends ShowInfoBrowserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
