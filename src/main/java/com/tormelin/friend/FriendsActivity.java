/*
 * Shows two lists of friends, interest and fans, under tabs, each inside its own RefreshGroup with
 * its own adapter and data list. Tab changes go through TabChangeListener into setTabMode, which
 * fetches a list the first time it is shown. Each fetch passes its target list, adapter and
 * refresh group to a PullCallback, which refills the list in place and notifies the adapter. The
 * hasNewFans flag is read from the intent, cleared once the fans list loads, saved across
 * recreation, and returned to the caller in finish.
 */
package com.tormelin.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData.FriendInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40022;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity {

    private NavigationBar navBar;
    private TabGroup tabGroup;
    private ListView flowInterestListView;
    private ListView fansListView;
    RefreshGroup fansRefresh;
    private RefreshGroup interestRefresh;

    private BaseAdapter interestAdapter;
    private BaseAdapter fansAdapter;
    private IDrawablePullover imagePuller;

    private NetDataLoader dataPuller;
    /**
     * Protocol of the tab now showing, set in switchTab and used by reloadCurrentList.
     */
    private int currentProtocol;
    private List<FriendInfo> fansData;
    private List<FriendInfo> interestData;

    private int avatarWidth;
    private int avatarHeight;

    /**
     * Starts at -1, which matches neither tab, so the first selected tab always counts as a
     * change.
     */
    private int tabMode = -1;
    public static final int CHANGE_REQUEST_CODE = 1118481;
    boolean hasNewFans;
    public static final String TAG_MODE_EXTRA = "_FRIENDS_TAG_MODE";

    public static final int INTEREST_TAB = 0;
    public static final int FANS_TAB = 1;

    private final int FANS_PROTOCOL = 40023;
    private final int INTEREST_PROTOCOL = 40022;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friends);
        initData();
        initViews();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("hasNewFans", hasNewFans);
        // The result is set before super.finish so the caller receives hasNewFans with result code
        // 4370.
        setResult(4370, intent);
        super.finish();
    }

    /**
     * Selecting the tab that is already active does nothing, so no reload runs.
     */
    final void setTabMode(int position) {
        if (tabMode != position) {
            tabMode = position;
            switchTab();
        }
    }

    private void switchTab() {
        View refreshView = null;
        if (tabMode == INTEREST_TAB) {
            fansRefresh.setVisibility(View.GONE);
            interestRefresh.setVisibility(View.VISIBLE);
            refreshView = interestRefresh;
            currentProtocol = INTEREST_PROTOCOL;
        } else if (tabMode == FANS_TAB) {
            interestRefresh.setVisibility(View.GONE);
            fansRefresh.setVisibility(View.VISIBLE);
            refreshView = fansRefresh;
            currentProtocol = FANS_PROTOCOL;
        }
        // The refresh group's tag marks a list as loaded: only the first visit to a tab fetches,
        // while later switches reuse the data and pull-to-refresh fetches again.
        if (refreshView != null && refreshView.getTag() == null) {
            reloadCurrentList();
            refreshView.setTag(1);
        }
    }

    /**
     * These three getters pick by tabMode; any value other than INTEREST_TAB, including the
     * initial -1, selects the fans side.
     */
    public RefreshGroup getRefreshView() {
        return tabMode == INTEREST_TAB ? interestRefresh : fansRefresh;
    }

    public List<FriendInfo> getDatas() {
        return tabMode == INTEREST_TAB ? interestData : fansData;
    }

    public BaseAdapter getAdapter() {
        return tabMode == INTEREST_TAB ? interestAdapter : fansAdapter;
    }

    public View getLayer() {
        return null;
    }

    public void reloadCurrentList() {
        requestList(getLayer(), getDatas(), getRefreshView(), getAdapter(), currentProtocol);
    }

    /**
     * Always targets the interest list, whichever tab is showing.
     */
    public void reloadInterestList() {
        requestList(null, interestData, interestRefresh, interestAdapter, INTEREST_PROTOCOL);
    }

    /**
     * Sends ps as Integer.MAX_VALUE and parses both protocols as Response_40022. The callback is
     * bound to the given list, adapter and refresh group, so a response lands in the list that
     * asked for it even if the tab changes in the meantime.
     */
    public void requestList(View layer, List<FriendInfo> datas, RefreshGroup loadView, BaseAdapter adapter, int protocolFlag) {
        NetWriter writer = new NetWriter();
        writer.append("ps", Integer.MAX_VALUE);
        String url = writer.url(protocolFlag);
        dataPuller.fetchAsync(NetDataLoader.DataType.ACT, protocolFlag, url, Response_40022.class, null, null,
                new PullCallback(this, loadView, datas, adapter), true);
    }

    private TabGroup.OnTabChangeListener tabListener = new TabChangeListener(this);

    /**
     * Adapter over a list owned by the activity. PullCallback clears and refills that same list
     * object, so fansData and interestData must never be replaced, or the adapter would show a
     * stale list.
     */
    class FriendsAdapter extends BaseAdapter {

        private List<FriendInfo> data;
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        /**
         * INTEREST_TAB or FANS_TAB; only the fans adapter highlights new fans.
         */
        int mode;

        public FriendsAdapter(List<FriendInfo> datas, int mode) {
            this.data = datas;
            this.mode = mode;
        }

        public void setScrollState(int state) {
            this.scrollState = state;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            FriendInfo item = data.get(position);
            // Row views are recycled, so every field below is set again on each bind and a reused
            // row shows only the current item.
            if (convertView == null) {
                convertView = View.inflate(FriendsActivity.this, R.layout.layout_friend_item, null);
                convertView.setBackgroundResource(R.drawable.list_selector);
                holder = new FriendViewHolder();

                RoundedImageView icon = (RoundedImageView) convertView.findViewById(R.id.friend_head);
                icon.setOval(true);
                holder.imageView = icon;

                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);

                holder.nameView = (TextView) convertView.findViewById(R.id.friend_nicename);
                holder.vipView = (ImageView) convertView.findViewById(R.id.user_vip);
                holder.sexView = (ImageView) convertView.findViewById(R.id.user_sex);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }

            // A value of 1 shows the VIP icon and 0 hides it. Any other value leaves whatever
            // state the recycled row already had.
            if (item.isVip == 1) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else if (item.isVip == 0) {
                holder.vipIcon.setVisibility(View.INVISIBLE);
            }

            holder.imageUrl = item.img;
            // New fans on the fans tab get list_selector, and every other row gets
            // list_selector_old; a recycled row therefore never keeps the highlight of an earlier
            // item.
            if (mode == FANS_TAB && item.isNewFans) {
                convertView.setBackgroundResource(R.drawable.list_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.list_selector_old);
            }
            ImageView imageView = holder.imageView;
            imagePuller.pullForImageView(item.img, R.drawable.default_avatar, 0, 0, AppUtil.dpToPx(9.0F), imageView);
            loadVipImage(holder.vipView, item.vIPImg);
            // Sex 1 shows the boy icon and 2 the girl icon; 3 and any other value hide the icon.
            if (item.sex == 1) {
                holder.sexView.setBackgroundResource(R.drawable.user_sex_boy);
                holder.sexView.setVisibility(View.VISIBLE);
            } else if (item.sex == 2) {
                holder.sexView.setBackgroundResource(R.drawable.user_sex_gril);
                holder.sexView.setVisibility(View.VISIBLE);
            } else if (item.sex == 3) {
                holder.sexView.setVisibility(View.GONE);
            } else {
                holder.sexView.setVisibility(View.GONE);
            }

            holder.nameView.setText(item.nickName);

            return convertView;
        }

    }

    AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * The adapters are built over the lists that initData created, and the first tab is selected
     * last, once the refresh groups and adapters are all in place.
     */
    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        navBar.setTitle(getString(R.string.head_id_friends));
        tabGroup = (TabGroup) findViewById(R.id.tabGroup);
        tabGroup.setTabs(new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.friends_flow_the_interest)), new TabGroup.Tab(
                ApplicationInit.appContext.getString(R.string.friends_fans)));
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setOnTabChangeListener(tabListener);
        flowInterestListView = (ListView) findViewById(R.id.flow_interest);
        fansListView = (ListView) findViewById(R.id.fans);

        flowInterestListView.setEmptyView(findViewById(R.id.empty_view_interest));
        fansListView.setEmptyView(findViewById(R.id.empty_view_fans));
        // Each list's empty view gets its own hint text, and it is shown by the ListView whenever
        // its adapter has no rows.
        TextView msgView = (TextView) fansListView.getEmptyView().findViewById(R.id.empty_hint);
        msgView.setText(getResources().getString(R.string.friends_fans_empty));
        msgView = (TextView) flowInterestListView.getEmptyView().findViewById(R.id.empty_hint);
        msgView.setText(getResources().getString(R.string.friends_interest_empty));

        fansListView.setOnScrollListener(scrollListener);
        flowInterestListView.setOnScrollListener(scrollListener);
        fansListView.setOnItemClickListener(itemClickListener);
        flowInterestListView.setOnItemClickListener(itemClickListener);

        fansListView.setSelector(getResources().getDrawable(R.color.transparent));
        fansListView.setDivider(getResources().getDrawable(R.color.transparent));
        fansListView.setDividerHeight(0);
        fansListView.setFadingEdgeLength(0);
        fansListView.setCacheColorHint(0);
        flowInterestListView.setSelector(getResources().getDrawable(R.color.transparent));
        flowInterestListView.setDivider(getResources().getDrawable(R.color.transparent));
        flowInterestListView.setDividerHeight(0);
        flowInterestListView.setFadingEdgeLength(0);
        flowInterestListView.setCacheColorHint(0);

        fansRefresh = (RefreshGroup) this.findViewById(R.id.refresh_fans);
        // Both refresh groups use mode 3 and start with the error view hidden; pulling the header
        // down on either one reloads the current tab.
        fansRefresh.setMode(3);
        fansRefresh.hideErrorView();
        fansRefresh.setOnHeaderViewRefreshListener(refreshListener);

        interestRefresh = (RefreshGroup) findViewById(R.id.refresh_interest);
        interestRefresh.setMode(3);
        interestRefresh.hideErrorView();
        interestRefresh.setOnHeaderViewRefreshListener(refreshListener);

        interestAdapter = new FriendsActivity.FriendsAdapter(interestData, INTEREST_TAB);
        fansAdapter = new FriendsActivity.FriendsAdapter(fansData, FANS_TAB);

        flowInterestListView.setAdapter(interestAdapter);
        fansListView.setAdapter(fansAdapter);

        // Selecting index 0 starts the first tab change, which leads into setTabMode and the first
        // fetch.
        tabGroup.setSelectedTabIndex(0);
    }

    /**
     * Must run before initViews, because the adapters take the list references created here.
     * Intent extras fall back to the current field values, -1 and false.
     */
    private void initData() {
        tabMode = getIntent().getIntExtra(TAG_MODE_EXTRA, tabMode);
        hasNewFans = getIntent().getBooleanExtra("hasNewFans", hasNewFans);

        dataPuller = new NetDataLoader();
        imagePuller = DrawablePullerProvider.getInstance();
        fansData = new ArrayList<FriendInfo>();
        interestData = new ArrayList<FriendInfo>();
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.default_avatar);
        Bitmap bm = bd.getBitmap();
        avatarWidth = bm.getWidth();
        avatarHeight = bm.getHeight();
    }

    private RefreshGroup.OnHeaderViewRefreshListener refreshListener = new RefreshListener(this);

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Extracts the URL from an img tag string by removing the prefix and suffix, so "<img
     * src='a.png'/>" becomes "a.png". A null or empty result clears the tag and hides the view. A
     * non-empty one is stored as the view's tag, loaded into the view, and the view is shown.
     */
    private void loadVipImage(ImageView imageLayout, String vipImgStr) {
        String vipImageUrl = "";
        if (!TextUtils.isEmpty(vipImgStr)) {
            vipImageUrl = vipImgStr.replace("<img src='", "").replace("'/>", "");
        }
        if (imageLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(vipImageUrl)) {
            imageLayout.setTag(null);
            imageLayout.setVisibility(View.GONE);
            return;
        }
        IDrawablePullover vipImgPuller = imagePuller;
        if (vipImgPuller != null) {
            imageLayout.setTag(vipImageUrl);
            vipImgPuller.pullForImageView(vipImageUrl, imageLayout);
        }
        imageLayout.setVisibility(View.VISIBLE);

    }

    class FriendViewHolder extends ViewHolder {
        TextView nameView;
        ImageView vipIcon;
        ImageView sexView;
        ImageView vipView;
    }

    @Override
    protected void onDestroy() {
        // 重置回收图片缓冲
        if (this.imagePuller != null) {
            // The image puller is released, destroyed and set to null before super.onDestroy, so
            // its caches are freed along with the activity.
            this.imagePuller.releaseHolderCache();
            this.imagePuller.releaseResource();
            this.imagePuller.destroy();
            this.imagePuller = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag saved in onSaveInstanceState, so a cleared hasNewFans stays cleared
        // after the activity is recreated.
        hasNewFans = savedInstanceState.getBoolean("friends_hasNewFriends", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("friends_hasNewFriends", hasNewFans);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // When a child screen returns with "change" set to true, only the interest list is fetched
        // again.
        if (requestcode == CHANGE_REQUEST_CODE) {
            if (data != null && data.getBooleanExtra("change", false)) {
                reloadInterestList();
            }
        }
    }
}
