/*
 * Binds a row of two image-and-text cells from the first two children of a FormChildItem.
 * createHolder wraps the left and right halves of the inflated layout in Style56Cell objects.
 * bindStyle56 casts children 0 and 1 to PortalItem_Style56, fills each cell, and attaches a click
 * handler to each cell that has data. A holder remembers the item it last showed, so binding the
 * same item again does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class Style56Creator extends BaseItemCreator
{
	private FormChildItem currentItem;

	public Style56Creator()
	{
		super(R.layout.style56_item_layout);
	}

	@Override
	protected Style56Holder createHolder(Context context, View view)
	{
		Style56Holder holder = new Style56Holder();
		holder.left = new Style56Cell();
		holder.left.bindViews(view.findViewById(R.id.style56_left));
		holder.right = new Style56Cell();
		holder.right.bindViews(view.findViewById(R.id.style56_tight));
		return holder;
	}

	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover puller, Context context)
	{
		bindStyle56((Style56Holder) holder, (FormChildItem) item, puller, context);
	}

	protected void bindStyle56(Style56Holder holder, FormChildItem item, IDrawablePullover puller, Context context)
	{
		// A holder already showing this item is not redrawn; a different item always refreshes
		// both cells.
		if (null == holder || item == holder.boundItem)
			return;

		currentItem = item;
		holder.boundItem = item;

		ProtocolData.PortalItem_Style56 leftStyle = null;
		ProtocolData.PortalItem_Style56 rightStyle = null;

		// With one child the right cell gets null and is hidden; with no children both cells are
		// hidden.
		if (currentItem.children.size() > 0)
		{
			leftStyle = (ProtocolData.PortalItem_Style56) currentItem.children.get(0);
		}

		if (currentItem.children.size() > 1)
		{
			rightStyle = (ProtocolData.PortalItem_Style56) currentItem.children.get(1);
		}

		holder.left.bindData(leftStyle);
		holder.right.bindData(rightStyle);
		// Click handlers are attached only to cells with data, and each uses its own child's url.
		if (leftStyle != null)
			StyleClickBinder.bindItem(holder.left.rootView, currentItem, leftStyle, leftStyle.url);
		if (rightStyle != null)
			StyleClickBinder.bindItem(holder.right.rootView, currentItem, rightStyle, rightStyle.url);
	}

	class Style56Holder implements ItemHolder
	{
		public Style56Cell left;

		public Style56Cell right;

		FormChildItem boundItem;

	}

	class Style56Cell
	{
		View rootView;

		public TextView title;

		public TextView subTitle;

		public ImageView cover;

		public void bindViews(View rootView)
		{
			this.cover = (ImageView) rootView.findViewById(R.id.image);
			this.title = (TextView) rootView.findViewById(R.id.tv_title);
			this.subTitle = (TextView) rootView.findViewById(R.id.tv_sub_title);
			this.rootView = rootView;
		}

		public void bindData(ProtocolData.PortalItem_Style56 data)
		{
			// INVISIBLE rather than GONE, so a missing cell still takes up its space in the row.
			rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
			if (data != null)
			{
				// The image is loaded through the DrawablePullerProvider singleton, not through
				// the puller passed to bindHolder.
				DrawablePullerProvider.getInstance().pullForImageView(data.icon, this.cover);
				this.title.setText(data.title);
				this.subTitle.setText(data.subTitle);
			}
		}
	}
}
