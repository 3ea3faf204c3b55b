/*
 * Builds the book store screen and its tabbed pager of BookStoreLayout pages. onCreate inflates
 * the layout, wires the search and message controls, starts a server load and creates the pager
 * adapter. When DataPullListener receives the response, buildTabs turns the first client frame
 * that has tabs into indicator tabs. It then binds the adapter, pager and indicator, once.
 * Lifecycle and refresh callbacks walk the pager's attached BookStoreLayout children to restore
 * history, add error views or reload them. The unread message count drives a badge, updated on
 * resume and when the message screen returns.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.Analytics;
import com.tormelin.Annotations;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.BaseStyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleViewPager;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

@Annotations.Marker
public class BookStoreActivity extends BaseStyleActivity {

    /**
     * Bundle key for the pager's parceled state, written in onSaveInstanceState and read in
     * onRestoreInstanceState.
     */
    private static final String PAGER_STATE_KEY = "pager_save_state";

    StyleViewPager viewPager;
    private PagerTabIndicator tabIndicator;

    private View dividerView;

    public static int currentIndex = 0;

    /* 存储的页签位置 */
    private static String TAB_INDEX_KEY = "tab_index";
    /* 当前页签位置 */
    int tabIndex;

    /**
     * Server tab entries, index-aligned with the indicator tabs built in buildTabs. It stays null
     * until a response with tabs arrives, and it may hold null entries.
     */
    private ProtocolData.ClientFrameTab[] tabs;
    /**
     * Set once buildTabs has bound the adapter; from then on, later responses skip rebuilding the
     * tabs.
     */
    boolean tabsReady = false;

    private BookStorePagerAdapter adapter;

    private NetDataLoader dataPullover;
    private ZoneConfig styleBuilder;

    /**
     * Latest response handed to DataPullListener, stored even when null; buildTabs reads it.
     */
    ProtocolData.Response_10011 response;
    /**
     * Either a detached inflated view, when inside an activity group, or the content view's
     * root_view_id; findViewById and getRootView depend on which.
     */
    private View rootLayout;

    private View topBarView;
    private View paddingView;

    private View messageNotifyView;

    // 私信
    protected static final int REQUEST_META_DETAIL = 1003;

    /**
     * These three listeners each hold this activity; initTabs and buildTabs hand them to the
     * adapter and the indicator.
     */
    private BookStoreLayout.OnBookStoreListener pullerListener = new BookStoreLayoutListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new BookStorePageChangeListener(this);

    private SuperStyleView.StyleClickListener styleClickListener = new StyleClickHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableFlingExit();

        // Inside an activity group the layout is inflated without becoming the content view, so
        // the lookups below go through rootLayout rather than the window.
        if (isInChangduActivityGroup()) {
            rootLayout = View.inflate(this, R.layout.layout_book_store, null);
        } else {
            this.setContentView(R.layout.layout_book_store);

            rootLayout = this.findViewById(R.id.root_view_id);
        }
        viewPager = (StyleViewPager) rootLayout.findViewById(R.id.viewPager);
        tabIndicator = (PagerTabIndicator) rootLayout.findViewById(R.id.top_table_group);

        dividerView = rootLayout.findViewById(R.id.store_top_group_divider);
        dividerView.setBackgroundColor(SkinManager.getInstance().getColor("store_top_group_divider_color"));

        // A saved state takes priority over the launching intent; both default to tab 0.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt(TAB_INDEX_KEY, 0);
        } else {
            tabIndex = getIntent().getIntExtra(TAB_INDEX_KEY, 0);
        }

        topBarView = rootLayout.findViewById(R.id.storeBar);

        paddingView = rootLayout.findViewById(R.id.paddingTopView);
        paddingView.setBackgroundColor(SkinManager.getInstance().getColor("top_common_background_color"));

        ViewBackgrounds.setBackground(topBarView.findViewById(R.id.storeNestBar),
                SkinManager.getInstance().getDrawable("topbar_bg_without_border"));

        // 搜索
        rootLayout.findViewById(R.id.input).setOnClickListener(new BookStoreSearchClickListener(this));

        final ImageView actionView = (ImageView) rootLayout.findViewById(R.id.bookstoreMessage);
        actionView.setImageDrawable(SkinManager.getInstance().getDrawable("icon_book_store_message_selector"));
        actionView.setOnClickListener(new BookStoreRefreshClickListener(this));

        // The message panel is shown only when the show_message bool resource is true.
        rootLayout.findViewById(R.id.panel_bookstoreMessage).setVisibility(
                getResources().getBoolean(R.bool.show_message) ? View.VISIBLE : View.GONE);

        messageNotifyView = rootLayout.findViewById(R.id.messageNotify);

        initHeaderNoop();

        // initDataSources must run before initTabs, because the adapter is given styleBuilder,
        // which initDataSources creates.
        initDataSources();
        initTabs();
        isRefreshPending();
    }

    /**
     * Replaces only the height in the padding view's existing layout params; it runs last in
     * onCreate, after paddingView has been found.
     */
    private void isRefreshPending() {
        int topbarPaddingTop = SmartBarUtils.getNavigationBarPaddingTop(this);
        int heightTopbar = (int) this.getResources().getDimension(R.dimen.syt_top_bar_height);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();

        // 顶部占位视图高度与状态栏留白一致
        layoutParams.height = topbarPaddingTop;
        paddingView.setLayoutParams(layoutParams);
    }

    private void initHeaderNoop() {
    }

    /**
     * Needs a session. If none is current, the login session from SessionDatabase is made current;
     * if that is also null, the intent is built but nothing is started. The result returns to
     * onActivityResult under REQUEST_META_DETAIL.
     */
    final void openMessageDetail() {
        Analytics.trackEventValue(BookStoreActivity.this, "10029", "侧边栏_私信红点");

        Intent intent = new Intent(this, MetaDetailActivity.class);
        if (UserSessionManager.getCurrentSession() == null) {
            // 找出当前session对象
            UserSessionManager.setCurrentSession(new SessionDatabase().getLoginSession());
        }

        UserInfo2 userInfo = UserSessionManager.getCurrentSession();
        if (userInfo != null) {
            MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
            entry.templet = MetaDetailHelper.Entry.Templet.auto;
            entry.code = "Message";
            entry.title = userInfo.getNickName();
            entry.iconResURL = userInfo.getUserHeadImg();

            intent.putExtra("meta_data", entry);
            intent.putExtra("newfans", false);

            intent.putExtra("isFriendModule", true);

            startActivityForResult(intent, REQUEST_META_DETAIL);
        }
    }

    /**
     * Inside an activity group with rootLayout set, only the pager and then the tab indicator are
     * searched, so other views under rootLayout aren't found here; onCreate looks those up on
     * rootLayout directly. Before rootLayout exists, or outside a group, the window is searched.
     */
    @Override
    public View findViewById(int id) {
        View result = null;
        if (isInChangduActivityGroup() && rootLayout != null) {
            result = viewPager.findViewById(id);
            if (result == null) {
                result = tabIndicator.findViewById(id);
            }
        } else {
            result = super.findViewById(id);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (viewPager != null) {
            // 取出查询历史 回填
            if (viewPager.getAdapter() != null) {
                // Only pages currently attached to the pager as children are reached.
                final int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = viewPager.getChildAt(i);
                    if (child != null && child instanceof BookStoreLayout) {
                        ((BookStoreLayout) child).restoreHistory();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置最后一次访问的是书店页面
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        // isFromBrowser is not declared in this class; when set, it closes the screen on this
        // resume, yet the rest of onResume still runs after finish().
        if (isFromBrowser) {
            isFromBrowser = false;
            // 如果是从浏览器启动的 则关闭当前activity
            finish();
        } else {
            // commit writes synchronously before returning, unlike apply.
            sharedPreferences.edit().putInt("lastVisitPage", 1).commit();

            refreshParentTab();
        }

        Analytics.initTracking(this);

        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                // Every attached page gets addErrorView on each resume.
                final int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = viewPager.getChildAt(i);
                    if (child != null && child instanceof BookStoreLayout) {
                        ((BookStoreLayout) child).addErrorView();
                    }
                }
            }
        }

        // 更新私信提示
        updateMessageNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.clearTracking(this);

        // A new BookStoreLayoutRefreshTask is started on every pause, after tracking is cleared.
        new BookStoreLayoutRefreshTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // The loader is destroyed and dropped before super.onDestroy; styleBuilder is asked to
        // collect garbage but the reference is kept.
        if (dataPullover != null) {
            dataPullover.destroy();
            dataPullover = null;
        }

        if (styleBuilder != null) {
            styleBuilder.collectGarbage();
        }

        super.onDestroy();
    }

    public void initUserState() {
        // tabRoot is true when no tabs are built yet, or when tabIndex points at a non-null tab.
        // E.g. with 3 tabs and tabIndex 5 it is false, so the indicator jumps to tab 0. If the
        // indicator is null, the pages reload instead.
        boolean tabRoot = (tabs == null) || (tabIndex < tabs.length && tabs[tabIndex] != null);

        if (tabRoot || tabIndicator == null) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                final int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = viewPager.getChildAt(i);
                    if (child != null && child instanceof BookStoreLayout) {
                        final BookStoreLayout bookstoreLayout = (BookStoreLayout) child;
                        bookstoreLayout.setLoadingState(true, false);
                    }
                }
            }
        } else {// 回到首个页签
            tabIndicator.setSelectedTabIndex(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存当前页签位置
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        // The tab index is stored in the setting preferences, while the bundle gets the pager's
        // parceled state, or null when there is no pager.
        sp.edit().putInt(TAB_INDEX_KEY, tabIndex).commit();

        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable(PAGER_STATE_KEY, viewPager != null ? viewPager.onSaveInstanceState() : null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && viewPager != null) {
            Parcelable pagerState = savedInstanceState.getParcelable(PAGER_STATE_KEY);
            viewPager.onRestoreInstanceState(pagerState);
        }
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    /**
     * Starts the request here; the result arrives in DataPullListener.onPulled, or in onError on
     * failure.
     */
    private void initDataSources() {
        dataPullover = new NetDataLoader();
        DataPullListener listener = new DataPullListener();
        ZoneConfig.loadZoneFromServer(dataPullover, false, listener, true);

        styleBuilder = new ZoneConfig();
    }

    /**
     * Configures the adapter but leaves it detached; buildTabs attaches it to the pager once tab
     * data exists. Views are looked up again only if their fields are null.
     */
    private void initTabs() {
        if (null == rootLayout) {
            return;
        }

        if (tabIndicator == null) {
            tabIndicator = (PagerTabIndicator) rootLayout.findViewById(R.id.top_table_group);
        }

        if (viewPager == null) {
            viewPager = (StyleViewPager) rootLayout.findViewById(R.id.viewPager);
        }

        viewPager.setStyleViewPagerCompat(1);

        adapter = new BookStorePagerAdapter(this);
        // 项点击处理
        adapter.setOnStyleClickListener(styleClickListener);
        // 对控件样式包装
        adapter.setStyleViewBuilder(styleBuilder);
        // 对页面加载情况处理
        adapter.setOnBookStoreListener(pullerListener);
    }

    /**
     * With no message database the badge keeps its current visibility; otherwise it shows when
     * there is one or more unread message.
     */
    private void updateMessageNotify() {
        MessageMetaDBHelper messageDB = DatabaseManager.getMessageDB();
        if (null != messageDB) {
            int count = messageDB.countNoRead();

            messageNotifyView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses only the first client frame with a non-empty tab list, then stops. E.g. frames [null, a
     * frame with an empty list, a frame with 3 tabs] give 3 tabs from the third frame. A null list
     * entry leaves both tabs[i] and newTabs[i] null. Every tab gets position 0 and a tag from
     * ZoneConfig.getTabTag of its href.
     */
    private void buildTabs() {

        // 创建页签数组
        PagerTabIndicator.TaggedTab[] newTabs = null;
        if (response != null && response.clientFrame != null && !response.clientFrame.isEmpty()) {
            int size = response.clientFrame.size();
            ProtocolData.ClientFrame frame;
            ArrayList<ProtocolData.ClientFrameTab> list;
            for (int index = 0; index < size; index++) {
                frame = response.clientFrame.get(index);
                list = frame == null ? null : frame.frameTabList;
                if (list != null && !list.isEmpty()) {
                    // size now holds the tab count; the break after the inner loop stops the outer
                    // loop from reading it again.
                    size = list.size();

                    newTabs = new PagerTabIndicator.TaggedTab[size];

                    tabs = new ProtocolData.ClientFrameTab[size];

                    for (int i = 0; i < size; i++) {
                        tabs[i] = list.get(i);
                        if (null == tabs[i]) {
                            continue;
                        }

                        newTabs[i] = new PagerTabIndicator.TaggedTab(tabs[i].title);
                        newTabs[i].setPosition(0);
                        newTabs[i].setTag(ZoneConfig.getTabTag(tabs[i].href));
                    }

                    break;
                }
            }
        }

        // With no tabs, the indicator is hidden and tabsReady stays false. Without a pager or
        // adapter, the method returns with tabsReady still false, so the next non-null response
        // tries again.
        if (tabIndicator != null) {
            if (newTabs != null) {
                if (viewPager == null || adapter == null) {
                    return;
                }

                // The adapter gets its tabs before it is set on the pager, and the indicator is
                // linked to the pager last.
                tabIndicator.setLastTabIndex(tabIndex);
                tabIndicator.setOnPageChangeListener(pageChangeListener);
                adapter.setTabs(newTabs);
                viewPager.setAdapter(adapter);
                tabIndicator.setViewPager(viewPager);

                tabsReady = true;

                if (tabIndicator.getVisibility() != View.VISIBLE) {
                    tabIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                tabIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the url to NdActionRouter.searchBook, with a SearchListener bound to this activity.
     */
    final void openNdAction(String url) {
        NdActionRouter.searchBook(url, new SearchListener(this));
    }

    @Override
    public void onRefreshRequested(boolean animateDrawable, boolean animateBg) {
        super.onRefreshRequested(animateDrawable, animateBg);

        // Passes the same animation flags to setLoadingState on each attached page.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                final int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = viewPager.getChildAt(i);
                    if (v != null && v instanceof BookStoreLayout) {
                        final BookStoreLayout child = ((BookStoreLayout) v);
                        child.setLoadingState(animateDrawable, animateBg);
                    }
                }
            }
        }
    }

    @Override
    public void onSignStateChanged() {
        super.onSignStateChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity parent;
        boolean isHandled = false;
        // Back finishes this activity only when it isn't hosted by a Changdu parent, and it always
        // reports the key as not handled. Menu is consumed without any action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            parent = getParent();
            if (parent == null || (!(parent instanceof Changdu))) {
                finish();
            }
            isHandled = false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 处理菜单项

            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_META_DETAIL is handled, whatever the result code, by recounting unread
        // messages.
        switch (requestCode) {
            case REQUEST_META_DETAIL:
                updateMessageNotify();
                break;

        }
    }

    /**
     * A null parent, or one that isn't Changdu, throws inside the try; the exception is printed
     * and ignored.
     */
    private void refreshParentTab() {
        try {
            ((Changdu) getParent()).refreshTabState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static TextReplacer sharedHelper = new TextReplacer();

    /**
     * Listener for the request started in initDataSources; it reads and writes this activity's
     * fields.
     */
    private class DataPullListener implements PullListener {

        @Override
        public void onPulled(int actionId, Object dataObj, NetDataLoader.LoadOptions options) {
            // The data must be a Response_10011; any other type throws ClassCastException here.
            ProtocolData.Response_10011 resp = (ProtocolData.Response_10011) dataObj;
            handleResponse(actionId, resp, options);
        }

        /**
         * Tabs are built at most once. While they remain unready, every response shows the view
         * pager guide after layout.
         */
        public void handleResponse(int actionId, ProtocolData.Response_10011 resp, NetDataLoader.LoadOptions options) {
            response = resp;
            if (response != null && !tabsReady) {
                // init tabs
                buildTabs();
            }

            if (!tabsReady) {
                GuideManager.showAfterLayout(BookStoreActivity.this, rootLayout,
                        GuideManager.GuideType.viewpager_lr);
            }
        }

        /**
         * Any load error shows the same guide, whether or not the tabs were built.
         */
        @Override
        public void onError(int actionId, int errorCode, NetDataLoader.LoadOptions options) {
            GuideManager
                    .showAfterLayout(BookStoreActivity.this, rootLayout, GuideManager.GuideType.viewpager_lr);
        }
    }

}
