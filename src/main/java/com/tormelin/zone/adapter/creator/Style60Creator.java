/*
 * Binds a single book card with a title, a two-line introduction and a cover sized to the screen
 * width. createHolder computes the cover size for each holder from the default cover's aspect
 * ratio. bindStyle60 fills the views from the item's first child and attaches its click handler.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class Style60Creator extends BaseItemCreator {
	private static final String TAG = "Style60ItemCreator";
	
	/**
	 * Width over height of the default cover; 0 means it has not been computed yet.
	 */
	public float coverRatio = 0f;

	public Style60Creator() {
		super(R.layout.item_form_style60);
	}

	@Override
	protected Style60Holder createHolder(Context context, View view) {
		Style60Holder holder = new Style60Holder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.introduction = (TextView) view.findViewById(R.id.introduce);
		holder.introduction.setMaxLines(2);
		holder.cover = (ImageView) view.findViewById(R.id.image);
		holder.rootView = view;
		
		// 按默认封面图的宽高比计算封面尺寸
		if (coverRatio == 0f) {
			// The ratio is computed for the first holder and then cached in the creator for later
			// ones.
			Drawable drawable = context.getResources().getDrawable(R.drawable.default_special_cover);
			coverRatio = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight() ;
		}
		
		// Example: a 1080-pixel screen with 30-pixel left and right padding gives a width of 1020;
		// a 400 by 200 default cover gives a ratio of 2.0 and a height of 510.
		int viewWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - context
			.getResources()
			.getDimension(R.dimen.uniform_list_padding_left) - context
			.getResources().getDimension(R.dimen.uniform_list_padding_right));
		
		int viewHeight =(int) (viewWidth /coverRatio );
		ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
		layoutParams.width = viewWidth ;
		layoutParams.height = viewHeight;
		holder.cover.setLayoutParams(layoutParams);
		return holder;
	}

	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem item,IDrawablePullover puller, Context context) {
		bindStyle60((Style60Holder) holder,(FormChildItem) item, puller, context);
	}
	
	protected void bindStyle60(Style60Holder holder, FormChildItem item,IDrawablePullover puller, Context context) {
		// A null item fails the instanceof test, so both a null item and an item with no children
		// leave the views as they were.
		if(!(item instanceof FormChildItem) || item.children.size() == 0)
			return;

		ProtocolData.PortalItem_Style60 itemStyle60 = (ProtocolData.PortalItem_Style60)item.children.get(0);
		holder.title.setText(itemStyle60.BookName);
		holder.introduction.setText(itemStyle60.Introduction);
		
		puller.pullForImageView(itemStyle60.ImgSrc, R.drawable.default_special_cover, holder.cover);
		StyleClickBinder.bindClick(holder.rootView, item, itemStyle60);
	}
	
	
	public static class Style60Holder implements ItemHolder {
		public TextView title;
		public TextView introduction;
		public ImageView cover;
		public View rootView;
	}
}
