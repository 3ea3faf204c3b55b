/*
 * Keeps the recharge screen's state: the last 40071 response, the selected tab and the payment
 * methods shown for the chosen money item. buildMemberArray turns the device's product list into
 * one PayWay per product, with its icon and display name. updateMemberSelection and
 * selectMoneyItem then filter that array down to the codes configured for the chosen item's type
 * and mark the first match selected. getSelectedCategory maps the selected PayWay back to its
 * PayProduct for payment.
 */
package com.tormelin.mvp.recharge;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData;
import com.ralmetix.util.TextConverter;

import java.util.ArrayList;
import java.util.List;

public class RechargeModelImpl implements VipRechargeContract.RechargeModel {

    private ProtocolData.Response_40071 response;
    /**
     * Starts on TAB_FIRST, and only setSelectedTab changes it.
     */
    private int selectedTab = TAB_FIRST;
    private List<VipMemberActivity.PayWay> memberList;
    /**
     * Holds one PayWay per product. memberList holds the subset shown for the current money item
     * and shares the same PayWay objects, so a selection flag set through either one is seen by
     * both.
     */
    private VipMemberActivity.PayWay[] memberArray;
    private final String iconSuffix = "_icon";
    private TextConverter formatter = new TextConverter();

    public RechargeModelImpl() {
        // DeviceInfo is initialised here, before any getProductList call made by this model.
        DeviceInfo.getInstance().init();
    }

    @Override
    public void setResponse(ProtocolData.Response_40071 response) {
        this.response = response;
        // buildMemberArray must run before updateMemberSelection, which filters memberArray. If
        // the product list is missing, memberArray keeps its earlier value (null at first), and an
        // empty member list is stored.
        buildMemberArray();
        updateMemberSelection();
    }

    @Override
    public ProtocolData.Response_40071 getResponse() {
        return response;
    }

    @Override
    public void selectMoneyItem(ProtocolData.MoneyItem selectItem) {

        // Without a response there is nothing to select. selectItem must not be null, since its
        // type is read below.
        if (response == null) {
            return;
        }

        for (ProtocolData.MoneyItem item : response.listMoney) {
            // This matches by reference, so selectItem must be one of the objects in
            // response.listMoney, and exactly that one ends with isChoose 1. If it is not in the
            // list, every item is cleared.
            item.isChoose = (item == selectItem) ? 1 : 0;
        }

        List<ProtocolData.VipRechargeWayCfg> cfgs = response.vipRechargeWay.cfgs;
        ProtocolData.VipRechargeWayCfg wayCfg = null;
        // Looks for the cfg whose type equals the item's type. If none matches, wayCfg ends as the
        // last cfg (or null for an empty list), and the type check below rejects it.
        for (int i = 0; i < cfgs.size(); i++) {
            wayCfg = cfgs.get(i);
            if (wayCfg.type == selectItem.type) {
                break;
            }
        }

        if (memberArray != null) {
            for (int i = 0; i < memberArray.length; i++) {
                // Clears every flag first, so only the one set below stays selected.
                memberArray[i].selected = false;
            }
        }
        ArrayList<VipMemberActivity.PayWay> members = new ArrayList<>();
        /*
         * 只取code列表中的那些
         */
        if (wayCfg != null && wayCfg.codes != null
                && memberArray != null && wayCfg.type == selectItem.type) {
            boolean selected = true;
            // Walks memberArray in product-list order, so the first product whose payType appears
            // in codes is selected. For example, products [3, 12, 5] with codes [5, 12] list 12
            // then 5 and select 12. A payType repeated in codes is added once per repetition.
            for (int i = 0; i < memberArray.length; i++) {
                for (int j = 0; j < wayCfg.codes.size(); j++) {
                    if (memberArray[i].payType == wayCfg.codes.get(j)) {
                        if (selected) {
                            memberArray[i].selected = true;
                            selected = false;
                        }
                        members.add(memberArray[i]);
                    }
                }
            }
        }
        // An empty list is stored when no cfg matches, and the view then shows no payment methods.
        setMembers(members);
    }

