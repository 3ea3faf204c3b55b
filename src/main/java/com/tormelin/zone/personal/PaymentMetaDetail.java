/*
 * Shows the user's purchases in a MetaDetail panel with two tabs: a paged purchase history loaded
 * with protocol 1004 and an auto-purchase list loaded with protocol 20006. onCreate builds loaders
 * and the history adapter in initData, inflates and wires both tab views in initView, then selects
 * the history tab, whose listener can issue the first page request. Responses land in
 * retractListener and mOnPullDataListener, which fill shared fields (entryList, pageInfo,
 * ndPaymentData, getAutoBuyListResponse) and switch each tab between its list, empty view and
 * error view. Scrolling near the end of the history list requests the next page, and the scroll
 * listener only does so when future is null or done.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.AutoPaymentAdapter;
import com.tormelin.zone.personal.adapter.PaymentAdapter;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

//  支付明细列表
public class PaymentMetaDetail extends MetaDetail {
    /**
     * Tab indices follow the order the tabs are passed to setTabs in initView; onTabChanged,
     * showEmptyView and showErrorView all switch on them.
     */
    private static final int TAG_TAB_HISTORY = 0;
    private static final int TAG_TAB_AUTO = 1;
    /**
     * Created in initData and only used again in destroy, where collectGarbage is called and the
     * reference dropped.
     */
    private ZoneConfig mStyleViewBuilder;
    private TabGroup mTabGroup;

    @Override
    public Meta getMeta() {
        return Meta.payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        if (mTabGroup != null)
            mTabGroup.setSelectedTabIndex(TAG_TAB_HISTORY);
    }

    /**
     * These lifecycle overrides only delegate to MetaDetail; cleanup specific to this class is
     * done in destroy.
     */
    @Override
    public void remuse() {
        super.remuse();
    }

    @Override
    public void skinChanged() {
        super.skinChanged();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void destroy() {
        super.destroy();
        // cancel(true) allows the running fetch task to be interrupted.
        if (future != null && (!future.isDone()))
            future.cancel(true);
        if (mMetaDetailPullover != null)
            mMetaDetailPullover.destroy();

        if (mStyleViewBuilder != null) {
            mStyleViewBuilder.collectGarbage();
            mStyleViewBuilder = null;
        }
        if (mDataPullover != null) {
            mDataPullover.release();
            mDataPullover = null;
        }
        // Nulling mDataPullover makes the auto branch of onTabChanged skip fetching after
        // destruction.
        if (mDrawablePullover != null) {
            mDrawablePullover.releaseHolderCache();
            mDrawablePullover.releaseResource();
            mDrawablePullover.destroy();
            mDrawablePullover = null;
        }
    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    protected View panelMetaDetail;
    RefreshGroup refreshGroup;
    TextView tv_title;
    /**
     * Last 1004 response; onTabChanged fetches history only while this is null, so returning to
     * the history tab after a response reuses the loaded rows instead of refetching.
     */
    ProtocolData.GetBuyListResponse ndPaymentData;
    /**
     * pageIndex is the page most recently requested and pageNum comes from the server; paging
     * continues while pageIndex is below pageNum.
     */
    BaseNdData.Pagination pageInfo;
    /**
     * Given to the history adapter in initData; onPulled clears or appends to this same list
     * object before notifying the adapter.
     */
    ArrayList<ProtocolData.BuyItem> entryList;
    PaymentAdapter adapter;
    ListView lv_more;
    LinearLayout footer;
    /**
     * True when the next history response must replace entryList rather than append; set before
     * each first-page request and reset after every response or error.
     */
    boolean isOverdue;

    RefreshGroup refreshGroup_auto;
    TextView tv_title_auto;
    ListView lv_more_auto;
    NetDataLoader mDataPullover;
    IDrawablePullover mDrawablePullover;
    private boolean isInit;
    /**
     * Handle of the latest history request; the scroll listener starts a new page only when this
     * is null or done.
     */
    Future<?> future;
    AutoPaymentAdapter autoPaymentAdapter;
    ProtocolData.GetAutoBuyListResponse getAutoBuyListResponse;
    /**
     * Index of the tab last selected, used by updataTitleCount to pick which empty view to show.
     */
    int tab;
    /**
     * Stays true until an auto-purchase response with at least one item arrives; the auto refresh
     * listener sets it back to true.
     */
    boolean isNeedAutoPayment = true;

    /**
     * Pagination starts at page 1; the history adapter is created here but is not attached to
     * lv_more until a non-empty response arrives.
     */
    private void initData() {
        mStyleViewBuilder = new ZoneConfig();
        mDataPullover = new NetDataLoader();
        mDrawablePullover = DrawablePullerProvider.getInstance();
        isInit = false;
        // 初始化标签数据
        ndPaymentData = null;
        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;

        entryList = new ArrayList<ProtocolData.BuyItem>();
        adapter = new PaymentAdapter(activity);
        adapter.setDrawablePullover(mDrawablePullover);
        adapter.setEntryList(entryList);
        isOverdue = false;
    }

    /**
     * Both lists start GONE: lv_more becomes visible in retractListener on data, lv_more_auto when
     * the auto tab is selected.
     */
    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_6, null);

        mTabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
        // Tab order here fixes TAG_TAB_HISTORY as 0 and TAG_TAB_AUTO as 1.
        mTabGroup.setTabs(new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.payment_history)),
                new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.payment_auto)));
        mTabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        mTabGroup.setTabBackgroundResource(R.drawable.title_selector);
        mTabGroup.setOnTabChangeListener(tabChangeListener);

        // 历史购买
        refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);
        tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
        lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
        lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_more.setDividerHeight(0);
        lv_more.setFadingEdgeLength(0);
        lv_more.setCacheColorHint(0);
        lv_more.setFastScrollEnabled(true);
        lv_more.setOnScrollListener(onScrollListener);
        lv_more.setOnItemClickListener(onItemClickListener);
        lv_more.setFooterDividersEnabled(true);
        lv_more.setVisibility(View.GONE);

        // 自动购买
        refreshGroup_auto = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup_auto);
        refreshGroup_auto.setMode(3);
        refreshGroup_auto.hideErrorView();
        // Pull-to-refresh on the auto tab forces a new 20006 request even though a response may
        // already be cached.
        refreshGroup_auto.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {
            @Override
            public void onRefresh() {
                isNeedAutoPayment = true;
                getAutoPayment();
            }

            @Override
            public void onScrollChanged(int totalDy) {

            }
        });
        tv_title_auto = (TextView) panelMetaDetail.findViewById(R.id.tv_title_auto);
        lv_more_auto = (ListView) panelMetaDetail.findViewById(R.id.lv_more_auto);
        lv_more_auto.setSelector(activity.getResources().getDrawable(R.color.transparent));
        lv_more_auto.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_more_auto.setDividerHeight(0);
        lv_more_auto.setFadingEdgeLength(0);
        lv_more_auto.setCacheColorHint(0);
        lv_more_auto.setFastScrollEnabled(true);
        // Both lists share onScrollListener and onItemClickListener, so scrolling the auto list
        // also runs the history paging check against pageInfo.
        lv_more_auto.setOnScrollListener(onScrollListener);
        lv_more_auto.setOnItemClickListener(onItemClickListener);
        lv_more_auto.setFooterDividersEnabled(true);
        lv_more_auto.setVisibility(View.GONE);

        // Inflated once and reused for every showFooterView and hideFooterView call on lv_more.
        footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
    }

    //  切换历史余自动标签
    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

        @Override
        public void onTabChanged(TabGroup tabGroup, int index) {
            switch (index) {
                case TAG_TAB_HISTORY:
                    tab = TAG_TAB_HISTORY;
                    if (refreshGroup_auto != null) {
                        refreshGroup_auto.setVisibility(View.INVISIBLE);
                    }

                    if (refreshGroup != null) {
                        refreshGroup.setVisibility(View.VISIBLE);
                    }

                    // 支付历史
                    if (ndPaymentData == null && mMetaDetailPullover != null) {
                        ContentValues params = getContentValues(pageInfo.pageIndex);
                        // Only first-page requests pass this cache name; scroll paging passes null
                        // as the key.
                        String key = mMetaDetailPullover.buildCacheName(NetDataLoader.DataType.QT, 1004, null,
                                params, ProtocolData.GetBuyListResponse.class);
                        isOverdue = true;
                        String url = MetaDetailHelper.getUrl(1004, params);
                        future = mMetaDetailPullover.fetchAsync(NetDataLoader.DataType.QT, 1004, url,
                                ProtocolData.GetBuyListResponse.class, null, key, retractListener, true);
                        showWaitting();
                    }
                    break;
                case TAG_TAB_AUTO:
                    tab = TAG_TAB_AUTO;
                    if (refreshGroup_auto != null) {
                        refreshGroup_auto.setVisibility(View.VISIBLE);
                    }
                    if (refreshGroup != null) {
                        refreshGroup.setVisibility(View.INVISIBLE);
                    }
                    lv_more_auto.setVisibility(View.VISIBLE);
                    // 自动购买
                    if (mDataPullover != null) {
                        // Fetches while isNeedAutoPayment is true; otherwise rebinds the stored
                        // response. isNeedAutoPayment turns false only where autoPaymentAdapter is
                        // created from a non-empty response, so the adapter exists in that branch.
                        if (isNeedAutoPayment) {
                            getAutoPayment();
                            showWaitting();
                        } else {
                            if (null != getAutoBuyListResponse) {
                                autoPaymentAdapter.setList(getAutoBuyListResponse.items);
                                autoPaymentAdapter.notifyDataSetChanged();

                                // Example: three stored items format the auto title string with 3;
                                // zero items hide the title and fall through to the empty view.
                                if (getAutoBuyListResponse.items.size() > 0 && tv_title_auto != null) {
                                    tv_title_auto.setVisibility(View.VISIBLE);
                                    String formatStr = String.format(ApplicationInit.appContext.getString(R.string.usergrade_auto_payment_title),
                                            getAutoBuyListResponse.items.size());
                                    tv_title_auto.setText(formatStr);
                                } else {
                                    if (tv_title_auto != null) {
                                        tv_title_auto.setVisibility(View.GONE);
                                    }
                                    showEmptyView(TAG_TAB_AUTO);
                                }
                            } else {
                                getAutoPayment();
                                showWaitting();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Protocol 20006 takes no parameters and no cache name; the returned handle is discarded, so
     * the future checks in this class never see this request.
     */
    final void getAutoPayment() {
        String url = MetaDetailHelper.getUrl(20006, null);
        mDataPullover.fetchAsync(NetDataLoader.DataType.ACT, 20006, url, ProtocolData.GetAutoBuyListResponse.class,
                null, null, mOnPullDataListener, true);
    }

    // 自动购买
    private PullListener<ProtocolData.GetAutoBuyListResponse> mOnPullDataListener = new PullListener<ProtocolData.GetAutoBuyListResponse>() {
        @Override
        public void onPulled(int protocolCode, ProtocolData.GetAutoBuyListResponse result, NetDataLoader.LoadOptions loadOptions) {
            if (null != result) {
                hideWaitting();
                if (refreshGroup_auto != null && refreshGroup_auto.isRefreshing()) {
                    refreshGroup_auto.finishRefresh();
                }

                getAutoBuyListResponse = result;

                if (null != getAutoBuyListResponse && getAutoBuyListResponse.items.size() > 0 && tv_title_auto != null) {
                    tv_title_auto.setVisibility(View.VISIBLE);
                    String formatStr =
                            String.format(ApplicationInit.appContext.getString(R.string.usergrade_auto_payment_title),
                                    result.items.size());
                    tv_title_auto.setText(formatStr);
                    // A fresh adapter is built for each non-empty response and isNeedAutoPayment
                    // cleared, so later switches to the auto tab reuse this response without
                    // refetching.
                    autoPaymentAdapter = new AutoPaymentAdapter(PaymentMetaDetail.this, activity, getAutoBuyListResponse.items, mDrawablePullover);
                    lv_more_auto.setAdapter(autoPaymentAdapter);
                    isNeedAutoPayment = false;
                } else {
                    if (tv_title_auto != null) {
                        tv_title_auto.setVisibility(View.GONE);
                    }
                    showEmptyView(TAG_TAB_AUTO);
                }
            }
        }

        @Override
        public void onError(int protocolCode, int errorCode, NetDataLoader.LoadOptions loadOptions) {
            hideWaitting();
            if (refreshGroup_auto != null && refreshGroup_auto.isRefreshing()) {
                refreshGroup_auto.finishRefresh();
            }
            showErrorView(TAG_TAB_AUTO);
        }
    };

    // 刷新
    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {
        @Override
        public void onRefresh() {
            if (future != null && (!future.isDone())) {
                future.cancel(true);
                future = null;
            }
            if (mMetaDetailPullover != null) {
                mMetaDetailPullover.cancelRequests();
            }
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = 1;
            isOverdue = true;
            ContentValues params = getContentValues(pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(1004, params);
            // Same cache name as the first request from onTabChanged, since both use page 1
            // parameters.
            String key = mMetaDetailPullover.buildCacheName(NetDataLoader.DataType.QT, 1004, null,
                    params, ProtocolData.GetBuyListResponse.class);
            future = mMetaDetailPullover.fetchAsync(NetDataLoader.DataType.QT, 1004, url,
                    ProtocolData.GetBuyListResponse.class, null, key, retractListener, true);
        }

        @Override
        public void onScrollChanged(int arg0) {

        }
    };

    // 支付明细
    PullListener<ProtocolData.GetBuyListResponse> retractListener = new PullListener<ProtocolData.GetBuyListResponse>() {
        @Override
        public void onError(int protocolCode, int errorCode, NetDataLoader.LoadOptions loadOptions) {
            hideWaitting();
            if (refreshGroup != null && refreshGroup.isRefreshing()) {
                refreshGroup.finishRefresh();
            }
            // The failed page is asked for again by the next scroll.
            if (pageInfo != null && pageInfo.pageIndex > 1) {
                pageInfo.pageIndex--;
            }
            // showErrorView changes the views only when entryList is empty, so a failed later page
            // keeps the loaded rows and just shows the toast.
            showErrorView(TAG_TAB_HISTORY);
            isOverdue = false;
        }

        @Override
        public void onPulled(int protocolCode, ProtocolData.GetBuyListResponse result, NetDataLoader.LoadOptions loadOptions) {
            hideWaitting();
            if (refreshGroup != null && refreshGroup.isRefreshing())
                refreshGroup.finishRefresh();
            // Only a 1004 response whose resultState is 10000 counts as data. Every other outcome
            // goes to the error view for the history tab.
            if (protocolCode == 1004 && null != result) {
                ndPaymentData = result;
                Logger.debug("$$  " + String.valueOf(ndPaymentData));
                if (ndPaymentData.resultState == 10000) {
                    if (panelMetaDetail != null)
                        panelMetaDetail.setVisibility(View.VISIBLE);

                    if (ndPaymentData.items != null && !ndPaymentData.items.isEmpty()) {
                        if (refreshGroup != null && refreshGroup.isErrorViewShown()) {
                            refreshGroup.hideErrorView();
                        }
                        if (lv_more != null)
                            lv_more.setVisibility(View.VISIBLE);

                        if (pageInfo != null) {
                            // pageInfo takes the server's pagination here, which supplies the
                            // pageNum used by the footer and scroll checks.
                            pageInfo.setPageInfo(ndPaymentData.pageinfo);
                        }
                        if (ndPaymentData.pageinfo != null && tv_title != null) {
                            tv_title.setVisibility(View.VISIBLE);
                            String formatStr = String.format(ApplicationInit.appContext.getString(R.string.usergrade_payment_title),
                                    ndPaymentData.pageinfo.recordNum);
                            tv_title.setText(formatStr);
                        }

                        if (entryList != null) {
                            // Example: after a refresh with 40 rows shown, isOverdue is true, so
                            // the list is cleared and page 1's rows replace them; a scroll-loaded
                            // page is appended instead.
                            if (isOverdue)
                                entryList.clear();
                            entryList.addAll(ndPaymentData.items);
                        }
                        if (pageInfo != null) {
                            // Example: with pageIndex 2 and pageNum 5 the footer stays; once
                            // pageIndex reaches 5 it is removed.
                            if (pageInfo.pageIndex < pageInfo.pageNum) {
                                showFooterView(lv_more, footer);
                            } else
                                hideFooterView(lv_more, footer);
                        }
                        // Resetting the adapter after a replace makes the ListView rebuild from
                        // the top.
                        if (isOverdue) {
                            if (lv_more != null && adapter != null)
                                lv_more.setAdapter(adapter);
                        }
                        // Covers an append when lv_more has no adapter yet, attaching it once rows
                        // exist.
                        if (lv_more != null && lv_more.getAdapter() == null && adapter != null && !adapter.isEmpty()) {
                            lv_more.setAdapter(adapter);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                    } else {
                        // Reached when a 10000 response has no items; the empty view appears only
                        // if nothing is loaded yet, so an empty later page leaves existing rows.
                        showEmptyView(TAG_TAB_HISTORY);
                    }
                } else {
                    showErrorView(TAG_TAB_HISTORY);
                }
            } else {
                showErrorView(TAG_TAB_HISTORY);
            }
            isOverdue = false;
            future = null;
        }
    };

    // 列表滚动
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (adapter != null)
                adapter.setScrollState(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Requiring future null or done prevents a second page request while one is pending.
            if (totalItemCount > 0 && (future == null || future.isDone())) {
                if ((null != pageInfo) && (pageInfo.pageIndex < pageInfo.pageNum)) {
                    if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_more, footer)) {
                        // pageIndex is advanced before the request and rolled back on error, so a
                        // failed page is retried rather than skipped.
                        ContentValues params = getContentValues(++pageInfo.pageIndex);
                        String url = MetaDetailHelper.getUrl(1004, params);

                        future = mMetaDetailPullover.fetchAsync(NetDataLoader.DataType.QT, 1004, url,
                                ProtocolData.GetBuyListResponse.class, null, null, retractListener, true);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = view.getTag();
            if (obj != null && obj instanceof PaymentAdapter.PaymentViewHolder) {
                PaymentAdapter.PaymentViewHolder holder = (PaymentAdapter.PaymentViewHolder) obj;
                if (holder != null && holder.entry != null) {
                    // 打开文件
                    String SDPATH = AppConfig.mainDirectory + holder.entry.bookName + ".umd";
                    String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

                    File file = new File(ROOTPATH + SDPATH);
                    if (file.exists()) {
                        FileBrowserHelper.create(activity).openFile(file);
                    } else {
                        metaAction(activity, holder.entry.actionUrl, true);
                    }
                }
            }
        }
    };

    // 更新自动购买的标题数量
    public void updataTitleCount(int count) {
        if (tv_title_auto != null && count > 0) {
            String formatStr =
                    String.format(ApplicationInit.appContext.getString(R.string.usergrade_auto_payment_title), count);
            tv_title_auto.setText(formatStr);
        } else {
            if (tv_title_auto != null) {
                tv_title_auto.setVisibility(View.GONE);
            }
            showEmptyView(tab);
        }
    }

    // 显示空数据视图
    final void showEmptyView(int currenttab) {
        switch (currenttab) {
            case TAG_TAB_HISTORY:
                if (entryList == null || entryList.isEmpty()) {
                    if (tv_title != null) {
                        tv_title.setVisibility(View.GONE);
                    }
                    if (lv_more != null) {
                        lv_more.setVisibility(View.GONE);
                    }
                    if (refreshGroup != null) {
                        refreshGroup.setErrorMessage(activity.getString(R.string.meta_payment_none));
                        refreshGroup.showErrorView();
                    }
                }
                break;

            case TAG_TAB_AUTO:
                if (getAutoBuyListResponse != null && getAutoBuyListResponse.items.size() == 0) {
                    if (tv_title_auto != null) {
                        tv_title_auto.setVisibility(View.GONE);
                    }
                    if (lv_more_auto != null) {
                        lv_more_auto.setVisibility(View.GONE);
                    }
                    if (refreshGroup_auto != null) {
                        refreshGroup_auto.setErrorMessage(activity.getString(R.string.meta_auto_payment_none));
                        refreshGroup_auto.showErrorView();
                    }
                }
                break;

            default:
                break;
        }
    }

    // 显示错误视图
    final void showErrorView(int currenttab) {
        switch (currenttab) {
            case TAG_TAB_HISTORY:
                if (entryList == null || entryList.isEmpty()) {
                    if (tv_title != null) {
                        tv_title.setVisibility(View.GONE);
                    }
                    if (lv_more != null) {
                        lv_more.setVisibility(View.GONE);
                    }
                    if (refreshGroup != null) {
                        refreshGroup.setNetworkErrorMessage();
                        refreshGroup.showErrorView();
                    }
                }
                break;

            case TAG_TAB_AUTO:
                if (null == ndPaymentData) {
                    if (tv_title_auto != null) {
                        tv_title_auto.setVisibility(View.GONE);
                    }
                    if (lv_more != null) {
                        lv_more_auto.setVisibility(View.GONE);
                    }
                    if (refreshGroup_auto != null) {
                        refreshGroup_auto.setNetworkErrorMessage();
                        refreshGroup_auto.showErrorView();
                    }
                }
                break;

            default:
                break;
        }
        ToastUtils.showResShort(R.string.meta_network_error);
    }

    //  请求参数
    final ContentValues getContentValues(int index) {
        ContentValues params = new ContentValues();
        params.put("pi", index);// 页数
        params.put("ps", 20);// 每页条数
        return params;
    }

}
