/*
 * Binds each ChargeGroup in MyCardChargeFragment1's options list to a row that shows the group
 * name and a check mark. The row whose position equals the static selectedIndex is drawn as
 * selected. Each bind attaches a new OperatorClickListener1 that holds the row's position and
 * group; a tap then updates the selection and calls notifyDataSetChanged on this adapter, which
 * redraws every row.
 */
package com.ralmetix.charge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.model.ChargeGroup;
import com.ralmetix.resource.ui.view.ResourceIds;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ThemeUtil;

class OperatorAdapter1 extends BaseAdapter {

	final MyCardChargeFragment1 fragment;

	OperatorAdapter1(MyCardChargeFragment1 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public long getItemId(int position) {
		// Rows are not looked up by id or item object; getView reads fragment.options by position
		// instead.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// Reads the fragment's list on each call, so a list passed to setOptions takes effect at
		// the next redraw.
		return fragment.options.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder1 holder = null;
		// Inflates and binds a holder only for a new row. A recycled row reuses the holder stored
		// in its tag, so the findViewById lookups run once per row view.
		if (null == convertView) {
			convertView = View.inflate(
					fragment.getActivity(),
					ResourceUtils.getResourceId(fragment.getActivity(),
							"layout", "ipay_choose_operator_item"), null);
			holder = new ItemHolder1();
			holder.bind(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder1) convertView.getTag();
		}

		final ChargeGroup option = fragment.options.get(position);
	        
        // Both branches set visibility and selected state, because a recycled view may still show
        // the check mark of the row it last displayed.
        if (position == MyCardChargeFragment1.selectedIndex) {
        	holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
        } else {
        	holder.iconView.setVisibility(View.GONE);
        	holder.nameView.setSelected(false);
        }

		// The listener is replaced on every bind, so a recycled view never reports the position or
		// group of its earlier row.
		convertView
				.setOnClickListener(new OperatorClickListener1(this, position, option));

		holder.nameView.setText(option.name);
		ThemeUtil.getInstance().applyTextStyle(holder.nameView, false);

		return convertView;
	}

	class ItemHolder1 {
		void bind(View view) {
			nameView = (TextView) view
					.findViewById(ResourceIds.operatorName);
			iconView = (ImageView) view.findViewById(ResourceIds.operatorCheck);
		}

		TextView nameView;
		ImageView iconView;
	}
}
