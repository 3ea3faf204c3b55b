/*
 * Shows charge options as icon-and-label rows and sends every row tap through one shared click
 * listener. That listener reads the row's holder tag to find the tapped option. The ChargeListener
 * passed to the constructor is handed on to the click listener, which calls it for one kind of
 * option.
 */
package com.tormelin.cashplan.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.ListAdapter2;

public class ChargeAdapter extends ListAdapter2<CashProfitActivity.MissionItem> {
    /**
     * A single listener instance serves all rows, so it depends on each row's tag being a
     * ChargeHolder.
     */
    private View.OnClickListener clickListener = new ChargeClickListener(this);
    private IDrawablePullover imagePuller = DrawablePullerProvider.getInstance();
    /**
     * May be null; the click listener then shows a not-available toast instead of calling it.
     */
    ChargeListener chargeListener;

    public ChargeAdapter(Context context, ChargeListener chargeListener) {
        super(context);

        this.chargeListener = chargeListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_charge_icon, null);
            holder = new ChargeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChargeHolder) convertView.getTag();
        }

        CashProfitActivity.MissionItem item = getItem(position);
        holder.iconView.setImageResource(item.iconRes);
        holder.textView.setText(String.valueOf(item.label));

        // Storing the item on the holder lets the click listener, which only receives the view,
        // learn which option was tapped on this recycled row.
        holder.item = item;

        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    static class ChargeHolder {
        private View rootView;

        private ImageView iconView;
        private TextView textView;
        CashProfitActivity.MissionItem item;

        public ChargeHolder(View rootView) {
            this.rootView = rootView;

            this.iconView = (ImageView) rootView.findViewById(R.id.chargeIcon);
            this.textView = (TextView) rootView.findViewById(R.id.chargeText);
        }
    }

    public interface ChargeListener {
        void onChargeClick(View v);
    }
}
