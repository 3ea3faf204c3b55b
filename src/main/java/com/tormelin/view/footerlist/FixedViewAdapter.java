/*
 * Presents headers, a wrapped ListAdapter and footers as one sequence. Every ListAdapter call
 * first asks isDataPosition; data rows are forwarded with the header count subtracted, and other
 * positions are answered from the FooterItem that fixedItem picks. The wrapped adapter may be
 * null, which leaves only the fixed items.
 */
package com.tormelin.view.footerlist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 在数据适配器前后加上固定视图的列表适配器
 */
public class FixedViewAdapter implements WrapperListAdapter, Filterable {
	private final ListAdapter adapter;
	/**
	 * Both lists are kept by reference, not copied, so items a caller adds later change the
	 * counts, and no observer is told of such changes.
	 */
	private final ArrayList<FooterItem> headers;
	private final ArrayList<FooterItem> footers;

	public FixedViewAdapter(ListAdapter adapter, ArrayList<FooterItem> headers, ArrayList<FooterItem> footers) {
		this.adapter = adapter;
		this.headers = headers != null ? headers : new ArrayList<FooterItem>();
		this.footers = footers != null ? footers : new ArrayList<FooterItem>();
	}

	public int getHeadersCount() {
		return headers.size();
	}

	public int getFootersCount() {
		return footers.size();
	}

	private int adapterCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/** position 落在头部、数据或底部时分别返回对应的固定项，数据区返回null */
	private FooterItem fixedItem(int position) {
		int headerCount = headers.size();
		if (position < headerCount) {
			return headers.get(position);
		}
		// Example with 2 headers, 5 data rows and 1 footer: position 7 gives index 7-2-5=0, the
		// only footer, while positions 2 to 6 give a negative index and null.
		int index = position - headerCount - adapterCount();
		return index >= 0 && index < footers.size() ? footers.get(index) : null;
	}

	private boolean isDataPosition(int position) {
		int index = position - headers.size();
		return index >= 0 && index < adapterCount();
	}

	@Override
	public boolean isEmpty() {
		// Only the wrapped adapter is consulted, so a list with headers or footers but no data
		// still counts as empty.
		return adapter == null || adapter.isEmpty();
	}

	@Override
	public int getCount() {
		return headers.size() + adapterCount() + footers.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled row by row, which fixed items that are not selectable
		// need.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (isDataPosition(position)) {
			return adapter.isEnabled(position - headers.size());
		}
		FooterItem item = fixedItem(position);
		return item != null && item.isSelectable;
	}

	@Override
	public Object getItem(int position) {
		if (isDataPosition(position)) {
			return adapter.getItem(position - headers.size());
		}
		FooterItem item = fixedItem(position);
		return item != null ? item.data : null;
	}

	@Override
	public long getItemId(int position) {
		// Fixed items have no id of their own and report -1.
		return isDataPosition(position) ? adapter.getItemId(position - headers.size()) : -1;
	}

	@Override
	public boolean hasStableIds() {
		return adapter != null && adapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isDataPosition(position)) {
			return adapter.getView(position - headers.size(), convertView, parent);
		}
		FooterItem item = fixedItem(position);
		return item != null ? item.view : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Fixed items get the header/footer type, which ListView keeps out of view recycling, so
		// their own views are always the ones shown.
		return isDataPosition(position) ? adapter.getItemViewType(position - headers.size())
				: AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
	}

	@Override
	public int getViewTypeCount() {
		return adapter != null ? adapter.getViewTypeCount() : 1;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public Filter getFilter() {
		return adapter instanceof Filterable ? ((Filterable) adapter).getFilter() : null;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}
}
