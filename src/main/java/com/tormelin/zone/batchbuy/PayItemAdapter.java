/*
 * Supplies the cells of the payment-options grid from a DataSource. getView reuses or builds a
 * single-line bordered TextView, then colours the text and border together according to the
 * highlight rule. setSelectedIndex changes which cell that rule picks.
 */
package com.tormelin.zone.batchbuy;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.app.ItemData;
import com.ralmetix.app.PayItemData;
import com.ralmetix.widget.DataSource;
import com.tormelin.R;
import com.tormelin.util.AppUtil;

/**
 * 充值弹窗中支付项的网格：每项一个带边框的文字格。点中的项与上次支付的项以蓝色显示，推荐项文字加粗
 */
class PayItemAdapter extends BaseAdapter {

	private static final int CELL_HEIGHT_DP = 48;

	private final LayoutInflater inflater;
	private final DataSource source;
	/** 点中的位置，-1表示还没有点过 */
	private int selectedIndex = -1;

	PayItemAdapter(LayoutInflater inflater, DataSource source) {
		this.inflater = inflater;
		this.source = source;
	}

	/**
	 * Does not notify the grid; the new choice shows only after the views are rebuilt, for example
	 * after notifyDataSetChanged.
	 */
	void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		// A missing source gives an empty grid; getItem and getView still expect a source.
		return source != null ? source.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return source.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The GradientDrawable cast below relies on every recycled TextView having been built by
		// newCell.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell(inflater.getContext());
		ItemData data = source.getData(position);
		// A click overrides the remembered last payment as the highlighted item.
		boolean highlighted = selectedIndex >= 0 ? position == selectedIndex : data.selected;
		// For example, after a click on cell 2 only cell 2 is blue. Before any click, every item
		// whose selected flag is set is blue.
		boolean recommended = data instanceof PayItemData && ((PayItemData) data).recommended;
		int color = cell.getResources().getColor(highlighted ? R.color.common_text_blue : R.color.uniform_text_2);
		cell.setText(data.title);
		cell.setTextColor(color);
		cell.setTypeface(null, recommended ? Typeface.BOLD : Typeface.NORMAL);
		((GradientDrawable) cell.getBackground()).setStroke(AppUtil.dpToPx(1), color);
		return cell;
	}

	private TextView newCell(Context context) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setSingleLine(true);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppUtil.dpToPx(CELL_HEIGHT_DP)));
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(AppUtil.dpToPx(4));
		// Transparent fill, so only the stroke that getView sets is drawn.
		border.setColor(0x00000000);
		cell.setBackgroundDrawable(border);
		return cell;
	}
}
