/*
 * Shows the PayConfig user's name and balance, a notice whose width is adjusted after layout, and
 * the products of DeviceInfo's product list for the default payment id. When DeviceInfo has no
 * configuration yet, the init URL is requested and InitListener either fills the list or shows an
 * error. A tapped row opens the screen that ActivityRouter maps from its pay code. Back is
 * intercepted by a quit dialog whose OK listener receives this screen, and handleDialogConfirm
 * passes the opener's quit flag back. payListener stays registered with PayManager from onCreate
 * to onDestroy.
 */
package com.ralmetix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.manager.PayManager;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayRequester;
import com.ralmetix.pay.payment.PayConstants;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData;
import com.ralmetix.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 充值中心: the user's account and balance, the notice of the pay server, and the ways to pay; a
 * way opens its channel's screen. The pay configuration is asked for when none is kept. Back asks
 * before leaving; a finished payment closes the center.
 */
public class iCDPayCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** The width of the notice row and the width its other views use. */
    int totalWidth;
    int usedWidth;
    TextView autoWidthTextView;

    /**
     * Both helpers hold this screen; the handler receives message 1000 once the widths below are
     * known.
     */
    private final Handler widthHandler = new WidthAdjustHandler(this);
    private final CenterDialogListener payListener = new CenterDialogListener(this);
    private final ArrayList<PayData.PayProduct> products = new ArrayList<PayData.PayProduct>();
    private ArrayAdapter<String> adapter;
    private AlertDialog quitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "ipay_center"));
        initCommonViews();
        setTitleText(com.ralmetix.payment.PayConfig.RECHARGE_TITLE);
        interceptBack = true;
        // Paired with unregister in onDestroy, so moving one of the two breaks the pairing.
        PayManager.register(payListener);

        // An empty nick name falls back to the account; money 120 shows as "120 " followed by
        // CURRENCY_NAME.
        UserInfo2 user = PayConfig.getInstance().userInfo;
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "id", "ipay_user_name")))
                .setText(TextUtils.isEmpty(user.nickName) ? user.account : user.nickName);
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "id", "ipay_balance")))
                .setText(String.valueOf(user.money) + " " + com.ralmetix.payment.PayConfig.CURRENCY_NAME);

        autoWidthTextView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "ipay_notice"));
        autoWidthTextView.setText(com.ralmetix.payment.PayConfig.NOTICE_TEXT);
        final View noticeRow = (View) autoWidthTextView.getParent();
        // Widths read directly in onCreate would be zero, so the posted run reads them after
        // layout; a row of 720 with a notice of 500 gives usedWidth 220.
        noticeRow.post(new Runnable() {
            @Override
            public void run() {
                totalWidth = noticeRow.getWidth();
                usedWidth = totalWidth - autoWidthTextView.getWidth();
                widthHandler.sendEmptyMessage(1000);
            }
        });

        ListView list = (ListView) findViewById(ResourceUtils.getResourceId(this, "id", "ipay_channel_list"));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // true means a configuration is already kept, so the list fills at once; otherwise it
        // stays empty until InitListener answers the init request.
        if (DeviceInfo.getInstance().init()) {
            showProducts();
        } else {
            // The listener is set before the request goes out, so the answer has a handler when it
            // arrives.
            PayDispatcher.getInstance().getHandler().setSuccessListener(new InitListener(this));
            showWaiting();
            PayRequester.getInstance().sendRawRequest(this, PayConstants.initUrl());
        }
    }

    @Override
    protected void onDestroy() {
        PayManager.unregister(payListener);
        super.onDestroy();
    }

    /**
     * Rebuilds products and adapter together from empty so they stay index-aligned for
     * onItemClick; a null product list leaves both empty.
     */
    final void showProducts() {
        products.clear();
        adapter.clear();
        PayData.ProductList list = DeviceInfo.getInstance().getProductList(PayConstants.DEFAULT_PAYMENT_ID);
        if (list != null) {
            products.addAll(list.products);
        }
        for (PayData.PayProduct product : products) {
            // The row text is the title, or the name when the title is empty.
            adapter.add(TextUtils.isEmpty(product.title) ? product.name : product.title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes products directly, which holds because showProducts fills both lists in
        // the same order.
        PayData.PayProduct product = products.get(position);
        Class<?> screen = ActivityRouter.getActivityClass(product.payCode);
        // A pay code with no mapped screen shows error -1 and opens nothing.
        if (screen == null) {
            showError(-1);
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("jumppaycode", product.payCode);
        // The view type travels as TypePayViewType, next to the pay code under jumppaycode.
        intent.putExtra("TypePayViewType", product.viewType);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new dialog is built on each back press; its OK listener is set after show because
            // getButton returns null before then, and this replaces the handler that would dismiss
            // the dialog on its own.
            quitDialog = new AlertDialog.Builder(this)
                    .setMessage(ResourceUtils.getResourceId(this, "string", "ipay_quit_recharge"))
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            quitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogDismissListener(this, quitDialog));
            // Returning true consumes back, so the screen closes only through the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaving is confirmed: the center closes and tells whether its caller should close too. */
    final void handleDialogConfirm() {
        Intent data = new Intent();
        // The flag is passed through from this screen's own intent and is false when absent.
        data.putExtra("needQuitOrNot", getIntent().getBooleanExtra("needQuitOrNot", false));
        setResult(RESULT_OK, data);
        finish();
    }

    /** The init answer: the configuration it holds is kept and shown. */
    private static final class InitListener implements MessageRouter.SuccessListener {
        final iCDPayCenterActivity activity;

        InitListener(iCDPayCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(Object data) {
            // Waiting stops before the answer is checked, so both branches leave the waiting view
            // closed.
            activity.stopWaiting();
            // Only a String that DeviceInfo accepts fills the list; any other data, or rejected
            // text, shows error -2.
            if (data instanceof String && DeviceInfo.getInstance().init((String) data)) {
                activity.showProducts();
            } else {
                activity.showError(-2);
            }
        }
    }
}
