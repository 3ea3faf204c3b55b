/*
 * Builds a list row that shows a FormChildItem's PortalItem_Style7 children as a four-column grid
 * of caption buttons. getView creates or reuses an ExternGridView with its own GridAdapter.
 * bindHolder hands the children to that adapter only when a different item is bound. Each cell is
 * a fixed-height TextView whose click goes to the form item's click listener, and the grid
 * measures to its full content height and draws lines between cells.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

import java.util.ArrayList;

/**
 * 
 * 操作机会和合作推荐odOptonChange
 * 
 * 
 */
public class OptWidgetCooperateItemCreator extends
		AbstractItemCreator<FormChildItem> {

	private static final boolean DEBUG = false;

	public static final String TAG = OptWidgetCooperateItemCreator.class
			.getName();

	/**
	 * Kept in the row's tag so a recycled grid keeps its adapter.
	 */
	public class GridHolder implements ItemHolder {
		public ExternGridView gridView;
		public GridAdapter adapter;
	}

	/**
	 * formItem is set by bindHolder, and bindHolder also compares against it to skip rebinding the
	 * same item.
	 */
	public class GridAdapter extends BaseAdapter {

		private ArrayList<PortalItem_Style7> items = null;
		private FormChildItem formItem = null;

		public void setItems(ArrayList<PortalItem_Style7> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// Reports 0 until setItems supplies a list, so the grid requests no cells before then.
			return (this.items == null) ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return (this.items == null) ? null : this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are; only a new TextView gets the styling and
			// layout params.
			TextView result = (TextView) convertView;

			if (result == null) {
				result = new TextView(parent.getContext());

				result.setBackgroundResource(R.drawable.form_selector);

				ColorStateList csl = parent
						.getResources()
						.getColorStateList(
								R.color.uniform_black_red_selector);
				result.setTextColor(csl);
				result.setGravity(Gravity.CENTER);
				result.setSingleLine(true);
				// setTextSize without a unit uses scaled pixels.
				result.setTextSize(16);

				DisplayMetrics dm = parent.getResources().getDisplayMetrics();
				// The third argument is the view type. The height is then set to 55 dp rounded to
				// the nearest pixel: 165 px at density 3.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT,
						17);
				lp.height = (int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 55, dm) + 0.5);
				result.setLayoutParams(lp);
			}

			// items must already be set here, since getCount is 0 until then. The click binder
			// reads the form item bound to this adapter.
			PortalItem_Style7 item = items.get(position);
			result.setText(item.caption);
			StyleClickBinder.bindListenerWithText(result, formItem.clickListener, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item, "");

			return result;
		}
	}


	/**
	 * Fixed at four columns, matching the creator's columnCount.
	 */
	public class ExternGridView extends GridView {
		Paint paint = null;

		public ExternGridView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public ExternGridView(Context context) {
			this(context, null);
		}

		public ExternGridView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setNumColumns(4);
			paint = new Paint();
			paint.setStrokeWidth(1);
			paint.setColor(getContext().getResources().getColor(
					R.color.chapter_caption_bg));
		}

		/**
		 * After the children draw, cells at column index 0 to 2 get a vertical line on their right
		 * edge. The cell at column index 3 draws a full-width line under its row. Example: child 5
		 * gets a right-edge line, while child 7 draws its row's bottom line. A last row with fewer
		 * than four cells gets no bottom line.
		 */
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (i % 4 != 3) {
					canvas.drawLine(child.getRight(), child.getTop(),
							child.getRight(), child.getBottom(), paint);
				} else {
					canvas.drawLine(0, child.getTop() + child.getHeight(),
							getWidth(),
							child.getTop() + child.getHeight(), paint);
				}

			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measuring height as AT_MOST with the largest size value lets the grid be as tall as
			// all its rows, so every cell shows inside an outer scrolling list.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}
	}

	/**
	 * Item most recently bound by this creator; one field is shared by all rows it builds.
	 */
	private FormChildItem currentItem;
	private final int columnCount = 4;

	/**
	 * Compares by reference with the adapter's form item. On a change it updates both, passes in
	 * the children list and notifies the grid to redraw.
	 */
	protected void bindHolder(GridHolder holder, FormChildItem child,
			IDrawablePullover drawablePullover, Context context) {
		if (holder.adapter.formItem != child) {
			this.currentItem = child;
			holder.adapter.formItem = child;
			ArrayList<PortalItem_Style7> items = (ArrayList<PortalItem_Style7>) currentItem.children;
			holder.adapter.setItems(items);
			holder.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(Context context, IDrawablePullover drawablePullover,
			FormChildItem child, View convertView, ViewGroup parent) {
		GridHolder holder = null;

		// The cast assumes any recycled view with an ItemHolder tag was built by this creator.
		if (convertView != null && convertView.getTag() instanceof ItemHolder) {
			holder = (GridHolder) convertView.getTag();
		} else {
			ExternGridView gridView = new ExternGridView(context);
			convertView = gridView;
			GridAdapter adapter = new GridAdapter();
			gridView.setAdapter(adapter);
			holder = new GridHolder();
			holder.gridView = gridView;
			holder.adapter = adapter;
			
			convertView.setTag(holder);
		}

		bindHolder(holder, child, drawablePullover, context);

		return convertView;
	}
}
