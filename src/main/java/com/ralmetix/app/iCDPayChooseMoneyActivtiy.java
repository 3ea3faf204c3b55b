/*
 * A base screen for pay channels: each subclass gives getPayType and may replace the title name,
 * default amount, card flow, privacy link and what paying or an order answer does. onCreate looks
 * up the channel in DeviceInfo and lists its amount gears in a single-choice grid. The pay button
 * ends in createOrder, which sends the typed or selected amount with the user, voucher, extra info
 * and card fields. The server's answer reaches startPay, which keeps the title as sign and calls
 * onOrderCreated, and by default that opens the order's page. A voucher chosen on the voucher
 * screen comes back through onActivityResult.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmetix.core.ContextProvider;
import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.manager.PayManager;
import com.ralmetix.pay.PayModels;
import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.query.PayRequest;
import com.ralmetix.sdk.res.ids.ResourceIds;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayChannelData;
import com.ralmetix.util.PayData;
import com.ralmetix.util.PayUtils;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;

import java.util.ArrayList;

/**
 * 选择充值金额: a pay channel's screen where the user picks or types the amount (or gives a card
 * for card channels), may take a voucher, and pays. Paying creates an order (120007); the order
 * the server makes comes back to onOrderCreated, where a channel starts its own payment.
 */
