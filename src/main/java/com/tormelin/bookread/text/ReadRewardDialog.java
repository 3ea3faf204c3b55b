/*
 * Shows a popup where a reader picks a gift for a book, confirms it and sends the reward, and the
 * gift then flies across the screen. The constructor builds the view holder, routes clicks to
 * onClick and starts request 40018 for the gift list; its reply goes to GiftResponseListener.
 * Gifts are split into pages of gridCount items. GiftPagerAdapter builds one GridView per page,
 * tagged with tagFor(page) and backed by a GiftAdapter over a sublist, and each gift image is
 * tagged with its index in the full list. onClick and startAnimation read the chosen gift's
 * full-list index from the alert view's Integer tag.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.animate.AnimateView;
import com.tormelin.animate.AnimatedDrawable;
import com.tormelin.animate.MovieAnimation;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The dialog acts as the click listener for every view it wires, and all clicks go through the
 * switch in onClick.
 */
public class ReadRewardDialog extends BasePopupWindow implements View.OnClickListener {

    /**
     * Fractions of the screen width and height that give the flight target point; scalePoint uses
     * them.
     */
    public static final float WIDTH_RATIO = 0.5f;
    public static final float HEIGHT_RATIO = 0.33333f;
    /**
     * Milliseconds of flight per pixel of travel; startAnimation uses it to set the duration.
     */
    private final float SCALE_FACTOR = 0.4f;
    public static final int GIFT_GRID_PAGE_SIZE = 6;
    public String bookId;

    IDrawablePullover imagePuller;
    com.tormelin.common.data.NetDataLoader dataManager;
    Context hostContext;

    RewardViewHolder views;
    private float textAlpha;

    int selectedPosition = -1; // 当前选中下标
    private com.tormelin.animate.MovieAnimation animator;

    @Override
    protected BasePopupWindow.ViewInitializer createViewHolder() {
        return newHolder();
    }

    protected RewardViewHolder newHolder() {
        return new RewardViewHolder();
    }

    /**
     * Base for GridView tags. tagFor adds the page number and boxes the sum as an Integer, and
     * refreshGift finds a page's grid by comparing tags with equals.
     */
    private final int TAG_BASE = 0xFCABCDEF;

    public Object tagFor(int page) {
        return TAG_BASE + page;
    }

    /**
     * Number of gifts per page, read from the chapterreward_grid_count resource. It sets both the
     * page count and each page's offset: with 8 gifts and a count of 6 there are 2 pages, and the
     * second starts at offset 6.
     */
    private final int gridCount;

    /**
     * The holder's fields are read right after getHolder, so they must already be set at that
     * point. loadGiftList runs last, so the loading view and the pager already exist when the
     * request starts.
     */
    public ReadRewardDialog(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
        this.hostContext = context;
        this.dataManager = new com.tormelin.common.data.NetDataLoader();
        this.imagePuller = DrawablePullerProvider.getInstance();

        Resources res = context.getResources();
        gridCount = res.getInteger(R.integer.chapterreward_grid_count);

        // This cast holds because createViewHolder returns newHolder. A subclass that overrides
        // newHolder must also return a RewardViewHolder.
        views = (RewardViewHolder) this.getHolder();
        views.root.setOnClickListener(this);
        views.mainLayout.setOnClickListener(this);

        // The pager adapter starts with no gifts, so it reports zero pages until a gift list is
        // set on it.
        views.pagerAdapter = new GiftPagerAdapter(hostContext, imagePuller);
        views.giftPager.setAdapter(views.pagerAdapter);

        // 遮罩点击事件
        views.root.setOnClickListener(this);
        // 主面板点击事件
        views.mainLayout.setOnClickListener(this);

        // 注意框，注意框确定按钮，去除提示按钮
        views.alertView.setOnClickListener(this);
        views.confirmView.setOnClickListener(this);
        views.flagView.setOnClickListener(this);
        views.rechargeView.setOnClickListener(this);
        // 取消充值点击事件
        views.cancelView.setOnClickListener(this);
        // 充值点击事件
        views.comfirmView.setOnClickListener(this);
        views.chargeText.setOnClickListener(this);
        // The check box in the alert starts checked.
        views.flagView.setSelected(true);
        // The check box's label is looked up inside the alert view and toggles the same state in
        // onClick.
        views.alertView.findViewById(R.id.comfirm_flag_t).setOnClickListener(this);
        views.balanceText.setOnClickListener(this);
        views.chargeText.setOnClickListener(this);

        loadGiftList(views, dataManager);
    }

