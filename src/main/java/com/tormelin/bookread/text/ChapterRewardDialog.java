/*
 * Shows a popup where the user picks a gift from a paged grid, sets a count and sends it for the
 * current book. The constructor attaches a GiftPagerAdapter and requests the gift list (action
 * 40018). GiftLoadCallback then fills the pager, shows the coin balance and selects position 1.
 * The pager splits one shared list into pages of gridCount gifts, each a GridView tagged through
 * tagForPage, so refreshPage and performItemClick can find it. selectedPosition, an absolute index
 * into the full list, is shared with GiftAdapter, the listener classes and sendGift, which posts
 * action 40019 answered by RewardBuyCallback.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_40018;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 章节打赏
 */
public class ChapterRewardDialog extends BasePopupWindow implements
        View.OnClickListener {
    /**
     * One loader issues both the gift-list request and every send request.
     */
    private NetDataLoader netRequester;
    IDrawablePullover imagePuller;
    /**
     * The holder from getHolder(), cast to DialogViewHolder; the listener and callback classes
     * reach all views through it.
     */
    DialogViewHolder holder3;
    Context context2;
    private int bookType;
    public String bookId;
    /**
     * Absolute index of the chosen gift in the full list, -1 for none; with gridCount 8, index 10
     * is the third cell of the second page.
     */
    int selectedPosition = -1;
    /**
     * Index in the full list of the gift whose id is GIFT_ID, set by GiftLoadCallback and read by
     * RewardBuyCallback to update that gift's stock.
     */
    int giftIndex = -1;
    /**
     * Page n's grid is tagged tagBase + n as a boxed Integer, and findViewWithTag matches by
     * equals, so a freshly built tag finds the grid.
     */
    private final int tagBase = 0xFCABCDEF;
    /**
     * Gifts per page, read from resources; must be positive, since refreshPage and
     * performItemClick use it as an integer divisor.
     */
    private final int gridCount;
    private final boolean enabled = true;
    /**
     * Kept so successive successful sends reuse one toast by changing its text.
     */
    Toast toast = null;
    /**
     * Id of the gift whose leftCount is lowered locally after it is sent; see RewardBuyCallback.
     */
    public final static int GIFT_ID = 0x06;

    /**
     * Supplies the holder through the overridable newHolder; the constructor later casts
     * getHolder() to DialogViewHolder.
     */
    @Override
    protected ViewInitializer createViewHolder() {
        return newHolder();
    }

    /**
     * Uses book type 0, which is then sent as BookType with every gift.
     */
    public ChapterRewardDialog(Context context, String bookId) {
        this(context, bookId, 0);
    }

    /**
     * The adapter must be on the holder before loadGifts, because GiftLoadCallback fills
     * holder.pagerAdapter when the response arrives.
     */
    public ChapterRewardDialog(Context context, String bookId, int bookType) {
        super(context);
        context2 = context;
        this.bookType = bookType;
        this.bookId = bookId;
        netRequester = new NetDataLoader();
        imagePuller = DrawablePullerProvider.getInstance();
        Resources resouces = context.getResources();
        gridCount = resouces.getInteger(R.integer.chapterreward_grid_count);
        holder3 = (DialogViewHolder) getHolder();
        holder3.pagerAdapter = new GiftPagerAdapter(context2, imagePuller);
        holder3.giftPager.setAdapter(holder3.pagerAdapter);
        loadGifts(holder3, netRequester);
        // Every view bound here reports to onClick; the head and VIP views have no case there and
        // fall to default.
        bindClickListeners(holder3.headImage, holder3.vipView);
        bindClickListeners(holder3.chargeText, holder3.rootView,
                holder3.numberEdit, holder3.sendButton, holder3.reduceView,
                holder3.addView);
    }

    private void bindClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.detail_present_layout, null);
    }

    /**
     * Grids report a position within their page; this adds the page's first absolute index so
     * subclasses get a list-wide index, e.g. offset 8 plus tapped cell 2 gives 10.
     */
    abstract class OffsetItemClickListener implements
            AdapterView.OnItemClickListener {
        public int offset;

        public OffsetItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            onGridItemClick(parent, view, offset + position);
        }

        abstract void onGridItemClick(AdapterView<?> parent, View view,
                int position);
    }

    /**
     * Adapter for one page: positions it receives are relative to its sublist, and offset turns
     * them into absolute indexes for the highlight test and image tags.
     */
    class GiftAdapter extends BaseAdapter {
        private List<BookGiftInfo> gifts = null;
        private Context context = null;
        private int selectedPos = -1;
        private IDrawablePullover imagePuller;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        private int offset = 0;

        public GiftAdapter(Context context, IDrawablePullover imagePuller) {
            this.context = context;
            this.imagePuller = imagePuller;
        }

        public GiftAdapter(Context context, IDrawablePullover imagePuller,
                int offset) {
            this.context = context;
            this.imagePuller = imagePuller;
            this.offset = offset;
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        /**
         * Returns null instead of throwing when the list is unset or the position is outside it.
         */
        public BookGiftInfo getGift(int position) {
            return gifts != null && position >= 0 && position < gifts.size() ? gifts
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Out-of-range positions, including any before gifts are set, clear the stored selection
         * to -1.
         */
        public void setSelected(int position) {
            if (position >= 0 && position < this.getCount()) {
                this.selectedPos = position;
            } else {
                this.selectedPos = -1;
            }
        }

        public int getSelected() {
            return selectedPos;
        }

        /**
         * Requires a set list and an in-range position, since gifts.get is called without a check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookGiftInfo gift = gifts.get(position);
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_chapter_reward_present_type, null);
            }

            GiftViewHolder holder;
            if (convertView.getTag() instanceof GiftViewHolder) {
                holder = (GiftViewHolder) convertView.getTag();
            } else {
                holder = new GiftViewHolder();
                holder.bindViews(convertView);
            }
            holder.price.setVisibility(View.GONE);

            holder.name.setText(gift.name);
            // Compares the absolute index with the dialog's selectedPosition, so only the chosen
            // cell across all pages gets the selected background.
            if (offset + position == selectedPosition) {
                holder.rootLayout
                        .setBackgroundResource(R.drawable.detail_present_bg_sel);
            } else {
                holder.rootLayout
                        .setBackgroundResource(R.drawable.detail_present_bg_unsel);
            }
            holder.image.setTag(offset + position);
            loadImage(holder.image, gift.imgSrc);

            // Discounts 1 through 9 show a badge such as 8 plus the discount suffix; 0, or 10 and
            // above, hide it.
            if (gift.discount > 0 && gift.discount < 10) {
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountText.setText(gift.discount
                        + context2.getResources().getString(
                                R.string.present_discount));
            } else {
                holder.discountLayout.setVisibility(View.GONE);
            }
            imagePuller.loadImage(gift.bigImgSrc, null);// 预加载大图
            bindLeftCount(holder.leftCountText, gift.leftCount);
            return convertView;
        }

        /**
         * Takes an absolute position and rebinds that cell in place only if it lies on this page:
         * with offset 8 and gridCount 8, position 10 rebinds child 2 while 3 is ignored. If no
         * child exists at that index, getView inflates a view that is never attached.
         */
        public void refreshItem(int position, ViewGroup gridview) {
            if (position >= offset && position < offset + gridCount) {
                getView(position - offset, gridview.getChildAt(position
                        - offset), gridview);
            }
        }

        /**
         * Counts above 999 show as 999+, e.g. 1200; zero or negative hides the label.
         */
        public void bindLeftCount(TextView view, int leftCount) {
            if (leftCount > 0) {
                view.setVisibility(View.VISIBLE);
                view.setText(leftCount > 999 ? "999+" : leftCount + "");
            } else {
                view.setVisibility(View.GONE);
            }
        }

        public void loadImage(ImageView imageView, String url) {
            if (imageView != null && imagePuller != null) {
                imagePuller.pullForImageView(url, imageView);
            }
        }

        public class GiftViewHolder {
            ImageView image;
            TextView name;
            TextView price;
            TextView discountText;
            TextView leftCountText;
            RelativeLayout rootLayout;
            RelativeLayout discountLayout; // 折扣

            /**
             * Besides finding children, sets the image height to 57 dp in pixels and a 10-pixel
             * bottom padding on every bind.
             */
            void bindViews(View convertView) {
                image = (ImageView) convertView.findViewById(R.id.present_img);
                image.setPadding(0, 0, 0, 10);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                        .getLayoutParams();
                params.height = AppUtil.dpToPxDensity(57.0F);
                image.setLayoutParams(params);
                image.requestLayout();

                name = (TextView) convertView
                        .findViewById(R.id.tv_present_name);
                price = (TextView) convertView.findViewById(R.id.present_price);
                discountText = (TextView) convertView
                        .findViewById(R.id.present_discount);
                discountLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rt_discount);
                leftCountText = (TextView) convertView
                        .findViewById(R.id.present_left);
                rootLayout = (RelativeLayout) convertView
                        .findViewById(R.id.present_root);
            }
        }
    }

    /**
     * Each page is a grid over a slice of one shared gift list; getGift and the public gifts list
     * use absolute indexes.
     */
    class GiftPagerAdapter extends PagerAdapter {
        final ChapterRewardDialog owner = ChapterRewardDialog.this;

        public GiftPagerAdapter(Context context, IDrawablePullover imagePuller) {
            this.context = context;
            this.imagePuller = imagePuller;
        }

        /**
         * Unlike GiftAdapter.getGift there is no range check, so an index outside the list, or an
         * unset list, throws.
         */
        public BookGiftInfo getGift(int position) {
            return gifts.get(position);
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        public List<BookGiftInfo> gifts = null;
        private Context context = null;
        private IDrawablePullover imagePuller;

        /**
         * Pages needed for all gifts, rounded up: 13 gifts with gridCount 8 gives ceil(1.625) = 2.
         */
        @Override
        public int getCount() {
            return gifts == null ? 0 : (int) Math.ceil(gifts.size()
                    / (float) gridCount);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Also updates the indicator's page count and shows it only when there are at least two
         * pages.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int pageCount = getCount();
            holder3.pagerIndicator.setCount(pageCount);
            if (pageCount > 1) {
                holder3.pagerIndicator.setVisibility(View.VISIBLE);
            } else {
                holder3.pagerIndicator.setVisibility(View.GONE);
            }
        }

        /**
         * With 13 gifts and gridCount 8, page 1 gets indexes 8 to 16, clipped to 13, so gifts 8 to
         * 12. The grid, not the returned wrapper, carries the page tag that refreshPage and
         * performItemClick search for, and its listener gets the same offset as its adapter.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int fromIndex = position * gridCount;
            int toIndex = (position + 1) * gridCount;
            toIndex = toIndex > gifts.size() ? toIndex = gifts.size()
                    : toIndex;
            List<BookGiftInfo> subGifts = gifts.subList(fromIndex, toIndex);
            final View gridWrapper = View.inflate(context,
                    R.layout.item_chapter_reward_present_grid, null);
            GridView gridview = (GridView) gridWrapper
                    .findViewById(R.id.gv_gifts);
            GiftAdapter adapter = new GiftAdapter(context, imagePuller,
                    fromIndex);
            adapter.setGifts(subGifts);
            gridview.setTag(tagForPage(position));
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new GiftItemClickListener(this,
                    fromIndex));
            container.addView(gridWrapper);
            return gridWrapper;
        }

        /**
         * Removing the wrapper takes its tagged grid out of the pager, so tag lookups for that
         * page return null until it is built again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Sends the chosen gift with the typed count as action 40019; an unparsable count such as
     * empty text, or a count of zero or less, ends the call without feedback.
     */
    private void sendGift() {
        // While selectedPosition is -1 the && short-circuits, so the list is not read before gifts
        // load.
        boolean valid = (selectedPosition >= 0 && selectedPosition < holder3.pagerAdapter.gifts
                .size());
        if (valid && enabled) {
            int sendNum = 0;
            try {
                sendNum = Integer.valueOf(holder3.numberEdit.getText()
                        .toString());
                if (sendNum <= 0)
                    return;
            } catch (Exception e) {
                return;
            }
            final BookGiftInfo gift = holder3.pagerAdapter
                    .getGift(selectedPosition);
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookType", bookType);
            netWriter.append("BookId", bookId);
            netWriter.append("GiftId", gift.id);
            netWriter.append("Num", sendNum);
            netWriter.append("Msg", "");
            String url = netWriter.url(40019);

            PullListener buyPullback = new RewardBuyCallback(this, gift, sendNum);
            try {
                netRequester.fetchAsync(
                        NetDataLoader.DataType.ACT,
                        40019,
                        url.toString(), Response_40006.class, null, null,
                        buyPullback, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the loading view and requests the gift list; only a successful response in
     * GiftLoadCallback hides it again.
     */
    private void loadGifts(DialogViewHolder holder, NetDataLoader netDataLoader) {
        holder.loadingView.setVisibility(View.VISIBLE);
        PullListener giftsLoadCallback = new GiftLoadCallback(this, holder);
        String url = MetaDetailHelper.getUrl(
                40018, null);
        netDataLoader.fetchAsync(NetDataLoader.DataType.ACT,
                40018, url,
                Response_40018.class, null, null, giftsLoadCallback, true);
    }

    /**
     * Appends the coin unit string to the number and colors only the digits: 250 gives a span over
     * characters 0 to 3. Used for both the balance and the needed-coin line.
     */
    @Override
    public CharSequence buildBalanceText(Context context, int balance) {
        String balanceNum = String.valueOf(balance);
        String balanceText = balanceNum + context.getString(R.string.present_yuebi);
        SpannableString balanceSpan = new SpannableString(
                balanceText);
        balanceSpan.setSpan(new ForegroundColorSpan(context
                .getResources().getColor(R.color.uniform_text_5)), 0,
                balanceNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return balanceSpan;
    }

    public Object tagForPage(int pageIndex) {
        return tagBase + pageIndex;
    }

    /**
     * Marks index as chosen, redraws its cell, then replays a tap through performItemClick so
     * GiftItemClickListener also resets the count to 1; if that page's grid is not built, only the
     * field changes.
     */
    public void selectGift(int index) {
        selectedPosition = index;
        refreshPage(selectedPosition);
        performItemClick(selectedPosition);
    }

    /**
     * Steps the count by one but never below zero: 1 minus gives 0, while 0 minus is rejected and
     * stays 0. setText triggers NeedCoinWatcher; non-numeric text only prints the exception.
     */
    public void changeCount(boolean increase) {
        try {
            int sendNum = Integer.valueOf(holder3.numberEdit.getText()
                    .toString());
            if (increase) {
                sendNum++;
            } else {
                sendNum--;
            }
            if (sendNum >= 0) {
                holder3.numberEdit.setText("" + sendNum);
            }
            holder3.numberEdit.setSelection(holder3.numberEdit.getText()
                    .toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard() {
        holder3.numberEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) context2
                .getSystemService(context2.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(holder3.numberEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.root:
            dismiss();
            break;
        case R.id.et_num:
            holder3.numberEdit.requestFocus();
            break;
        case R.id.id_send:
            // sendGift runs only when AppUtil.hasDelegateFlags returns true for this id with 1000.
            boolean quickFlag = AppUtil.hasDelegateFlags(v.getId(), 1000);
            if (!quickFlag) {
                return;
            }
            sendGift();
            break;
        case R.id.charge_text:
            // Requires context2 to be an Activity, or the cast throws.
            NdActionRouter.create((Activity) context2).startLogin();
            break;
        case R.id.id_reduce:
            changeCount(false);
            break;
        case R.id.id_add:
            changeCount(true);
            break;
        default:
            break;
        }
    }

    /**
     * With gridCount 8, position 10 looks up page 1. Position -1 gives page 0 by truncating
     * division, and refreshItem then ignores it; a page not built yields a null grid and nothing
     * happens.
     */
    public void refreshPage(int position) {
        int pageIndex = position / gridCount;
        Object tag = tagForPage(pageIndex);
        GridView gv = (GridView) holder3.giftPager.findViewWithTag(tag);
        refreshGridItem(gv, position);
    }

    public void refreshGridItem(GridView gridview, int position) {
        GiftAdapter adapter;
        if (gridview != null) {
            adapter = (GiftAdapter) gridview.getAdapter();
            adapter.refreshItem(position, gridview);
        }
    }

    /**
     * The listener adds its page offset to the position passed in, so the absolute position given
     * here is converted to one relative to the page.
     */
    public void performItemClick(int position) {
        GridView grid = (GridView) holder3.giftPager
                .findViewWithTag(tagForPage(position / gridCount));
        if (grid == null) {
            return;
        }
        AdapterView.OnItemClickListener listener = grid.getOnItemClickListener();
        if (listener != null) {
            // With gridCount 8, position 10 finds page 1's grid and passes cell 2, which the
            // listener turns back into 10; the id argument is ignored.
            listener.onItemClick(null, null, position % gridCount, position);
        }
    }

    public class DialogViewHolder implements ViewInitializer {
        View rootView;
        View mainLayout;
        TextView noticeText;
        TextView chargeText;
        TextView sendButton;
        TextView needText;
        TextView balanceText;
        View loadingView;
        View vipView;
        ViewPager giftPager;
        GiftPagerAdapter pagerAdapter;
        PagerIndicator pagerIndicator;
        RoundedImageView headImage;
        EditText numberEdit;
        /**
         * Holds the user's coin balance: GiftLoadCallback sets it from response.coin and
         * RewardBuyCallback lowers it after a send.
         */
        int selectedIndex = -1;
        /**
         * Coins the typed count costs beyond free stock, computed by NeedCoinWatcher; 0 when stock
         * covers it.
         */
        int needCoin;
        View reduceView;
        View addView;
        View rechargeView;
        final ChapterRewardDialog owner = ChapterRewardDialog.this;

        /**
         * The watcher and focus listener are attached before any gifts load; NeedCoinWatcher does
         * nothing while selectedPosition is -1.
         */
        @Override
        public void initViews(View rootView) {
            balanceText = (TextView) rootView
                    .findViewById(R.id.read_reward_balance);
            loadingView = rootView.findViewById(R.id.loading);
            chargeText = (TextView) rootView.findViewById(R.id.charge_text);
            noticeText = (TextView) rootView.findViewById(R.id.notice_words);
            numberEdit = (EditText) rootView.findViewById(R.id.et_num);
            headImage = (RoundedImageView) rootView.findViewById(R.id.head);
            vipView = rootView.findViewById(R.id.id_vip);
            this.rootView = rootView.findViewById(R.id.root);
            mainLayout = rootView.findViewById(R.id.ll_main);
            sendButton = (TextView) rootView.findViewById(R.id.id_send);
            needText = (TextView) rootView.findViewById(R.id.id_need);
            rechargeView = rootView.findViewById(R.id.recharge);
            reduceView = rootView.findViewById(R.id.id_reduce);
            addView = rootView.findViewById(R.id.id_add);
            headImage.setOval(true);
            giftPager = (ViewPager) rootView.findViewById(R.id.gifts_wrapper);
            pagerIndicator = (PagerIndicator) rootView
                    .findViewById(R.id.gifts_indic);
            giftPager.setOnPageChangeListener(new GiftPageChangeListener(this));
            numberEdit.addTextChangedListener(new NeedCoinWatcher(this));
            numberEdit.setOnFocusChangeListener(new BalanceFocusListener(this));
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            this.balanceText.setText(ChapterRewardDialog.this.buildBalanceText(
                    context2, this.selectedIndex));
        }
    }

    protected DialogViewHolder newHolder() {
        return new DialogViewHolder();
    }

}
