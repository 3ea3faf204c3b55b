/*
 * Shows two lists for one book, a gift ranking and a list of gifts sent, which are fetched page by
 * page from the network; only the gift adapter is attached to the single ListView here. onCreate
 * reads the book id and type from the intent extras and stops before inflating the layout when the
 * id is empty. Otherwise it wires the navigation bar, the pull-to-refresh group, both adapters and
 * the scroll listener, then starts two asynchronous requests. setContentView causes
 * onContentChanged to fill every view field, so it must run before any view is touched. Responses,
 * tab switches, clicks, scrolling and refresh pulls go to separate listener classes that are each
 * handed this activity.
 */
package com.tormelin.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tormelin.util.DimensionUtil;
import com.tormelin.zone.adapter.ListAdapter2;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class GiftListActivity extends BaseActivity {
    /**
     * Intent extra key for the book type; when it is absent, bookType keeps its default of "0" and
     * that value is sent with both requests.
     */
    public static final String BOOK_TYPE_KEY = "PARA_BOOK_TYPE";

    GiftAdapter giftAdapter;
    RankAdapter rankAdapter;
    /**
     * Tab views taken from the navigation bar; selectTab reads a TabTag from their view tags.
     */
    TextView[] tabViews;

    ListView giftList;
    TextView sendGiftButton;

    NavigationBar navigationBar;
    RefreshGroup refreshGroup;
    NetDataLoader dataLoader;
    ImageView noDataView;

    /**
     * Defaults for when the intent carries no extras; an empty bookId makes onCreate return before
     * any layout is set.
     */
    String bookId = "";
    String bookType = "0";

    TabTag firstTab;
    TabTag secondTab;

    ProtocolData.Response_40021 giftRankResponse;
    ProtocolData.Response_9002 userInfoResponse;

    /**
     * Both page counters start at firstPage and are sent as the "pi" request parameter, while the
     * page size is sent as the literal string "20".
     */
    private final int firstPage = 1;

    int rankPage = firstPage;
    int giftPage = firstPage;
    private final int pageSize = 20;

    /**
     * Set to true by both load methods before each request is issued.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the intent has no extras, which is why each lookup below
        // checks bundle first.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bookid")) {
            bookId = bundle.getString("bookid");
        }
        if (bundle != null && bundle.containsKey("bookid")) {
            bookId = bundle.getString("bookid");
        }
        if (bundle != null && bundle.containsKey(BOOK_TYPE_KEY)) {
            bookType = bundle.getString(BOOK_TYPE_KEY);
        }
        // Returning here skips setContentView, so no layout is shown and every view field keeps
        // its null value.
        if (TextUtils.isEmpty(bookId))
            return;
        // setContentView calls onContentChanged, which fills navigationBar, giftList,
        // sendGiftButton, refreshGroup and noDataView; every line below depends on those lookups.
        setContentView(R.layout.activity_gift_list);

        tabViews = navigationBar.getTabViews();

        navigationBar.setTabTextSize(DimensionUtil.toPixels(16.0F));
        navigationBar.setTabPadding(DimensionUtil.toPixels(11.0F), DimensionUtil.toPixels(6.0F), DimensionUtil.toPixels(11.0F), DimensionUtil.toPixels(6.0F));
        navigationBar.setTabChangeListener(new GiftListTabSwitchListener(this));

        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        // Header and footer pulls each get their own listener; both were built when the activity
        // was constructed.
        refreshGroup.setOnHeaderViewRefreshListener(headerRefreshListener);
        refreshGroup.setOnFooterViewRefreshListener(footerRefreshListener);

        giftAdapter = new GiftAdapter(this);
        rankAdapter = new RankAdapter(this);
        // Only giftAdapter goes on the list here; rankAdapter is created alongside it.
        giftList.setAdapter(giftAdapter);

        dataLoader = new NetDataLoader();
        // react to scrolling ui automatically
        attachScrollListener();
        // The two requests below both run asynchronously through dataLoader, so either response
        // may arrive first.
        showWaiting(0);
        loadGiftRanking();
        loadGiftList();
        sendGiftButton.setOnClickListener(new GiftListSelectClickListener(this));
    }

    /**
     * Copies the selected tab's title onto the send-gift button and makes the button visible. A
     * tab with no tag, or a tag that is not a TabTag, leaves the button as it is. Text and
     * visibility are only set when they differ from the current values. An index outside tabViews
     * throws.
     */
    void selectTab(int index) {
        if (tabViews[index].getTag() == null) {
            return;
        }
        if (tabViews[index].getTag() instanceof TabTag) {
            TabTag tab = (TabTag) tabViews[index].getTag();
            if (!sendGiftButton.getText().toString().equals(tab.title)) {
                sendGiftButton.setText(tab.title);
            }
            if (sendGiftButton.getVisibility() != View.VISIBLE) {
                sendGiftButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a protocol 40021 request from bookId, giftPage, the page size and bookType, then
     * fetches it asynchronously as a Response_40021. The result is handed to a
     * GiftListRemoteListener built with this activity.
     */
    final void loadGiftRanking() {
        loading = true;

        NetWriter writer = new NetWriter();

        writer.append("BookId", bookId);
        writer.append("pi", giftPage);
        writer.append("ps", "20");
        writer.append("BookType", bookType);
        // The same protocol number is passed both to url and to fetchAsync.
        String url = writer.url(40021);
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 40021, url, ProtocolData.Response_40021.class, null, null, new GiftListRemoteListener(this), true);
    }

    /**
     * Same request shape as loadGiftRanking, but for protocol 40064. It takes its page index from
     * rankPage, parses the reply as Response_40064 and delivers it to a GiftListTabRemoteListener.
     */
    final void loadGiftList() {
        loading = true;

        NetWriter writer = new NetWriter();

        writer.append("BookId", bookId);
        writer.append("pi", rankPage);
        writer.append("ps", "20");
        writer.append("BookType", bookType);

        String url = writer.url(40064);
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 40064, url, ProtocolData.Response_40064.class, null, null, new GiftListTabRemoteListener(this), true);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        giftList = (ListView) findViewById(R.id.giftList);
        sendGiftButton = (TextView) findViewById(R.id.sendgift);

        refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
        noDataView = (ImageView) findViewById(R.id.none_data);
    }


    /**
     * Renders GiftUserItem rows with the item_gift_rank layout. Recycled rows are reused through
     * the RankHolder kept in each row's view tag.
     */
    public static class RankAdapter extends ListAdapter2<ProtocolData.GiftUserItem> {
        /**
         * Rank text colours: slots 0 to 2 serve the first three rows and slot 3 serves every later
         * row. The initializer runs after the superclass constructor returns, so it reads the
         * inherited context only once that constructor has finished.
         */
        public int[] rankColors = new int[]{

                context.getResources().getColor(R.color.no_1), context.getResources().getColor(R.color.no_2),
                context.getResources().getColor(R.color.no_3), context.getResources().getColor(R.color.no_other)
        };

        public RankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankHolder holder;
            // A null convertView means no recycled row is available: inflate one, look up its
            // views once and store the holder as the tag. Otherwise the tag already holds the
            // holder from that first pass.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_rank, null);
                holder = new RankHolder(DrawablePullerProvider.getInstance());
                holder.findViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RankHolder) convertView.getTag();
            }
            holder.bindItem(getItem(position), position);
            return convertView;
        }

        public class RankHolder {
            /** The adapter that made this holder; click listeners reach its context through it. */
            final RankAdapter adapter = RankAdapter.this;

            IDrawablePullover imageLoader;

            private RoundedImageView userHead;
            private ImageView vipIcon;

            private TextView userName;

            /**
             * Five gift slots; bindItem fills as many of them as the item has gifts and hides the
             * rest.
             */
            private ImageView[] giftImages;
            private TextView[] giftCounts;

            private TextView rankText;

            private ImageView levelIcon;

            private ImageView authorIcon;
            private ImageView vipV;

            View itemView;

            public RankHolder(IDrawablePullover imageLoader) {

                this.imageLoader = imageLoader;
            }

            public void findViews(View convertView) {
                userHead = (RoundedImageView) convertView.findViewById(R.id.userHead);
                userHead.setOval(true);
                vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
                userName = (TextView) convertView.findViewById(R.id.userName);

                giftImages = new ImageView[5];
                giftCounts = new TextView[5];

                giftImages[0] = (ImageView) convertView.findViewById(R.id.gift1);
                giftCounts[0] = (TextView) convertView.findViewById(R.id.num1);
                giftImages[1] = (ImageView) convertView.findViewById(R.id.gift2);
                giftCounts[1] = (TextView) convertView.findViewById(R.id.num2);
                giftImages[2] = (ImageView) convertView.findViewById(R.id.gift3);
                giftCounts[2] = (TextView) convertView.findViewById(R.id.num3);
                giftImages[3] = (ImageView) convertView.findViewById(R.id.gift4);
                giftCounts[3] = (TextView) convertView.findViewById(R.id.num4);
                giftImages[4] = (ImageView) convertView.findViewById(R.id.gift5);
                giftCounts[4] = (TextView) convertView.findViewById(R.id.num5);

                rankText = (TextView) convertView.findViewById(R.id.rank);

                this.levelIcon = (ImageView) convertView.findViewById(R.id.level);
                this.authorIcon = (ImageView) convertView.findViewById(R.id.author);
                this.vipV = (ImageView) convertView.findViewById(R.id.vip_v);

                this.itemView = convertView;
            }

            /**
             * Fills one row from userItem. Every optional icon is reset first because the row view
             * may be recycled from a different user.
             */
            public void bindItem(ProtocolData.GiftUserItem userItem, int position) {

                imageLoader.pullForImageView(userItem.headImg, R.drawable.default_head, userHead);

                vipIcon.setVisibility(userItem.isVip == 1 ? View.VISIBLE : View.INVISIBLE);

                // All three icons are hidden first so a recycled row cannot keep a previous user's
                // icons. Only vipV is shown again, holding the level image, and only when
                // levelImgUrl is non-empty.
                this.levelIcon.setVisibility(View.GONE);
                vipV.setVisibility(View.GONE);
                authorIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userItem.levelImgUrl)) {
                    imageLoader.pullForImageView(userItem.levelImgUrl, this.vipV);
                    this.vipV.setVisibility(View.VISIBLE);
                }
                // The colour depends on list position, not on userItem.rank. For example, position
                // 0 uses rankColors[0], position 2 uses rankColors[2], and position 7 falls back
                // to rankColors[3].
                if (position < 3) {
                    rankText.setTextColor(rankColors[position]);
                } else {
                    rankText.setTextColor(rankColors[3]);
                }
                rankText.setText(String.valueOf(userItem.rank));
                // String.valueOf turns a null name into the text "null".
                userName.setText(String.valueOf(userItem.name));

                // gifts must not be null. With 3 gifts, slots 0 to 2 are filled and shown, and
                // slots 3 and 4 are hidden; with more than five gifts, only the first five are
                // shown.
                int giftCount = userItem.gifts.size();
                int arrayLen = giftImages.length;
                for (int i = 0; i < arrayLen; i++) {
                    if (i < giftCount) {
                        ProtocolData.UserGiftInfo gift = userItem.gifts.get(i);
                        imageLoader.pullForImageView(gift.img, giftImages[i]);
                        giftCounts[i].setText(String.valueOf(gift.num));
                    }

                    giftImages[i].setVisibility(i < giftCount ? View.VISIBLE : View.GONE);
                    giftCounts[i].setVisibility(i < giftCount ? View.VISIBLE : View.GONE);
                }

                // A fresh listener is set on every bind, so a recycled row always clicks through
                // to the user it currently shows.
                itemView.setOnClickListener(new GiftListUserClickListener(this, userItem));
            }
        }
    }

    /**
     * Renders Response_40064_Item rows with the item_gift_list layout, recycling rows through a
     * GiftHolder tag the same way RankAdapter does.
     */
    public static class GiftAdapter extends ListAdapter2<ProtocolData.Response_40064_Item> {

        /**
         * Kept so that bindItem can resolve the send_gift_tip string.
         */
        Context context8;

        public GiftAdapter(Context context) {
            super(context);
            context8 = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_list, null);
                holder = new GiftHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GiftHolder) convertView.getTag();
            }
            holder.bindItem(getItem(position));
            return convertView;
        }

        public class GiftHolder {
            /** The adapter that made this holder; click listeners reach its context through it. */
            final GiftAdapter adapter = GiftAdapter.this;

            View itemView;

            private RoundedImageView userHead;
            private ImageView authorIcon; //作者
            private ImageView vipIcon;
            private TextView userName;

            private ImageView giftImage;
            private TextView contentText;

            private TextView timeText;

            private ImageView levelIcon;
            private ImageView vipV;


            public void findViews(View convertView) {
                itemView = convertView;
                userHead = (RoundedImageView) convertView.findViewById(R.id.userHead);
                userHead.setOval(true);
                vipIcon = (ImageView) convertView.findViewById(R.id.gift_vip_icon);
                userName = (TextView) convertView.findViewById(R.id.userName);

                giftImage = (ImageView) convertView.findViewById(R.id.giftImg);

                contentText = (TextView) convertView.findViewById(R.id.content);

                timeText = (TextView) convertView.findViewById(R.id.time);

                this.levelIcon = (ImageView) convertView.findViewById(R.id.level);
                this.authorIcon = (ImageView) convertView.findViewById(R.id.author);
                this.vipV = (ImageView) convertView.findViewById(R.id.vip_v);
            }

            /**
             * Unlike RankHolder, this fetches the image loader from DrawablePullerProvider on
             * every bind instead of keeping one.
             */
            public void bindItem(ProtocolData.Response_40064_Item item) {
                IDrawablePullover imageLoader = DrawablePullerProvider.getInstance();

                imageLoader.pullForImageView(item.img, R.drawable.default_head, userHead);

                vipIcon.setVisibility(item.isVip == 1 ? View.VISIBLE : View.INVISIBLE);

                imageLoader.pullForImageView(item.giftImg, giftImage);

                // The icons are reset before levelImgUrl is checked so that recycled rows start
                // clean.
                vipV.setVisibility(View.GONE);
                this.levelIcon.setVisibility(View.GONE);
                authorIcon.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.levelImgUrl)) {
                    imageLoader.pullForImageView(item.levelImgUrl, vipV);
                    vipV.setVisibility(View.VISIBLE);
                }
                userName.setText(item.userName);

                // No separator is inserted between the tip string and rewardCoin.
                contentText.setText(context8.getString(R.string.send_gift_tip) + item.rewardCoin);
                timeText.setText(item.statInfo);

                // Rebinding replaces the listener, so clicks always refer to the current item.
                this.itemView.setOnClickListener(new GiftListItemClickListener(this, item));
            }
        }
    }

    /**
     * The list's ViewTreeObserver reports scroll changes from anywhere in that view tree, not only
     * from the list itself.
     */
    public void attachScrollListener() {
        giftList.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Removes the listener but keeps the field, so attachScrollListener can register it again
     * later.
     */
    final void detachScrollListener() {
        releaseScrollListener(false);
    }

    /**
     * finalRelease also clears the field; the null check makes repeated calls do nothing once the
     * field is cleared.
     */
    private void releaseScrollListener(boolean finalRelease) {
        if (scrollListener != null) {
            giftList.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            if (finalRelease) {
                scrollListener = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachScrollListener();
    }

    /**
     * These listeners are built during construction, before onCreate runs, when every view field
     * is still null.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new GiftListScrollListener(this);
    private RefreshGroup.RefreshListener headerRefreshListener = new GiftListRefreshListener(this);
    private RefreshGroup.RefreshListener footerRefreshListener = new GiftListLoadMoreListener(this);

    /**
     * Stored as a tab view's tag; selectTab copies its title onto the send-gift button.
     */
    public class TabTag {
        public String title;
        public String tabId;

        public TabTag(String title, String tabId) {
            this.title = title;
            this.tabId = tabId;
        }
    }
}
