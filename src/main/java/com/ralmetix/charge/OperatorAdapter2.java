package com.ralmetix.charge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.model.ChargeOption;
import com.ralmetix.resource.ui.view.ResourceIds;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ThemeUtil;

/**
 * Binds each ChargeOption in MyCardChargeFragment2's options list to a recycled row that shows the
 * option name and a check mark. The row whose position matches the static selectedIndex is drawn
 * selected. Each row gets a new OperatorClickListener2 that carries its position and option. A tap
 * stores that position, notifies the fragment's callback and redraws the grid through this
 * adapter.
 */
class OperatorAdapter2 extends BaseAdapter {

    final MyCardChargeFragment2 fragment;

    OperatorAdapter2(MyCardChargeFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        // Items are not exposed by id or object; each row is read from fragment.options by
        // position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // The count comes from the fragment's live list, so a list swapped in by setOptions shows
        // after refreshGrid.
        return fragment.options.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder2 holder = null;
        // A holder is created and stored in the tag only when a new row is inflated; later binds
        // of the same view fetch it back, which avoids repeating the view lookups.
        if (null == convertView) {
            convertView = View.inflate(
                    fragment.getActivity(),
                    ResourceUtils.getResourceId(fragment.getActivity(),
                            "layout", "ipay_choose_operator_item"), null);
            holder = new ItemHolder2();
            holder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder2) convertView.getTag();
        }

        final ChargeOption option = fragment.options.get(position);
        
        // Both states are set explicitly. Otherwise a recycled row could keep the check mark from
        // its previous position, for example leaving two rows checked after the selection moves.
        if (position == MyCardChargeFragment2.selectedIndex) {
        	holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
        } else {
        	holder.iconView.setVisibility(View.GONE);
        	holder.nameView.setSelected(false);
        }
        
        // Rebuilt on each bind so that the captured position and option always match what the row
        // is currently showing.
        convertView.setOnClickListener(new OperatorClickListener2(this, position, option));

        holder.nameView.setText(option.name);
        ThemeUtil.getInstance().applyTextStyle(holder.nameView, false);

        return convertView;
    }

    class ItemHolder2 {
    	void bind(View view) {
            nameView = (TextView) view.findViewById(ResourceIds.operatorName);
        	iconView = (ImageView) view.findViewById(ResourceIds.operatorCheck);
        }
        TextView nameView;
        ImageView iconView;
    }
}
