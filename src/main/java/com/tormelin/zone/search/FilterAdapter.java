/*
 * Feeds a list view with one SearchFilterLayout row per search filter in the list given to
 * setFilters. The list is held by reference, not copied, so callers change it and then call
 * notifyDataSetChanged. getItem and getItemId return null and 0, so rows carry no item data or
 * stable ids.
 */
package com.tormelin.zone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.zone.search.view.SearchFilterLayout;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NdSearchFilterData.SearchFilter> filters;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setFilters(ArrayList<NdSearchFilterData.SearchFilter> filters) {
        this.filters = filters;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setFilters is called.
        return filters != null ? filters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFilterLayout filterView;
        // Only a recycled SearchFilterLayout is reused; any other recycled view is dropped and a
        // new layout is built.
        if (convertView != null && convertView instanceof SearchFilterLayout) {
            filterView = (SearchFilterLayout) convertView;
        } else {
            filterView = new SearchFilterLayout(context);
        }
        // getView is only reached for positions below getCount, so filters is non-null here.
        NdSearchFilterData.SearchFilter filter = filters.get(position);
        filterView.setSearchFilter(filter);
        return filterView;
    }
}
