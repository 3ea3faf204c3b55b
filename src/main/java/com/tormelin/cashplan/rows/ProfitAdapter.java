/*
 * Shows profit-ranking rows with each user's avatar, name, and profit followed by a money unit.
 * Avatars load from a remote address, with a default avatar drawable and sizes converted from 50
 * and 9 dp. The row position picks the rank badge through the image's level. Every row gets the
 * same click listener.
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
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ListAdapter2;

public class ProfitAdapter extends ListAdapter2<ProtocolData.Response_50040_ProfitItem> {

    private IDrawablePullover imagePuller = DrawablePullerProvider.getInstance();

    private View.OnClickListener clickListener = new ProfitClickListener(this);

    /**
     * Converted from dp once, when the adapter is built and not on every getView call, and then
     * passed to the image loader for each avatar.
     */
    int avatarSize = AppUtil.dpToPxDensity(50.0F);
    int spacing = AppUtil.dpToPxDensity(9.0F);

    public ProfitAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_profit_top_rank, null);
            holder = new ProfitHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ProfitHolder) convertView.getTag();
        }

        ProtocolData.Response_50040_ProfitItem item = getItem(position);
        imagePuller.pullForImageView(item.header, R.drawable.default_avatar, avatarSize, avatarSize, spacing, holder.headView);
        holder.nameView.setText(String.valueOf(item.name));
        // Position 0 gives level 0, position 1 gives level 1 and so on, so which badge appears
        // depends on the level ranges defined by the rank image's drawable.
        holder.rankView.setImageLevel(position);
        // Profit is joined directly to the unit string, so a profit of 12.5 shows as 12.5 followed
        // by the unit text.
        holder.profitView.setText(item.profit + context.getString(R.string.money_unit));

        holder.item = item;

        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private static class ProfitHolder {
        private View rootView;
        private ImageView headView;
        private TextView nameView;
        private TextView profitView;
        private ImageView rankView;
        private ProtocolData.Response_50040_ProfitItem item;

        public ProfitHolder(View rootView) {
            this.rootView = rootView;
            this.headView = (ImageView) rootView.findViewById(R.id.userHead);
            this.nameView = (TextView) rootView.findViewById(R.id.userName);
            this.profitView = (TextView) rootView.findViewById(R.id.profit);
            this.rankView = (ImageView) rootView.findViewById(R.id.rank_top);
        }
    }
}
