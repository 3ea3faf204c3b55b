/*
 * When the list moves a row view to its scrap heap, views that implement VisibilityCallback get
 * onHide; all other views are ignored.
 */
package com.tormelin.zone.style.view;

import android.view.View;
import android.widget.AbsListView;

import com.tormelin.common.view.VisibilityCallback;

class RecycleListener implements AbsListView.RecyclerListener {

	final StyleLayout layout;
	
	RecycleListener(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if (view instanceof VisibilityCallback) {
			((VisibilityCallback) view).onHide();
		}
	}

}
