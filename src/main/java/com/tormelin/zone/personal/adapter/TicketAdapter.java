/*
 * Lists monthly-ticket records. Each row shows a cover, resource name, author, a ticket count line
 * with its digits highlighted, the time, and a marker for records with an action URL. Cover views
 * take the size of the default cover bitmap, read once in the constructor. Covers load only when a
 * puller has been set through SuperAdapter. Rows recycle through this class's own TicketViewHolder
 * tag, and the data comes from setEntryList.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.NdMonthTicketData.Entry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketAdapter extends SuperAdapter {
	
	private Activity activity;
	private ArrayList<Entry> entryList;
	
	/**
	 * Pixel size of the default_cover bitmap, given to every cover view.
	 */
	private int coverWidth;
	private int coverHeight;
	
	public TicketAdapter(Activity activity) {
		this.activity = activity;
		// default_cover must be a bitmap drawable, or this cast fails.
		Bitmap bitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.default_cover)).getBitmap();
		coverWidth = bitmap.getWidth();
		coverHeight = bitmap.getHeight();
	}
	
	public void setEntryList(ArrayList<Entry> entryList) {
		this.entryList = entryList;
	}

	public int getCount() {
		return entryList != null ? entryList.size() : 0;
	}

	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		TicketViewHolder holder = null;
		if (convertView != null) {
			Object obj = convertView.getTag();
			if (obj != null && obj instanceof TicketViewHolder) {
				holder = (TicketViewHolder)obj;
			}
		}
		
		if (holder == null) {
			convertView = View.inflate(activity, R.layout.meta_ticket_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new TicketViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imgv);
			// Layout params are set once per inflated row; recycled rows keep them.
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			layoutParams.height = coverHeight;
			layoutParams.width = coverWidth;
			holder.imageView.setLayoutParams(layoutParams);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.author = (TextView)convertView.findViewById(R.id.author);
			holder.record = (TextView)convertView.findViewById(R.id.record);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.more = convertView.findViewById(R.id.more);
		}
		holder.position = position;
		// Refreshed on every bind because a recycled holder may have shown another position. The
		// parent must be an AbsListView.
		holder.absListView = (AbsListView)parent;
		
		// Safe to index because getCount is 0 while entryList is null. A null entry leaves the
		// row's views unchanged.
		Entry entry = entryList.get(position);
		if (entry != null) {
			holder.entry = entry;
			//图标
			holder.imageUrl = holder.entry.resImg;
			// Without a puller, the cover view keeps whatever it showed before.
			if (mDrawablePullover != null) {
				mDrawablePullover.pullForImageView(entry.resImg, R.drawable.default_cover, holder.imageView);
			}
			//书名
			holder.name.setText(entry.resName);
			//月票信息
			holder.record.setText(String.format(activity.getResources().getString(R.string.usergrade_ticket_record), entry.ticketCount));
			// Each digit of the formatted text gets its own span. A count of 108 yields three
			// spans, on "1", "0" and "8".
			CharSequence charSequence = holder.record.getText();
			SpannableStringBuilder spanbuilder= new SpannableStringBuilder(charSequence);  
			Pattern p = Pattern.compile("[0-9]");
			Matcher m = p.matcher(charSequence);  
			while (m.find()){
			  int start =m.start();  
			  int end =m.end();    
			  spanbuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uniform_text_3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		  
			}
			holder.record.setText(spanbuilder);
			//赠送时间
			holder.time.setText(entry.addTime);
			// The author line is note_author_text, a full-width colon, then the author.
			holder.author.setText(activity.getResources().getString(R.string.note_author_text) + "：" + entry.author);

			//跳转标志
			holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl)?View.INVISIBLE:View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Separate from RewardAdapter's class of the same name, so rows from that adapter are not
	 * reused here.
	 */
	public static class TicketViewHolder extends ViewHolder {
		public Entry entry;
		
		public TextView name;
		public TextView author;
		public TextView record;
		public TextView time;
		public View more;
	}

}
