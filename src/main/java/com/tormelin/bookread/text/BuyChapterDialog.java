/*
 * Shows a popup for buying chapters of a book, with up to five option buttons, the user's balance,
 * an auto-buy toggle and a VIP entry. The constructor binds views through ViewHolder2. In normal
 * mode it then requests the price options from the server, and BuyInfoListener fills them in when
 * the response arrives. In special mode it instead shows the session balance and the caller's
 * wmlInfoList at once. Option data travel as view tags: picking a button stores that button as the
 * confirm view's tag, and confirm reads the button's own tag to choose between the two listeners.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.util.AppUtil;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;

public class BuyChapterDialog extends BasePopupWindow implements
        View.OnClickListener {
    /**
     * Cache name built from the request in requestChapterData and passed on to fetchAsync; it
     * stays null if building it throws.
     */
    private String requestResult;
    private String bookId;
    private View.OnClickListener confirmListener;

    /**
     * Price options supplied by the caller. BuyInfoListener prefers them over the server's list
     * and falls back to them on error.
     */
    ArrayList<ProtocolData.MulityWMLInfo> wmlInfoList;

    private NetDataLoader dataRequester;
    private View.OnClickListener otherListener;
    ViewHolder2 holder2;
    private boolean showAll;
    private int fromType;

    /**
     * Answers request 10111. clearPullListener nulls this field, so any request started after that
     * passes null.
     */
    PullListener<ProtocolData.Response_10111> pullListener = new BuyInfoListener(
            this
    );
    /**
     * Index into chapterButtons; the constructor clicks button 1 (twoView), so the second option
     * starts selected.
     */
    private int selectedIndex = 1;
    private String tipText;
    /**
     * Appended to the request as dstat only when non-empty.
     */
    private String dstatParam = "";

    /**
     * Returns createHolder(), which is protected so a subclass can supply another holder.
     */
    @Override
    protected ViewInitializer createViewHolder() {
        return createHolder();
    }

    public void setConfirmListener(View.OnClickListener l) {
        confirmListener = l;
    }

    /**
     * Same as the main constructor, with an empty dstatParam.
     */
    public BuyChapterDialog(Context context, String bookId,
                            View.OnClickListener l, View.OnClickListener otherListener,
                            int fromType, boolean showAll, String tipText,
                            ArrayList<ProtocolData.MulityWMLInfo> wmlInfoList) {
        this(context, bookId, l, otherListener, fromType, showAll, tipText,
                wmlInfoList, "");
    }

    /**
     * Assignment order matters: updateVisibility reads tipText and showAll, so those fields are
     * set before the holder is used.
     */
    public BuyChapterDialog(Context context, String bookId,
                            View.OnClickListener l, View.OnClickListener otherListener,
                            int fromType, boolean showAll, String tipText,
                            ArrayList<ProtocolData.MulityWMLInfo> wmlInfoList, String dstatParam) {
        super(context);
        this.bookId = bookId;
        confirmListener = l;
        this.otherListener = otherListener;
        this.fromType = fromType;
        this.showAll = showAll;
        this.tipText = tipText;
        this.wmlInfoList = wmlInfoList;
        this.dstatParam = dstatParam;

        dataRequester = new NetDataLoader();

        holder2 = (ViewHolder2) getHolder();
        holder2.updateVisibility();

        // In special mode no request is made, so the balance comes from the current session's
        // money instead of a response.
        bindChapterTexts();
        if (!isSpecialMode()) {
            requestChapterData();
        } else {
            UserInfo2 session = UserSessionManager.getCurrentSession();
            holder2.balanceText.setText(buildBalanceText(this.context,
                    session.getMoney()));
        }

        loadAvatar(holder2.headImage, holder2.vipBadge);
        bindClicks();
        // Must come after bindClicks so the click reaches onClick and sets the confirm view's tag;
        // without it, confirm would do nothing until the user picks an option.
        holder2.chapterButtons.get(selectedIndex).performClick();

        // Special mode shows the caller's options right away because BuyInfoListener is never
        // triggered.
        if (isSpecialMode()) {
            holder2.adjustLayout();
            showPriceOptions(this.wmlInfoList);
        }
    }

    private void bindClicks() {
        holder2.closeView.setOnClickListener(this);
        holder2.vipCenterView.setOnClickListener(this);
        holder2.confirmView.setOnClickListener(this);
        holder2.oneView.setOnClickListener(this);
        holder2.twoView.setOnClickListener(this);
        holder2.threeView.setOnClickListener(this);
        holder2.fourView.setOnClickListener(this);
        holder2.fiveView.setOnClickListener(this);
        holder2.autoBuyView.setOnClickListener(this);
        holder2.chargeText.setOnClickListener(this);
    }

    /**
     * Builds the query with BookID, ExcType 0 and an optional dstat, then turns it into a URL for
     * protocol 10111. The URL is wrapped as "ndaction:readbyte(...)" only to get content values
     * for the cache name. Each step catches NullPointerException separately, so the fetch still
     * runs with a null cache name if the first step fails.
     */
    private void requestChapterData() {
        NetWriter netRequester = new NetWriter();
        netRequester.append("BookID", bookId);
        netRequester
                .append("ExcType", 0);
        if (!TextUtils.isEmpty(dstatParam)) {
            netRequester.append("dstat", dstatParam);
        }

        String url = netRequester.url(10111);
        NdAction.ActionUrl localNdActionUrl = NdAction.ActionUrl
                .parse("ndaction:readbyte(" + url + ")");

        try {
            requestResult = dataRequester.buildCacheName(
                    NetDataLoader.DataType.ACT, 10111, null,
                    localNdActionUrl.toContentValues(),
                    ProtocolData.Response_10111.class
            );
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try{
            dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 10111, url,
                    ProtocolData.Response_10111.class, null, requestResult,
                    pullListener, true
            );
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Nulls the listener field; requests sent after this carry no listener.
     */
    public void clearPullListener() {
        pullListener = null;
    }

    /**
     * Fills the first three buttons from list positions 0, 1 and 2, storing each entry as the
     * button's tag, which confirm later reads. Buttons beyond the list size keep their old text
     * and tags; for example, a two-entry list leaves threeView untouched. An empty list changes
     * nothing.
     */
    public void showPriceOptions(ArrayList<ProtocolData.MulityWMLInfo> tipList) {
        if (tipList.size() > 0) {
            holder2.oneView.setTag(tipList.get(0));
            holder2.priceText30.setText(formatChapterNum(tipList.get(0).value));

            // The first option also hides its discount when it is "0"; the other two hide it only
            // when it is empty.
            if (!TextUtils.isEmpty(tipList.get(0).discount)
                    && !tipList.get(0).discount.equals("0")) {
                holder2.tipText30.setText(tipList.get(0).discount);
                holder2.tipText30.setVisibility(View.VISIBLE);
            } else {
                holder2.tipText30.setVisibility(View.GONE);
            }
        }

        if (tipList.size() > 1) {
            holder2.priceText40.setText(formatChapterNum(tipList.get(1).value));
            holder2.twoView.setTag(tipList.get(1));

            if (!TextUtils.isEmpty(tipList.get(1).discount)) {
                holder2.tipText40.setText(tipList.get(1).discount);
                holder2.tipText40.setVisibility(View.VISIBLE);
            } else {
                holder2.tipText40.setVisibility(View.GONE);
            }
        }

        if (tipList.size() > 2) {
            holder2.priceText100.setText(formatChapterNum(tipList.get(2).value));
            holder2.threeView.setTag(tipList.get(2));

            if (!TextUtils.isEmpty(tipList.get(2).discount)) {
                holder2.tipText100.setText(tipList.get(2).discount);
                holder2.tipText100.setVisibility(View.VISIBLE);
            } else {
                holder2.tipText100.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats the buy_chapter_num string with chapterNum and colors the first place the number
     * appears. For example, if the text were "Buy 30 chapters", the span would cover indexes 4 to
     * 6.
     */
    public CharSequence formatChapterNum(String chapterNum) {
        int color = context.getResources().getColor(R.color.uniform_text_3);
        String tip = String.format(context.getString(R.string.buy_chapter_num),
                chapterNum
        );
        SpannableString text = new SpannableString(tip);
        ForegroundColorSpan span = new ForegroundColorSpan(color);

        text.setSpan(
                span, tip.indexOf(chapterNum), tip.indexOf(chapterNum)
                        + chapterNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return text;
    }

    /**
     * Needs chapter_autobuy to hold at least two entries: entry 0 is the title at 14sp and entry 1
     * is the description at 10sp.
     */
    public void bindChapterTexts() {
        String[] chapterTexts = context.getResources().getStringArray(
                R.array.chapter_autobuy
        );

        holder2.titleView.setText(chapterTexts[0]);
        holder2.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder2.descView.setText(chapterTexts[1]);
        holder2.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.store_buy_bookchapter, null
        );
    }

    protected ViewHolder2 createHolder() {
        return new ViewHolder2();
    }

    /**
     * Only the digits are colored; a balance of 120 gives a span over indexes 0 to 3, and the
     * present_yuebi text stays uncolored.
     */
    @Override
    public CharSequence buildBalanceText(Context context, int balance) {
        String balanceStr = String.valueOf(balance);
        String resText = balanceStr + context.getString(R.string.present_yuebi);
        SpannableString spannableString = new SpannableString(resText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                context.getResources().getColor(R.color.uniform_text_5)
        );
        spannableString.setSpan(
                colorSpan, 0, balanceStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    /**
     * Does nothing when the pass-through auto-action URL is empty. Otherwise it sends the book id,
     * fromType and the on/off state. ReadUserDoCallback ignores the outcome, so the toggle keeps
     * its new state either way.
     */
    private void startAutoBuy() {
        // Read after onClick has already flipped the selection, so this is the new state, sent as
        // 1 or 0.
        boolean isEnabled = holder2.autoBuyView.isSelected();
        String url = ZoneConfig.passThroughUrl(ZoneConfig
                .getPandaAutoActionUrl());

        if (!TextUtils.isEmpty(url)) {
            NdActionRouter.readUserDo(
                    (Activity) context,
                    url,
                    ChapterBuyDialogs.appendStateType(
                            ChapterBuyDialogs.appendIdAndType("", bookId,
                                    fromType
                            ), isEnabled ? 1 : 0
                    ), null, new ReadUserDoCallback(this)
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.root is the view bound as closeView.
            case R.id.root:
                dismiss();
                break;

            case R.id.charge_text:
                NdActionRouter.create((Activity) context).startLogin();
                break;

            case R.id.one:
            case R.id.two:
            case R.id.three:
            case R.id.four:
            case R.id.five:
                // Selects the clicked button and clears the rest. The confirm view's tag becomes
                // the button itself, not its data.
                for (int i = 0; i < holder2.chapterButtons.size(); i++) {
                    if (v == holder2.chapterButtons.get(i)) {
                        holder2.confirmView.setTag(holder2.chapterButtons.get(i));
                        holder2.chapterButtons.get(i).setSelected(true);
                    } else {
                        holder2.chapterButtons.get(i).setSelected(false);
                    }
                }

                break;

            case R.id.vip_member_center:
                // The VIP screen opens and the popup closes only when hasDelegateFlags returns
                // true; otherwise the click has no effect.
                if (AppUtil.hasDelegateFlags(v.getId(), 1000)) {
                    VipMemberActivity.start(context, 1240);
                    dismiss();
                    break;
                }

                break;

            case R.id.id_autobuy:
                // Flipped before startAutoBuy so the request carries the new state.
                v.setSelected(!v.isSelected());
                startAutoBuy();
                break;

            case R.id.comfire:
                Object data;
                // Tags are read in two steps: confirm's tag is the selected button, and that
                // button's tag is its data. If nothing is selected or the button has no data, no
                // listener runs.
                View confirmView = (View) v.getTag();

                if (confirmView == null)
                    break;

                data = confirmView.getTag();

                if (data == null)
                    break;

                // A MulityWMLInfo goes to confirmListener; this covers buttons one to three once
                // filled, and fourView's preset entry. Anything else, such as fiveView's
                // ChapterIndexTag, goes to otherListener.
                if (data instanceof ProtocolData.MulityWMLInfo) {
                    if (confirmListener != null) {
                        confirmListener.onClick(confirmView);
                    }
                } else {
                    if (otherListener != null) {
                        otherListener.onClick(confirmView);
                    }
                }

                break;

            default:
                break;
        }
    }

    // opened from the book pay flow
    private boolean isSpecialMode() {
        return fromType == 250251;
    }

    /**
     * An inner class so that updateVisibility and adjustLayout can read the dialog's tipText and
     * showAll.
     */
    public class ViewHolder2 implements ViewInitializer {
        private View contentView;
        View oneView;
        View twoView;
        View threeView;
        View fourView;
        View fiveView;
        View vipCenterView;
        View closeView;
        LinearLayout buyChapterLayout;
        LinearLayout remainChapterLayout;
        TextView titleView;
        TextView descView;
        TextView confirmView;
        TextView autoBuyView;
        RoundedImageView headImage;
        public View vipBadge;
        TextView priceText30;
        TextView priceText40;
        TextView priceText100;
        TextView tipText30;
        TextView tipText40;
        TextView tipText100;
        TextView cannotTipView;
        RelativeLayout cannotBuyLayout;
        TextView chargeText;
        TextView balanceText;

        /**
         * Filled in the order one to five, so selectedIndex and the loop in onClick index into
         * this order.
         */
        ArrayList<View> chapterButtons = new ArrayList<View>();
        /**
         * Holds the buy layout, the remain layout and the fill view, toggled together in
         * updateVisibility.
         */
        View[] chapterLayouts = new View[3];

        @Override
        public void initViews(View rootView) {
            contentView = rootView;

            oneView = rootView.findViewById(R.id.one);
            twoView = rootView.findViewById(R.id.two);
            threeView = rootView.findViewById(R.id.three);
            fourView = rootView.findViewById(R.id.four);
            fiveView = rootView.findViewById(R.id.five);
            vipCenterView = rootView.findViewById(R.id.vip_member_center);

            priceText30 = (TextView) rootView.findViewById(R.id.id_text_30);
            tipText30 = (TextView) rootView.findViewById(R.id.id_tip_30);
            priceText40 = (TextView) rootView.findViewById(R.id.id_text_40);
            tipText40 = (TextView) rootView.findViewById(R.id.id_tip_40);
            priceText100 = (TextView) rootView.findViewById(R.id.id_text_100);
            tipText100 = (TextView) rootView.findViewById(R.id.id_tip_100);

            chargeText = (TextView) rootView.findViewById(R.id.charge_text);
            balanceText = (TextView) rootView
                    .findViewById(R.id.read_reward_balance);
            closeView = rootView.findViewById(R.id.root);
            headImage = (RoundedImageView) rootView.findViewById(R.id.head);
            vipBadge = rootView.findViewById(R.id.id_vip);
            titleView = (TextView) rootView.findViewById(R.id.title);
            descView = (TextView) rootView.findViewById(R.id.id_des);
            confirmView = (TextView) rootView.findViewById(R.id.comfire);
            autoBuyView = (TextView) rootView.findViewById(R.id.id_autobuy);

            buyChapterLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_buychapter);
            remainChapterLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_remain_chapter);
            chapterLayouts[0] = buyChapterLayout;
            chapterLayouts[1] = remainChapterLayout;
            chapterLayouts[2] = rootView.findViewById(R.id.fill_view);

            cannotBuyLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_cannot_buy);
            cannotTipView = (TextView) rootView.findViewById(R.id.cannot_tip);
            headImage.setOval(true);

            // This ChapterIndexTag is not a MulityWMLInfo, so confirming with fiveView routes to
            // otherListener.
            fiveView.setTag(new ChapterBuyDialogs.ChapterIndexTag(0));

            chapterButtons.add(oneView);
            chapterButtons.add(twoView);
            chapterButtons.add(threeView);

            // fourView gets a fixed entry with value "-1" and an href built on apiUrlHead, so it
            // routes to confirmListener without server data.
            ProtocolData.MulityWMLInfo localWMLInfo = ProtocolData.getInstance().new MulityWMLInfo();
            localWMLInfo.href = AppConstants.apiUrlHead
                    + "?actionid=20004&typevalue=-1";
            localWMLInfo.value = "-1";

            fourView.setTag(localWMLInfo);
            chapterButtons.add(fourView);
            chapterButtons.add(fiveView);
        }

        /**
         * With no tip and showAll false, only the remain layout shows and fourView is hidden.
         * Otherwise all three layouts follow showAll, and the cannot-buy layout shows when showAll
         * is false. For example, showAll false with tipText "x" hides the layouts and shows the
         * cannot-buy layout with "x".
         */
        public void updateVisibility() {
            if (TextUtils.isEmpty(tipText) && !showAll) {
                cannotBuyLayout.setVisibility(View.GONE);
                chapterLayouts[0].setVisibility(View.GONE);
                chapterLayouts[1].setVisibility(View.VISIBLE);
                fourView.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < chapterLayouts.length; i++) {
                    chapterLayouts[i]
                            .setVisibility(showAll ? View.VISIBLE : View.GONE);
                }

                cannotBuyLayout.setVisibility(showAll ? View.GONE
                        : View.VISIBLE);
                if (!TextUtils.isEmpty(tipText)) {
                    cannotTipView.setText(tipText);
                }
            }
        }

        /**
         * Used in special mode: it hides the remain and smart layouts.
         */
        public void adjustLayout() {
            contentView.findViewById(R.id.ll_remain_chapter).setVisibility(
                    View.GONE
            );
            contentView.findViewById(R.id.smart_layout).setVisibility(View.GONE);

            // With no tip, ll_main is fixed at 190dp converted to pixels, and requestLayout
            // applies the new height; with a tip, the cannot-buy layout is shown instead.
            if (TextUtils.isEmpty(tipText)) {
                contentView.findViewById(R.id.ll_main).getLayoutParams().height = AppUtil
                        .dpToPxDensity(190.0F);
                contentView.findViewById(R.id.ll_main).requestLayout();
            } else {
                cannotBuyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
