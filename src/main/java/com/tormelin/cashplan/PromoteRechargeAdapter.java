/*
 * Renders recharge-promotion options as list rows, each showing its price and the bonus it yields,
 * and marks each option as affordable or not against an amount string the caller sets. One
 * selected position is kept. Changing the selection or the amount triggers a redraw, so every row
 * checks itself again.
 */
package com.tormelin.cashplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListAdapter2;

final class PromoteRechargeAdapter extends ListAdapter2<ProtocolData.PromoteRechargeItem> {

    String amountText;
    /**
     * -1 means nothing is selected; getSelectedItem also treats any out-of-range value as no
     * selection.
     */
    private int selectedIndex = -1;

    public PromoteRechargeAdapter(Context context, String amountText) {
        super(context);
        this.amountText = amountText;
    }

    public ProtocolData.PromoteRechargeItem getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < this.getCount()) {
            return this.getItem(selectedIndex);
        } else {
            return null;
        }
    }

    public void clearSelection() {
        selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float amount = 0f;
        try {
            // Commas are stripped before parsing, so "1,200.5" becomes 1200.5. A null or
            // unparseable amount leaves 0, so every option with a positive price shows as not
            // affordable.
            amount = Float.valueOf(amountText.replace(",", ""));
        } catch (Throwable e) {
        }
        PromoteHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.money_cz_item, null);

            holder = new PromoteHolder();
            holder.bindViews(convertView);

            convertView.setTag(holder);
        } else {
            holder = (PromoteHolder) convertView.getTag();
        }

        holder.nameView.setPadding(0, 10, 0, 10);

        ProtocolData.PromoteRechargeItem item = this.getItem(position);
        holder.nameView.setText(item.promoteMoney + context.getString(R.string.menoy_unit) + " " + "(" + item.targetMoney + context.getString(R.string.present_yuebi) + ")");

        // The selection icon is toggled only for affordable rows. A row whose price is above the
        // amount shows the not-enough message instead.
        if (amount >= item.promoteMoney) {
            holder.tipView.setText(" ");
            if (selectedIndex == position) {
                holder.tipIconView.setVisibility(View.VISIBLE);
            } else {
                holder.tipIconView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tipView.setText(R.string.commission_not_enough);
        }

        return convertView;
    }
}
