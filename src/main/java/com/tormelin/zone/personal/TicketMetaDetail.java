/*
 * Shows a two-tab ticket page: the first tab renders one 40015 reply as a title, link text and two
 * WebViews of HTML, and the second tab renders 40016 replies as a paged list. Selecting a tab maps
 * its position to the code held in tab (1 or 4), and resetTabPanel then cancels the pending fetch,
 * shows that tab's panel and, when nothing is loaded yet, passes any file-cached reply to the
 * tab's listener before fetching over the network if there was no cache or it has expired. Both
 * TicketPullDataListener instances route replies into updateTabPanel and then refreshViewComplete,
 * and route failures into showErrorView. Both tabs, pull-to-refresh and list paging share the
 * single future field, along with pageInfo_forth, pendingPage_forth and the isOverdue flags.
 * onCreate has to call initData before initView, and initView before selecting a tab, because each
 * step uses objects the one before it creates.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.RefreshGroup.RefreshListener;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.TabGroup.Tab;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.netprotocol.NdMonthTicketData.Entry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40015;
import com.tormelin.netprotocol.ProtocolData.Response_40016;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.adapter.TicketAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Detail page registered as Meta.ticket. Most lifecycle hooks simply defer to MetaDetail; destroy
 * adds its own teardown.
 */
public class TicketMetaDetail extends MetaDetail {
    public static final int TAG_TAB_FRIST = 0;
    public static final int TAG_TAB_SECOND = 1;
    /**
     * 根布局
     */
    protected ViewGroup panelMetaDetail;

    /**
     * Tabs are added in order, so position 0 becomes tab code 1 and position 1 becomes tab code 4.
     */
    private TabGroup tabGroup;

    /* 第一个TAB */
    private View panel_first = null; // 第一个tab的面板
    /* 第四个TAB */
    private View panel_forth = null; // 第四个tab的面板

    /* 所有的title标题 */
    private TextView tv_title; // 详情页-标题 - 第一个tab
    private TextView tv_url; // 详情页-URL - 第一个tab
    private RefreshGroup rg_first; // 第一个tab的RefreshView
    private RefreshGroup rg_forth; // 第四个tab的RefreshView

    private WebView webContent; // 详情页 - 第一个tab
    private WebView webFooter; // 详情页底部提示-第一个tab
    private ScrollView sv_more;

    ListView lv_forth; // 第四个tab的列表

    /**
     * 页脚,第四个tab
     */
    LinearLayout footer_forth;
    /**
     * Set once the first tab gets a successful reply. After that, showErrorView leaves the shown
     * content in place and only toasts.
     */
    private boolean hasContent;

    /**
     * One slot shared by every fetch on both tabs. It is cleared when updateTabPanel handles a
     * reply, and cancelled by tab changes, pull-to-refresh and destroy. While it holds an
     * unfinished task, the scroll listener will not request another page.
     */
    Future<?> future; // 异步加载task
    /**
     * Holds the last 40016 reply; the tab listener clears it each time the second tab is selected.
     */
    ProtocolData.Response_40016 ndMonthTicketData;
    private ArrayList<NdMonthTicketData.Entry> entryList_forth; // 第四个tab列表的数据

    /**
     * Assigned by any 40015 reply of the right type, even one whose resultState is not 10000, so
     * once set, resetTabPanel stops reloading the first tab on later selections.
     */
    private ProtocolData.Response_40015 ndMyTicketData;
    TicketAdapter adapter_forth;

    boolean isOverdue_first; // 第一个tab是否是刷新了的
    /**
     * When true, the next successful 40016 reply replaces the list instead of appending to it, and
     * the adapter is set on the list again.
     */
    boolean isOverdue_forth; // 第四个tab是否是刷新了的
    /**
     * pageIndex is the last page applied to the list and pageNum comes from the reply; paging
     * continues while pageIndex < pageNum.
     */
    BaseNdData.Pagination pageInfo_forth;// 分页信息
    private int pendingPage_forth; // 正在加载的下一页页码，0表示无
    /**
     * Each protocol gets its own listener instance; both feed the same updateTabPanel switch keyed
     * on the protocol number.
     */
    TicketPullDataListener<ProtocolData.Response_40015> mMyTicketPullDataListener;// 详情页面异步加载
    TicketPullDataListener<ProtocolData.Response_40016> mMonthTicketPullDataListener;// 详情页面异步加载

