/*
 * Wraps a ListView built in code that fills this FrameLayout, exposes footer, scroll-listener and
 * list access, and always reports itself selectable.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class BookShelfListViewWrapper extends FrameLayout implements Selectable {

	public BookShelfListViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	/**
	 * The list is styled to let the background show through: a transparent selector drawn beneath
	 * items, no fading edge, and a cache color hint of 0 so scrolling paints no opaque background.
	 * The scrolling cache is also off.
	 */
	private void initListView() {
		LayoutParams l = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		listView = new ListView(getContext());
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(new ColorDrawable(0));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		addView(listView, l);
	}

	public void addFooterView(View view) {
		listView.addFooterView(view);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	public ListView getListView() {
		return listView;
	}

	private ListView listView;

	@Override
	public boolean isSelectable() {
		return true;
	}

}
