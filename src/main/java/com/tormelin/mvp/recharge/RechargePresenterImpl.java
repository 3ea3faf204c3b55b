/*
 * Drives the VIP recharge screen. loadData shows a waiting dialog and fetches the 40071 config
 * asynchronously, and RechargeDataCallback stores the result in the model and calls back into the
 * package-private refresh methods. User events for money items, payment methods and tabs update
 * the model first, then push the changed part to the view. onPayClicked launches one of three
 * payment flows for the selected money item and product, and a successful result for
 * REQUEST_CODE_PAY reloads the config.
 */
package com.tormelin.mvp.recharge;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.ralmetix.app.PayActivity;
import com.ralmetix.app.PaymentDialog;
import com.ralmetix.app.iCDPayGooglePlayPay;
import com.ralmetix.dialog.PayDialog;
import com.ralmetix.util.PayData;

import java.util.List;

public class RechargePresenterImpl
        extends BasePresenter
        implements VipRechargeContract.RechargePresenter {

    /**
     * Passed to the Google Play and PayActivity launchers, and onActivityResult reloads data only
     * for this code.
     */
    private static final int REQUEST_CODE_PAY = 9936;


    public RechargePresenterImpl(VipRechargeContract.RechargeView view) {
        super(view);
        // PayDialog needs an Activity, so it is created and initialised only when the view is one.
        if (view instanceof Activity) {
            PayDialog dialog = new PayDialog((Activity) view);
            dialog.init();
        }

    }

    @Override
    public VipRechargeContract.RechargeModel createModel() {
        return new RechargeModelImpl();
    }

    @Override
    public void loadData() {
        ((VipRechargeContract.RechargeView) getView()).showWaitingDialog();
        NetWriter netWriter = new NetWriter();
        // The same protocol number 40071 builds the URL and tags the request, matching the
        // Response_40071 type that the callback casts to.
        String url = netWriter.url(40071);
        NetDataLoader loader = new NetDataLoader();
        NetDataLoader.DataType dataType = NetDataLoader.DataType.ACT;
        // A new callback is made for each request, and it holds this presenter so it can reach the
        // view and model when the response arrives.
        RechargeDataCallback dataCallback = new RechargeDataCallback(this);
        loader.fetchAsync(
                dataType,
                40071,
                url,
                ProtocolData.Response_40071.class,
                null, null,
                dataCallback,
                true);

    }

    @Override
    public void onMoneySelected(ProtocolData.MoneyItem item) {
        ((VipRechargeContract.RechargeModel) getModel()).selectMoneyItem(item);
        // Needs a loaded response, because refreshMoneyItems reads its listMoney.
        refreshMoneyItems();
        refreshMembers();
    }

    @Override
    public void onMemberSelected(int position) {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        List<VipMemberActivity.PayWay> members = model.getMembers();
        // position indexes the model's current member list and must be in range. Selecting
        // position 1 of three members leaves the flags false, true, false.
        for (int i = 0; i < members.size(); i++) {
            members.get(i).selected = false;
        }
        members.get(position).selected = true;
        refreshMembers();
    }

    /**
     * Package-private so RechargeDataCallback can call it after a load.
     */
    final void refreshMembers() {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        List<VipMemberActivity.PayWay> members = model.getMembers();
        ((VipRechargeContract.RechargeView) getView()).showVipMembers(members);
    }

    /**
     * Pushes the model's tab to the view, and each tab handler stores its tab first and then calls
     * this.
     */
    final void refreshTab() {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        int selected = model.getSelectedTab();
        ((VipRechargeContract.RechargeView) getView()).selectTab(selected);
    }

    @Override
    public void onFirstTabClicked() {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        model.setSelectedTab(VipRechargeContract.RechargeModel.TAB_FIRST);
        refreshTab();
    }

    @Override
    public void onSecondTabClicked() {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        model.setSelectedTab(VipRechargeContract.RechargeModel.TAB_SECOND);
        refreshTab();
    }

    @Override
    public void onPayClicked() {
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        ProtocolData.MoneyItem moneyItem = model.getSelectedMoneyItem();
        // A missing money item is only logged, and payment still proceeds with the defaults in
        // startPayment.
        if (moneyItem == null && AppConfig.debugLogEnabled) {
            Logger.error("money item no  check..");
        }
        PayData.PayProduct category = model.getSelectedCategory();
        // Without a selected payment product nothing starts, and the toast appears only when debug
        // logging is on.
        if (category == null) {
            if (AppConfig.debugLogEnabled) {
                ToastUtils.showShort("category == null");
            }
        } else {
            VipRechargeContract.RechargeView view = (VipRechargeContract.RechargeView) getView();
            // The launchers need an Activity, so a view that is not one starts no payment.
            if (view instanceof Activity) {
                startPayment((Activity) view, category, moneyItem);
            }
        }
    }

    private void startPayment(Activity activity, PayData.PayProduct category,
                              ProtocolData.MoneyItem item) {
        // These defaults apply when no money item is chosen: amount "100" and charge type 1.
        String strAmount = "100";
        int moneyChargeType = 1;
        if (item != null) {
            strAmount = item.money;
            moneyChargeType = item.type;
        }
        // 12: Google Play 支付
        if (item != null && category.payType == 12) {
            // This path reads item.itemId directly, so it is taken only with a chosen money item;
            // the supported-channel path sends an empty item id without one.
            iCDPayGooglePlayPay.startPurchaseWithShopId(
                    activity,
                    item.itemId,
                    item.money,
                    String.valueOf(moneyChargeType),
                    REQUEST_CODE_PAY);
        } else if (PayActivity.isChannelSupported(category.payType)) {
            // The amount and charge type travel as strings; for example, an item of type 2 sends
            // "2".
            PayActivity.startPayForResultWithCoupon(activity, REQUEST_CODE_PAY,
                    category.payType, String.valueOf(strAmount), String.valueOf(moneyChargeType),
                    0L, item != null ? item.itemId : "");
        } else {
            // Other pay types, and Google Play with no money item, go through PaymentDialog, with
            // an empty string as the fourth argument.
            PaymentDialog.show(
                    activity,
                    category,
                    String.valueOf(strAmount),
                    "",
                    String.valueOf(moneyChargeType),
                    activity.getString(R.string.vip_recharge));
        }
    }

    final void refreshResponse() {
        VipRechargeContract.RechargeView view = (VipRechargeContract.RechargeView) getView();
        // refreshResponse tolerates a missing view and returns without drawing anything.
        if (view == null) {
            return;
        }
        VipRechargeContract.RechargeModel model = (VipRechargeContract.RechargeModel) getModel();
        ProtocolData.Response_40071 response = model.getResponse();
        view.showRechargeConfig(response);
    }


    /**
     * Unlike refreshResponse, this assumes both a view and a loaded response are present.
     */
    private void refreshMoneyItems() {
        VipRechargeContract.RechargeView view = (VipRechargeContract.RechargeView) getView();
        VipRechargeContract.RechargeModel rechargeModel = (VipRechargeContract.RechargeModel) getModel();
        view.showMoneyItems(rechargeModel.getResponse().listMoney);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Only a successful result for REQUEST_CODE_PAY triggers a reload, which shows the waiting
        // dialog again and redraws every section from the new config. The view must forward its
        // activity results here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PAY) {
                loadData();
            }
        }
    }


}