    /**
     * Holds 1 or 4, not the tab position; until a tab is chosen it is 0, and resetTabPanel then
     * does nothing.
     */
    int tab; // 记录选中的分类Tab

    @Override
    public Meta getMeta() {
        return Meta.ticket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates mDrawablePullover and the list adapter; initView and the adapter both depend on
        // them.
        initData();
        // Builds tabGroup; it is null before this, which is why the selection below is guarded.
        initView();
        if (tabGroup != null) {
            // Position 1 is the list tab, which tabChangeListener maps to tab code 4.
            tabGroup.setSelectedTabIndex(1);
        }
    }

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
    public void destroy() {
        // Views are detached inside a try so an exception while removing them only prints, and the
        // future and loader below are still torn down.
        super.destroy();
        try {
            if (null != lv_forth && null != footer_forth) {
                int count = lv_forth.indexOfChild(footer_forth);

                if (count > 0) {
                    lv_forth.removeFooterView(footer_forth);
                    footer_forth = null;
                }
            }

            if (null != panelMetaDetail && null != webContent) {
                if (panelMetaDetail.indexOfChild(webContent) > -1) {
                    panelMetaDetail.removeView(webContent);
                    webContent = null;
                }
            }

            if (null != panelMetaDetail && null != webFooter) {
                if (panelMetaDetail.indexOfChild(webFooter) > -1) {
                    panelMetaDetail.removeView(webFooter);
                    webFooter = null;
                }
            }

            // Releases the image loader's holder cache and resources, then drops the reference so
            // it is not used after destroy.
            if (mDrawablePullover != null) {
                mDrawablePullover.releaseHolderCache();
                mDrawablePullover.releaseResource();
                mDrawablePullover.destroy();
                mDrawablePullover = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A task that is still running is cancelled with interruption; a finished one is left as
        // is.
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }

        if (mMetaDetailPullover != null) {
            mMetaDetailPullover.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    /**
     * Both stored replies start null so the first selection of each tab loads from cache or
     * network. The list starts on page 1 with an empty entry list that the adapter is given once
     * and that updateTabPanel fills later.
     */
    private void initData() {
        ndMyTicketData = null;
        ndMonthTicketData = null;

        mDrawablePullover = DrawablePullerProvider.getInstance();
        mMyTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40015>();
        mMonthTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40016>();

        isOverdue_first = false;
        hasContent = false;

        /* 第四个TAB的列表 */
        pageInfo_forth = new BaseNdData.Pagination();
        pageInfo_forth.pageIndex = 1;
        entryList_forth = new ArrayList<NdMonthTicketData.Entry>();
        adapter_forth = new TicketAdapter(activity);
        adapter_forth.setDrawablePullover(mDrawablePullover);
        adapter_forth.setEntryList(entryList_forth);
        isOverdue_forth = false;
    }

    private void initView() {
        panelMetaDetail = (ViewGroup) View.inflate(activity, R.layout.usergrade_type_3, null);
        tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
        // Tab order fixes the position-to-code mapping used in tabChangeListener: first string for
        // tab 1, second for tab 4.
        tabGroup.setTabs(
                new Tab(ApplicationInit.appContext.getString(R.string.usergrade_ticket_first)),
                new Tab(ApplicationInit.appContext.getString(R.string.usergrade_ticket_forth)));
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setOnTabChangeListener(tabChangeListener);

        /***************************************** 初识化第一个Tab begin ************************************/
        panel_first = panelMetaDetail.findViewById(R.id.panel_first);
        // Both panels stay invisible until resetTabPanel makes the selected one visible.
        panel_first.setVisibility(View.INVISIBLE);
        tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
        tv_url = (TextView) panelMetaDetail.findViewById(R.id.url);
        rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);

        rg_first.setMode(3);
        rg_first.hideErrorView();
        // Pull-to-refresh on the first tab cancels any pending task and loader requests, then
        // fetches 40015 again with the same cache name resetTabPanel uses.
        rg_first.setOnHeaderViewRefreshListener(new RefreshListener() {

            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onRefresh() {

                if (future != null && !future.isDone()) {
                    future.cancel(true);
                    future = null;
                }

                if (mMetaDetailPullover != null) {
                    mMetaDetailPullover.cancelRequests();

                    String url = MetaDetailHelper.getUrl(40015, null);
                    String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40015, null,
                            null, Response_40015.class);
                    future = mMetaDetailPullover.fetchAsync(DataType.QT, 40015, url,
                            Response_40015.class, null, cacheName, mMyTicketPullDataListener,
                            true);
                }

                // Set even when no loader exists; updateTabPanel or refreshViewComplete clears it
                // again once a reply or error comes back.
                isOverdue_first = true;
            }
        });

        // One layout params object is shared by both WebViews: full width, height following the
        // content.
        LayoutParams zlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The WebViews are created in code with the application context and added to panel_content
        // and panel_footer; destroy later removes them from panelMetaDetail.
        webContent = new WebView(ApplicationInit.appContext);
        ((LinearLayout) panelMetaDetail.findViewById(R.id.panel_content)).addView(webContent, zlp);
        setWebView(webContent);

        webFooter = new WebView(ApplicationInit.appContext);
        ((LinearLayout) panelMetaDetail.findViewById(R.id.panel_footer)).addView(webFooter, zlp);
        setWebView(webFooter);

        sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
        // The scroll area stays hidden until a 40015 reply with resultState 10000 makes it
        // visible.
        sv_more.setVisibility(View.GONE);
        /***************************************** 初识化第一个Tab end *************************************/

        /*****************************************
         * 初识化第四个Tab begin
         ************************************/
        panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
        panel_forth.setVisibility(View.INVISIBLE);

        lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
        lv_forth.setSelector(activity.getResources().getDrawable(
                R.color.transparent));
        lv_forth.setDivider(activity.getResources().getDrawable(R.color.transparent));
        lv_forth.setDividerHeight(0);
        lv_forth.setFadingEdgeLength(0);
        lv_forth.setCacheColorHint(0);
        lv_forth.setFastScrollEnabled(true);
        lv_forth.setOnScrollListener(onScrollListener_forth);
        lv_forth.setOnItemClickListener(onItemClickListener);
        lv_forth.setFooterDividersEnabled(true);
        // The list stays hidden until a page with content arrives; showEmptyView and showErrorView
        // hide it again while it has no entries.
        lv_forth.setVisibility(View.GONE);

        // The footer is only inflated here, not attached; updateTabPanel shows or hides it
        // depending on whether more pages remain.
        footer_forth = (LinearLayout) View
                .inflate(activity, R.layout.meta_footer, null);

        rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);

        rg_forth.setMode(3);
        rg_forth.hideErrorView();

        // Pull-to-refresh on the list starts over from a fresh Pagination on page 1 with no
        // pending page. isOverdue_forth makes the reply clear the old rows before adding the new
        // ones.
        rg_forth.setOnHeaderViewRefreshListener(new RefreshListener() {

            @Override
            public void onScrollChanged(int scrollY) {

            }

            @Override
            public void onRefresh() {

                if (future != null && !future.isDone()) {
                    future.cancel(true);
                    future = null;
                }

                if (mMetaDetailPullover != null) {
                    mMetaDetailPullover.cancelRequests();
                }

                pageInfo_forth = new BaseNdData.Pagination();
                pageInfo_forth.pageIndex = 1;
                pendingPage_forth = 0;
                isOverdue_forth = true;
                ContentValues cv = getContentValues(pageInfo_forth.pageIndex);

                String url = MetaDetailHelper.getUrl(40016, cv);
                String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40016, null,
                        cv, NdMonthTicketData.class);
                future = mMetaDetailPullover.fetchAsync(
                        DataType.QT, 40016,
                        url,
                        Response_40016.class, null,
                        pageInfo_forth.pageIndex == 1 ? cacheName : null,
                        mMonthTicketPullDataListener, true);
            }
        });
        /***************************************** 初识化第四个Tab end ************************************/
    }

    /**
     * 设置WebView
     *
     * @param webView WebView对象
     */
    private void setWebView(WebView webView) {
        // Each WebView gets a software layer, the common background colour, no horizontal
        // scrollbar, UTF-8 as its default text encoding and JavaScript enabled; a null view is
        // ignored.
        if (webView != null) {
            AppUtil.setLayerTypeDefault(webView, View.LAYER_TYPE_SOFTWARE);
            webView.setBackgroundColor(ApplicationInit.appContext.getResources().getColor(R.color.common_background));
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            webView.setFocusable(true);
            webView.requestFocus();
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
        }
    }

    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

        @Override
        public void onTabChanged(TabGroup tabGroup, int position) {

            // Unknown positions leave tab unchanged and skip the reset.
            switch (position) {
                case 0:
                    tab = 1;
                    resetTabPanel();
                    break;
                case 1:
                    tab = 4;
                    // The last list reply is dropped each time the list tab is selected; the entry
                    // list and paging are kept.
                    ndMonthTicketData = null;
                    resetTabPanel();
                    break;
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {

            if (adapter_forth != null) {
                // The adapter receives every scroll state change.
                adapter_forth.setScrollState(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The empty-list case is skipped, so no page is requested before the first page has
            // filled the list.
            if (totalItemCount > 0) {

                // 没有正在进行的加载
                if (future == null || future.isDone()) {

                    // Only one page request runs at a time: a new page is fetched only when no
                    // future is pending and more pages remain (pageIndex < pageNum). The trigger
                    // fires once the last visible row reaches the item count given by
                    // getTotalCount, which is passed the footer. pageIndex advances only when the
                    // page's reply arrives, so a failed page is requested again by scrolling.
                    if ((pageInfo_forth != null && pageInfo_forth.pageIndex < pageInfo_forth.pageNum)
                            && firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount,
                            lv_forth, footer_forth)) {
                        // Example: with pageIndex 2 and pageNum 5, page 3 is requested, and
                        // pageIndex only becomes 3 once updateTabPanel sees a successful reply.
                        pendingPage_forth = pageInfo_forth.pageIndex + 1;
                        ContentValues cv = getContentValues(pendingPage_forth);
                        String url = MetaDetailHelper.getUrl(40016, cv);
                        // A null cache name is passed, so pages after the first are fetched
                        // without one.
                        future = mMetaDetailPullover.fetchAsync(
                                DataType.QT, 40016,
                                url,
                                Response_40016.class, null, null,
                                mMonthTicketPullDataListener, true);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The row's tag is expected to be a TicketViewHolder; any other tag, or none, makes
            // the click do nothing.
            Object obj = view.getTag();
            if (obj != null) {

                if (obj instanceof TicketAdapter.TicketViewHolder) {
                    TicketAdapter.TicketViewHolder holder = (TicketAdapter.TicketViewHolder) obj;

                    if (holder != null && holder.entry != null) {
                        metaAction(activity, holder.entry.actionUrl, true);
                    }
                }
            }
        }
    };

    /**
     * 强制刷新完成
     */
    final private void forceRefreshComplete() {

        // Collapses a refreshing header only on the tab that is not selected. Example: on
        // switching to tab 1, a spinning rg_forth header collapses, while a spinning rg_first
        // header keeps going until its reply arrives.
        if (rg_first != null && rg_first.isHeaderRefreshing() && tab != 1) {
            rg_first.collapseHeader();
        }

        if (rg_forth != null && rg_forth.isHeaderRefreshing()
                && tab != 4) {
            rg_forth.collapseHeader();
        }
    }

    /**
     * 重置Tab
     */
    final void resetTabPanel() {

        // Runs on every tab change. It first stops pending work, then shows the selected panel and
        // loads it only if it has no data yet.
        hideWaitting();

        if (mMetaDetailPullover != null && isWaitting()) {
            mMetaDetailPullover.cancelRequests();
        }

        // The shared slot is cancelled no matter which tab started the task, so a pending page
        // load on one tab cannot block work on the other.
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        // With no pending page, a later reply leaves pageIndex unchanged.
        pendingPage_forth = 0;

        panel_first.setVisibility(View.INVISIBLE);
        panel_forth.setVisibility(View.INVISIBLE);

        switch (tab) {
            // 根据当前tab来进行对应内容的请求
            case 1: {
                forceRefreshComplete();
                panel_first.setVisibility(View.VISIBLE);

                // Once a 40015 reply has been stored, returning to this tab shows it again without
                // a new request.
                if (ndMyTicketData == null) {
                    String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40015, null,
                            null, Response_40015.class);
                    ProtocolData.Response_40015 bean = mMetaDetailPullover.loadFromFile(
                            DataType.QT,
                            ProtocolData.Response_40015.class,
                            cacheName);

                    if (mMyTicketPullDataListener != null && bean != null) {
                        // The cached reply goes through the same listener as network data. That
                        // path resets isOverdue_first, so the staleness check must come after it.
                        mMyTicketPullDataListener.onPulled(40015, bean, null);
                    }

                    // isCacheExpired decides whether the cached bean is stale. When it is true, a
                    // network fetch follows even though cached data was already shown. The cached
                    // bean is shown first so the panel is not empty while the fetch runs.
                    isOverdue_first = mMetaDetailPullover.isCacheExpired(cacheName);

                    // Example: with no cache file, bean is null and a fetch starts; with an
                    // expired cache, the cached page is shown and a fetch still starts; with a
                    // fresh cache, nothing is fetched.
                    if (bean == null || isOverdue_first) {
                        String url = MetaDetailHelper.getUrl(40015, null);
                        future = mMetaDetailPullover
                                .fetchAsync(DataType.QT,
                                        40015, url,
                                        Response_40015.class, null,
                                        cacheName, mMyTicketPullDataListener, true);

                        showWaitting();
                    }
                }
                break;
            }
            case 4: {
                forceRefreshComplete();
                panel_forth.setVisibility(View.VISIBLE);

                // 填充总列表
                if (entryList_forth == null
                        || entryList_forth != null
                        && entryList_forth.isEmpty()) {
                    ContentValues cv = getContentValues(pageInfo_forth.pageIndex);
                    String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40016, null,
                            cv, NdMonthTicketData.class);
                    ProtocolData.Response_40016 bean = mMetaDetailPullover.loadFromFile(
                            DataType.QT,
                            ProtocolData.Response_40016.class,
                            cacheName);

                    if (mMonthTicketPullDataListener != null && bean != null) {
                        mMonthTicketPullDataListener.onPulled(40016, bean, null);
                    }

                    // When true, the network reply clears the cached rows just added before adding
                    // its own, so the first page does not appear twice.
                    isOverdue_forth = mMetaDetailPullover.isCacheExpired(cacheName);

                    if (bean == null || isOverdue_forth) {
                        String url = MetaDetailHelper.getUrl(40016, cv);
                        future = mMetaDetailPullover.fetchAsync(DataType.QT,
                                40016, url,
                                Response_40016.class, null,
                                pageInfo_forth.pageIndex == 1 ? cacheName : null,
                                mMonthTicketPullDataListener, true);

                        showWaitting();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 更新Tab内容，数据填充
     *
     * @param key  协议号，用于标示Tab
     * @param bean BaseNdData 数据类型
     */
    private void updateTabPanel(int key, BaseNdData bean) {
        // Dispatches on the protocol number. A reply of the wrong type, or a non-success
        // resultState, routes to the error or empty views. Each branch then resets its tab's flags
        // and the shared future.
        switch (key) {
            case 40015:
                if (bean != null && bean instanceof ProtocolData.Response_40015) {

                    ndMyTicketData = (ProtocolData.Response_40015) bean;

                    // Only resultState 10000 fills the panel; any other value shows the error
                    // view.
                    if (ndMyTicketData.resultState == 10000) {

                        if (rg_first != null && rg_first.isErrorViewShown()) {
                            rg_first.hideErrorView();
                        }

                        if (sv_more != null) {
                            sv_more.setVisibility(View.VISIBLE);
                        }

                        hasContent = true;

                        if (tv_title != null) {
                            tv_title.setTextColor(activity.getResources().getColor(R.color.black));
                            tv_title.setTextSize(16);
                            tv_title.setText(ndMyTicketData.title);
                        }

                        // On devices whose Build.MODEL equals this string, the link text may wrap
                        // onto several lines.
                        if ("MI 1SC".equals(Build.MODEL)) {
                            tv_url.setSingleLine(false);
                        }
                        ViewHelper.setHtmlText(activity, tv_url, ndMyTicketData.url);

                        if(webContent != null){
                            // Content and footer HTML are loaded as UTF-8 text/html with an empty
                            // base URL.
                            webContent.loadDataWithBaseURL("",ndMyTicketData.content,"text/html","utf-8","");
                        }
                        if(webFooter != null){
                            webFooter.loadDataWithBaseURL("",ndMyTicketData.footer,"text/html","utf-8","");
                        }
                    }
                    else {
                        showErrorView(key);
                    }
                } else {
                    showErrorView(key);
                }

                isOverdue_first = false;
                // Clearing the slot lets the list's scroll listener start page requests again.
                future = null;
                break;
            case 40016:
                if (bean != null && bean instanceof Response_40016) {
                    ndMonthTicketData = (Response_40016) bean;

                    if (ndMonthTicketData.resultState == 10000) {
                        // The requested page becomes current only on success; initial loads and
                        // refreshes have no pending page, so pageIndex stays as it was.
                        if (pendingPage_forth > 0) {
                            pageInfo_forth.pageIndex = pendingPage_forth;
                        }
                        // An empty page shows the empty view only if the list has no rows yet;
                        // otherwise the existing rows stay.
                        if(ndMonthTicketData.content == null || ndMonthTicketData.content.isEmpty()){
                            showEmptyView(key);
                        } else {
                            if (rg_forth != null && rg_forth.isErrorViewShown()) {
                                rg_forth.hideErrorView();
                            }

                            // Copies the reply's paging info into pageInfo_forth, which the footer
                            // check below compares against.
                            pageInfo_forth.setPageInfo(ndMonthTicketData.pageinfo);

                            if (lv_forth != null) {
                                lv_forth.setVisibility(View.VISIBLE);
                            }

                            if (entryList_forth != null) {
                                // 如果是重新加载则移除之前Entity的数据
                                if (isOverdue_forth) {
                                    // Clears the old rows on a refresh or a stale-cache reload so
                                    // the new rows replace them.
                                    entryList_forth.clear();
                                }

                                ArrayList<Entry> lst = new ArrayList<Entry>();
                                for (int index = 0; index < ndMonthTicketData.content.size(); index++) {
                                    // Each reply row is copied into a new Entry. The reply's
                                    // authorName field is stored as author, and ticketCount goes
                                    // through Integer.valueOf.
                                    Entry entry = (new NdMonthTicketData()).new Entry();
                                    entry.resName = ndMonthTicketData.content.get(index).resName;
                                    entry.resImg = ndMonthTicketData.content.get(index).resImg;
                                    entry.addTime = ndMonthTicketData.content.get(index).addTime;
                                    entry.actionUrl = ndMonthTicketData.content.get(index).actionUrl;
                                    entry.ticketCount = Integer.valueOf(ndMonthTicketData.content.get(index).ticketCount);
                                    entry.author = ndMonthTicketData.content.get(index).authorName;
                                    lst.add(entry);
                                }
                                entryList_forth.addAll(lst);
                            }

                            if (pageInfo_forth != null) {
                                // Example: with pageIndex 2 and pageNum 5 the footer shows; with
                                // pageIndex 5 and pageNum 5 it is hidden and scrolling requests
                                // nothing more.
                                if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
                                    showFooterView(lv_forth, footer_forth);
                                } else {
                                    hideFooterView(lv_forth, footer_forth);
                                }
                            }

                            // On a reload the adapter is set on the list again after the rows are
                            // replaced.
                            if (isOverdue_forth && lv_forth != null && adapter_forth != null) {
                                lv_forth.setAdapter(adapter_forth);
                            }

                            // On the first page, the adapter is attached only once it has rows.
                            if (lv_forth != null && lv_forth.getAdapter() == null
                                    && adapter_forth != null && !adapter_forth.isEmpty()) {
                                lv_forth.setAdapter(adapter_forth);
                            }
                            if (null != adapter_forth) {
                                adapter_forth.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showErrorView(key);
                    }

                } else {
                    // A missing or wrongly typed 40016 reply is treated as empty, not as an error.
                    showEmptyView(key);
                }

                // Runs after every 40016 reply, good or bad, so the next refresh or page request
                // starts from a clean state.
                isOverdue_forth = false;
                future = null;
                pendingPage_forth = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 刷新完成
     *
     * @param tag 协议号，用于标示Tab
     */
    private void refreshViewComplete(int tag) {
        // Called after every reply and every error. It collapses the matching tab's refresh header
        // and clears its overdue flag.
        switch (tag) {
            case 40015:
                if (rg_first != null && rg_first.isHeaderRefreshing()) {
                    rg_first.collapseHeader();
                }

                isOverdue_first = false;
                break;

            case 40016:
                if (rg_forth != null && rg_forth.isHeaderRefreshing()) {
                    rg_forth.collapseHeader();
                }

                isOverdue_forth = false;
                break;

            default:
                break;
        }
    }

    /**
     * 显示空视图
     *
     * @param tag 协议号，用于标示Tab
     */
    private void showEmptyView(int tag) {
        switch (tag) {
            case 40016:
                // 填充总列表
                if (entryList_forth == null || (entryList_forth != null && entryList_forth.isEmpty())) {
                    if (lv_forth != null) {
                        lv_forth.setVisibility(View.GONE);
                    }

                    if (rg_forth != null) {
                        rg_forth.setErrorMessage(activity.getString(R.string.meta_ticket_none));
                        rg_forth.showErrorView();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示错误视图
     *
     * @param tag 协议号，用于标示Tab
     */
    private void showErrorView(int tag) {

        switch (tag) {
            case 40015:

                // A failure after content has been shown keeps that content and only toasts;
                // before any content, the scroll area is hidden and the reset error view is shown.
                if (!hasContent) {
                    if (sv_more != null) {
                        sv_more.setVisibility(View.GONE);
                    }

                    if (rg_first != null) {
                        rg_first.resetErrorMessage();
                        rg_first.showErrorView();
                    }
                }

                ToastUtils.showResShort(R.string.meta_network_error);
                break;

            case 40016:
                // The list is swapped for the error view only while it has no rows; the network
                // toast shows either way.
                if (entryList_forth == null
                        || (entryList_forth != null && entryList_forth.isEmpty())) {
                    if (lv_forth != null) {
                        lv_forth.setVisibility(View.GONE);
                    }

                    if (rg_forth != null) {
                        rg_forth.resetErrorMessage();
                        rg_forth.showErrorView();
                    }
                }

                ToastUtils.showResShort(R.string.meta_network_error);
                break;

            default:
                break;
        }
    }

    /**
     * Bridges loader callbacks into this page. onPulled fills the panel first and then collapses
     * the refresh header; onError collapses the header and then shows the error state.
     */
    class TicketPullDataListener<T extends BaseNdData> implements PullListener<T> {

        private TicketPullDataListener() {
        }

        @Override
        public void onError(int key, int errorCode, LoadOptions options) {
            hideWaitting();
            refreshViewComplete(key);
            showErrorView(key);
        }

        @Override
        public void onPulled(int key, T bean, LoadOptions options) {
            hideWaitting();
            updateTabPanel(key, bean);
            refreshViewComplete(key);
        }

    }

    /**
     * Desription：请求参数
     *
     * @param curPageIndex 页码
     * @return 请求参数
     */
    final ContentValues getContentValues(int curPageIndex) {
        // Example: page 3 gives pi=3 and ps=20; ps is fixed at 20 for every page.
        ContentValues cv = new ContentValues();
        cv.put("pi", curPageIndex);
        cv.put("ps", 20);

        return cv;
    }
}
