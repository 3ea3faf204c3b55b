/*
 * Shows the signed-in user's comments in two tabs: one tab is fed by request 30019 and the other
 * by request 30020, and each has its own list, adapter and pull-to-refresh group. onCreate sends
 * users without a session to the login screen. Otherwise it builds the tab panel and starts both
 * first-page requests at once. Each pull listener stores its latest response in a field and calls
 * resetTabPanel, which binds only the selected tab's stored response into its adapter; the other
 * tab's response waits until that tab is picked. Header pulls reload page one, footer pulls
 * request the next page, and the boundResponse fields keep a later page from being appended twice.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.MyCommentFirstAdapter;
import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class MyCommentActivity extends BaseActivity {

    /**
     * Request code that onActivityResult answers by reloading the first tab's page one, whatever
     * the result code.
     */
    public static final int INTENT_CODE_REWARD = 555;
    /**
     * Values stored in tab and passed to the per-tab helpers; they match the TabGroup indices 0
     * and 1 handled in tabChangeListener.
     */
    public static final int TAG_TAB_FRIST = 0;
    public static final int TAG_TAB_SECOND = 1;
    private ListView lv_first;
    private ListView lv_forth;
    private RefreshGroup rg_first;
    private RefreshGroup rg_forth;
    private View panel_first;
    private View panel_forth;
    private IDrawablePullover mDrawablePullover;
    private NetDataLoader mDataPullover;
    /**
     * Latest 30019 response, which may be a single later page rather than the whole list;
     * loadMoreData reads its pageinfo to choose the next page.
     */
    ProtocolData.Response_30019 myCommentResponse_30008;
    ProtocolData.Response_30020 myCommentResponse_30020;
    /**
     * The response last bound into an adapter, compared by identity in resetTabPanel so the same
     * later page is not appended again.
     */
    private ProtocolData.Response_30019 boundResponse_30019;
    private ProtocolData.Response_30020 boundResponse_30020;
    MyCommentFirstAdapter mAdapter;
    MyCommentSecondAdapter simpleAdapter;
    /**
     * Selected tab; it defaults to 0, which is TAG_TAB_FRIST, before any tab change arrives.
     */
    int tab;
    private TabGroup tabGroup;
    protected ViewGroup panelMetaDetail;
    private FrameLayout panelDetailShell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_comment);
        // Without a session the screen is never built: the login screen opens and this activity
        // finishes, so none of the view fields are set.
        if (!UserSessionManager.isLoggedIn()) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            mDataPullover = new NetDataLoader();
            mDrawablePullover = DrawablePullerProvider.getInstance();
            // initView must run first because it inflates panelMetaDetail, which is then attached
            // to the panel_meta_detail frame.
            initView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            panelDetailShell = (FrameLayout) findViewById(R.id.panel_meta_detail);
            panelDetailShell.addView(panelMetaDetail, params);

            // Both tabs' first pages are requested up front, so switching to the second tab can
            // show data without a new request.
            initData();
            initDataReply();
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Image resources are released and the reference cleared before super.onDestroy; the null
        // check also covers the logged-out path, where it was never assigned.
        if (mDrawablePullover != null) {
            mDrawablePullover.releaseHolderCache();
            mDrawablePullover.releaseResource();
            mDrawablePullover.destroy();
            mDrawablePullover = null;
        }
        super.onDestroy();
    }


    private PullListener<ProtocolData.Response_30019> pullMyCommentDataListener = new PullListener<ProtocolData.Response_30019>() {
        @Override
        public void onPulled(int requestCode, ProtocolData.Response_30019 result, NetDataLoader.LoadOptions loadOptions) {
            // The field is replaced before resetTabPanel runs, since resetTabPanel binds whatever
            // is stored; if the second tab is selected, this data is bound only when the user
            // switches back.
            myCommentResponse_30008 = result;
            resetTabPanel();
            // Shows the empty message when the page arrived with an empty list, then ends any
            // header pull animation for this tab.
            showEmptyView(TAG_TAB_FRIST);
            refreshViewComplete(TAG_TAB_FRIST);
            hideWaitting();
        }

        @Override
        public void onError(int requestCode, int errorCode, NetDataLoader.LoadOptions loadOptions) {
            // showErrorView replaces the list only when nothing has been loaded yet; the footer is
            // collapsed here because a failed load-more never reaches resetTabPanel.
            showErrorView(TAG_TAB_FRIST);
            refreshViewComplete(TAG_TAB_FRIST);
            rg_first.collapseFooter();
            hideWaitting();
        }
    };

    private PullListener<ProtocolData.Response_30020> pullMyCommentReplyDataListener = new PullListener<ProtocolData.Response_30020>() {
        @Override
        public void onPulled(int requestCode, ProtocolData.Response_30020 result, NetDataLoader.LoadOptions loadOptions) {
            // Same flow as the first tab's listener, but for the 30020 response and the second
            // tab's views.
            myCommentResponse_30020 = result;
            resetTabPanel();
            showEmptyView(TAG_TAB_SECOND);
            refreshViewComplete(TAG_TAB_SECOND);
            hideWaitting();
        }

        @Override
        public void onError(int requestCode, int errorCode, NetDataLoader.LoadOptions loadOptions) {
            showErrorView(TAG_TAB_SECOND);
            refreshViewComplete(TAG_TAB_SECOND);
            rg_forth.collapseFooter();
            hideWaitting();
        }
    };


    final void initData() {
        if (mDataPullover != null) {
            // A null ContentValues means no page parameters, so this requests the first page and
            // is reused for the header pull and the reward result.
            String _url = MetaDetailHelper.getUrl(
                    30019, null);
            mDataPullover.fetchAsync(NetDataLoader.DataType.ACT,
                    30019, _url,
                    ProtocolData.Response_30019.class, null, null,
                    pullMyCommentDataListener, true);
        }
    }

    final void loadMoreData() {
        // Stops at the last page: with pageIndex 5 and pageNum 5 the footer just collapses. A
        // missing response or missing pageinfo is treated the same way.
        if (myCommentResponse_30008 == null
                || myCommentResponse_30008.pageinfo == null
                || myCommentResponse_30008.pageinfo.pageIndex == myCommentResponse_30008.pageinfo.pageNum) {
            rg_first.collapseFooter();
            return;
        }
        if (mDataPullover != null) {
            // Builds the next page's parameters from the current page. For example, pageIndex 2
            // and pageSize 20 give pi=3 and ps=20.
            ContentValues values = getContentValues(myCommentResponse_30008.pageinfo);
            String _url = MetaDetailHelper.getUrl(
                    30019, values);
            mDataPullover.fetchAsync(NetDataLoader.DataType.ACT,
                    30019, _url,
                    ProtocolData.Response_30019.class, null, null,
                    pullMyCommentDataListener, true);
        }
    }

    final void initDataReply() {
        if (mDataPullover != null) {
            // Second-tab counterpart of initData, reloading page one of request 30020 through the
            // reply listener.
            String _url = MetaDetailHelper.getUrl(
                    30020, null);
            mDataPullover.fetchAsync(NetDataLoader.DataType.ACT,
                    30020, _url,
                    ProtocolData.Response_30020.class, null, null,
                    pullMyCommentReplyDataListener, true);
        }
    }

    final void loadMoreDataReply() {
        // Same last-page check as loadMoreData, applied to the 30020 response and the second tab's
        // footer.
        if (myCommentResponse_30020 == null
                || myCommentResponse_30020.pageinfo == null
                || myCommentResponse_30020.pageinfo.pageIndex == myCommentResponse_30020.pageinfo.pageNum) {
            rg_forth.collapseFooter();
            return;
        }
        if (mDataPullover != null) {
            ContentValues values = getContentValues(myCommentResponse_30020.pageinfo);
            String _url = MetaDetailHelper.getUrl(
                    30020, values);
            mDataPullover.fetchAsync(NetDataLoader.DataType.ACT,
                    30020, _url,
                    ProtocolData.Response_30020.class, null, null,
                    pullMyCommentReplyDataListener, true);
        }
    }


    private ContentValues getContentValues(BaseNdData.Pagination p) {
        // Returns null for missing paging info. The callers here have already checked pageinfo, so
        // they never pass null.
        if (p == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        // pi is one past the current index, so the request asks for the following page at the same
        // page size.
        values.put("pi", p.pageIndex + 1);
        values.put("ps", p.pageSize);

        return values;
    }

    private void initView() {
        panelMetaDetail = (ViewGroup) View.inflate(this,
                R.layout.usergrade_type_mycomment, null);
        tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
        // Tab order here must match the indices 0 and 1 handled in tabChangeListener.
        tabGroup.setTabs(new TabGroup.Tab(ApplicationInit.appContext.getString(
                        R.string.label_my_comment)),
                new TabGroup.Tab(ApplicationInit.appContext.getString(
                        R.string.reply_to_me)));
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        tabGroup.setTabTextSize(15);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setOnTabChangeListener(tabChangeListener);
        panel_first = panelMetaDetail.findViewById(R.id.panel_first);
        // Both panels start invisible; resetTabPanel makes only the selected one visible.
        panel_first.setVisibility(View.INVISIBLE);
        lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
        // A transparent selector, zero fading edge and zero cache colour hint keep the list rows
        // free of the default highlight and scroll tint.
        lv_first.setSelector(getResources().getDrawable(R.color.transparent));
        lv_first.setFadingEdgeLength(0);
        lv_first.setCacheColorHint(0);
        lv_first.setFastScrollEnabled(true);
        mAdapter = new MyCommentFirstAdapter(this);
        lv_first.setAdapter(mAdapter);
        lv_first.setFooterDividersEnabled(true);
        rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
        rg_first.setMode(1);
        rg_first.hideErrorView();
        // A header pull reloads the first page, replacing the list through setList in
        // resetTabPanel.
        rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });
        // A footer pull asks for the next page, which resetTabPanel then appends through addList.
        rg_first.setOnFooterViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onRefresh() {
                loadMoreData();
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });
        panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
        panel_forth.setVisibility(View.INVISIBLE);
        lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
        lv_forth.setSelector(getResources().getDrawable(R.color.transparent));
        lv_forth.setFadingEdgeLength(0);
        lv_forth.setCacheColorHint(0);
        lv_forth.setFastScrollEnabled(true);
        simpleAdapter = new MyCommentSecondAdapter(this);
        lv_forth.setAdapter(simpleAdapter);
        // Only the second tab's list has an item click listener.
        lv_forth.setOnItemClickListener(onItemClickListener);
        lv_forth.setFooterDividersEnabled(true);
        rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
        rg_forth.setMode(1);
        rg_forth.hideErrorView();
        rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onRefresh() {
                initDataReply();
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });
        rg_forth.setOnFooterViewRefreshListener(new RefreshGroup.RefreshListener() {

            @Override
            public void onRefresh() {
                loadMoreDataReply();
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });


    }

    final void resetTabPanel() {
        // The waiting indicator is hidden before the null check, so it clears even when the panels
        // are not built.
        hideWaitting();
        if (panel_first == null || panel_forth == null) {
            Log.e("MyCommentActivity", "resetTabPanel null");
            return;
        }

        // Both panels are hidden first so that exactly one ends up visible after the switch.
        panel_first.setVisibility(View.INVISIBLE);
        panel_forth.setVisibility(View.INVISIBLE);

        switch (tab) {
            case TAG_TAB_FRIST: {
                panel_first.setVisibility(View.VISIBLE);
                if (myCommentResponse_30008 != null) {
                    if (myCommentResponse_30008.myComments != null
                            && myCommentResponse_30008.myComments.size() > 0) {
                        lv_first.setVisibility(View.VISIBLE);
                        // A response without paging info is bound as a first page; a later page
                        // is appended only once, not again on every tab switch.
                        if (myCommentResponse_30008.pageinfo != null
                                && myCommentResponse_30008.pageinfo.pageIndex > 1) {
                            if (myCommentResponse_30008 != boundResponse_30019) {
                                // For example, a stored page 3 that was already bound is skipped
                                // on a later tab switch, but it is still rebound as the current
                                // response below.
                                mAdapter.addList(myCommentResponse_30008.myComments);
                            }
                        } else {
                            // Page one, or a response without paging info, replaces the adapter's
                            // whole list, so a header refresh discards pages appended earlier.
                            mAdapter.setList(myCommentResponse_30008.myComments);
                        }
                        boundResponse_30019 = myCommentResponse_30008;
                        mAdapter.notifyDataSetChanged();
                        rg_first.hideErrorView();
                    } else {
                        showEmptyView(tab);
                    }
                    // The footer is collapsed whenever a response is held, whether or not it had
                    // items, ending any load-more animation.
                    rg_first.collapseFooter();
                }

            }
            break;
            case TAG_TAB_SECOND: {
                // Mirrors the first tab's binding for the 30020 response, using simpleAdapter and
                // the second tab's views.
                panel_forth.setVisibility(View.VISIBLE);
                if (myCommentResponse_30020 != null) {
                    if (myCommentResponse_30020.myComments != null
                            && myCommentResponse_30020.myComments.size() > 0) {
                        lv_forth.setVisibility(View.VISIBLE);
                        if (myCommentResponse_30020.pageinfo != null
                                && myCommentResponse_30020.pageinfo.pageIndex > 1) {
                            if (myCommentResponse_30020 != boundResponse_30020) {
                                simpleAdapter.addList(myCommentResponse_30020.myComments);
                            }
                        } else {
                            simpleAdapter.setList(myCommentResponse_30020.myComments);
                        }
                        boundResponse_30020 = myCommentResponse_30020;
                        simpleAdapter.notifyDataSetChanged();
                        rg_forth.hideErrorView();
                    } else {
                        showEmptyView(tab);
                    }
                    rg_forth.collapseFooter();
                }
            }
            break;
        }
    }

    private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

        @Override
        public void onTabChanged(TabGroup tabGroup, int index) {
            // Indices other than 0 and 1 are ignored and leave tab unchanged.
            switch (index) {
                case 0:
                    tab = TAG_TAB_FRIST;
                    resetTabPanel();
                    break;
                case 1:
                    tab = TAG_TAB_SECOND;
                    resetTabPanel();
                    break;

                default:
                    break;
            }
        }
    };

    protected void showWaitting() {
        // The waiting indicator lives in the hosting activity; getParent is non-null only when
        // this activity is embedded in another, so a stand-alone instance shows nothing.
        Activity parent = getParent();
        if (parent == null || !(parent instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) parent).showWaiting(false, 1);
    }

    ;

    protected void hideWaitting() {
        // Uses the same parent lookup as showWaitting; without a BaseActivity parent, the call
        // does nothing.
        Activity parent = getParent();
        if (parent == null || !(parent instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) parent).hideWaiting();
    }

    ;

    private void forceRefreshComplete() {
        // Collapses a header pull that is still running on a tab that is not currently selected.
        if (rg_first != null && rg_first.isHeaderRefreshing()
                && tab != TAG_TAB_FRIST) {
            rg_first.collapseHeader();
        }
        if (rg_forth != null && rg_forth.isHeaderRefreshing()
                && tab != TAG_TAB_SECOND) {
            rg_forth.collapseHeader();
        }
    }

    /**
     * Ends only the header pull animation of the given tab; the footer is collapsed in
     * resetTabPanel, loadMoreData or a failed load instead.
     */
    final void refreshViewComplete(int _tab) {
        // The isHeaderRefreshing check makes this call harmless after a footer load or initial
        // load, when no header animation is running.
        switch (_tab) {
            case TAG_TAB_FRIST: {
                if (rg_first != null && rg_first.isHeaderRefreshing()) {
                    rg_first.collapseHeader();
                }
            }
            break;
            case TAG_TAB_SECOND: {
                if (rg_forth != null && rg_forth.isHeaderRefreshing()) {
                    rg_forth.collapseHeader();
                }
            }
            break;
        }
    }

    final void showEmptyView(int _tab) {
        switch (_tab) {
            case TAG_TAB_FRIST: {
                // Leaves the view alone when a response exists and its list is either absent or
                // has items; the message shows when no response is stored or when the stored list
                // is present but empty.
                if (myCommentResponse_30008 != null
                        && (myCommentResponse_30008.myComments == null || myCommentResponse_30008.myComments
                        .size() > 0)) {
                    break;
                }
                if (lv_first != null) {
                    lv_first.setVisibility(View.GONE);
                }
                if (rg_first != null) {
                    // The error view is reused as the empty state by giving it the tab's empty
                    // message text.
                    rg_first.setErrorMessage(getString(R.string.meta_my_comment));
                    rg_first.showErrorView();
                }
            }
            break;
            case TAG_TAB_SECOND: {
                if (myCommentResponse_30020 != null
                        && (myCommentResponse_30020.myComments == null || myCommentResponse_30020.myComments
                        .size() > 0)) {
                    break;
                }
                if (lv_forth != null) {
                    lv_forth.setVisibility(View.GONE);
                }
                if (rg_forth != null) {
                    rg_forth.setErrorMessage(getString(R.string.meta_my_comment_reply));
                    rg_forth.showErrorView();
                }
            }
            break;
        }
    }

    final void showErrorView(int _tab) {
        switch (_tab) {
            case TAG_TAB_FRIST: {
                // The error view covers the list only when there is nothing loaded to show; if
                // earlier items exist, they stay visible.
                if (myCommentResponse_30008 == null
                        || myCommentResponse_30008.myComments == null
                        || myCommentResponse_30008.myComments.size() <= 0) {
                    if (lv_first != null) {
                        lv_first.setVisibility(View.GONE);
                    }
                    if (rg_first != null) {
                        // resetErrorMessage undoes the empty-state text that showEmptyView may
                        // have set on the same error view.
                        rg_first.resetErrorMessage();
                        rg_first.showErrorView();
                    }
                }
                // The network-error toast shows on every failure, even when cached items stay on
                // screen.
                ToastUtils.showResShort(R.string.meta_network_error);
            }
            break;
            case TAG_TAB_SECOND: {
                if (myCommentResponse_30020 == null
                        || myCommentResponse_30020.myComments == null
                        || myCommentResponse_30020.myComments.size() <= 0) {
                    if (lv_forth != null) {
                        lv_forth.setVisibility(View.GONE);
                    }
                    if (rg_forth != null) {
                        rg_forth.resetErrorMessage();
                        rg_forth.showErrorView();
                    }
                }
                // The second tab shows the same toast, whether or not its list was kept.
                ToastUtils.showResShort(R.string.meta_network_error);
            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_CODE_REWARD:
                // Only the first tab reloads; the second tab's data stays as it was.
                initData();
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object tag = view.getTag();
            // Reads the row's view holder from the view's tag and acts only on rows built by
            // MyCommentSecondAdapter.
            if (tag != null && tag instanceof MyCommentSecondAdapter.MyCommentViewHolder) {
                MyCommentSecondAdapter.MyCommentViewHolder holder = (MyCommentSecondAdapter.MyCommentViewHolder) tag;
                if (holder != null) {
                }
            }
        }

    };


}
