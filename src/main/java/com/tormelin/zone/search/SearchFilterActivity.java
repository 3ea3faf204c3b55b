/*
 * Shows a list of search filters for the user to edit and returns them to the caller. It reads a
 * URL and, optionally, an already loaded NdSearchFilterData from the intent: with data it renders
 * at once, and without data it fetches by the URL. Either way, FilterLoadCallback.handleResult
 * turns a result into list content, branching on kind 0 (first load, attach adapter) or kind 1
 * (refresh, notify the attached adapter). Reset clears isSelected flags in place on filterData's
 * filters. Confirm returns the keyword and that same filterData, so the selection state travels
 * back with it. The package-level listener classes call back into refreshDispatcher,
 * navigationBar, startLoad, goBack, resetFilters and confirmFilters.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.TypedSource;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshDispatcher;
import com.tormelin.common.view.RefreshListLayout;
import com.tormelin.download.UrlParams;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilter;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilterInfo;
import com.tormelin.zone.style.StyleHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterActivity extends BaseActivity {
    public final static String URL_ARG = "url";
    /**
     * Package-visible because FilterDispatcherListener and FilterClickListener read these fields
     * directly.
     */
    RefreshDispatcher refreshDispatcher;
    NavigationBar navigationBar;
    private RefreshListLayout listLayout;
    private TextView footerView;
    private NetDataLoader dataLoader;
    private FilterAdapter adapter;
    private View toolbarView;
    /**
     * These listeners are built in field initializers and hold this activity; they only use it
     * when an event fires, after onCreate has set up the views.
     */
    private View.OnClickListener clickListener=new FilterClickListener(this);
    private RefreshDispatcher.OnDispatcherListener dispatcherListener=new FilterDispatcherListener(this);
    private RefreshListLayout.OnRefreshListListener listListener=new FilterListListener(this);
    public static final int filterRequestCode = 151486;

    /**
     * filterData is the result that reset edits and confirm returns; filters is the list currently
     * shown by the adapter.
     */
    private NdSearchFilterData filterData;
    private ArrayList<SearchFilter> filters;
    private String url;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_search_filter);
        // initState must run first because it sets url, which the load or the direct render needs.
        // initViews must also run before any result is handled, since handleResult uses
        // listLayout, footerView and refreshDispatcher.
        initState();
        initViews();
        filterData=getFilterArgument();
        // Without passed-in data, the loading state is shown and a kind-0 network fetch starts.
        if (filterData == null) {
            if (refreshDispatcher != null) {
                refreshDispatcher.showLoading(true);
                refreshDispatcher.setVisibility(View.VISIBLE);
            }
            loadPage(0);
        } else {
            // With passed-in data, no request is made: handleResult runs directly with kind 0. The
            // data still needs resultState 10000 and a non-empty filter list to be shown.
            int id = StyleHelper.getActionId(url);
            FilterLoadCallback callback = new FilterLoadCallback(0);
            callback.handleResult(id, filterData, null);
        }
    }

    private void initState() {
        dataLoader = new NetDataLoader();
        adapter = new FilterAdapter(this);
        url = getUrlArgument();
        // keyword comes from the URL's "keyword" query parameter and is handed back unchanged on
        // confirm.
        keyword = UrlParams.findParamValue("keyword", UrlParams.parseQuery(url));
    }

    private Bundle getIntentExtras() {
        Intent intent = getIntent();
        // Returns null when there is no intent, so both argument readers treat that as a missing
        // bundle.
        return intent != null ? intent.getExtras() : null;
    }

    private String getUrlArgument() {
        Bundle bundle = getIntentExtras();
        return bundle != null ? bundle.getString(URL_ARG) : null;
    }

    private NdSearchFilterData getFilterArgument() {
        Bundle bundle = getIntentExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("args_filter");
            // Only an NdSearchFilterData stored under "args_filter" is accepted; any other value
            // falls back to a network load.
            if (serializable != null && serializable instanceof NdSearchFilterData) {
                return (NdSearchFilterData) serializable;
            }
        }
        return null;
    }

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.search_filter));
        // The back arrow shares clickListener; FilterClickListener recognises it through
        // navigationBar.containsView.
        navigationBar.setUpLeftListener(clickListener);
        toolbarView = findViewById(R.id.toolbar);
        // The reset and confirm toolbar stays hidden until a result with at least one filter
        // arrives.
        toolbarView.setVisibility(View.GONE);
        findViewById(R.id.btn_reset).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
        // The footer is inflated once, then added or removed on each result according to toolTip.
        footerView = (TextView) View.inflate(this, R.layout.layout_search_filter_footer, null);
        View noneView = View.inflate(this, R.layout.layout_none, null);
        TextView noneText = noneView.findViewById(R.id.none);
        noneText.setText(R.string.search_filter_none);
        // The dispatcher is built in code and added over the list as a full-size child; it starts
        // invisible.
        refreshDispatcher = new RefreshDispatcher(this);
        refreshDispatcher.setOnDispatcherListener(dispatcherListener);
        refreshDispatcher.setVisibility(View.INVISIBLE);
        refreshDispatcher.setNoneView(noneView);
        listLayout = findViewById(R.id.refreshListLayout);
        listLayout.setDivider(null);
        listLayout.setDividerHeight(0);
        listLayout.setOnRefreshListListener(listListener);
        // Pull-down starts disabled; each successful result calls canPullDown on the list.
        listLayout.disablePullDown();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listLayout.addView(refreshDispatcher, layoutParams);
    }

    // 供包内的监听器触发加载
    static void startLoad(SearchFilterActivity activity, int kind) {
        // kind is passed on to FilterLoadCallback: 0 rebuilds the list and 1 refreshes it in
        // place.
        activity.loadPage(kind);
    }

    private void loadPage(int kind) {
        // dataLoader is nulled in onDestroy, so loads requested after that do nothing.
        if (dataLoader != null) {
            // The action id parsed from url keys both the request and the cache name, so the cache
            // is per action and per result type.
            int id = StyleHelper.getActionId(url);
            Class<NdSearchFilterData> type = NdSearchFilterData.class;
            String cacheName = dataLoader.buildCacheName(NetDataLoader.DataType.ACT, id, null, null, type);
            String realUrl = UrlHelper.signUrl(url);
            FilterLoadCallback callback = new FilterLoadCallback(kind);
            boolean refresh = false;
            dataLoader.fetchAsync(NetDataLoader.DataType.ACT, id, realUrl, type, null, cacheName, callback,
                    refresh);
        }
    }
    /**
     * Carries the load kind through TypedSource, read back with getKind when the result arrives.
     */
    private class FilterLoadCallback extends TypedSource {
        public FilterLoadCallback(int kind) {
            super(kind);
        }

        public void handleResult(int id, NdSearchFilterData data, NetDataLoader.LoadOptions options) {
            // err is sampled before finishLoading hides every state. It records whether the none
            // view was showing, meaning the last result had no filters, and that decides how a
            // failure is shown.
            boolean err = refreshDispatcher != null && refreshDispatcher.isNoneShowing();
            finishLoading();
            // Only a non-null result with resultState 10000 and a non-empty searchFilters counts
            // as success. A 10000 result with no filters shows the none view, and anything else
            // goes to showLoadError.
            if (data != null && data.resultState == 10000) {
                ArrayList<SearchFilter> searchFilters = data.searchFilters;
                if (searchFilters!=null && !searchFilters.isEmpty()) {
                    // filterData is replaced only by a result that has filters, so reset and
                    // confirm keep working on the last good data.
                    filterData=data;
                    if(toolbarView!=null){
                        toolbarView.setVisibility(View.VISIBLE);
                    }
                    // Kinds other than 0 and 1 match no case: the toolbar shows and filterData
                    // updates, but the list is left as it was.
                    switch (getKind()) {
                        case 0:
                            filters=data.searchFilters;
                            if (adapter != null && listLayout != null && footerView != null) {
                                // Example: an empty toolTip removes the footer if present, and a
                                // non-empty one adds it; containsFooterView keeps repeated loads
                                // from adding it twice.
                                footerView.setText(data.toolTip);
                                if (TextUtils.isEmpty(data.toolTip)) {
                                    if (listLayout.containsFooterView(footerView)) {
                                        listLayout.removeFooterView(footerView);
                                    }
                                } else {
                                    if (!listLayout.containsFooterView(footerView)) {
                                        listLayout.addFooterView(footerView);
                                    }
                                }
                                adapter.setFilters(filters);
                                listLayout.setAdapter(adapter);
                                listLayout.canPullDown();
                            }
                            break;
                        case 1:
                            // The old list is emptied before filters takes the new one; that old
                            // list is the previous filterData's list, already replaced above.
                            if(filters!=null){
                                filters.clear();
                                filters=null;
                            }
                            filters=data.searchFilters;
                            if (adapter != null && listLayout != null && footerView != null) {
                                footerView.setText(data.toolTip);
                                if (TextUtils.isEmpty(data.toolTip)) {
                                    if (listLayout.containsFooterView(footerView)) {
                                        listLayout.removeFooterView(footerView);
                                    }
                                } else {
                                    if (!listLayout.containsFooterView(footerView)) {
                                        listLayout.addFooterView(footerView);
                                    }
                                }
                                adapter.setFilters(filters);
                                // A refresh only notifies an adapter that is already attached, and
                                // attaches it when none is.
                                if (listLayout.getAdapter() != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listLayout.setAdapter(adapter);
                                }
                                listLayout.canPullDown();
                            }
                            break;
                    }
                } else {
                    if (refreshDispatcher != null) {
                        refreshDispatcher.showNone();
                        refreshDispatcher.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                showLoadError(err);
            }
        }

        @Override
        public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
            boolean err = refreshDispatcher != null && refreshDispatcher.isNoneShowing();
            finishLoading();
            showLoadError(err);
        }

        @Override
        public void onPulled(int id, Object data, NetDataLoader.LoadOptions options) {
            // The loader's object is cast to NdSearchFilterData; an object of any other type
            // throws ClassCastException here.
            handleResult(id, (NdSearchFilterData) data, options);
        }
    }

    /**
     * Picks one of three outcomes. If the none view was showing before, it is shown again with a
     * network error toast. If nothing is listed yet, the full error view is shown. If filters are
     * already on screen, only a toast is shown and the list is kept; for example, a failed refresh
     * over five filters leaves all five visible.
     */
    private void showLoadError(boolean err) {
        if (err) {
            if (refreshDispatcher != null) {
                refreshDispatcher.showNone();
                refreshDispatcher.setVisibility(View.VISIBLE);
            }
            ToastUtils.showResShort(R.string.network_error);
        } else {
            if (filters == null || filters.isEmpty()) {
                if (refreshDispatcher != null) {
                    refreshDispatcher.showError();
                    refreshDispatcher.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.showResShort(R.string.network_error);
            }
        }
    }

    /**
     * Clears every dispatcher state and ends the list's refresh; callers read isNoneShowing before
     * calling this because it hides the none view.
     */
    private void finishLoading() {
        if (refreshDispatcher != null) {
            refreshDispatcher.hideLoading();
            refreshDispatcher.hideError();
            refreshDispatcher.hideNone();
            refreshDispatcher.setVisibility(View.INVISIBLE);
        }
        if (listLayout != null) {
            listLayout.completeRefresh();
        }
    }

    private boolean isLoading() {
        // Reset and confirm are ignored while the list reports it is refreshing.
        return listLayout != null && listLayout.isRefreshing();
    }
    final void goBack() {
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        finish();
    }

    final void resetFilters() {
        if (!isLoading()) {
            if (filterData != null && adapter != null) {
                // Reset walks filterData's list rather than filters; after a load both point to
                // the same list.
                ArrayList<SearchFilter> filtersTemp = filterData.searchFilters;
                if (filtersTemp != null && !filtersTemp.isEmpty()) {
                    int size = filtersTemp.size();
                    for (int i = 0; i < size; i++) {
                        SearchFilter searchFilter = filtersTemp.get(i);
                        if (searchFilter != null) {
                            ArrayList<SearchFilterInfo> searchFilterInfos = searchFilter.searchFilterInfos;
                            if (searchFilterInfos != null && !searchFilterInfos.isEmpty()) {
                                // tog counts the selections cleared in this filter. For a RADIO
                                // filter the scan stops after the first cleared item; for example,
                                // [off, on, off] clears item 1 and never reads item 2. For any
                                // other model every selected item is cleared.
                                int tog = 0;
                                int count = searchFilterInfos.size();
                                for (int j = 0; j < count; j++) {
                                    SearchFilterInfo info = searchFilterInfos.get(j);
                                    if(info!=null){
                                        if(info.isSelected){
                                            info.isSelected = false;
                                            tog++;
                                        }
                                        if (searchFilter.selectModel == NdDataConst.SelectModel.RADIO && tog ==1) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Rows redraw from the changed isSelected flags.
                adapter.notifyDataSetChanged();
            }
        }
    }

    final void confirmFilters() {
        if (!isLoading()) {
            // With no loaded data the screen closes without a result. Otherwise the result uses
            // "args_filter", the same key getFilterArgument reads, so passing it back on a later
            // launch skips the network load.
            if (filterData != null) {
                Intent intent = new Intent();
                intent.putExtra("args_keyword", keyword);
                intent.putExtra("args_filter", filterData);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the loader and nulls it so any later loadPage call does nothing.
        if (dataLoader != null) {
            dataLoader.destroy();
            dataLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeydown = false;
        // The back key always closes the screen through goBack and is consumed; other keys go to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                onKeydown = true;
                break;
            default:
                break;
        }
        if (onKeydown) {
            return onKeydown;
        }
        return super.onKeyDown(keyCode, event);
    }

}
