/*
 * Popup that offers the whole book at a fixed price. It shows the title, the price and the user's
 * balance, and on confirm it checks login and funds before sending the purchase request. A
 * successful reply comes back through BuyFullBookPullCallback, which calls onBuySuccess; that sets
 * the purchased flag, dismisses the popup and reports onBought. A dismissal without that flag
 * reports onCancelled instead, so a purchase is not also reported as a cancel. If the user is
 * short of funds the recharge popup opens, and if not logged in the login screen opens.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class FullBookBuyDialog extends BasePopupWindow implements View.OnClickListener{
    /**
     * 全本购买回调
     */
    public interface BuyFullBookListener{
        void onBought(ProtocolData.BuyFullBookResponse response);
        void onCancelled();
    }

    //数据相关
    private final int price;
    private final String title;
    public String bookId;
    IDrawablePullover drawablePuller;
    /**
     * Set only in onBuySuccess, before dismissing, so that onDismissed can tell a purchase from a
     * cancel.
     */
    private boolean purchased = false;
    /**
     * Called without a null check in onBuySuccess and onDismissed, so the constructor needs a
     * non-null listener.
     */
    private BuyFullBookListener listener;
    private BuyViewHolder holder5;
    NetDataLoader requester;


    /**
     * The base class builds its holder through this hook. The constructor casts getHolder() to
     * BuyViewHolder, so whatever this returns must be one.
     */
    @Override
    protected BasePopupWindow.ViewInitializer createViewHolder() {
        return createViewHolder2();
    }

    /**
     * Wires the root view, the confirm button and the charge text to onClick, then fills in the
     * title, the price and the balance.
     */
    public FullBookBuyDialog(Context context, String bookId, String title, int price, BuyFullBookListener listener) {
        super(context);
        this.bookId=bookId;
        this.title = title;
        this.price = price;
        this.requester = new NetDataLoader();
        this.listener = listener;
        this.drawablePuller = DrawablePullerProvider.getInstance();
        // The holder's views are used right away, so the base constructor must already have run
        // initViews on the inflated content.
        holder5 = (BuyViewHolder) getHolder();
        holder5.buyButton.setOnClickListener(this);
        holder5.rootView.setOnClickListener(this);
        holder5.chargeText.setOnClickListener(this);
        loadAvatar(holder5.avatar, holder5.vipView);
        holder5.buyBookText.setText(title);
        holder5.countText.setText(buildBalanceText(context, price));

        // The balance shown is the main money only, without gift money, and 0 when there is no
        // session.
        int count = 0;
        if(UserSessionManager.getCurrentSession() != null){
            count = UserSessionManager.getCurrentSession().getMoney();
        }
        holder5.balanceText.setText(buildBalanceText(context, count));
    }


    @Override
    protected View createContentView(Context context) {
        // Inflated with no parent, because the popup window hosts the view.
        return LayoutInflater.from(context).inflate(R.layout.full_book_buy_layout, null);
    }

    protected BuyViewHolder createViewHolder2() {
        return new BuyViewHolder();
    }


    /**
     * 构建余额并加上单位
     */
    @Override
    public CharSequence buildBalanceText(Context context, int count) {
        String value = String.valueOf(count);
        value += context.getString(R.string.present_yuebi);
        SpannableString ss = new SpannableString(value);
        String text = String.valueOf(count);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                dismiss();
                break;
            case R.id.comfirm_buy:
                buyFullBook();
                break;
            case R.id.charge_text:
                (NdActionRouter.create((Activity) context)).startLogin();
                break;
        }
    }

    /**
     * 购买全本，先检查登录和余额
     */
    private void buyFullBook() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if(UserSessionManager.isLoggedIn()){
                // Example: money 30 plus gift money 20 covers a price of 50, so the request is
                // sent; a price of 51 opens recharge instead.
                if(UserSessionManager.getCurrentSession().getMoney() + UserSessionManager.getCurrentSession().getGiftMoney() >= price) {
                    /**发送购买请求*/
                    NetWriter writer = new NetWriter();
                    writer.append("BookId", bookId);
                    final String url = writer.url(20011);
                    // The reply is parsed as BuyFullBookResponse and passed to
                    // BuyFullBookPullCallback, which needs this popup to report success.
                    requester.fetchAsync(NetDataLoader.DataType.ACT,7001,url.toString(),ProtocolData.BuyFullBookResponse.class, null, null, new BuyFullBookPullCallback(this, activity), true);
                }
                else {
                    RechargeResultCallback callback = new RechargeResultCallback(this, activity);
                    // The shortfall details reach the recharge popup through ResultMessage: count
                    // carries the main balance, type the gift balance and amount the price.
                    ResultMessage resultMessage = new ResultMessage(-12, "10011", activity.getString(R.string.batch_buy_no_money));
                    resultMessage.count = UserSessionManager.getCurrentSession().getMoney();
                    resultMessage.type = UserSessionManager.getCurrentSession().getGiftMoney();
                    resultMessage.amount = price;
                    RechargePopup.getInstance().showRechargePopup(activity, DrawablePullerProvider.getInstance(), resultMessage, callback, true);
                }
            }
            else{
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 购买成功回调
     */
    void onBuySuccess(ProtocolData.BuyFullBookResponse response){
        purchased = true;
        dismiss();
        listener.onBought(response);
    }

    @Override
    protected void onDismissed() {
        if(!purchased){
            listener.onCancelled();
        }
    }

    /**
     * Looks up the popup's views once from the inflated layout; the constructor reads them
     * straight after.
     */
    public class BuyViewHolder implements ViewInitializer{
        View rootView;
        View mainLayout;
        RoundedImageView avatar;
        View vipView;
        TextView balanceText;
        TextView chargeText;
        TextView countText;
        TextView buyBookText;
        View buyButton;

        int position = -1;

        @Override
        public void initViews(View contentView) {
            balanceText = (TextView) contentView.findViewById(R.id.balance);
            chargeText = (TextView) contentView.findViewById(R.id.charge_text);
            avatar = (RoundedImageView) contentView.findViewById(R.id.head);
            vipView = contentView.findViewById(R.id.id_vip);
            rootView = contentView.findViewById(R.id.root);
            mainLayout = contentView.findViewById(R.id.ll_main);
            countText = (TextView) contentView.findViewById(R.id.curr_count);
            buyBookText = (TextView) contentView.findViewById(R.id.buy_book);
            buyButton = contentView.findViewById(R.id.comfirm_buy);
            // Makes the avatar image round.
            avatar.setOval(true);
        }

        public void setPosition(int position){
            this.position = position;
        }
    }

}
