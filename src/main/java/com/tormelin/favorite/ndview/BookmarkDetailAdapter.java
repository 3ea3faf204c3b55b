/*
 * Fills an Android list with one row per BookMarkItem, showing a numbered name, the mark's
 * content, its time and a percentage. Names starting with "db_web_book_" are cut down to their
 * title part. Other names come from formatBookName or the file name and then pass through
 * BookShelfOps.toDisplayName. When AppConstants.pendingFlag is set, the name, content and time go
 * through ApplicationInit.chineseConverter before display.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class BookmarkDetailAdapter  extends BaseAdapter
{
	/**
	 * Stored by reference through the constructor or setItems; getView assumes it is non-null once
	 * rows exist.
	 */
	private ArrayList<BookMarkItem> items = null;
	private Context context = null;
	public BookmarkDetailAdapter(Context context)
	{
		this.context = context;
	}
	
	public BookmarkDetailAdapter(ArrayList<BookMarkItem> items,Context context)
	{
		this.items = items;
		this.context = context;
	}
	
	public void setItems(ArrayList<BookMarkItem> items)
	{
		this.items = items;
	}
	@Override
	public int getCount()
	{
		return (items==null)?0:items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
			convertView = View.inflate(context,R.layout.item_bookmark_detail,null);
		BookMarkItem bookMarkItem = items.get(position);
		String bookName = bookMarkItem.getBookName();
		// Strips the prefix and keeps the first part only when exactly two '_' parts remain.
		// "db_web_book_Foo_123" gives "Foo", while "db_web_book_A_B_C" keeps "A_B_C". This branch
		// skips toDisplayName.
		if(!TextUtils.isEmpty(bookName) && bookName.startsWith("db_web_book_"))
		{
			bookName = bookName.replace("db_web_book_", "");
			String[] temp = bookName.split("_");
			if(temp != null && temp.length == 2)
			{
				bookName = temp[0];
			}
			// Numbers count down from the list size and are padded to two digits below 10. With 12
			// items, position 0 gives "12. " and position 5 gives "07. ".
			if((items.size()-position)<10){
				bookName = "0"+(items.size()-position)+". "+bookName;	
			}else{
				bookName = (items.size()-position)+". "+bookName;
			}
		}else
		{
			// Uses formatBookName only when a chapter name exists and either the book name is
			// non-empty or the path ends in .txt or .gif. The file part of the path stays when
			// formatBookName returns null. Both branches need a non-null getFilePath.
			if (bookMarkItem.getChapterName()!=null&&((bookName != null && !bookName.equals(""))||bookMarkItem.getFilePath().endsWith(".txt")||bookMarkItem.getFilePath().endsWith(".gif"))){
				bookName = bookMarkItem.getFilePath();
				int lastslash = bookName.lastIndexOf("/");
				bookName = bookName.substring(lastslash + 1);
				String formatedName = AppUtil.formatBookName(bookMarkItem.getBookName());
				if(formatedName != null)bookName = formatedName;
			}else{
				bookName = bookMarkItem.getFilePath();
				int lastslash = bookName.lastIndexOf("/");
				bookName = bookName.substring(lastslash + 1);
			}
			
			if((items.size()-position)<10){
				bookName = "0"+(items.size()-position)+". "+bookName;	
			}else{
				bookName = (items.size()-position)+". "+bookName;
			}
			// Runs on the already numbered text, so the prefix passes through it too.
			bookName = BookShelfOps.toDisplayName(bookName);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.name);
		// The percent line below is never converted.
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(bookName):bookName);
		tv = (TextView) convertView.findViewById(R.id.content);
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(bookMarkItem.getContent()):bookMarkItem.getContent());
		tv = (TextView) convertView.findViewById(R.id.time);
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(AppUtil.formatTime(bookMarkItem.getTime())):AppUtil.formatTime(bookMarkItem.getTime()));
		tv = (TextView) convertView.findViewById(R.id.percent);
		tv.setText("["+bookMarkItem.getPercent() +"%"+"]");
		
		convertView.setTag(bookMarkItem);
		if(context instanceof ContentActivity){
			boolean isNightMode = ReadSettings.getInstance().isNightMode();			
			boolean bookStore = ((ContentActivity)context).fromBookstore;
			// The night list colours are set only in night mode and when not opened from the
			// store; recycled rows are not reset otherwise.
			if (!bookStore && isNightMode){
				convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector,
						!isNightMode));
				TextView nameTv = (TextView)convertView.findViewById(R.id.name);
				nameTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_title_color_unsel));
				TextView contentTv = (TextView)convertView.findViewById(R.id.content);
				contentTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				TextView timeTv = (TextView)convertView.findViewById(R.id.time);
				timeTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				TextView percentTv = (TextView)convertView.findViewById(R.id.percent);
				percentTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				ImageView imageView = (ImageView)convertView.findViewById(R.id.bookmark_detail);
				imageView.setImageResource(ThemeResources.getResourceId("drawable", "bookmark_detail", R.drawable.bookmark_detail,
						!isNightMode));
			}
		
		}
		return convertView;
	}

}