    /**
     * Same as the two-argument constructor, plus a type that is sent as the "type" field of each
     * reward request.
     */
    public  ReadRewardDialog(Context context, String bookId,int type) {
        this(context,bookId);
        this.type = type;
    }

    private int type = 0;


    @Override
    protected View createContentView(final Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.read_reward_layout, null);
    }

    private final boolean canClose = true;

    /**
     * Uses up one free copy of the gift at the given position, if any are left, and redraws its
     * cell. A positive balance is then added to the left count of the gift at selectedPosition.
     * Both positions index the full list. Example: a leftCount of 3 at position 4 becomes 2, and
     * the cell on page 4 / gridCount is redrawn.
     */
    public void updateGiftCount(final int position, int balance) {
        ProtocolData.BookGiftInfo gift = views.pagerAdapter.getGift(position);
        if (gift.leftCount > 0) {
            gift.leftCount--;
            refreshGift(position);
        }
        if (balance > 0) {
            gift = views.pagerAdapter.getGift(selectedPosition);
            gift.leftCount += balance;
            refreshGift(selectedPosition);
        }
    }

    /**
     * Integer division gives the page, so with gridCount 6 position 8 is on page 1. If the pager
     * has not created that page, findViewWithTag returns null and nothing is redrawn.
     */
    public void refreshGift(int position) {
        int page = position / gridCount;
        Object tag = tagFor(page);
        refreshGridItem((GridView) views.giftPager.findViewWithTag(tag),
                position);
    }

    /**
     * The grid's adapter decides whether the position falls on its page.
     */
    public void refreshGridItem(GridView gv, int position) {
        if (gv != null) {
            ((GiftAdapter) gv.getAdapter()).refreshItem(position, gv);
        }
    }

    /**
     * Holds the dialog's views, each looked up once in initViews. selectedCount is the balance
     * shown in balanceText, and sendGiftRequest compares the cost against it.
     */
    public class RewardViewHolder implements BasePopupWindow.ViewInitializer {

        TextView balanceText;

        View loadingView;
        PagerIndicator indicator;
        // 分页容器
        ViewPager giftPager;
        // 遮罩
        View root;
        // 主面板
        View mainLayout;
        // 当前金额
        TextView rewardText;
        // 注意框
        View alertView;
        // 注意框确定按钮
        View confirmView;
        // 注意框去除确定按钮
        View flagView;
        // 动画容器
        AnimateView animateView;
        // 充值对话框
        View rechargeView;
        // 充值确定按钮
        View comfirmView;
        // 充值取消按钮
        View cancelView;
        TextView rechargeText;
        TextView chargeText;
        GiftPagerAdapter pagerAdapter;

        /**
         * Stays -1 until setBalance is called, so before then the balance check in sendGiftRequest
         * fails for any cost of zero or more.
         */
        int selectedCount = -1;

        public void setBalance(int balance) {
            this.selectedCount = balance;
            balanceText.setText(String.valueOf(this.selectedCount));
        }

        @Override
        public void initViews(View contentView) {

            this.balanceText = (TextView) contentView
                    .findViewById(R.id.read_reward_balance);
            this.loadingView = contentView.findViewById(R.id.loading);
            this.chargeText = (TextView) contentView
                    .findViewById(R.id.charge_text);
            // 遮罩
            this.root = contentView.findViewById(R.id.root);
            // 主面板
            this.mainLayout = contentView.findViewById(R.id.ll_main);
            // 注意框
            this.alertView = contentView
                    .findViewById(R.id.alert);
            // 确定按钮
            this.confirmView = contentView
                    .findViewById(R.id.recharge_comfirm);
            // 去除确定框按钮
            this.flagView = contentView
                    .findViewById(R.id.comfirm_flag);
            // 动画画布
            this.animateView = (AnimateView) contentView
                    .findViewById(R.id.animate);
            // 当前余额
            this.rewardText = (TextView) contentView
                    .findViewById(R.id.reward_txt);
            // 充值对话框
            this.rechargeView = contentView
                    .findViewById(R.id.recharge);
            // 充值对话框内容
            this.rechargeText = (TextView) contentView
                    .findViewById(R.id.recharge_txt);
            // 取消按钮
            this.cancelView = contentView.findViewById(R.id.cancel);
            // 充值确定按钮
            this.comfirmView = contentView
                    .findViewById(R.id.comfirm);
            // 礼物分页下翻
            this.giftPager = (ViewPager) contentView.findViewById(R.id.gifts_wrapper);
            this.indicator = (PagerIndicator) contentView.findViewById(R.id.gifts_indic);
            // Page changes go to a RewardPageChangeListener, which is given this holder.
            giftPager.setOnPageChangeListener(new RewardPageChangeListener(this));
        }
    }

    public void showAlert() {
        this.views.alertView.setVisibility(View.VISIBLE);
    }

    public void hideAlert() {
        this.views.alertView.setVisibility(View.GONE);
    }

    public void showAnimate() {
        this.views.animateView.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter for one page of gifts. offset is the full-list index of the page's first gift. The
     * gifts sublist is indexed locally, while image tags and refreshItem use full-list positions.
     */
    class GiftAdapter extends BaseAdapter {
        private List<ProtocolData.BookGiftInfo> gifts = null;
        private Context context = null;
        private int selected = -1;
        private int offset = 0;

        private IDrawablePullover imagePuller;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftAdapter(Context context, IDrawablePullover imagePuller) {
            this.context = context;
            this.imagePuller = imagePuller;
        }

        public GiftAdapter(Context context, IDrawablePullover imagePuller, int offset) {
            this.context = context;
            this.imagePuller = imagePuller;
            this.offset = offset;
        }


        public void setGifts(List<ProtocolData.BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        public ProtocolData.BookGiftInfo getGift(int position) {
            // Gives null, rather than throwing, when the list is unset or the position is out of
            // range.
            if (gifts == null || position < 0 || position >= gifts.size())
                return null;
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Any index outside the list is stored as -1.
         */
        public void setSelected(int selected) {
            if (selected < 0 || selected >= getCount())
                selected = -1;

            this.selected = selected;
        }

        public int getSelected() {
            return this.selected;
        }

        /**
         * Fills one cell for a local position: the name, then "free" when copies are left or the
         * coin price otherwise, a discount badge for discounts from 1 to 9, and the left count.
         * Unlike getGift, it reads the list directly, so the position must be in range.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProtocolData.BookGiftInfo gift = gifts.get(position);

            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_chapter_reward_present_type, null);
            }

            GiftAdapter.GiftViewHolder h;

            // A view whose tag is not a GiftViewHolder gets a fresh holder, which looks up its
            // child views again.
            if (convertView.getTag() instanceof GiftViewHolder) {
                h = (GiftAdapter.GiftViewHolder) convertView.getTag();
            } else {
                h = new GiftViewHolder();
                h.bind(convertView);
            }

            h.name.setText(gift.name);

            // 获取礼品剩余数量和价格
            /** 有剩余免费数量则显示免费，否则显示价格,并显示剩余礼物数量 */
            if (gift.leftCount <= 0) {
                h.price.setText(gift.coin
                        + hostContext.getResources().getString(R.string.present_yuebi));
            } else {
                h.price.setText(hostContext.getString(R.string.free));
            }
            // 绑定图片
            h.image.setTag(offset + position);
            // The image's tag is its full-list index (offset + position). startAnimation finds the
            // flying image by this same Integer.
            loadImage(h.image, gift.imgSrc);

            // 刷新折扣提示
            if (gift.discount > 0 && gift.discount < 10) {
                h.discountLayout.setVisibility(View.VISIBLE);
                h.discount.setText(gift.discount + hostContext.getResources().getString(R.string.present_discount));
            } else {
                h.discountLayout.setVisibility(View.GONE);
            }

            // Requests the large image with no target view. startAnimation later looks up the same
            // URL with getFile and ends the animation when no file comes back.
            imagePuller.loadImage(gift.bigImgSrc, null);

            setCountText(h.left, gift.leftCount);

            return convertView;
        }

        /**
         * Takes a full-list position and redraws only when it falls on this page, converting it to
         * a local index. With offset 6 and gridCount 6, position 8 becomes child 2. The existing
         * child view is passed to getView, so that cell is updated in place.
         */
        public void refreshItem(int position, ViewGroup gv) {
            if (position >= offset
                    && position < offset + gridCount) {
                position -= offset;
                getView(position, gv.getChildAt(position), gv);
            }
        }

        /**
         * Hides the badge when the count is zero or less, and caps the text: 1200 shows as "999+"
         * and 42 shows as "42".
         */
        public void setCountText(final TextView giftNum, final int leftCount) {
            if (leftCount > 0) {
                giftNum.setVisibility(View.VISIBLE);
                int show = leftCount > 999 ? 999 : leftCount;
                String leftext = leftCount > 999 ? "999+" : "" + show;
                giftNum.setText(leftext);
            } else {
                giftNum.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing when there is no view or no image loader.
         */
        public void loadImage(ImageView iconView, String iconUrl) {
            if (iconView == null || imagePuller == null)
                return;
            imagePuller.pullForImageView(iconUrl, iconView);
        }

        public class GiftViewHolder {
            // 礼物图片
            ImageView image;
            // 名称
            TextView name;
            // 价格
            TextView price;
            // 折扣标记外容器
            RelativeLayout discountLayout;
            // 折扣
            TextView discount;
            // 剩余数量
            TextView left;

            void bind(View view) {
                this.image = (ImageView) view.findViewById(R.id.present_img);
                this.name = (TextView) view.findViewById(R.id.tv_present_name);
                this.price = (TextView) view.findViewById(R.id.present_price);
                this.discount = (TextView) view
                        .findViewById(R.id.present_discount);
                this.discountLayout = (RelativeLayout) view
                        .findViewById(R.id.rt_discount);
                this.left = (TextView) view.findViewById(R.id.present_left);
            }
        }
    }

    /**
     * Splits the full gift list into pages of gridCount and builds each page's GridView when the
     * pager asks for it.
     */
    class GiftPagerAdapter extends PagerAdapter {
        final ReadRewardDialog dialog = ReadRewardDialog.this;
        private List<ProtocolData.BookGiftInfo> gifts = null;

        Context context = null;

        /**
         * Unlike GiftAdapter.getGift, there is no range or null check here, so the list must be
         * set and the index valid.
         */
        public ProtocolData.BookGiftInfo getGift(int position) {
            return gifts.get(position);
        }

        public void setGifts(List<ProtocolData.BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        private IDrawablePullover imagePuller;

        public GiftPagerAdapter(Context context, IDrawablePullover imagePuller) {
            this.context = context;
            this.imagePuller = imagePuller;
        }

        @Override
        public int getCount() {
            // Rounds up: 13 gifts at 6 per page give ceil(2.17) = 3 pages. An unset list gives 0
            // pages.
            return gifts == null ? 0 : (int) Math.ceil((float) gifts
                    .size() / (float) gridCount);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Also updates the page indicator, which is shown only when there are two or more pages.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            int pages = getCount();
            views.indicator.setCount(pages);

            if (pages > 1) views.indicator.setVisibility(View.VISIBLE);
            else views.indicator.setVisibility(View.GONE);
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            // A page covers the indexes from position*gridCount up to, but not including, the
            // smaller of (position+1)*gridCount and the list size. For 13 gifts at 6 per page,
            // page 2 holds only index 12.
            int start = position * gridCount;
            int end = (position + 1) * gridCount;

            if (end > gifts.size()) {
                end = gifts.size();
            }

            // 切割list拿到每一页的数据
            List<ProtocolData.BookGiftInfo> pageGifts = gifts.subList(
                    start, end);

            View view = View.inflate(this.context,
                    R.layout.item_chapter_reward_present_grid, null);
            GridView usualGV = (GridView) view.findViewById(R.id.gv_gifts);

            GiftAdapter adapter = new GiftAdapter(context, imagePuller, start);

            adapter.setGifts(pageGifts);
            // This tag lets refreshGift find the grid later.
            usualGV.setTag(tagFor(position));
            usualGV.setAdapter(adapter);
            // The click handler is given this adapter and the page's start offset, so it can turn
            // a cell index into a full-list index.
            usualGV.setOnItemClickListener(new ChapterRewardItemHandler(this, start));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The page view returned by instantiateItem is the key object here, which matches the
            // identity check in isViewFromObject.
            container.removeView((View) object);
        }

    }

    /**
     * Base for grid click handlers. It adds its stored offset to the clicked cell index, so with
     * offset 6 a click on cell 2 reports 8 to onItemSelected.
     */
    abstract class PositionClickListener implements AdapterView.OnItemClickListener {

        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            onItemSelected(this.position + position);
        }

        abstract void onItemSelected(int position);
    }

    /**
     * 发送打赏请求
     */
    final void sendGiftRequest(com.tormelin.common.data.NetDataLoader netDataManager, String bookId,
                               int giftId, int coseCount, String msg, final int giftPosition,
                               final int giftLeftCount) {
        // Builds request 40019 for one gift with the given id, the message and the dialog's type.
        NetWriter w = new NetWriter();
        w.append("BookId", bookId);
        w.append("GiftId", giftId);
        w.append("Num", 1);
        w.append("Msg", msg);
        w.append("type", type);

        String url = w.url(40019);
        // The animation view is shown and made unclickable before the request. The flight starts
        // at once only if the shown balance covers the cost or a free copy is left; otherwise the
        // view stays visible without playing.
        showAnimate();
        this.views.animateView.setOnClickListener(null);
        this.views.animateView.setClickable(false);
        // 余额不足时需等待用户充值后再打赏
        if (this.views.selectedCount >= coseCount
                || giftLeftCount > 0) {
            startAnimation();
        }
        try {
            // The reply handler is given the left count, the cost and the gift's position.
            TicketDataListener callback = new TicketDataListener(this, giftLeftCount, coseCount, giftPosition);
            netDataManager.fetchAsync(
                    com.tormelin.common.data.NetDataLoader.DataType.ACT,
                    40019,
                    url,
                    ProtocolData.Response_40006.class, null, null, callback, true);

        } catch (Exception e) {
            // If starting the request throws, the animation view is hidden and its queue cleared.
            hideAnimation();
        }
    }

    /**
     * 获取礼物列表
     */
    private void loadGiftList(final RewardViewHolder views, final com.tormelin.common.data.NetDataLoader netDataManager) {
        // The loading view is shown before request 40018 starts. The reply goes to
        // GiftResponseListener along with the holder.
        views.loadingView.setVisibility(View.VISIBLE);

        final GiftResponseListener callback = new GiftResponseListener(this,
                views);
        String url = MetaDetailHelper.getUrl(40018, null);

        netDataManager.fetchAsync(
                com.tormelin.common.data.NetDataLoader.DataType.ACT,
                40018,
                url,
                ProtocolData.Response_40018.class, null, null, callback, true);
    }

    public void showRecharge() {
        this.views.rechargeView.setVisibility(View.VISIBLE);
    }

    public void hideRecharge() {
        this.views.rechargeView.setVisibility(View.GONE);
    }

    /**
     * 计算飞入坐标点中心点
     */
    public static PointF calcOffset(int screenWidth, int screenHeight,
                                    int giftWidth, int giftHeight) {

        // Example: on a 1080×1920 screen with a 200×150 drawable, the target is about (540, 640)
        // and the returned top-left corner is about (440, 565).
        PointF pointF = scalePoint(screenWidth, screenHeight, giftWidth,
                giftHeight);

        return centerPoint(pointF, giftWidth, giftHeight);
    }

    public static PointF centerPoint(PointF pointF, int giftWidth,
                                     int giftHeight) {
        float x = pointF.x;
        float y = pointF.y;
        // Integer division halves the size, so a width of 201 shifts the point by 100.
        x -= giftWidth / 2;
        y -= giftHeight / 2;
        return new PointF(x, y);
    }

    public static PointF scalePoint(int screenWidth, int screenHeight,
                                    int giftWidth, int giftHeight) {
        // giftWidth and giftHeight do not affect the result.
        return new PointF(WIDTH_RATIO * screenWidth, HEIGHT_RATIO
                * screenHeight);
    }

    /**
     * Flies the chosen gift's grid image from its place on screen to the calcOffset target, then
     * plays the gift's large image from its cached file as a movie. Both are queued on animateView
     * and play in that order. If the grid image has no drawable or the file is missing, the
     * animation view is hidden instead.
     */
    public void startAnimation() {
        // The alert tag must hold an Integer index, and the grid image is found by that same
        // Integer because getView tagged it that way.
        int selected = (Integer) this.views.alertView.getTag();
        ProtocolData.BookGiftInfo pushGift = this.views.pagerAdapter.getGift(selected);
        int page = selected;
        ImageView fromView = (ImageView) this.views.giftPager.findViewWithTag(page);
        AnimateView animateView = this.views.animateView;
        // Clears anything still queued from an earlier gift before queuing this one.
        animateView.cancelAll();
        Drawable fromDrawable = fromView.getDrawable();
        String imgS = pushGift.bigImgSrc;
        File movDrawable = imagePuller.getFile(imgS);
        // The do-while(false) runs exactly once, and return is used to leave early.
        do {
            if (fromDrawable == null || movDrawable == null) {
                hideAnimation();
                return;
            }
            int[] position = new int[2];
            // The grid image's window coordinates are the start point of the flight.
            fromView.getLocationInWindow(position);
            int fY = position[1];
            int fX = position[0];
            int toY;
            int toX;

            // 礼物飞入的目标点
            PointF pointF = calcOffset(hostContext.getResources()
                    .getDisplayMetrics().widthPixels,
                    hostContext.getResources().getDisplayMetrics().heightPixels,
                    fromDrawable.getIntrinsicWidth(),
                    fromDrawable.getIntrinsicHeight());
            toY = (int) pointF.y;
            toX = (int) pointF.x;

            Animation anim = new TranslateAnimation(fX, toX, fY, toY);

            // The duration is the Manhattan distance times 0.4 ms. A move of 300 px across and 200
            // px down lasts (300 + 200) * 0.4 = 200 ms.
            long duration = (long) ((Math.abs(toY - fY) + (Math
                    .abs(toX - fX))) * SCALE_FACTOR);

            anim.setDuration(duration);
            anim.setRepeatCount(0);
            // Sizes are set to a fixed 10×10 for the object and its parent. The translation uses
            // absolute pixel values, so these sizes do not change the path.
            anim.initialize(10, 10, 10, 10);
            // Keeps the image at the target point after the flight ends.
            anim.setFillAfter(true);
            anim.setAnimationListener(new CategoryCallback(this));
            AnimatedDrawable ad = new AnimatedDrawable(fromDrawable, anim);
            animateView.enqueue(ad);
            FileInputStream input = null;

            try {
                // If the file cannot be opened, the flight already queued is dropped by hiding the
                // view and clearing its queue.
                input = new FileInputStream(movDrawable);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hideAnimation();
                return;
            }
            // The movie reads from the open stream and is kept in a field.
            animator = new MovieAnimation(animateView, input);

            animateView.enqueue(animator);

            // Starts the queue: the flight plays first, then the movie.
            animateView.playNext();
        } while (false);
    }

    public void hideAnimation() {
        // Used on each failure path and when the user taps an idle animation view.
        this.views.animateView.setVisibility(View.GONE);
        this.views.animateView.cancelAll();
    }

    @Override
    public void onClick(View v) {
        // A click is dropped whenever AppUtil.hasDelegateFlags(id, 1000) returns false.
        if (!AppUtil.hasDelegateFlags(v.getId(), 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.root:// 如果点击遮罩则关闭
                dismiss();
                break;
            // 关闭充值提示对话框,返回读书界面
            case R.id.cancel:
            case R.id.recharge:
                hideRecharge();
                break;
            // 点击充值按钮
            case R.id.comfirm:
            // Both recharge buttons close the dialog and start the login flow through
            // NdActionRouter, so the host context must be an Activity for the cast.
            case R.id.charge_text:
                dismiss();
                NdActionRouter router = NdActionRouter.create((Activity) hostContext);
                router.startLogin();
                break;
            // 勾选去除提示按钮
            case R.id.comfirm_flag:
            case R.id.comfirm_flag_t:
                views.flagView.setSelected(!views.flagView.isSelected());
                break;
            // 点击打赏退出按钮，退出注意框
            case R.id.alert:
                hideAlert();
                break;
            // 注意框确定按钮操作
            case R.id.recharge_comfirm:
                // 根据勾选按钮判断是否需要提示
                AppUtil.setChargeConfirm(views.flagView.isSelected());
                // 打赏礼物
                int selected = (Integer) views.alertView.getTag();
                // The gift is looked up by the full-list index held in the alert's Integer tag.
                ProtocolData.BookGiftInfo pushGift = views.pagerAdapter
                        .getGift(selected);
                final int pushID;
                final int charge;
                if (pushGift != null) {
                    pushID = pushGift.id;

                    // The discount is counted in tenths, e.g. 100 coins at discount 8 cost 80. A
                    // discount outside 1 to 9 means no discount, so the full price is charged.
                    charge = (pushGift.discount > 0 && pushGift.discount < 10)
                            ? (int) (pushGift.coin * (pushGift.discount * 0.1f))
                            : pushGift.coin;
                    String msg = pushGift.msg;
                    int position = selected;
                    // The discounted charge is passed on as the cost, while the gift's own left
                    // count decides in sendGiftRequest whether a free copy applies.
                    sendGiftRequest(dataManager, bookId, pushID, charge, msg,
                            position, pushGift.leftCount);
                    hideAlert();
                }
                break;
            // 控制动画
            case R.id.animate:
                // A tap closes the animation view only once its queue is idle, so a flight or
                // movie that is still running is not cut off.
                if (views.animateView.isIdle()) {
                    hideAnimation();
                }
                break;
            default:
                break;
        }
    }
}
