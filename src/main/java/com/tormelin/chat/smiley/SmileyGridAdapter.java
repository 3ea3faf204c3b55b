/*
 * Supplies one page of a smiley grid. The constructor fetches the full smiley list for a type from
 * the Smileyhelper singleton and records its size, and setCurrentPage picks which slice of
 * pageSize items the grid shows. getItem, getItemId and getView all add currentPage * pageSize to
 * the position, and getCount returns the size of that slice, so the page index must be set before
 * the grid asks for views.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormelin.R;

import java.util.List;

public class SmileyGridAdapter extends BaseAdapter {

	private Context context;

	private List<SmileyItem> items = null;

	private Smileyhelper smileyHelper;

	private int pageSize = 21;
	

	private int layoutId;

	private int currentPage = 0;
	
	/**
	 * 表情总数量
	 */
	private int totalCount = 0;
	
	/**
	 * 表情类型，用于读取对应的表情列表
	 */
	private int type;
	

	public SmileyGridAdapter(Context context, int type) {
		this.context = context;
		smileyHelper = Smileyhelper.getInstance();
		this.type = type;
		applyDefaults();
		loadItems();
		
	}

	private void applyDefaults() {
		pageSize = 21;
		layoutId = R.layout.smiley_item;
	}
	
	/**
	 * Replaces the list without touching totalCount, so getCount and getPageCount keep using the
	 * size from the constructor's load.
	 */
	public void setItems(List<SmileyItem> items){
		this.items = items;
	}
	
	private void loadItems() {
		// When the helper returns null, totalCount stays 0 and getCount reports an empty page.
		items = smileyHelper.getSmileys(type);
		if (items != null){
			totalCount = items.size();
		}
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		int count = 0;
		// Only the last page can be short. With 45 smileys and 21 per page, page 2 gives (2+1)*21
		// = 63 > 45, so count is 45 - 42 = 3, while pages 0 and 1 give the full 21.
		if ((currentPage + 1) * pageSize > totalCount){
			count = totalCount - currentPage * pageSize;
		}else{
			count = pageSize;
		}
		return count;
	}

	/**
	 * Rounds up. For example, 45 items give 45/21 = 2 plus 1 for the remainder, so 3 pages, and 42
	 * items give exactly 2.
	 */
	public int getPageCount() {
		int count = 0;
		if (totalCount % pageSize == 0){
			count = 0;
		}else{
			count = 1;
		}
		return totalCount / pageSize + count;
	}

	@Override
	public Object getItem(int position) {
		if (items == null)
			return null;
		return items.get(currentPage * pageSize + position);
	}

	@Override
	public long getItemId(int position) {
		return currentPage * pageSize + position;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmileyViewHolder holder = null;
		// Recycled cells come back with their holder stored as the tag, so only new cells inflate
		// the layout and look up the ImageView.
		if (convertView == null) {
			holder = new SmileyViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.smiley_img);
			convertView.setTag(holder);
		}
		holder = (SmileyViewHolder) convertView.getTag();
		SmileyItem smiley = items
				.get(currentPage * pageSize + position);
		smileyHelper.setSmileyImage(context, holder.icon, smiley.resName, smiley.filePath);
		return convertView;
	}
	
	class SmileyViewHolder{
		ImageView icon;
	}

}
