/*
 * Selects a tapped recharge item only when the popup's balance covers the item's promoteMoney, and
 * then gives the confirm button the edit_phone_bind_selector background.
 */
package com.tormelin.cashplan;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class PromoteItemClickListener implements AdapterView.OnItemClickListener{
    final RechargePopup popup;
    PromoteItemClickListener(RechargePopup popup){
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProtocolData.PromoteRechargeItem item = popup.itemAdapter.getItem(position);
        float money = 0.0f;
        try{
            money = Float.valueOf(popup.money.replace(",",""));
        }
        catch (Throwable e){}

        // A balance of "1,000" parses to 1000, so an item of 500 is selected while an item of 2000
        // leaves the selection unchanged.
        if(money >= item.promoteMoney){
            popup.itemAdapter.setSelectedIndex(position);
            popup.views.okButton.setBackgroundResource(R.drawable.edit_phone_bind_selector);
        }
    }
}
