/*
 * A list adapter that shows each theme with its title, its icon and a selector mark on the skin
 * currently applied. Items are supplied through setItems. Rows reuse recycled views through a
 * holder stored in the view's tag.
 */
package com.tormelin.setting.theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.resource.SkinManager2;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
	private Activity context;
	private List<ThemeItem> items;

	public ThemeAdapter(Activity context) {
		this.context = context;
	}

	public void setItems(List<ThemeItem> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Before setItems is called, or when it is given null, the list shows no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;

		if (null != convertView) {
			Object object = convertView.getTag();

			if (null != object && object instanceof ViewHolder2) {
				holder = (ViewHolder2) object;
			} else {
				// A recycled view without a holder tag cannot be bound to the row fields, so an
				// exception is thrown instead.
				throw new IllegalStateException("ViewHolder is Missing");
			}
		} else {
			convertView = View.inflate(this.context, R.layout.item_theme, null);
			holder = new ViewHolder2();
			convertView.setTag(holder);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.selector = convertView.findViewById(R.id.selector);
		}

		ThemeItem themeItem = items.get(position);
		holder.position = position;
		holder.theme = themeItem;
		
		holder.title.setText(themeItem.title);
		// getIconDrawable returns null for non-matrix themes, which leaves the icon empty.
		holder.icon.setImageDrawable(themeItem.getIconDrawable());
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the theme is
		// current.
		holder.selector.setVisibility((SkinManager2.isCurrentSkin(themeItem.code) ? View.VISIBLE : View.INVISIBLE));
		return convertView;
	}

	public class ViewHolder2 {
		public ImageView icon;
		public TextView title;
		public View selector;
		public int position;
		public ThemeItem theme;
	}
}
