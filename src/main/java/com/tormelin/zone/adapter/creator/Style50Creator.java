/*
 * Shows two grids of options and, when an option is picked, requests a sub-form for that pair of
 * choices and stores it on the style data. bindItem fills both OptionAdapters from the style's two
 * option lists, marks the saved indices, and installs click listeners that call selectItems.
 * selectItems builds a URL from the style's action, shows loading on the item's layout, and
 * fetches in the background. On success it saves the new indices, stores the first returned form
 * in subForms at the selected slot, and fires the item's callback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

public class Style50Creator extends BaseItemCreator {
	@Override
	protected ItemHolder createHolder(Context context, View itemView) {
		return initHolder(context, itemView);
	}


	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover drawablePullover, Context context) {
		bindItem((ViewHolder2) holder, (FormChildItem) item, drawablePullover, context);
	}

	public Style50Creator() {
		super(R.layout.item_form_style_50);
	}

	/**
	 * Each grid is expanded, made touchable, and given its own adapter, and this happens once per
	 * holder.
	 */
	protected ViewHolder2 initHolder(Context context, View base) {

		ViewHolder2 holder = new ViewHolder2();
		holder.adapter1 = new OptionAdapter(context);
		holder.gridView1 = (ExpandableHeightGridView) base.findViewById(R.id.human_condition1);
		holder.gridView1.setExpanded(true);
		holder.gridView1.setTouchable(true);
		holder.gridView1.setAdapter(holder.adapter1);

		holder.adapter2 = new OptionAdapter(context);
		holder.gridView2 = (ExpandableHeightGridView) base.findViewById(R.id.human_condition2);
		holder.gridView2.setExpanded(true);
		holder.gridView2.setTouchable(true);
		holder.gridView2.setAdapter(holder.adapter2);

		return holder;
	}

	/**
	 * Last item bound; an item already bound to the holder is skipped so adapters and requests are
	 * not repeated.
	 */
	FormChildItem currentItem;

	protected void bindItem(ViewHolder2 holder, FormChildItem item, IDrawablePullover drawablePullover, Context context) {
		// The skip check uses the per-holder boundItem. currentItem, by contrast, is one field for
		// the whole creator, and it is what selectItems reads.
		if (holder.boundItem != item) {
			holder.boundItem = item;
			currentItem = item;
		} else {
			return;
		}

		final ProtocolData.PortalItem_Style50 style = (ProtocolData.PortalItem_Style50) currentItem.children.get(0);

		holder.adapter1.setItems(style.selectCol1);
		holder.adapter1.setSelectedPosition(style.col1Index);

		holder.adapter2.setItems(style.selectCol2);
		holder.adapter2.setSelectedPosition(style.col2Index);

		// A click sends the clicked position together with the other column's stored index. Stored
		// indices change only after a successful response.
		holder.gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItems(position, style.col2Index, style);
			}
		});
		holder.gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItems(style.col1Index, position, style);
			}
		});

		// The bind itself requests data only while subForms is still null, that is, before any
		// response has arrived.
		if (style.subForms == null) {
			selectItems(style.col1Index, style.col2Index, style);
		}
	}


	final void selectItems(int col1Index, int col2Index, final ProtocolData.PortalItem_Style50 style) {
		// If parsing gives null, nothing is requested and no loading is shown.
		NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(style.action);

		if (actionUrl == null) {
			return;
		}

		// Indices past the end of a list fall back to 0. For example, a first column of 3 options
		// with index 5 uses option 0.
		if (col1Index >= style.selectCol1.size()) {
			col1Index = 0;
		}

		if (col2Index >= style.selectCol2.size()) {
			col2Index = 0;
		}

		currentItem.styleLayout.showLoading();

		// rank is the value of the chosen first-column option, and full is the value of the chosen
		// second-column option; each is empty when unavailable.
		String rank = style.selectCol1 == null ? "" : style.selectCol1.size() <= col1Index ? "" : style.selectCol1.get(col1Index).value;
		ProtocolData.PortalItem_Style50_Child fullChild = null == style.selectCol2 ? null : style.selectCol2.size() <= col2Index ? null : style.selectCol2.get(col2Index);
		String full = fullChild != null ? fullChild.value : "";
		String cID = style != null ? String.valueOf(style.cID) : "";

		// For example, an action of "x?r=:rank&f=:full&c=:cid" with rank "2", full "1" and cID 7
		// becomes "x?r=2&f=1&c=7". The URL is then signed before the fetch.
		String url = actionUrl.getUrl().replace(":rank", rank).replace(":full", full).replace(":cid", cID);

		final int selectedCol1 = col1Index;
		final int selectedCol2 = col2Index;
		// The item is captured here, so the response updates the item that made the request even
		// if currentItem changes before it returns.
		final FormChildItem requestItem = currentItem;
		currentItem.dataSource.fetchAsync(NetDataLoader.DataType.ACT, 0, UrlHelper.signUrl(url),
				ProtocolData.Response_8001.class, null, null, new PullListener() {

					@Override
					public void onPulled(int code, Object data, NetDataLoader.LoadOptions options) {
						onResponse(code, (ProtocolData.Response_8001) data, options);
					}

					public void onResponse(int errorCode, final ProtocolData.Response_8001 response,
										   NetDataLoader.LoadOptions options) {

						requestItem.styleLayout.hideLoading();
						// The array gets one slot per option in the column chosen by
						// getSelectedCount. It is created even when the result fails, which stops
						// later binds from making their automatic request.
						if (style.subForms == null) {
							style.subForms = new ProtocolData.PortalForm[getSelectedCount(style)];
						}
						if (response.resultState == 10000) {
							if (style.subForms == null) {
								style.subForms = new ProtocolData.PortalForm[getSelectedCount(style)];
							}

							// The indices are stored before getSelectedIndex runs, so the form
							// lands in the slot for the choice just made.
							style.col1Index = selectedCol1;
							style.col2Index = selectedCol2;

							// Only the first form of the response is kept.
							style.subForms[getSelectedIndex(style)] = response.formList.get(0);
							requestItem.callback.onTrigger();

						} else {
							// Any result other than 10000 shows the server's errMsg.
							ToastUtils.showLong(response.errMsg);
						}
					}

					@Override
					public void onError(int errorCode, int errorMsg, NetDataLoader.LoadOptions options) {

						requestItem.styleLayout.hideLoading();
						// The numeric error value is appended to the generic service error text.
						ToastUtils.showLong(
								ResourceUtil2.getString(R.string.service_err) + errorMsg);

					}
				}, false);

	}

	/**
	 * The second column picks the slot when it has options; otherwise the first does. For example,
	 * with an empty second column and col1Index 2, the slot is 2.
	 */
	private int getSelectedIndex(ProtocolData.PortalItem_Style50 style) {
		if (style.selectCol2 == null || style.selectCol2.size() == 0) {
			return style.col1Index;
		} else {
			return style.col2Index;
		}
	}

	/**
	 * This uses the same column test as getSelectedIndex, so the array length and the slot index
	 * come from one list.
	 */
	private int getSelectedCount(ProtocolData.PortalItem_Style50 style) {
		if (style.selectCol2 == null || style.selectCol2.size() == 0) {
			return style.selectCol1.size();
		} else {
			return style.selectCol2.size();
		}
	}

	private class OptionAdapter extends ListAdapter2<ProtocolData.PortalItem_Style50_Child> {

		/**
		 * The highlight starts at position 0 until setSelectedPosition is called.
		 */
		private int selectedPosition = 0;

		public OptionAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder;
			// A recycled view is expected to carry an OptionViewHolder in its tag.
			if (convertView != null) {
				holder = (OptionViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
				holder = new OptionViewHolder(convertView);
				convertView.setTag(holder);
			}

			holder.bind(getItem(position), position, selectedPosition);

			return convertView;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			// Redraws the grid so the highlight moves to the new position.
			notifyDataSetChanged();
		}

		private class OptionViewHolder implements ItemHolder {
			TextView textView;

			public OptionViewHolder(View conventView) {
				textView = (TextView) conventView.findViewById(R.id.text);
			}

			public void bind(ProtocolData.PortalItem_Style50_Child data, int index, int selectedPosition) {
				// The selected state on the text view marks the chosen option, and a null name
				// shows as empty text.
				textView.setSelected(selectedPosition == index);
				textView.setText(data.name == null ? "" : data.name);
			}
		}
	}

	public static class ViewHolder2 implements ItemHolder {
		public ExpandableHeightGridView gridView1;
		public ExpandableHeightGridView gridView2;

		public OptionAdapter adapter1;
		public OptionAdapter adapter2;
		/**
		 * This is the item this holder last showed, and bindItem uses it to skip repeat binds.
		 */
		FormChildItem boundItem;
	}
}
