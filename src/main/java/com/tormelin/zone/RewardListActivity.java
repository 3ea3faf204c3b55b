/*
 * Shows a book's rewards in one ListView that switches between a gift adapter and a rank adapter,
 * under a header for the selected reward. onCreate reads the book id, voice flag and rank-tab flag
 * from the intent, binds views, and requests page 1 of both lists at once through one
 * NetDataLoader. The result, tab, refresh, scroll and click listener classes all receive this
 * activity and work on its package-visible fields. Tabs carry RewardInfo tags, and selecting one
 * refreshes the header and send button through showRewardDetail. The scroll listener is added in
 * onCreate and removed in onDestroy.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ListAdapter2;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

/**
 * Reward list page of a book, with a gift tab and a rank tab.
 */
public class RewardListActivity extends BaseActivity {
    NavigationBar navigationBar;
    ListView listView;
    GiftAdapter giftAdapter;
    RankAdapter rankAdapter;
    TextView sendRewardButton;
    ImageView noDataView;

    /**
     * Reward currently shown in the header: book image, rank, reward and send button text.
     */
    RewardInfo selectedReward;
    ProtocolData.Response_9002 rewardSummary;

    /**
     * Request parameters record.
     */
    public static String EXTRA_BOOK_ID = "bookid";
    /**
     * Boolean extra; when true, onCreate clicks the second tab after setup.
     */
    public static String EXTRA_SHOW_RANK = "show_rank";
    /**
     * Stays "" when the extra is missing, which makes onCreate return before any layout is set.
     */
    private String bookId = "";

    public static String EXTRA_IS_VOICE = "is_voice";
    /**
     * When true, both list requests add BookType=1.
     */
    boolean isVoice = false;

    /**
     * Each list keeps its own page counter starting at firstPage, and both requests ask for
     * pageSize (20) items per page.
     */
    private final int firstPage = 1;
    private final int pageSize = 20;
    int giftPage = firstPage;
    int rankPage = firstPage;
    /**
     * Set to true whenever either request starts.
     */
    boolean loading = false;

    /**
     * Request data manager.
     */
    NetDataLoader dataManager;

    /**
     * View creating from layout reward_list_header.
     */
    View headerView;
    /**
     * Tab views of the navigation bar.
     */
    TextView[] tabViews;
    /**
     * Views of #headerView: book image, book name, week reward, week rank and next reward.
     */
    private ImageView bookImage; // book image
    private TextView bookNameView;
    private TextView weekRewardView;
    private TextView weekRankView;
    private TextView nextRewardView;
    IDrawablePullover imagePullover;

    RefreshGroup refreshGroup;

    /**
     * Created at field initialization with this activity, so these listeners exist before onCreate
     * wires them to refreshGroup and the list.
     */
    private RefreshGroup.RefreshListener headerRefreshListener = new RewardListRefreshListener(this);

    private RefreshGroup.RefreshListener footerRefreshListener = new RewardListLoadMoreListener(this);

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new RewardListScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();

        // A book id is required to show the reward list.
        if (bundle != null && bundle.containsKey(EXTRA_BOOK_ID)) {
            bookId = bundle.getString(EXTRA_BOOK_ID);
        }
        // With no book id the activity shows no content view, creates no adapters and sends no
        // requests.
        if (TextUtils.isEmpty(bookId)) return;

        // Voice book flag
        if (bundle != null && bundle.containsKey(EXTRA_IS_VOICE)) {
            isVoice = bundle.getBoolean(EXTRA_IS_VOICE, false);
        }

        // setContentView calls onContentChanged, which looks up navigationBar, listView,
        // sendRewardButton, noDataView and refreshGroup; every step below depends on those
        // lookups.
        setContentView(R.layout.activity_reward_list);

        // Inflated with no parent. bindHeaderViews must run before showRewardDetail can fill the
        // header.
        headerView = View.inflate(RewardListActivity.this, R.layout.reward_list_header, null);
        bindHeaderViews();

        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setOnHeaderViewRefreshListener(headerRefreshListener);
        refreshGroup.setOnFooterViewRefreshListener(footerRefreshListener);

