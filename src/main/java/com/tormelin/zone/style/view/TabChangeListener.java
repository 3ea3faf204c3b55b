/*
 * Reacts to tab selection in a StyleView's tab group: before a change it stores the tab index in
 * the extras and notifies the item state listener, and on a change it shows only the form
 * container child at the selected index. If that child is a FormView, it is reset and rebound to
 * the StyleView's listeners, pullovers, builder, arguments and the form model at that index, so
 * each switch rebuilds the visible tab from the StyleView's current fields.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;

class TabChangeListener extends TabGroup.OnTabChangeListener {
	final StyleView styleView;

	TabChangeListener(StyleView styleView) {
		this.styleView = styleView;
	}

	public void onPrepare(int tabIndex) {
		// The index is written under item_tabindex, which TabButtonClickListener reads.
		if (styleView.extras != null) {
			styleView.extras.putInt("item_tabindex", tabIndex);
		}
		if (styleView.itemStateListener != null)
			styleView.itemStateListener.onItemStateChanged(styleView.extras);
	}

	public void onTabChanged(TabGroup group, int tabIndex) {
		int index = 0;
		if (styleView.formContainer == null)
			return;
		int count = styleView.formContainer.getChildCount();
		// A tabIndex past the last child changes nothing; a negative one passes this check and
		// every child is hidden.
		if (count <= tabIndex)
			return;
		// For 3 children and tabIndex 1, children 0 and 2 are set GONE and child 1 is shown and
		// rebound; null children are skipped.
		for (; ; index++) {
			if (index >= count)
				return;
			View child = styleView.formContainer.getChildAt(index);
			if (child == null)
				continue;
			if (index != tabIndex) {
				child.setVisibility(View.GONE);
				if (!(child instanceof FormView))
					continue;
				FormView formView = (FormView) child;
				// Hidden FormViews still receive the current tab index.
				formView.setCurTabIndex(tabIndex);
				continue;
			}
			child.setVisibility(View.VISIBLE);
			if (!(child instanceof FormView))
				continue;
			FormView itemForm = (FormView) child;
			itemForm.setCurTabIndex(tabIndex);
			itemForm.resetState(null, null);
			// The model is taken at the same index as the child, so the forms list must hold an
			// entry at tabIndex.
			ProtocolData.PortalForm itemFormModle = styleView.styleData.getForms().get(tabIndex);
			itemForm.setStyleView(styleView);
			itemForm.setTabIndex(index);
			itemForm.setCurTabIndex(tabIndex);
			itemForm.setHasNext(styleView.hasNext);
			itemForm.setModelCode(styleView.modelCode);
			// onlyOne holds only when the StyleView says so and the container has exactly one
			// child.
			itemForm.setOnlyOne((styleView.onlyOne) && (count == 1));
			itemForm.setStateKey(styleView.getStateKey(index));
			itemForm.setStyleViewBuilder(styleView.styleViewBuilder);
			itemForm.setDataPullover(styleView.dataPullover);
			itemForm.setDrawablePullover(styleView.drawablePullover);
			itemForm.setOnStyleClickListener(styleView.styleClickListener);
			itemForm.setOnItemStateChangedListener(styleView.itemStateListener);
			itemForm.setOnStyleViewMoreListener(styleView.new ViewMoreListener());
			itemForm.setOnStyleLayoutMoreListener(styleView.moreLayoutListener);
			itemForm.setArguments(styleView.arguments);
			Bundle tabBundle = styleView.getTabBundle(index);
			// search_filter is true only for a non-empty caption that contains a carriage return.
			tabBundle.putBoolean("search_filter", 
			        !TextUtils.isEmpty(itemFormModle.caption)&&(itemFormModle.caption.contains("\r"))
			     );
			itemForm.bindTabState(tabBundle);
			Bundle viewBundle = new Bundle();
			// item_list_index equals tabIndex here, since the rebound child is the one at that
			// index.
			viewBundle.putInt("item_list_index", index);
			viewBundle.putBoolean("view_page_support_damping", styleView.viewPageDampingSupport);
			itemForm.bindForm(itemFormModle, viewBundle);
			itemForm.setVisibility(View.VISIBLE);
		}
	}
}