    /**
     * 按当前选中金额项的类型筛选支付方式，并选中第一个
     */
    public void updateMemberSelection() {
        if (response == null || response.listMoney == null
                || response.vipRechargeWay == null
                || response.vipRechargeWay.cfgs == null) {
            return;
        }

        // position holds the chosen item's type, not an index. It stays -1 when no item has
        // isChoose 1, and then only a cfg of type -1 could match.
        int position = -1;
        for (int i = 0; i < response.listMoney.size(); i++) {
            if (response.listMoney.get(i).isChoose == 1) {
                position = response.listMoney.get(i).type;
                break;
            }
        }

        ArrayList<VipMemberActivity.PayWay> members = new ArrayList<>();
        List<ProtocolData.VipRechargeWayCfg> cfgs = response.vipRechargeWay.cfgs;
        for (int i = 0; i < cfgs.size(); i++) {

            ProtocolData.VipRechargeWayCfg wayCfg = cfgs.get(i);
            if (wayCfg.type != position || memberArray == null) {
                continue;
            }

            boolean selected = true;
            // Here codes drive the outer loop, so members come out in codes order and the first
            // listed code that has a product is selected. For example, products [3, 12, 5] with
            // codes [5, 12] give 5 then 12, with 5 selected. Flags are not cleared here; they
            // start false only when buildMemberArray has just rebuilt the array.
            for (int j = 0; j < wayCfg.codes.size(); j++) {
                for (int k = 0; k < memberArray.length; k++) {
                    if (memberArray[k].payType == wayCfg.codes.get(j)) {
                        if (selected) {
                            memberArray[k].selected = true;
                            selected = false;
                        }
                        members.add(memberArray[k]);
                    }
                }
            }
            // Only the first cfg with the matching type is used.
            break;
        }

        setMembers(members);
    }


    @Override
    public void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    @Override
    public void setMembers(List<VipMemberActivity.PayWay> members) {
        memberList = members;
    }

    @Override
    public List<VipMemberActivity.PayWay> getMembers() {
        return memberList;
    }

    @Override
    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public ProtocolData.MoneyItem getSelectedMoneyItem() {
        // Returns the first item with isChoose 1, or null when there is no response or no item is
        // chosen.
        if (response != null) {
            for (ProtocolData.MoneyItem item :
                    response.listMoney) {
                if (item.isChoose == 1) {
                    return item;
                }
            }

        }
        return null;
    }


    @Override
    public PayData.PayProduct getSelectedCategory() {
        if (memberList == null) {
            return null;
        }

        // Only the first selected member is mapped, to the first product in the current product
        // list with the same payType. The result is null when nothing is selected or no product
        // matches.
        for (int i = 0; i < memberList.size(); i++) {
            VipMemberActivity.PayWay member = memberList.get(i);
            if (member.selected) {
                PayData.ProductList list = DeviceInfo.getInstance().getProductList(PayConfig.productListType);
                for (int j = 0; j < list.products.size(); j++) {
                    PayData.PayProduct payProduct = list.products.get(j);
                    if (member.payType == payProduct.payType) {
                        return payProduct;
                    }
                }
            }
        }

        return null;
    }

    public void buildMemberArray() {
        PayData.ProductList list = DeviceInfo.getInstance().getProductList(PayConfig.productListType);
        if (list == null || list.products == null) {
            return;
        }
        // The array is rebuilt from scratch each time, which replaces the earlier PayWays and
        // their flags. memberList keeps pointing at the old objects until a filter runs.
        memberArray = new VipMemberActivity.PayWay[list.products.size()];
        for (int i = 0; i < list.products.size(); i++) {
            PayData.PayProduct payProduct = list.products.get(i);
            memberArray[i] = new VipMemberActivity.PayWay();
            memberArray[i].payType = payProduct.payType;
            // Looks up the drawable named iconName + "_icon_new" first and falls back to iconName
            // + "_icon". getIdentifier returns 0 for an absent name, so iconRes is 0 when neither
            // exists.
            int drawableId = ApplicationInit.appContext.getResources()
                    .getIdentifier(
                            payProduct.iconName + iconSuffix + "_new",
                            "drawable",
                            ApplicationInit.appContext.getPackageName());
            if (drawableId == 0) {
                drawableId = ApplicationInit.appContext.getResources().getIdentifier(
                        payProduct.iconName + iconSuffix,
                        "drawable",
                        ApplicationInit.appContext.getPackageName());
            }
            memberArray[i].iconRes = drawableId;
            // The name goes through TextConverter.toSimplified when PayConfig.useSimplified is
            // set, and is used unchanged otherwise.
            memberArray[i].title = PayConfig.useSimplified ? formatter.toSimplified(payProduct.name)
                    : payProduct.name;
            memberArray[i].selected = false;
        }
    }


}
