/*
 * Fills task rows from server task items: an icon loaded from a remote address, a title, a
 * description and a money value. When the money value parses as a number, it appears beside a
 * unit. Otherwise the raw text appears in a separate view. Taps go to one shared listener, which
 * reads the item back from the row's holder tag.
 */
package com.tormelin.cashplan.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListAdapter2;

public class MissionAdapter extends ListAdapter2<ProtocolData.Response_50040_TaskItem> {
    private IDrawablePullover imagePuller = DrawablePullerProvider.getInstance();
    /**
     * Shared by all rows; it relies on the tag set in getView being a MissionHolder with its item
     * filled in.
     */
    private View.OnClickListener clickListener = new MissionClickListener(this);

    public MissionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_mission, null);
            holder = new MissionHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (MissionHolder) convertView.getTag();
        }
        ProtocolData.Response_50040_TaskItem item = getItem(position);
        imagePuller.pullForImageView(item.icon, holder.iconView);
        // String.valueOf turns a null title or description into the text "null" instead of
        // failing.
        holder.titleView.setText(String.valueOf(item.title));
        holder.descView.setText(String.valueOf(item.desc));
        holder.profitView.setText(String.valueOf(item.money));

        // If the money value fails to parse, the exception is caught and isNum stays false: the
        // unit and profit views are hidden and the money view shows the value. A value that parses
        // gives the reverse.
        boolean isNum = false;
        try {
            Float.valueOf(item.money);
            isNum = true;
        } catch (Throwable e) {
        }

        holder.moneyUnitView.setVisibility(isNum ? View.VISIBLE : View.GONE);
        holder.profitView.setVisibility(isNum ? View.VISIBLE : View.GONE);

        holder.moneyView.setVisibility(isNum ? View.GONE : View.VISIBLE);

        holder.moneyView.setText(String.valueOf(item.money));
        holder.profitView.setText(String.valueOf(item.money));

        // The holder keeps the current item, so the click listener reads the task now bound to
        // this recycled row and not an earlier one.
        holder.item = item;
        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    static class MissionHolder {
        private View rootView;

        private TextView profitView;
        private TextView titleView;
        private TextView descView;
        ProtocolData.Response_50040_TaskItem item;
        private ImageView iconView;
        private View moneyUnitView;
        private TextView moneyView;

        public MissionHolder(View rootView) {
            this.rootView = rootView;
            this.iconView = (ImageView) rootView.findViewById(R.id.taskIcon);
            this.profitView = (TextView) rootView.findViewById(R.id.profit);
            this.titleView = (TextView) rootView.findViewById(R.id.title);
            this.descView = (TextView) rootView.findViewById(R.id.discribe);
            this.moneyUnitView = rootView.findViewById(R.id.money_unit);
            this.moneyView=(TextView)rootView.findViewById(R.id.money_string);
        }
    }
}
