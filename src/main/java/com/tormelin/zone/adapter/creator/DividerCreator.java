/*
 * Builds a thin divider row for the adapter and shows or hides one layer of its layered background
 * depending on the bound item. getView reuses a convert view whose tag is an ItemHolder, or else
 * creates a plain View with the divider background and a 7dp minimum height. bindForm then sets
 * that layer's alpha.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;

public class DividerCreator  extends AbstractItemCreator<AdapterItem> {
	public static final String NAME = DividerCreator.class.getName();
	/**
	 * Holds the form most recently bound by any holder, so every divider view made by this creator
	 * shares it.
	 */
	FormChildItem form;
    //输出第一条分割线
	public class DividerHolder implements ItemHolder {
		public View view;
		public FormChildItem boundItem;
	}
	
	protected  void bindForm(DividerHolder holder, AdapterItem formItem,
			IDrawablePullover pullover, Context context) {
		if (holder.boundItem != formItem) {
			this.form = (FormChildItem)formItem;
			holder.boundItem = this.form;
			LayerDrawable drawable = (LayerDrawable) holder.view.getBackground();
			// The cover layer is fully opaque (255) only when startPos equals Integer.MAX_VALUE,
			// and fully transparent (0) otherwise.
			drawable.findDrawableByLayerId(R.id.first_head_cover).setAlpha(this.form.startPos == Integer.MAX_VALUE ? 255 : 0);		
		}
	}
	
	@Override
	public View getView(Context context, IDrawablePullover pullover,
			AdapterItem formItem, View convertView, ViewGroup parent) {
		View view = null;

		DividerHolder holder;
		// The bound form is kept per holder, so a new view or one that showed another divider is
		// always bound.
		if (convertView != null
				&& convertView.getTag() instanceof ItemHolder) {
			
			view = convertView;
			holder = (DividerHolder) view.getTag();
		} else {
			view = new View(context);
			holder = new DividerHolder();
			holder.view = view;
			view.setBackgroundResource(R.drawable.portal_out_divider_bg);
			view.setMinimumHeight(AppUtil.dpToPxDensity(7));
			view.setTag(holder);
		}
		
		bindForm(holder, formItem, pullover, context);
		return view;
	}
}
