/*
 * Adapts a Vector of MenuItem entries into grid cells. Each cell shows an icon, a title and a
 * badge that is visible only while the item's checked flag is set. The owner fills or swaps the
 * list through setItems and then asks for a redraw. getView reuses recycled cells through a
 * ViewHolder stored in the view tag.
 */
package com.tormelin.home.newmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;

import java.util.Vector;

public class GridAdapter extends BaseAdapter
{
	/**
	 * Public and replaceable through setItems, so any holder of the same Vector can change items
	 * and then only needs to notify the adapter; a null list is reported as zero cells.
	 */
	public Vector<MenuItem> items = null;
	private Context context;

	public GridAdapter(Context context)
	{
		this.context = context;
		items = new Vector<MenuItem>();
	}

	public Vector<MenuItem> getItems()
	{
		return items;
	}

	public void setItems(Vector<MenuItem> items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
    {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
    {
        return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position)
    {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
		// Only a freshly inflated cell looks up its child views; a recycled cell reuses the holder
		// saved in its tag, so that tag must be a ViewHolder.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.head_menu_grid_item, null);

			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_head_img);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.tv_head_count);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_head_name);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		MenuItem item = items.get(position);
		// 是否显示红点
		if (item.checked)
		{
			holder.badgeView.setVisibility(View.VISIBLE);
		} else
		{
			holder.badgeView.setVisibility(View.GONE);
		}

		holder.nameView.setText(item.title);

		// A zero or negative id leaves the icon untouched, so a recycled cell keeps the background
		// its previous item set; an OutOfMemoryError here is printed and the cell is still
		// returned.
		if (item.iconResId > 0)
		{
			try {
				holder.iconView.setBackgroundResource(item.iconResId);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			}
		}

		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

	public static final String DEFAULT_TAG = "f64";

	class ViewHolder
	{
		ImageView iconView;
		TextView nameView;
		ImageView badgeView;
	}
}
