/*
 * Binds a form's children into a fixed layout of six image-and-caption slots with dividers between
 * them. getView inflates the layout once per convert view and rebinds only when the form differs
 * from the inherited host or no view was given. HomeItemsHolder finds the slots and dividers by
 * the names item_0..item_5 and divider_0..divider_4. Each HomeItemHolder inflates its slot's
 * ViewStub on first bind.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

import java.util.ArrayList;

// style7 首图+文字
public class HomeStyle7Creator extends NdActionHandler {
	public static final String NAME = HomeStyle7Creator.class.getName();
	
	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem form, View convertView, ViewGroup parent) {
		View view = convertView;

		if (this.host != form || view == null) {
			this.host = form;
			
			@SuppressWarnings("unchecked")
			ArrayList<ProtocolData.PortalItem_BaseStyle> items = (ArrayList) this.host.children;

			HomeItemsHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_form_style7_home, null);
				holder = new HomeItemsHolder(view);
				view.setTag(holder);
			} else {
				// A reused view's holder comes from its tag, so the view must have been inflated
				// by this method.
				holder = (HomeItemsHolder) view.getTag();
			}
			holder.bindItems(items, pullover);
		}
		return view;
	}

	/**
	 * 首页频道——Style7样式
	 */
	private class HomeItemsHolder{
		// 控件数据项
		public final int ITEM_COUNT = 6;
		public HomeItemHolder[] items = new HomeItemHolder[ITEM_COUNT];
		public View[] dividers = new View[ITEM_COUNT - 1];

		/**
		 * @param v Style7控件根
		 */
		public HomeItemsHolder(View v) {
			Context context = v.getContext();

			for (int i = 0; i < ITEM_COUNT; i++) {
				items[i] = new HomeItemHolder();
				// 首图+文字项
				int idItem = context.getResources().getIdentifier(
						"item_" + i, "id",
						context.getPackageName());
				items[i].setRoot(v.findViewById(idItem));

				// 垂直线
				if (i < ITEM_COUNT - 1) {
					int idDiv = context.getResources().getIdentifier(
							"divider_" + i, "id",
							context.getPackageName());
					dividers[i] = v.findViewById(idDiv);
				}
			}
		}

		/**
		 * 绑定数据到view
		 */
		public void bindItems(
				ArrayList<ProtocolData.PortalItem_BaseStyle> children,
				IDrawablePullover pullover) {
			int numDataItems = children.size(); // number of data items

			for (int i = 0; i < ITEM_COUNT; i++) {
				// dividers
				if(i < ITEM_COUNT - 1){
					// Divider i sits between slots i and i+1, so it shows only when both have
					// data. With 3 children, dividers 0 and 1 show and 2 to 4 are gone. Children
					// past the sixth are never bound.
					dividers[i].setVisibility(i < numDataItems - 1 ? View.VISIBLE
							: View.GONE);
				}

				// items
				items[i].setRootVisibility(i < numDataItems ? View.VISIBLE
						: View.GONE);
				if (i < numDataItems) {
					ProtocolData.PortalItem_Style7 item = (ProtocolData.PortalItem_Style7) children
							.get(i);
					items[i].bind(item, pullover);
				}
			}
		}
	}

	/**
	 * Style7控件子项——首图+文字
	 */
	private class HomeItemHolder {
		public View root;
		public ImageView image;
		public TextView text;

		public void setRoot(View view) {
			root = view;
		}

		public void bind(ProtocolData.PortalItem_Style7 item,
				IDrawablePullover pullover) {
			if (root instanceof ViewStub) {
				root = ((ViewStub) root).inflate();
				image = (ImageView) root.findViewById(R.id.image);
				text = (TextView) root.findViewById(R.id.text);
			}

			// 绑定数据
			pullover.pullForImageView(item.img, image);
			text.setText(item.caption);

			// Uses the outer creator's host, which getView sets before binding.
			StyleClickBinder.bindClick(root, host, item);
		}

		public void setRootVisibility(int visibility) {
			if (root instanceof ViewStub) {
				return;
			}

			root.setVisibility(visibility);
		}
	}
}
