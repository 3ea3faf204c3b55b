/*
 * Wraps a ListView in a pull-to-refresh layout and forwards the base layout's refresh callbacks to
 * one OnRefreshListListener. Extra header and footer views are kept as FooterItem lists and only
 * reach the list when setAdapter wraps the caller's adapter in a FixedViewAdapter together with
 * those lists. A separately inflated loading footer is attached directly to the ListView and can
 * be shown or hidden. The base class's refresh API is closed off by overrides that throw, so
 * callers must use startRefresh, completeRefresh, isRefreshing, canPullDown and disablePullDown
 * instead.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.view.footerlist.FixedViewAdapter;
import com.tormelin.view.footerlist.FooterItem;

import java.util.ArrayList;

public class RefreshListLayout extends RefreshLayout implements RefreshGroup.RefreshListener {

	private ListAdapter adapter;

	/**
	 * Built with this layout as its argument, so a scroll handler exists before initListView
	 * registers it on the list.
	 */
	private AbsListView.OnScrollListener scrollListener = new RefreshScrollListener(this);

	private ArrayList<FooterItem> headerViews;

	private ArrayList<FooterItem> footerViews;

	private ListView listView;

	/**
	 * Inflated once and reused, so showLoadingFooter and hideLoadingFooter attach and detach the
	 * same view instead of creating new ones.
	 */
	private View footerView3;

	/**
	 * Package-private rather than private, so other classes in this package can read the two
	 * listeners directly.
	 */
	OnRefreshListListener refreshListener;
	AbsListView.OnScrollListener externalScrollListener;

	public RefreshListLayout(Context context) {
		this(context, null);
	}

	public RefreshListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Calls go through super because this class overrides setMode and
		// setOnHeaderViewRefreshListener to throw; mode 3 is the same value restoreRefreshMode
		// applies later.
		super.setMode(3);
		super.setOnHeaderViewRefreshListener(this);

		initLists();
		initViews();
	}

	private void initLists() {
		this.headerViews = new ArrayList<FooterItem>();
		this.footerViews = new ArrayList<FooterItem>();
	}

	private void initViews() {
		initFooter();
		initListView();
	}

	private void initFooter() {
		footerView3 = View.inflate(getContext(), R.layout.meta_footer, null);
	}

	private void initListView() {
		listView = new ListView(getContext());
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);

		// Attached at creation, so the list starts with the loading footer visible and its footer
		// count at one.
		listView.addFooterView(footerView3);
		listView.setOnScrollListener(scrollListener);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(listView, params);
	}

	public void setDivider(Drawable divider) {
		if(listView != null) {
			listView.setDivider(divider);
		}
	}

	public void setDividerHeight(int height) {
		if(listView != null) {
			listView.setDividerHeight(height);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		if(listView != null) {
			listView.setOnItemClickListener(l);
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		if(listView != null) {
			listView.setOnItemLongClickListener(l);
		}
	}

	public void setOnRefreshListListener(OnRefreshListListener l) {
		this.refreshListener = l;
	}

	public void setOnExternalScrollListener(AbsListView.OnScrollListener l) {
		this.externalScrollListener = l;
	}

	@Override
	public void onRefresh() {
		if(refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollChanged(int offset) {
		if(refreshListener != null) {
			refreshListener.onScrollChanged(offset);
		}
	}

	public void addHeaderView(View view) {
		addHeaderView(view, null, true);
	}

	public void addHeaderView(View view, Object data, boolean isSelectable) {
		addFixedView(view, data, isSelectable, headerViews);
	}

	public void removeHeaderView(View view) {
		removeFixedView(view, headerViews);
	}

	public boolean containsHeaderView(View view) {
		return containsFixedView(view, headerViews);
	}

	public void addFooterView(View view) {
		addFooterView(view, null, true);
	}

	public boolean containsFooterView(View view) {
		return containsFixedView(view, footerViews);
	}

	public void removeFooterView(View view) {
		removeFixedView(view, footerViews);
	}

	public void addFooterView(View view, Object data, boolean isSelectable) {
		addFixedView(view, data, isSelectable, footerViews);
	}

	/**
	 * Adds an entry even if the same view is already present, so duplicates are possible;
	 * invalidate redraws the layout but does not rebuild the adapter.
	 */
	private void addFixedView(View view, Object data, boolean isSelectable, ArrayList<FooterItem> items) {
		if(items != null) {
			FooterItem footerItem = new FooterItem(view, data, isSelectable);
			items.add(footerItem);
			invalidate();
		}
	}

	/**
	 * Matches by reference, not equals, and removes only the first match, so a view added twice
	 * needs two calls to remove.
	 */
	private void removeFixedView(View view, ArrayList<FooterItem> items) {
		if(items != null) {
			int i = items.size();
			for(int j = 0; j < i; j++) {
				if(items.get(j).view == view) {
					items.remove(j);
					invalidate();
					break;
				}
			}
		}
	}

	/**
	 * Uses the same reference test as removeFixedView, and returns false for an empty list.
	 */
	private boolean containsFixedView(View view, ArrayList<FooterItem> items) {
		boolean result = false;
		if(items != null && items.size() > 0) {
			int i = items.size();
			for(int j = 0; j < i; j++) {
				if(items.get(j).view == view) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public ListAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * getAdapter afterwards returns this FixedViewAdapter wrapper, not the adapter passed in; a
	 * null argument clears the list's adapter.
	 */
	public void setAdapter(ListAdapter listAdapter) {
		if(listView != null) {
			if(listAdapter != null) {
				adapter = new FixedViewAdapter(listAdapter, headerViews, footerViews);
			} else {
				adapter = null;
			}
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Because this class's addFooterView never touches the ListView, any nonzero footer count on
	 * the list here means footerView3 is attached.
	 */
	public boolean isLoadingFooterShown() {
		return (listView != null && listView.getFooterViewsCount() != 0 && footerView3 != null);
	}

	public void showLoadingFooter() {
		// The zero-count check stops the loading footer from being added a second time.
		if (listView != null && listView.getFooterViewsCount() == 0 && footerView3 != null) {
			listView.addFooterView(footerView3);
		}
	}

	public void hideLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() != 0 && footerView3 != null) {
			listView.removeFooterView(footerView3);
		}
	}

	/** 有了列表数据后允许下拉刷新 */
	public void canPullDown() {
		restoreRefreshMode();
	}

	public void disablePullDown() {
		clearRefreshMode();
	}

	/** 底部加载中视图在列表上时，滚到底即加载下一页 */
	boolean addErrorView() {
		return isLoadingFooterShown();
	}

	public void clearRefreshMode() {
		// Mode 0 turns pull-down off; restoreRefreshMode puts back mode 3, the value set in the
		// constructor.
		super.setMode(0);
	}

	public void restoreRefreshMode() {
		super.setMode(3);
	}

	public void startRefresh() {
		// Each of these three calls the super method directly, because this class's own overrides
		// of those methods throw.
		super.startHeaderRefresh();
	}

	public void completeRefresh() {
		super.collapseHeader();
	}

	public boolean isRefreshing() {
		return super.isHeaderRefreshing();
	}

	@Override
	public void setMode(int mode) {
		throw new UnsupportedOperationException("Required method setMode was deprecated.");
	}

	@Deprecated
	@Override
	public void startHeaderRefresh() {
		throw new UnsupportedOperationException("Required method doHeaderViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void startFooterRefresh() {
		throw new UnsupportedOperationException("Required method doFooterViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void collapseHeader() {
		throw new UnsupportedOperationException("Required method doHeaderViewRefreshComplete was deprecated.");
	}

	@Deprecated
	@Override
	public void collapseFooter() {
		throw new UnsupportedOperationException("Required method doFooterViewRefreshComplete was deprecated.");
	}

	@Deprecated
	@Override
	public boolean isHeaderRefreshing() {
		throw new UnsupportedOperationException("Required method isHeaderViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public boolean isFooterRefreshing() {
		throw new UnsupportedOperationException("Required method isFooterViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void setOnHeaderViewRefreshListener(RefreshGroup.RefreshListener listener) {
		throw new UnsupportedOperationException("Required method setOnHeaderViewRefreshListener was deprecated.");
	}

	@Deprecated
	@Override
	public void setOnFooterViewRefreshListener(RefreshGroup.RefreshListener listener) {
		throw new UnsupportedOperationException("Required method setOnFooterViewRefreshListener was deprecated.");
	}

	/**
	 * Adds a footer callback to the header refresh and scroll callbacks that this layout forwards.
	 */
	public interface OnRefreshListListener extends RefreshGroup.RefreshListener {

		void onFooterRefresh();
	}
}
