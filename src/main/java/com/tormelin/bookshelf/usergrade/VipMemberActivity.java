/*
 * Screen for buying VIP membership. It shows the user's avatar and name, a grid of price options,
 * a list of payment ways and a block of privileges laid out two per row. Data comes from a
 * RechargePresenterImpl, which calls back into the RechargeView methods such as showRechargeConfig
 * and showVipMembers, and clicks are handled by listener objects that are given this activity. The
 * activity registers with PayManager in onCreate and unregisters in onDestroy. On a successful
 * payment it reloads the data and sets RESULT_OK for its caller.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.mvp.recharge.RechargePresenterImpl;
import com.tormelin.mvp.recharge.VipRechargeContract;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.ralmetix.listener.DialogListener;
import com.ralmetix.listener.PayManager;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class VipMemberActivity extends BaseMvpActivity implements VipRechargeContract.RechargeView, DialogListener {

    /**
     * One entry in the payment-way list, holding an icon resource, a title, a payment type code
     * and whether it is currently checked.
     */
    public static class PayWay {
        public int iconRes;
        public String title;
        public int payType;
        public boolean selected;
    }

    /**
     * These views are bound once in initViews and then filled by loadUserInfo, the presenter
     * callbacks and the adapters.
     */
    RoundedImageView avatarImage;
    View vipIcon;
    TextView nameText;
    TextView payTipText;
    TextView payButton;
    TextView messageText;
    View headerView;
    View footerView;
    ExpandableHeightGridView ordersGrid;
    ExpandableHeightGridView payWayGrid;
    private MoneyAdapter moneyAdapter;
    private PayWayAdapter payWayAdapter;
    private ViewGroup privilegeContainer;
    /**
     * The price grid has two columns. The privilege block also pairs items, but it uses its own i
     * % 2 test rather than this field.
     */
    private final int columnCount = 2;

    @Override
    protected Presenter createPresenter() {
        // Delegates to createPresenter2 so a subclass can supply a different presenter by
        // overriding that method.
        return createPresenter2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_member);
        // Registered before any loading so that pay callbacks such as onPaySuccess can reach this
        // activity.
        PayManager.register(this);

        // The views must exist before the session info and the presenter callbacks write into
        // them.
        initViews();
        // Shows the cached session avatar and name at once, and showRechargeConfig may later
        // overwrite them with the server's values.
        loadUserInfo();
        ((VipRechargeContract.RechargePresenter) getPresenter()).loadData();
    }

    protected VipRechargeContract.RechargePresenter createPresenter2(){
        return new RechargePresenterImpl(this);
    }

    private void initViews(){
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        avatarImage.setOval(true);
        vipIcon = findViewById(R.id.vip_icon);
        nameText = (TextView) findViewById(R.id.name);
        messageText = (TextView) findViewById(R.id.message);
        payTipText = (TextView) findViewById(R.id.payTip);
        payButton = (TextView)findViewById(R.id.pay);
        payButton.setOnClickListener(new VipMemberClickListener(this));
        ordersGrid = (ExpandableHeightGridView) findViewById(R.id.orders);
        ordersGrid.setTouchable(true);
        ordersGrid.setExpanded(true);
        ordersGrid.setNumColumns(columnCount);

        moneyAdapter = new MoneyAdapter(this);
        ordersGrid.setAdapter(moneyAdapter);
        ordersGrid.setOnItemClickListener(new VipMoneyItemClickListener(this));

        payWayGrid = (ExpandableHeightGridView) findViewById(R.id.payway_list);
        payWayGrid.setTouchable(true);
        payWayGrid.setExpanded(true);
        payWayGrid.setNumColumns(1);
        payWayAdapter = new PayWayAdapter(this);
        payWayGrid.setAdapter(payWayAdapter);
        payWayGrid.setOnItemClickListener(new VipItemPositionClickListener(this));

        privilegeContainer = (ViewGroup)findViewById(R.id.vip_privilege);
    }

    private void loadUserInfo(){
        // 加载用户信息
        UserInfo2 userInfo = UserSessionManager.getCurrentSession();
        // With no session, the avatar and name stay blank until the server config arrives.
        if (userInfo != null){
            DrawablePullerProvider.getInstance().pullForImageView(userInfo.getUserHeadImg(), avatarImage);
            nameText.setText(userInfo.getNickName());
        }
    }

    /**
     * Renders PayWay rows, keeping a holder in each row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class PayWayAdapter extends ListAdapter2<PayWay> {

        public PayWayAdapter(Context context, List<PayWay> items) {
            super(context, items);
        }

        public PayWayAdapter(Context context) {
            super(context);
        }

        private class PayWayHolder {
            private View itemView;
            ImageView typeImage;
            ImageView checkImage;
            TextView typeText;
            public View divider;

            public PayWayHolder(View view){
                itemView = view;
                typeImage = (ImageView)itemView.findViewById(R.id.type_img);
                checkImage = (ImageView)itemView.findViewById(R.id.type_check);
                typeText = (TextView)itemView.findViewById(R.id.type_text);
                divider = itemView.findViewById(R.id.line);
            }

            public void bind(PayWay payWay){
                typeImage.setImageResource(payWay.iconRes);
                typeText.setText(payWay.title);
                // The check mark shows the choice through the view's selected state, so its
                // drawable can switch with that state.
                checkImage.setSelected(payWay.selected);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayWayHolder holder = null;
            // A recycled row reuses the holder from its tag, and a new row is inflated and tagged
            // once.
            if (convertView != null) {
                holder = (PayWayHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_member_pay_way_item_layout, null);
                holder = new PayWayHolder(convertView);
                convertView.setTag(holder);
            }

            if (holder != null) {
                holder.bind(getItem(position));
            }

            // The last row's divider spans the full width and the others get 12 dp side margins.
            // The margins are rewritten only when rightMargin is 0, so a recycled row that was
            // last gets them back, and a row that already has them is left as it is.
            if (getCount() - 1 == position) {
                LinearLayout.LayoutParams divideImageLayoutParams = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                divideImageLayoutParams.setMargins(0, 0, 0, 0);
                holder.divider.setLayoutParams(divideImageLayoutParams);
            } else {
                LinearLayout.LayoutParams divideImageLayoutParams = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                if (divideImageLayoutParams.rightMargin == 0) {
                    divideImageLayoutParams.setMargins(AppUtil.dpToPxDensity(12), 0, AppUtil.dpToPxDensity(12), 0);
                    holder.divider.setLayoutParams(divideImageLayoutParams);
                }
            }
            return convertView;
        }
    }

    /**
     * Renders price options, each with a recommend badge, a formatted amount, optional middle text
     * and a selectable background.
     */
    private class MoneyAdapter extends ListAdapter2<ProtocolData.MoneyItem> {

        public MoneyAdapter(Context context) {
            super(context);
        }

        private class MoneyHolder {
            private View itemView;
            View recommendBadge;
            TextView leftWord;
            TextView midWord;
            TextView moneyText;
            View background;

            public MoneyHolder(View view) {
                itemView = view;
                recommendBadge = itemView.findViewById(R.id.vip_recommend);
                leftWord = (TextView) itemView.findViewById(R.id.leftWord);
                midWord = (TextView) itemView.findViewById(R.id.midWord);
                moneyText = (TextView) itemView.findViewById(R.id.money);
                background = itemView.findViewById(R.id.bgItem);
            }

            public void bind(ProtocolData.MoneyItem moneyItem) {
                // The flags are ints: 1 shows the badge or selects the item, and any other value
                // hides or unselects it.
                recommendBadge.setVisibility(moneyItem.isRecomment == 1 ? View.VISIBLE : View.GONE);
                moneyText.setText(String.format(getString(R.string.menoy_formate), moneyItem.money));
                midWord.setText(moneyItem.midWord);

                // An empty midWord hides the view so it takes no space in the item.
                if (TextUtils.isEmpty(moneyItem.midWord)) {
                    midWord.setVisibility(View.GONE);
                } else {
                    midWord.setVisibility(View.VISIBLE);
                }

                leftWord.setText(moneyItem.leftWord);
                background.setSelected(moneyItem.isChoose == 1 ? true : false);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoneyHolder holder = null;
            if (convertView != null) {
                holder = (MoneyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_center_order_layout, null);
                holder = new MoneyHolder(convertView);
                convertView.setTag(holder);
            }

            if (holder != null) {
                holder.bind(getItem(position));
            }

            return convertView;
        }
    }

    @Override
    public void showRechargeConfig(ProtocolData.Response_40071 response) {
        DrawablePullerProvider.getInstance().pullForImageView(response.headImgUrl, avatarImage);
        nameText.setText(response.userName);
        messageText.setText(response.subTitle);
        // INVISIBLE keeps the icon's space, so the layout does not shift between VIP and non-VIP
        // users.
        vipIcon.setVisibility(response.isVip ? View.VISIBLE : View.INVISIBLE);
        // isVip picks which of the two button labels is shown.
        payButton.setText(getString(response.isVip ? R.string.recharge_vip_againt : R.string.recharge_vip));

        showMoneyItems(response.listMoney);
        showPrivileges(response.vipPrivileges);
    }

    @Override
    public void showVipMembers(List<PayWay> payWays) {
        payWayAdapter.setItems(payWays);
    }

    @Override
    public void showMoneyItems(ArrayList<ProtocolData.MoneyItem> moneyItems) {
        // The tip is set from each item with isChoose 1, so if several are chosen the last one
        // wins, and if none is chosen the tip keeps its old text.
        moneyAdapter.setItems(moneyItems);

        for (ProtocolData.MoneyItem item : moneyItems){
            if (item.isChoose == 1){
                payTipText.setText(getString(R.string.total_money) + item.money);
            }
        }
    }

    @Override
    public void selectTab(int index) {

    }

    @Override
    public void showPrivileges(List<ProtocolData.Privilege> privileges){
        // A null list leaves the existing privilege views in place, while any list, even an empty
        // one, clears them first.
        if (privileges != null){
            privilegeContainer.removeAllViews();
            LinearLayout linearLayout = null;
            for (int i = 0; i < privileges.size(); ++i){
                ProtocolData.Privilege privilege = privileges.get(i);
                // 每行两列
                if (i % 2 == 0){
                    // Even indexes start a new horizontal row, so five privileges give rows of 2,
                    // 2 and 1, and the lone last item fills its whole row.
                    linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    privilegeContainer.addView(linearLayout);
                }

                if (linearLayout != null){
                    View privilegeView = createPrivilegeView(privilege);
                    // Zero width with weight 1 makes every view in a row share its width equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1.0f;
                    linearLayout.addView(privilegeView, params);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public View createPrivilegeView(ProtocolData.Privilege privilege){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the LayoutParams passed to addView decide its size.
        View layout =  inflater.inflate(R.layout.style_56_item_sub,null);
        ImageView imageView = (ImageView)layout.findViewById(R.id.image);
        TextView titleTextView = (TextView)layout.findViewById(R.id.tv_title);
        TextView contentTextView = (TextView)layout.findViewById(R.id.tv_sub_title);
        DrawablePullerProvider.getInstance().pullForImageView(privilege.icon,imageView);
        titleTextView.setText(privilege.title);
        contentTextView.setText(privilege.subTitle);
        return layout;
    }

    @Override
    public void onPaySuccess() {
        // Reloading lets the VIP state and prices reflect the payment, and RESULT_OK tells the
        // caller that a payment went through.
        if (getPresenter() != null) {
            ((VipRechargeContract.RechargePresenter) getPresenter()).loadData();
        }

        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFailed() {
    }

    public static void start(Context context, int requestCode) {
        Intent it = new Intent(context, VipMemberActivity.class);
        // From an activity, the caller gets onActivityResult with requestCode. From any other
        // context the request code is not used, and NEW_TASK is needed to start the activity.
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(it, requestCode);
        } else {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        PayManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the presenter so it can handle the flows it started.
        super.onActivityResult(requestCode, resultCode, data);
        ((VipRechargeContract.RechargePresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }
}
