/*
 * Defines the VIP recharge screen's contract. The view only renders what it is given, and the
 * model holds the config response, the selected tab, the money item and the payment methods. The
 * presenter turns user events and activity results into model updates and view refreshes.
 */
package com.tormelin.mvp.recharge;

import android.content.Intent;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.ralmetix.util.PayData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值界面的 View / Model / Presenter 约定
 */

public interface VipRechargeContract {

    interface RechargeView extends MvpView {


        void showRechargeConfig(ProtocolData.Response_40071 response);

        void showMoneyItems(ArrayList<ProtocolData.MoneyItem> listMoney);

        void showVipMembers(List<VipMemberActivity.PayWay> members);

        void showPrivileges(List<ProtocolData.Privilege> privilegeList);

        void selectTab(int tab);

    }

    /**
     * 保存充值配置、选中的 tab、金额项与支付方式
     */
    interface RechargeModel extends Model {

        /**
         * These tab values are stored by setSelectedTab and handed to RechargeView.selectTab.
         */
        int TAB_FIRST = 0;
        int TAB_SECOND = 1;

        void setResponse(ProtocolData.Response_40071 rsp);

        ProtocolData.Response_40071 getResponse();

        /**
         * selectItem should be an element of getResponse().listMoney, because RechargeModelImpl
         * matches the selection by reference.
         */
        void selectMoneyItem(ProtocolData.MoneyItem selectItem);

        void setMembers(List<VipMemberActivity.PayWay> members);

        List<VipMemberActivity.PayWay> getMembers();


        void setSelectedTab(int tab);

        int getSelectedTab();

        ProtocolData.MoneyItem getSelectedMoneyItem();

        PayData.PayProduct getSelectedCategory();
    }

    interface RechargePresenter extends Presenter {

        void loadData();

        void onMoneySelected(ProtocolData.MoneyItem item);

        /**
         * position is an index into the model's getMembers() list.
         */
        void onMemberSelected(int position);

        void onFirstTabClicked();

        void onSecondTabClicked();

        void onPayClicked();

        void onActivityResult(int requestCode, int resultCode, Intent intentData);
    }

}
