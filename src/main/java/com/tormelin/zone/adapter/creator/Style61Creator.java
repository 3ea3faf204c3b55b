/*
 * Shows a three-column filter whose columns are independent lists, and turns the chosen entries
 * into a signed request. createHolder wires three grids to Style61Adapter instances. bindStyle61
 * loads the columns from the item's first child, installs one click listener per grid, and
 * requests data once while the style has no subForm. requestSelection fills the action URL's
 * placeholders and fetches asynchronously with a callback carrying the chosen indices.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

public class Style61Creator extends BaseItemCreator {
	public Style61Creator() {
		super(R.layout.item_form_style_61);
	}

	public static class Style61Holder implements ItemHolder {
		public ExpandableHeightGridView col1Grid;

		public ExpandableHeightGridView col2Grid;

		public ExpandableHeightGridView col3Grid;

		public Style61Adapter col1Adapter;

		public Style61Adapter col2Adapter;

		public Style61Adapter col3Adapter;
	}

	/**
	 * One adapter class serves all three columns; the entry at selectedIndex is drawn as selected.
	 */
	private class Style61Adapter extends ListAdapter2<ProtocolData.PortalItem_Style61_Child> {
		private int selectedIndex = 0;

		public Style61Adapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Style61ItemHolder holder;
			if (convertView != null) {
				holder = (Style61ItemHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
				holder = new Style61ItemHolder(convertView);
				convertView.setTag(holder);
			}

			holder.bindItem(getItem(position), position, selectedIndex);

			return convertView;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			notifyDataSetChanged();
		}

		private class Style61ItemHolder implements ItemHolder {
			TextView label;

			public Style61ItemHolder(View rootView) {
				label = (TextView) rootView.findViewById(R.id.text);
			}

			public void bindItem(ProtocolData.PortalItem_Style61_Child item, int position, int selectedIndex) {
				label.setSelected(selectedIndex == position);
				label.setText(null == item.Name ? "" : item.Name);
			}
		}
	}

	@Override
	protected Style61Holder createHolder(Context context, View view) {
		Style61Holder holder = new Style61Holder();

		holder.col1Adapter = new Style61Adapter(context);
		holder.col1Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition1);
		holder.col1Grid.setExpanded(true);
		holder.col1Grid.setTouchable(true);
		holder.col1Grid.setAdapter(holder.col1Adapter);

		holder.col2Adapter = new Style61Adapter(context);
		holder.col2Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition2);
		holder.col2Grid.setExpanded(true);
		holder.col2Grid.setTouchable(true);
		holder.col2Grid.setAdapter(holder.col2Adapter);

		holder.col3Adapter = new Style61Adapter(context);
		holder.col3Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition3);
		holder.col3Grid.setExpanded(true);
		holder.col3Grid.setTouchable(true);
		holder.col3Grid.setAdapter(holder.col3Adapter);

		// Clearing currentItem makes the first bind on this holder always run.
		currentItem = null;
		return holder;
	}

	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem item,IDrawablePullover puller, Context context) {
		bindStyle61((Style61Holder) holder,(FormChildItem) item, puller, context);
	}

	protected void bindStyle61(Style61Holder holder, FormChildItem item,IDrawablePullover puller, Context context) {
		// currentItem is shared by the creator, so only a repeat of the most recently bound item
		// is skipped.
		if (currentItem == item)
			return;

		currentItem = item;
		// Requires at least one child; unlike in Style57, the third column is its own list and is
		// not derived from the second.
		ProtocolData.PortalItem_Style61 style = (ProtocolData.PortalItem_Style61) currentItem.children.get(0);

		holder.col1Adapter.setItems(style.SelectCol1);
		holder.col1Adapter.setSelectedIndex(style.col1Index);
		holder.col2Adapter.setItems(style.SelectCol2);
		holder.col2Adapter.setSelectedIndex(style.col2Index);
		holder.col3Adapter.setItems(style.SelectCol3);
		holder.col3Adapter.setSelectedIndex(style.col3Index);

		holder.col1Grid.setOnItemClickListener(new Style61Col1ClickListener(this, style));
		holder.col2Grid.setOnItemClickListener(new Style61ColumnClickListener(this, style));
		holder.col3Grid.setOnItemClickListener(new Style61ItemClickListener(this, style));

		// Only a style that has no subForm yet triggers the initial request for its stored
		// indices.
		if (style.subForm == null) {
			requestSelection(style.col1Index, style.col2Index, style.col3Index, style);
		}
	}

	FormChildItem currentItem;

	/**
	 * Builds the request for a candidate selection without changing the style's indices.
	 */
	void requestSelection(int col1Index, int col2Index, int col3Index,ProtocolData.PortalItem_Style61 style) {
		ActionUrl actionUrl = ActionUrl.parse(style.Action);
		if (actionUrl == null)
			return;

		// Each index past the end of its list falls back to 0; for example, col3Index 4 with 3
		// entries becomes 0.
		if (col1Index >= style.SelectCol1.size())
			col1Index = 0;
		if (col2Index >= style.SelectCol2.size())
			col2Index = 0;
		if (col3Index >= style.SelectCol3.size())
			col3Index = 0;

		String url;
		// Loading is shown only after the action URL has parsed.
		currentItem.styleLayout.showLoading();

		String col1Value = style.SelectCol1 == null ? "" : (style.SelectCol1.size() <= col1Index ? "" : style.SelectCol1
				.get(col1Index).Value);
		ProtocolData.PortalItem_Style61_Child col2Item = style.SelectCol2 == null ? null : (style.SelectCol2.size() <= col2Index ? null : style.SelectCol2
				.get(col2Index));
		ProtocolData.PortalItem_Style61_Child col3Item = style.SelectCol3 == null ? null : (style.SelectCol3.size() <= col3Index ? null : style.SelectCol3
				.get(col3Index));
		// full and tid stay empty when no entry exists at the index, as with an empty column, and
		// the placeholder is then replaced by nothing.
		String full = "";
		String tid = "";
		if (col2Item != null) {
			full = col2Item.Value;
		}

		if (col3Item != null) {
			tid = col3Item.Value;
		}

		url = actionUrl.getUrl();
		// :rank takes the first column's value, :full the second's, and :tid the third's; every
		// occurrence of each placeholder is replaced.
		url = url.replace(":rank", col1Value);
		url = url.replace(":full", full);
		url = url.replace(":tid", String.valueOf(tid));

		// The URL is signed with UrlHelper.signUrl2, and the response is parsed as Response_8001.
		currentItem.dataSource.fetchAsync(DataType.ACT, 0, UrlHelper.signUrl2(url), ProtocolData.Response_8001.class, null, null, new Style61PullCallback(this, style,col1Index, col2Index, col3Index), false);
	}
}
