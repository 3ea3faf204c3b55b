/*
 * Shows purchase records. Each row gives the book name, sub name, price, payment time, and a
 * marker shown when the record has an action URL. Rows are recycled through a PaymentViewHolder
 * stored as the view tag. Callers set the data with setEntryList and refresh the list themselves.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData.BuyItem;

import java.util.ArrayList;

public class PaymentAdapter extends SuperAdapter {
	
	private Activity activity;
	private ArrayList<BuyItem> entryList;
	
	public PaymentAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the reference as given; null makes the list report no rows.
	 */
	public void setEntryList(ArrayList<BuyItem> ndProtocolEntryList) {
		this.entryList = ndProtocolEntryList;
	}

	public int getCount() {
		return entryList != null ? entryList.size() : 0;
	}

	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		PaymentViewHolder holder = null;
		// A recycled view is reused only if its tag is a PaymentViewHolder. Otherwise a new row is
		// inflated below and its child views are looked up once.
		if (convertView != null) {
			Object obj = convertView.getTag();
			if (obj != null && obj instanceof PaymentViewHolder) {
				holder = (PaymentViewHolder)obj;
			}
		}
		
		if (holder == null) {
			convertView = View.inflate(activity, R.layout.meta_payment_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new PaymentViewHolder();
			convertView.setTag(holder);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.direction = (TextView)convertView.findViewById(R.id.direction);
			holder.cost = (TextView)convertView.findViewById(R.id.cost);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.more = convertView.findViewById(R.id.more);
		}
		// Position and parent list are refreshed on every bind, since a recycled holder may have
		// served another row. The parent must be an AbsListView.
		holder.position = position;
		holder.absListView = (AbsListView)parent;
		
		// entryList is non-null here because getCount reports 0 rows when it is null. A null entry
		// leaves the row's views as they were.
		BuyItem item = entryList.get(position);
		if (item != null) {
			holder.entry = item;
			
			holder.name.setText(item.bookName);
			holder.direction.setText(item.subName);
			// orderPrice is reformatted when it is a plain integer string; other text is shown
			// as is. Reformatting drops leading zeros, so "007" shows "7".
			String cost = item.orderPrice;
			try {
				cost = Integer.toString(Integer.parseInt(item.orderPrice));
			} catch (NumberFormatException e) {
				// keep the original price text
			}
			holder.cost.setText(cost);
			holder.time.setText(item.payTime);
			// INVISIBLE keeps the marker's space when there is no action URL.
			holder.more.setVisibility(TextUtils.isEmpty(item.actionUrl)?View.INVISIBLE:View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * 消费记录列表的ViewHolder
	 */
	public static class PaymentViewHolder extends ViewHolder {
		/**
		 * The record last bound to this row.
		 */
		public BuyItem entry;
		
		public TextView name;
		public TextView direction;
		public TextView cost;
		public TextView time;
		public View more;
	}

}