public abstract class iCDPayChooseMoneyActivtiy extends PayActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The voucher screen answers to this code with the chosen voucher. */
    public static final int REQUEST_CODE = 9110;

    /** The pay type a recharge screen asks for; -1 when none is given. */
    protected int jumpPayCode = -1;
    /** The code a channel's own pay screen answers to. */
    protected int requestCode = 9112;
    /**
     * The channel's amounts; null when DeviceInfo knows no such channel, which leaves the grid
     * empty.
     */
    protected PayData.PayChannelItem channelItem;
    protected PayChannelData.Channel selectedChannel;
    /**
     * The last gear picked; getAmount uses it only when the input is hidden or empty.
     */
    protected PayData.GearItem selectedMoney;
    /**
     * The picked gear's id as text; empty until a gear is selected.
     */
    protected String selectedGearId = "";

    /**
     * Kept in the same order as moneyAdapter, so one grid position indexes both.
     */
    private final ArrayList<PayData.GearItem> gears = new ArrayList<PayData.GearItem>();
    private ArrayAdapter<String> moneyAdapter;
    private GridView moneyGrid;
    private EditText moneyInput;
    private EditText cardNumberInput;
    private EditText cardPasswordInput;
    private TextView couponView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "ipay_choosemoney"));
        initCommonViews();
        // getPayType is called here, so a subclass must be able to answer it before super.onCreate
        // runs; the SMS screen sets its code first for this.
        selectedChannel = getChannelInfo();
        // The channel name is tried as a string resource name; id 0 means there is no such string,
        // and the name itself becomes the title.
        int titleId = ResourceUtils.getResourceId(this, "string", getChannelName());
        setTitleText(titleId != 0 ? getString(titleId) : getChannelName());
        // null when the channel is unknown; initMoneyItems then lists nothing.
        channelItem = DeviceInfo.getInstance().getPayChannel(getPayType(), -1);

        moneyGrid = (GridView) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_grid"));
        moneyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        moneyGrid.setAdapter(moneyAdapter);
        moneyGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        moneyGrid.setOnItemClickListener(this);
        moneyInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_input"));
        // Money passed in by the opener pre-fills the input, but a default gear selected in
        // initMoneyItems overwrites it.
        if (!TextUtils.isEmpty(money)) {
            moneyInput.setText(money);
        }
        View cardLayout = findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_card_layout"));
        // The card fields are shown only for card channels, and createOrder reads them only then.
        cardLayout.setVisibility(useCardPayFlow() ? View.VISIBLE : View.GONE);
        cardNumberInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_card_number"));
        cardPasswordInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_card_password"));
        couponView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_coupon"));
        findViewById(ResourceIds.chooseMoneyExtraView).setOnClickListener(this);
        TextView privacyView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_privacy"));
        // The privacy link is hidden when getPrivacyUrl is null; its click falls into the last
        // branch of onClick.
        privacyView.setVisibility(getPrivacyUrl() == null ? View.GONE : View.VISIBLE);
        privacyView.setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_pay")).setOnClickListener(this);
        // Runs last because selecting a gear writes into moneyInput, which must already be found.
        initMoneyItems();
    }

    /** Lists the amounts of the channel and selects the default one. */
    protected void initMoneyItems() {
        // Clearing both first lets this run again without duplicate rows.
        gears.clear();
        moneyAdapter.clear();
        if (channelItem != null) {
            gears.addAll(channelItem.gears);
        }
        for (PayData.GearItem gear : gears) {
            // The label is the gear's name, or its amount when the name is empty, so amount 30
            // shows "30".
            moneyAdapter.add(TextUtils.isEmpty(gear.name) ? String.valueOf(gear.amount) : gear.name);
        }
        int index = getDefaultMoneyIndex();
        // An index out of range, such as 0 with no gears, selects nothing and leaves selectedMoney
        // null.
        if (index >= 0 && index < gears.size()) {
            moneyGrid.setItemChecked(index, true);
            selectMoney(index);
        }
    }

    private void selectMoney(int index) {
        selectedMoney = gears.get(index);
        selectedGearId = String.valueOf(selectedMoney.gearId);
        // The gear's amount replaces whatever was typed, so the input shows the last choice.
        moneyInput.setText(String.valueOf(selectedMoney.amount));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectMoney(position);
    }

    @Override
    public void onClick(View v) {
        // The pay button is matched by resource name and the voucher view by ResourceIds; every
        // other click is taken as the privacy link.
        if (v.getId() == ResourceUtils.getResourceId(this, "id", "choosemoney_pay")) {
            // With nothing typed, no gear and no passed money, the amount is empty (or null) and
            // only a toast follows.
            if (TextUtils.isEmpty(getAmount())) {
                ToastUtil.show(ResourceUtils.getResourceId(this, "string", "ipay_input_money"));
            } else {
                doPay();
            }
        } else if (v.getId() == ResourceIds.chooseMoneyExtraView) {
            // 10006: the app's voucher screen, for the amount to pay
            ContextHolder holder = new ContextHolder();
            holder.target = this;
            // An amount that is not a number becomes 0, and 12.9 becomes 12 through the int cast.
            holder.amount = (int) parseAmount(getAmount());
            ContextProvider.INSTANCE.report(1, 10006, holder);
        } else {
            DensityUtil2.open(this, null, getPrivacyUrl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK voucher answer with data sets coupon; a missing RESULT_CODE gives 0 and
        // clears the voucher text, and every other answer goes on to PayActivity.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            coupon = data.getLongExtra("RESULT_CODE", 0);
            couponView.setText(coupon > 0 ? String.valueOf(coupon) : "");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getAmount() {
        String typed = moneyInput.getText().toString().trim();
        // Typed text wins only while the input is on screen; with the input hidden and gear 50
        // picked the amount is "50", and with no gear it is the passed money.
        if (moneyInput.isShown() && !TextUtils.isEmpty(typed)) {
            return typed;
        }
        return selectedMoney != null ? String.valueOf(selectedMoney.amount) : money;
    }

    /**
     * Null or unparsable text gives 0, so callers never see an exception.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sent as the order's pay type, and also used as the channel id and to look up the channel.
     */
    protected abstract int getPayType();

    /** The name of the channel's title text. */
    protected String getChannelName() {
        // By default getChannelName, getPayChannel and getChannelKey each call the next one, so
        // overriding a later method also changes the earlier ones.
        return getPayChannel();
    }

    protected String getPayChannel() {
        return getChannelKey();
    }

    protected String getChannelKey() {
        return "ipay_appname_title";
    }

    /** The amount selected at first. */
    protected int getDefaultMoneyIndex() {
        // 0 pre-selects the first gear; a value out of range selects none.
        return 0;
    }

    protected String getExtraInfo() {
        return PayUtils.getExtraInfo();
    }

    /** Whether the channel is paid by card number and password. */
    protected boolean useCardPayFlow() {
        return false;
    }

    /** The channel's privacy terms, none by default. */
    protected String getPrivacyUrl() {
        return null;
    }

    protected PayChannelData.Channel getChannelInfo() {
        return DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
    }

    /** The pay button: by default the channel's default item is paid. */
    protected void doPay() {
        // doPay, payDefaultItem and startGooglePlayPayment are separate hooks, and by default they
        // end in createOrder with the channel's money id and channel id.
        payDefaultItem();
    }

    protected void payDefaultItem() {
        startGooglePlayPayment();
    }

    /** Pays through the pay server; Google Play buys its product instead. */
    protected void startGooglePlayPayment() {
        PayChannelData.Channel channel = getChannelInfo();
        // A channel unknown to DeviceInfo gives a toast and no order.
        if (channel != null) {
            createOrder(channel.moneyId, channel.channelId);
        } else {
            ToastUtil.show(ResourceUtils.getResourceId(this, "string", "ipay_channel_not_exist"));
        }
    }

    /**
     * pay takes the pay type first and the item id second, while createOrder takes the money id
     * first; the call swaps them.
     */
    protected void pay(int payType, int itemId) {
        createOrder(itemId, payType);
    }

    protected void startPayment(int moneyId, int channelId) {
        createOrder(moneyId, channelId);
    }

    /** Sends the order (120007) for the amount through the channel; the answer comes to startPay. */
    protected void createOrder(int moneyId, int channelId) {
        // The amount is read once so that amount and orderMoney agree: "12.5" gives 12.5 and
        // "12.5".
        String amount = getAmount();
        PayRequest request = new PayRequest();
        PayRequest.PayRequestBody body = (PayRequest.PayRequestBody) request.extraPayload;
        UserInfo2 user = PayConfig.getInstance().userInfo;
        body.payType = getPayType();
        body.payId = channelId;
        // A money id of 0 or below leaves merchandiseId unset.
        if (moneyId > 0) {
            body.merchandiseId = moneyId;
        }
        body.amount = parseAmount(amount);
        body.orderMoney = amount;
        body.userId = user.userId;
        body.userName = user.account;
        // A coupon of 0 or below sends an empty coupon id, and a null shopItem below sends an
        // empty remark.
        body.couponId = coupon > 0 ? String.valueOf(coupon) : "";
        body.extInfo = getExtraInfo();
        body.remark = shopItem == null ? "" : shopItem;
        if (useCardPayFlow()) {
            body.cardNumber = cardNumberInput.getText().toString().trim();
            body.cardPassword = cardPasswordInput.getText().toString().trim();
        }
        DensityUtil2.setByName("pay_num", amount);
        // Waiting and notifyPayStarted come before the send, in the same order PaymentDialog.show
        // uses.
        showWaiting();
        PayManager.notifyPayStarted();
        PayCenterLauncher.getInstance().sendPayRequest(request, this);
    }

    @Override
    protected int getChannelId() {
        // The channel id PayActivity asks for is the pay type itself.
        return getPayType();
    }

    @Override
    protected void startPay(PayModels.HeaderInfo headerInfo) {
        // The header's title is kept as sign before the channel hook runs, so onOrderCreated can
        // read sign.
        sign = headerInfo.title;
        onOrderCreated(headerInfo);
    }

    /** The server made the order: the channel starts its payment. */
    protected void onOrderCreated(PayModels.HeaderInfo headerInfo) {
        startWeChatPay(headerInfo);
    }

    /** By default the order's pay page opens. */
    protected void startWeChatPay(PayModels.HeaderInfo headerInfo) {
        // The order's title and url go to DensityUtil2.open; a subclass replaces this to start its
        // own payment.
        DensityUtil2.open(this, headerInfo.title, headerInfo.url);
    }
}
