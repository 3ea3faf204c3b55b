/*
 * Gives detail page views a shared base: subclasses reach the building context through the
 * protected field and must answer the hosting screen's resume, pause and destroy calls.
 */
package com.tormelin.zone.style;

import android.content.Context;

/**
 * Base of a detail page view: keeps the context it was built in and follows the life of the screen
 * that shows it.
 */
public abstract class BaseDetailView {
	protected final Context context;

	public BaseDetailView(Context context) {
		this.context = context;
	}

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();
}
