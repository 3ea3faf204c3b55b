/*
 * Shows the user's favorite books, each row with cover, name, author, category and a "more"
 * marker. The caller supplies the entries through setEntryList. getView reuses rows tagged with a
 * FavoriteViewHolder, sizes the cover to the default cover bitmap and hands the image url to
 * mDrawablePullover from SuperAdapter. On each bind it also records the position, list view and
 * image url on the holder.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * @Description: 我收藏的分类适配器
 */

public class FavoriteAdapter extends SuperAdapter {
	
	private ArrayList<ProtocolData.Favorite> entryList;
	private Activity activity;
	private int coverWidth;
	private int coverHeight;

	public static class FavoriteViewHolder extends ViewHolder {
		public View more;
		public TextView name;
		public TextView author;
		public TextView type;
		public ProtocolData.Favorite entry;
	}
	
	public FavoriteAdapter(Activity context) {
		activity = context;
		// default_cover must be a BitmapDrawable, and its pixel size fixes the size of every cover
		// view.
		Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover)).getBitmap();
		coverWidth = bitmap.getWidth();
		coverHeight = bitmap.getHeight();
	}
	
	/**
	 * Replaces the list without notifying. A null list shows zero rows.
	 */
	public void setEntryList(ArrayList<ProtocolData.Favorite> entryList) {
		this.entryList = entryList;
	}
	
	@Override
	public int getCount() {
		return entryList != null ? entryList.size()	: 0;
	}

	@Override
	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FavoriteViewHolder holder = null;
		if (view != null) {
			Object tag = view.getTag();
			// A recycled view tagged with anything else is dropped, and a new row is inflated.
			if (tag != null && tag instanceof FavoriteViewHolder) {
				holder = (FavoriteViewHolder) tag;
			}
		}

		if (holder == null) {
			view = View.inflate(activity, R.layout.meta_favorite_item, null);
			view.setBackgroundResource(R.drawable.list_selector);
			
			holder = new FavoriteViewHolder();
			view.setTag(holder);
			
			holder.imageView = (ImageView)view.findViewById(R.id.imgv);
			// Cover size is set once, when the row is inflated.
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.height = coverHeight;
			params.width = coverWidth;
			holder.imageView.setLayoutParams(params);
			
			holder.name = (TextView)view.findViewById(R.id.name);
			holder.author = (TextView)view.findViewById(R.id.author);
			holder.type = (TextView)view.findViewById(R.id.type);
			holder.more = view.findViewById(R.id.more);
		}
		
		// Reset on every bind, so a reused holder always describes its current row.
		holder.position = position;
		holder.absListView = (AbsListView) parent;
		ProtocolData.Favorite entry = entryList.get(position);
		// A null entry leaves a reused row showing the previous entry's data.
		if(entry != null){
			holder.entry = entry;			
			holder.imageUrl = holder.entry.imageUrl;
			mDrawablePullover.pullForImageView(entry.imageUrl, holder.imageView);
			
			holder.name.setText(entry.bookName);
			holder.author.setText(entry.authorName);
			holder.type.setText(entry.cName);
			// INVISIBLE keeps the marker's space, so rows with and without an action url line up.
			holder.more.setVisibility(!TextUtils.isEmpty(entry.actionUrl) ? View.VISIBLE : View.INVISIBLE);
		}
		return view;
	}
}
