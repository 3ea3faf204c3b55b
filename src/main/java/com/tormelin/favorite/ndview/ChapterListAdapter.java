/*
 * Shows a book's chapter list as NdChapterView rows with a name and a percentage. One selected row
 * is highlighted with a red text color and its own background. The selection is a position kept in
 * selectedPosition, which is reset to -1 whenever the list is replaced or cleared. A position
 * equal to the item count is drawn as a "search new chapter" text row instead of a chapter. Row
 * height is 60 dp, converted to pixels in the constructor.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ThemeResources;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter
{

	private ArrayList<BookMarkItem>	items		= new ArrayList<BookMarkItem>();
	private Context			context		= null;
	/**
	 * -1 means no row is selected; any other value is compared with the position in getView.
	 */
	private int				selectedPosition	= -1;

	private int itemHeight = 60;

	public ChapterListAdapter(Context context)
	{
		itemHeight = AppUtil.dpToPx(60);
		this.context = context;
	}

	public int getCount()
	{
		return this.items.size();
	}
	
	/**
	 * 设置被选中的Item
	 */
	public void setSelectedPosition(int position){
		// Only stores the position. notifyDataSetChanged is not called here, so the highlight
		// appears when the rows are next drawn.
		selectedPosition = position;
	}
	/**
	 * 清除所有的数据
	 */
	public void clear(){
		// Clears the list object in place, which is the same list a caller passed to setItems.
		items.clear();
		notifyDataSetChanged();
		selectedPosition = -1;
	}
	public Object getItem(int position)
	{
		// Returns null for any position outside the list, including the position of the
		// new-chapter row.
		if ((position >= 0) && (position < this.items.size()))
			return this.items.get(position);
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void setItems(ArrayList<BookMarkItem> items)
	{
		selectedPosition = -1;
		// The caller's list is kept by reference, so later addItem and clear calls change that
		// list too.
		this.items = items;
		notifyDataSetChanged();
	}

	public void addItem(BookMarkItem item)
	{
		this.items.add(item);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rst = null;
		// This row is built new on every call and never recycled, and it gets the same height and
		// padding as chapter rows.
		if(position == items.size()){
			final TextView loadMoreView = new TextView(context);
			loadMoreView.setTextSize(17);
			loadMoreView.setText(context.getString(R.string.search_new_chapter));
			
			loadMoreView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.list_text_selector));
			loadMoreView.setMaxLines(2);
			loadMoreView.setGravity(Gravity.CENTER_VERTICAL);
			loadMoreView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			loadMoreView.setBackgroundResource(R.drawable.list_selector);
			loadMoreView.setPadding(10, 0, 10, 0);
			rst = loadMoreView;
		} else {
			// A new chapter view is made when there is nothing to reuse, when the old view is
			// another type, or when it carries the "selected" tag. As a result, a highlighted view
			// is never recycled into a normal row.
			if ((convertView == null) || !(convertView instanceof NdChapterView) || (((NdChapterView) convertView).getTag() != null && ((NdChapterView) convertView).getTag().equals("selected"))){

				NdChapterView ndChapterView = new NdChapterView(context);
				ndChapterView.setChapterName(items.get(position).getChapterName());
				ndChapterView.setPercentView(items.get(position).getPercent());
				
				convertView = ndChapterView;
	
			} else {
				((NdChapterView) convertView).setChapterName(items.get(position).getChapterName());
				((NdChapterView) convertView).setPercentView(items.get(position).getPercent());
			}
	
			convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			boolean nightMode = ReadSettings.getInstance().isNightMode();
			// The tag set here is what the reuse check above reads; rows that are not selected
			// clear it.
			if (position == selectedPosition){
				convertView.setTag(new String("selected"));
	
				// The theme lookup receives the inverted night mode flag, with the built-in
				// drawable as fallback.
				convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, !nightMode));
				((NdChapterView) convertView).setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
	
			} else {
				convertView.setTag(null);
	
				convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, !nightMode));
				((NdChapterView) convertView).setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
			}
			convertView.setPadding(10, 0, 10, 0);
			rst = convertView;
		}
		return rst;
	}
}
