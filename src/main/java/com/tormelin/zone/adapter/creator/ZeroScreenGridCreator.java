/*
 * Shows a form's Style7 items as image cells in an expanding grid. getView reuses the GridHolder
 * kept in a convert view's tag, or builds a new ExpandableHeightGridView with a ZeroScreenAdapter.
 * bindForm then sets the column count and item list. The adapter reads the creator's form field
 * for the frame style and click listener, so every grid from this creator uses whichever form was
 * bound last.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.TypeCreatorRegistry;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;

public class ZeroScreenGridCreator extends AbstractItemCreator<FormChildItem> {
	public static final String NAME = ZeroScreenGridCreator.class.getName();
	private int imgWidth ;
	/**
	 * Last form bound by bindForm, shared by every grid and adapter of this creator.
	 */
	private FormChildItem form; 
	private int bgSize;
	public class GridHolder implements ItemHolder{
		public ExpandableHeightGridView  gridView;
		public ZeroScreenAdapter adapter;		
		public FormChildItem boundForm;
	}
	    
	private class ZeroScreenAdapter extends ListAdapter2<ProtocolData.PortalItem_Style7>{
		private class IconHolder{
			public ImageView icon;
			public ProtocolData.PortalItem_Style7 style;
		}
		protected static final int TYPE_ID = 21234356;
		private IDrawablePullover pullover;
		
		public ZeroScreenAdapter(Context context, IDrawablePullover pullover2) {
			super(context);
			pullover = pullover2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// The IconHolder in the tag lets a recycled cell swap its image and click target
			// without rebuilding views.
			IconHolder holder;
			if (view == null) {
				LinearLayout imgFrame = new LinearLayout(context);
				ImageView imgView = new ImageView(context);
				// The frame style is chosen only when a cell is first made, so a recycled cell
				// keeps its rectangle or square background even if form.itemType has changed
				// since.
				if (form.itemType == TypeCreatorRegistry.OPT_WIDGET_ZERO_SCREEN_RECTANGLE_TYPE) {
					imgFrame.setBackgroundResource(R.drawable.zero_screen_rectangle_bg);
					imgView.setBackgroundResource(R.drawable.zero_screen_rectangle);
				}else {
					imgFrame.setBackgroundResource(R.drawable.zero_screen_square_bg);
					imgView.setBackgroundResource(R.drawable.zero_screen_square);
				}		
				imgFrame.addView(imgView);
				view = imgFrame;
				holder = new IconHolder();
				holder.icon = imgView;
				view.setTag(holder);
			}else {
				holder = (IconHolder) view.getTag();	
			}
			ProtocolData.PortalItem_Style7 portal = getItem(position);
			holder.style = portal;
			pullover.pullForImageView(holder.style.img, holder.icon);
			
			// The click is bound on the icon, not the frame, with an empty text argument.
			StyleClickBinder.bindListenerWithText(
					holder.icon,
					form.clickListener,
					NdDataConst.FormStyle.OPT_WIDGET_BUTTON,
					portal,"");
			return view;
		}		
	}

	protected  void bindForm(GridHolder holder, FormChildItem form,
			IDrawablePullover pullover, Context context) {
		// Rebinding is skipped when the same form is bound again to the same grid.
		if (this.form != form || holder.boundForm != form) {
			this.form= form;
			holder.boundForm = form;
			@SuppressWarnings("unchecked")
			ArrayList<ProtocolData.PortalItem_Style7> portalItems = (ArrayList) this.form.children;
			ProtocolData.PortalForm formData = this.form.form;
			// recordCount is used when positive; zero or less falls back to the number of
			// children, so recordCount 0 with 7 children counts 7.
			int count = (int) formData.recordCount;
			if (count <= 0) {
				count = portalItems.size();
			}

			// Two columns unless the form gives a non-zero rowCol.
			int rowCol = 2;
			if (formData.rowCol != 0) {
				rowCol = formData.rowCol;
			}

			int rows = count % rowCol == 0 ? count / rowCol : count / rowCol + 1;

			holder.gridView.setNumColumns(rowCol);
			holder.adapter.setItems(portalItems);
		}
	}

	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem form, View convertView, ViewGroup parent) {
	
		GridHolder holder;
		View layout = convertView;
		if (layout != null && layout.getTag() instanceof ItemHolder) {
			holder =  (GridHolder) layout.getTag();
		}else {
			bgSize = BitmapUtils.getResourceSize(R.drawable.zero_screen_rectangle_bg).width;
			imgWidth = (int) context.getResources().getDimension(R.dimen.zero_square_img_width);
			holder = new GridHolder();
			holder.gridView = new ExpandableHeightGridView (context);
			holder.gridView.setExpanded(true);
			holder.adapter = new ZeroScreenAdapter(context,pullover);
			holder.gridView.setAdapter(holder.adapter);
			layout = holder.gridView;
			layout.setTag(holder);
		}
		
		bindForm(holder, form, pullover, context);
		
		return layout;
	}
}
