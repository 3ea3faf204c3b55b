/*
 * Fills an Android list with one row per bookmarked book, showing a cover bitmap, a name, the
 * number of marks and a time. The name is built from the item's group key and then written back
 * into the item with setBookName. For the cover, the book is looked up in the chapter cache by its
 * id, with a path lookup or a new BookItem as fallback. CoverCache then builds a bitmap sized like
 * the default_cover drawable. Each bind runs these database lookups again.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class BookmarkMainAdapter extends BaseAdapter
{
	private ArrayList<BookMarkItem> items = null;
	private Context context = null;
	private ScreenSize defaultCover;
	public BookmarkMainAdapter(Context context)
	{
		this.context = context;
		// Measured once here and passed as the width and height of every cover bitmap.
		this.defaultCover = BitmapUtils.getResourceSize(R.drawable.default_cover);
	}
	public void setItems(ArrayList<BookMarkItem> items)
	{
		this.items = items;
	}
	@Override
	public int getCount()
	{
		return (items == null)?0:items.size();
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
			convertView = View.inflate(context,R.layout.item_bookmark_main, null);
		
		BookMarkItem bookMarkItem = items.get(position);
		// The stored name is read from the group key, which keeps the loaded column while the
		// display name below is stored back into the book name, so a redraw gives the same row.
		String bookName = bookMarkItem.getGroupKey();
		String filePath = bookMarkItem.getFilePath();
		Bitmap coverBmp = null;
		// Web books get a cover here but no toDisplayName. They keep the first of exactly two '_'
		// parts, so "db_web_book_Foo_123" becomes "Foo".
		if(!TextUtils.isEmpty(bookName) && bookName.startsWith("db_web_book_"))
		{
			bookName = bookName.replace("db_web_book_", "");
			String[] temp = bookName.split("_");
			if(temp != null && temp.length == 2)
			{
				bookName = temp[0];
			}
			// A non-empty book id swaps in the normalized path of the first matching shelf item;
			// otherwise the mark's own path stays.
			if(!TextUtils.isEmpty(bookMarkItem.getBookId()))
	    	{
	    		ArrayList<BookItem> bookItems = DatabaseManager.getChapterCache().getItemsByBookId(bookMarkItem.getBookId());
				if(bookItems != null && !bookItems.isEmpty())
				{
					filePath = StoragePaths.normalizePath(bookItems.get(0).path);
				}
	    	}
	    	if(!TextUtils.isEmpty(filePath))
			{
				CoverCache cache = CoverCache.getInstance();
				ImageView iv = (ImageView)convertView.findViewById(R.id.cover);
				coverBmp = cache.createCoverBitmap(new BookItem(StoragePaths.resolveExistingPath(filePath)), bookName, defaultCover.width, defaultCover.height);
				// The cover view changes only when a bitmap comes back, so otherwise a recycled
				// row keeps its earlier image.
				if(coverBmp != null)
					iv.setImageBitmap(coverBmp);
			}
		}else
		{
			// Same rule as the detail list, except that formatName reads the group key. The file
			// part of the path stays when formatName returns null.
			if (bookMarkItem.getChapterName()!=null&&((bookName != null && !bookName.equals(""))||bookMarkItem.getFilePath().endsWith(".txt")||bookMarkItem.getFilePath().endsWith(".gif"))){
				bookName = bookMarkItem.getFilePath();
				int lastslash = bookName.lastIndexOf("/");
				bookName = bookName.substring(lastslash + 1);
				String formatedName = formatName(bookMarkItem.getGroupKey());
				if(formatedName != null)bookName = formatedName;
			}else{
				bookName = bookMarkItem.getFilePath();
				int lastslash = bookName.lastIndexOf("/");
				bookName = bookName.substring(lastslash + 1);
			}
			bookName = BookShelfOps.toDisplayName(bookName);
			if(!TextUtils.isEmpty(bookMarkItem.getBookId()))
	    	{
	    		ArrayList<BookItem> bookItems = DatabaseManager.getChapterCache().getItemsByBookId(bookMarkItem.getBookId());
				if(bookItems != null && !bookItems.isEmpty())
				{
					filePath = StoragePaths.normalizePath(bookItems.get(0).path);
				}
	    	}
			// Chooses the cover's BookItem in order: the first match by book id, then a lookup by
			// the mark's stored path rather than the id-derived one, then a new BookItem on the
			// resolved filePath.
			BookShelfDbHelper dbHelper = DatabaseManager.getChapterCache();
	    	ArrayList<BookItem> bookItems = dbHelper.getItemsByBookId(bookMarkItem.getBookId());
			BookItem  item = null;
			if(bookItems != null && !bookItems.isEmpty())
			{
				item = bookItems.get(0);
			}else
			{
				item = dbHelper.getItemByPathFromWritable(bookMarkItem.getFilePath());
			}
			if(item == null)item = new BookItem(StoragePaths.resolveExistingPath(filePath));
			if(item != null)
			{
				CoverCache cache = CoverCache.getInstance();
				ImageView iv = (ImageView)convertView.findViewById(R.id.cover);
				coverBmp = cache.createCoverBitmap(item, bookName, defaultCover.width, defaultCover.height);
				if(coverBmp != null)
					iv.setImageBitmap(coverBmp);
			}
		}
		
		
		TextView tv = (TextView)convertView.findViewById(R.id.name);
		bookMarkItem.setBookName(bookName);
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(bookName):bookName);
		tv = (TextView) convertView.findViewById(R.id.content);
		// Formats the mark count into content_mark_total, converted when pendingFlag is set.
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(context.getString(R.string.content_mark_total, bookMarkItem.getMarkCount())):context.getString(R.string.content_mark_total, bookMarkItem.getMarkCount()));
		tv = (TextView) convertView.findViewById(R.id.time);
		tv.setText((AppConstants.pendingFlag)?ApplicationInit.chineseConverter.convert(AppUtil.formatTime(bookMarkItem.getTime())):AppUtil.formatTime(bookMarkItem.getTime()));
		convertView.setTag(bookMarkItem);
		return convertView;
	}
	
	/**
	 * Delegates to AppUtil.formatBookName, which may return null.
	 */
	private String formatName(String name) {
		return AppUtil.formatBookName(name);
	}
	
	

}