        // Added before setAdapter, the order that older ListView versions require for header
        // views.
        listView.addHeaderView(headerView);

        // Cached once; onTabSelected and updateSendButton index into this array and read each
        // tab's tag.
        tabViews = navigationBar.getTabViews();
        navigationBar.setTabTextSize(AppUtil.dpToPxDensity(16.0F));
        navigationBar.setTabPadding(AppUtil.dpToPxDensity(11.0F), AppUtil.dpToPxDensity(6.0F), AppUtil.dpToPxDensity(11.0F), AppUtil.dpToPxDensity(6.0F));

        dataManager = new NetDataLoader();

        giftAdapter = new GiftAdapter(this);
        rankAdapter = new RankAdapter(this);

        // The gift list is shown first
        listView.setAdapter(giftAdapter);

        showWaiting(0);

        bindTabListener();
        registerScrollListener();

        // Both first pages are requested together, each with its own result listener.
        requestGiftList();
        requestRankList();

        sendRewardButton.setOnClickListener(new RewardListSelectClickListener(this));

        // Runs after bindTabListener, so the tab-change listener is already in place when the
        // click is performed.
        selectRankTabIfRequested(getIntent().getExtras());
    }

    private void selectRankTabIfRequested(Bundle bundle) {
        if (bundle == null) return;
        if (!bundle.containsKey(EXTRA_SHOW_RANK)) return;
        if (!bundle.getBoolean(EXTRA_SHOW_RANK, false)) return;
        // show ranking page
        navigationBar.getTabViews()[1].performClick();
    }

    private void bindTabListener() {
        navigationBar.setTabChangeListener(new RewardListTabSwitchListener(this));
    }

    /**
     * The framework calls this on every setContentView, so these fields are looked up again
     * whenever the layout is replaced.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        listView = (ListView) findViewById(R.id.rewardList);
        sendRewardButton = (TextView) findViewById(R.id.send_reward);
        noDataView = (ImageView) findViewById(R.id.none_data);

        refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
    }

    public void bindHeaderViews() {
        bookImage = (ImageView) headerView.findViewById(R.id.book_img);
        bookNameView = (TextView) headerView.findViewById(R.id.book_name);

        weekRankView = (TextView) headerView.findViewById(R.id.week_rank);
        weekRewardView = (TextView) headerView.findViewById(R.id.week_reward);
        nextRewardView = (TextView) headerView.findViewById(R.id.next_reward);
    }

    /**
     * Example: bookId "123", giftPage 1 and a non-voice book give the parameters BookId=123, pi=1
     * and ps=20, turned into a URL for request 40063. The typed Response_40063 goes to
     * RewardRankListener.
     */
    final void requestGiftList() {
        loading = true;

        NetWriter nw = new NetWriter();
        nw.append("BookId", bookId);
        nw.append("pi", giftPage);
        nw.append("ps", pageSize);
        if (isVoice) nw.append("BookType", 1);
        String strUrl = nw.url(40063);

        dataManager.fetchAsync(NetDataLoader.DataType.ACT, 40063, strUrl, ProtocolData.Response_40063.class, null, null, new RewardRankListener(this), true);
    }

    /**
     * [Method Description: Request reward rank by book id.]
     */
    final void requestRankList() {
        loading = true;

        NetWriter nw = new NetWriter();
        nw.append("BookId", bookId);
        nw.append("pi", rankPage);
        nw.append("ps", pageSize);
        if (isVoice) nw.append("BookType", 1);
        String strUrl = nw.url(40065);

        // Uses the same parameters as requestGiftList, with rankPage in place of giftPage; the
        // Response_40065 result goes to RewardTabListener.
        dataManager.fetchAsync(NetDataLoader.DataType.ACT, 40065, strUrl, ProtocolData.Response_40065.class, null, null, new RewardTabListener(this), true);
    }

    public void setHighlightedText(TextView textView, String target, String content) {
        setHighlightedText(textView, target, content, false);
    }

    /**
     * Formats content with target as its only argument, then colors the first occurrence of target
     * with uniform_text_5. Example: content "Rank %s" with target "5" gives "Rank 5", colored from
     * 5 to 6. If target is not in the text, or check0 is set and target trims to "0", the view
     * shows reward_week_rank_no instead.
     */
    public void setHighlightedText(TextView textView, String target, String content, boolean check0) {
        String text = String.format(content, target);
        int length = target.length();
        int start = text.indexOf(target);
        // An empty target is found at 0 with length 0, so the formatted text appears with no
        // visible highlight; showRewardDetail relies on this for the book name.
        if (start != -1 && (!target.trim().equals("0") || !check0)) {
            SpannableString styleStr = new SpannableString(text);
            styleStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.uniform_text_5)), start, start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(styleStr);
        } else {
            textView.setText(getString(R.string.reward_week_rank_no));
        }
    }

    // Shows the reward attached to the tab at the given position
    public void onTabSelected(int pos) {
        // Tabs whose tag is not a RewardInfo are ignored.
        if (tabViews[pos].getTag() != null && tabViews[pos].getTag() instanceof RewardInfo) {
            showRewardDetail((RewardInfo) tabViews[pos].getTag(), pos);
        }
    }

    public void showRewardDetail(RewardInfo reward, int pos) {
        // The button updates before the equality check, so it follows the selected tab even when
        // the header stays the same.
        updateSendButton(pos);

        if (this.selectedReward != null) {
            // equals compares title format, rank, coins, id and cover. A reward that differs only
            // in button text or tab title therefore does not redraw the header.
            if (this.selectedReward.equals(reward)) {
                return;
            }
        }
        this.selectedReward = reward;

        // Fetched on first use and kept for later calls.
        if (imagePullover == null) {
            imagePullover = DrawablePullerProvider.getInstance(); // init
        }
        imagePullover.pullForImageView(reward.bookCoverUrl, bookImage);
        // check0 is true only for the rank, so a rank of "0" shows reward_week_rank_no.
        setHighlightedText(weekRankView, reward.rankText, getString(R.string.reward_week_rank), true);
        setHighlightedText(weekRewardView, reward.rewardCoins, getString(R.string.reward_week));
        setHighlightedText(bookNameView, "", reward.bookTitleFormat);
    }

    private void updateSendButton(int pos) {
        // Reads the tab's own tag, not the reward passed to showRewardDetail. The tag must be a
        // RewardInfo, or the cast throws.
        final RewardInfo reward = (RewardInfo) tabViews[pos].getTag();
        // Text and visibility are set only when they differ from the current values.
        if (!sendRewardButton.getText().toString().equals(reward.sendButtonText)) {
            sendRewardButton.setText(reward.sendButtonText);
        }
        if (sendRewardButton.getVisibility() != View.VISIBLE) {
            sendRewardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the scroll change listener of the list.
     */
    public void registerScrollListener() {
        listView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    final void unregisterScrollListener() {
        removeScrollListener(false);
    }

    /**
     * With false the listener stays referenced, so it can be registered again. True also drops the
     * reference, after which later removals return early.
     */
    private void removeScrollListener(boolean clearReference) {
        if (scrollListener == null) return;
        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.removeOnScrollChangedListener(scrollListener);
        if(clearReference) scrollListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScrollListener();
    }

    public static void startRewardList(Activity activity, String bookId, boolean showRankTab) {
        startRewardList(activity, bookId, showRankTab, false);
    }

    /**
     * All three extras are always written, so onCreate sees explicit false values rather than
     * missing keys.
     */
    public static void startRewardList(Activity activity, String bookId, boolean showRankTab, boolean isVoice) {
        Intent intent = new Intent(activity, RewardListActivity.class);
        intent.putExtra(RewardListActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(RewardListActivity.EXTRA_SHOW_RANK, showRankTab);
        intent.putExtra(EXTRA_IS_VOICE, isVoice);
        activity.startActivity(intent);
    }

    /**
     * Reward data attached to a navigation tab.
     */
    public class RewardInfo {
        /**
         * Format text shown in the book name view.
         */
        private String bookTitleFormat;
        private String rankText; // week rank
        private String rewardCoins; // reward coins
        private String rewardId;
        private String bookCoverUrl;
        private String sendButtonText; // text of the send button
        String tabTitle;

        /**
         * The argument order (format, coins, rank) differs from the field order (rank before
         * coins); swapping the two arguments would show the coins as the rank.
         */
        public RewardInfo(String bookTitleFormat, String rewardCoins, String rankText, String rewardId, String bookCoverUrl, String sendButtonText, String tabTitle) {
            this.bookTitleFormat = bookTitleFormat;
            this.rewardCoins = rewardCoins;
            this.rankText = rankText;
            this.rewardId = rewardId;
            this.bookCoverUrl = bookCoverUrl;
            this.sendButtonText = sendButtonText;
            this.tabTitle = tabTitle;
        }

        @Override
        public boolean equals(Object o) {
            boolean flag = false;
            if (o instanceof RewardInfo) {
                RewardInfo info = (RewardInfo) o;
                if (bookTitleFormat.equals(info.bookTitleFormat) && rankText.equals(info.rankText) && rewardCoins.equals(info.rewardCoins) && rewardId.equals(info.rewardId) && bookCoverUrl.equals(info.bookCoverUrl)) {
                    flag = true;
                }
            }
            return flag;
        }
    }

    /**
     * Adapter for the rank tab, filled from response 40065.
     */
    public class RankAdapter extends ListAdapter2<ProtocolData.Response_40065_Item> {
        /**
         * Indexes 0 to 2 color the first three list positions, and index 3 colors every later one.
         */
        public int[] rankColors = new int[4];

        public RankAdapter(Context context) {
            super(context);
            rankColors[0] = context.getResources().getColor(R.color.no_1);
            rankColors[1] = context.getResources().getColor(R.color.no_2);
            rankColors[2] = context.getResources().getColor(R.color.no_3);
            rankColors[3] = context.getResources().getColor(R.color.no_other);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_rank, parent, false);
                // The pullover is fetched once per holder and reused on every bind.
                holder = new RankViewHolder(DrawablePullerProvider.getInstance());
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }

            ProtocolData.Response_40065_Item item = getItem(position);
            holder.bind(item, position);
            return convertView;
        }

        public class RankViewHolder {
            /** The adapter that made this holder; click listeners reach its context through it. */
            final RankAdapter adapter = RankAdapter.this;

            /**
             * #R.layout.item_reward_rank
             */
            private RoundedImageView userHeadView; // userHead

            private ImageView vipIconView; // vip_icon
            private TextView userNameView; // userName
            private TextView rewardNumView; // reward_num
            private TextView rankView; // rank

            private ImageView levelView; // level
            private ImageView authorView; // author
            private ImageView vipBadgeView; // vip_v

            View itemView;
            IDrawablePullover imagePullover;

            public RankViewHolder(IDrawablePullover imagePullover) {
                this.imagePullover = imagePullover;
            }

            public void bindViews(View convertView) {
                userHeadView = (RoundedImageView) convertView.findViewById(R.id.userHead);
                userHeadView.setOval(true);
                vipIconView = (ImageView) convertView.findViewById(R.id.vip_icon);
                userNameView = (TextView) convertView.findViewById(R.id.userName);
                rewardNumView = (TextView) convertView.findViewById(R.id.reward_num);
                rankView = (TextView) convertView.findViewById(R.id.rank);
                levelView = (ImageView) convertView.findViewById(R.id.level);
                authorView = (ImageView) convertView.findViewById(R.id.author);
                vipBadgeView = (ImageView) convertView.findViewById(R.id.vip_v);

                itemView = convertView;
            }

            public void bind(ProtocolData.Response_40065_Item item, int position) {
                // 更新数据
                imagePullover.pullForImageView(item.headImg, R.drawable.default_head, userHeadView);
                vipIconView.setVisibility(item.isVip == 1 ? View.VISIBLE : View.INVISIBLE);

                // Badges are reset first because a recycled row may still show the previous item's
                // badge; level and author stay hidden.
                vipBadgeView.setVisibility(View.GONE);
                levelView.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.levelImgUrl)) {
                    imagePullover.pullForImageView(item.levelImgUrl, vipBadgeView);
                    vipBadgeView.setVisibility(View.VISIBLE);
                }

                // Color follows list position, not item.rank: position 0 gets no_1, while position
                // 5 gets no_other.
                if (position < 3) {
                    rankView.setTextColor(rankColors[position]);
                } else {
                    rankView.setTextColor(rankColors[3]);
                }
                rankView.setText(String.valueOf(item.rank));
                // String.valueOf turns a null name into the text "null".
                userNameView.setText(String.valueOf(item.name));

                RewardListActivity.this.setHighlightedText(rewardNumView, item.rewardCoin, context.getString(R.string.reward_content));

                // A new listener is made on each bind, so a click refers to the item now shown in
                // the row.
                itemView.setOnClickListener(new RewardUserClickListener(this, item));
            }
        }
    }

    /**
     * Adapter for the 礼物 tab, filled from response 40063.
     */
    public class GiftAdapter extends ListAdapter2<ProtocolData.Response_40063_Item> {
        public GiftAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;

            if (convertView == null) {
                // Inflated with a null parent, so layout parameters on the row's root element are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_list, null);
                holder = new GiftViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }

            ProtocolData.Response_40063_Item item = getItem(position);
            holder.bind(item);

            return convertView;
        }

        public class GiftViewHolder {
            /** The adapter that made this holder; click listeners reach its context through it. */
            final GiftAdapter adapter = GiftAdapter.this;

            /**
             * #R.layout.item_gift_list
             */
            private RoundedImageView userHeadView; // userHead
            private ImageView giftVipIconView; // gift_vip_icon
            private TextView userNameView; // userName
            private ImageView giftImageView; // giftImg
            private TextView contentView; // content
            private TextView timeView; // time

            private ImageView levelView; // level
            private ImageView authorView; // author
            private ImageView vipBadgeView; // vip_v

            View itemView;

            public void bindViews(View convertView) {
                itemView = convertView;

                userHeadView = (RoundedImageView) itemView.findViewById(R.id.userHead);
                userHeadView.setOval(true);
                giftVipIconView = (ImageView) itemView.findViewById(R.id.gift_vip_icon);
                userNameView = (TextView) itemView.findViewById(R.id.userName);
                giftImageView = (ImageView) itemView.findViewById(R.id.giftImg);
                contentView = (TextView) itemView.findViewById(R.id.content);
                timeView = (TextView) itemView.findViewById(R.id.time);

                levelView = (ImageView) itemView.findViewById(R.id.level);
                authorView = (ImageView) itemView.findViewById(R.id.author);
                vipBadgeView = (ImageView) itemView.findViewById(R.id.vip_v);
            }

            public void bind(ProtocolData.Response_40063_Item item) {
                // The avatar is requested at 48×48 dp with a 3 dp value; the pullover is fetched
                // on every bind.
                IDrawablePullover imagePullover = DrawablePullerProvider.getInstance();
                imagePullover.pullForImageView(item.img, R.drawable.default_head, AppUtil.dpToPxDensity(48.0F), AppUtil.dpToPxDensity(48.0F), AppUtil.dpToPxDensity(3.0F), userHeadView);

                giftVipIconView.setVisibility(item.isVip == 1 ? View.VISIBLE : View.INVISIBLE);
                giftImageView.setVisibility(View.INVISIBLE); // the gift image stays hidden

                // Reset before use because rows are recycled.
                vipBadgeView.setVisibility(View.GONE);
                levelView.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.levelImgUrl)) {
                    imagePullover.pullForImageView(item.levelImgUrl, vipBadgeView);
                    vipBadgeView.setVisibility(View.VISIBLE);
                }

                // Puts item.rewardCoin into reward_content and highlights it, the same as the rank
                // row.
                RewardListActivity.this.setHighlightedText(contentView, item.rewardCoin, context.getResources().getString(R.string.reward_content));

                userNameView.setText(item.userName);
                timeView.setText(item.statInfo);

                itemView.setOnClickListener(new RewardListItemClickListener(this, item));
            }
        }
    }
}
