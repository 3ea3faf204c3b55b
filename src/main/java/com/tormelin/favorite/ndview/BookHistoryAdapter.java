/*
 * Lists a reading history of FavoriteItem records, one row per item, with a cover, a title line, a
 * second line, a time and a read percentage. getView gets the cover and names in one of three
 * ways. If the author starts with "db_web_book_", the name comes from the author and the cover
 * from the shelf record found by book id. If the offset is either of two special values, the cover
 * is pulled from the URL in the remark. For all other items, the name is derived from the file
 * path and the shelf record is looked up by book id or by full path. The names are then cleaned
 * and, when the traditional Chinese setting is on, converted before they are shown.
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

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class BookHistoryAdapter extends BaseAdapter
{
	/**
	 * Null until setItems is called, and getCount treats null as zero rows. setItems stores the
	 * caller's list without calling notifyDataSetChanged, so the caller has to refresh the list.
	 */
	private ArrayList<FavoriteItem>		items				= null;
	/**
	 * Pixel size of the default cover drawable, used as the width and height of every cover bitmap
	 * made in getView.
	 */
	private ScreenSize coverOptions;
	private Context			context				= null;

	public BookHistoryAdapter(Context context)
	{
		this.context = context;
        coverOptions = BitmapUtils.getResourceSize(R.drawable.default_cover);
	}

	public void setItems(ArrayList<FavoriteItem> items)
	{
		this.items = items;
	}

	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
    {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		if(view == null)
        {
			// Rows are inflated once and then reused, so a recycled row keeps the texts and cover
			// of its last item until they are set again below.
			view = View.inflate(context, R.layout.item_history, null);
		}

        ImageView coverView = (ImageView)view.findViewById(R.id.cover);

		FavoriteItem favoriteItem = items.get(position);

		// bookName starts as the zip path and fileName as the file path; the branches below turn
		// them into the content line and the name line.
		String bookName	= favoriteItem.getZipPath();
		String fileName	= favoriteItem.getFilePath();
		String author = favoriteItem.getAuthor();
		String fullPath	= favoriteItem.getFilePath();
        String imageName= null;

		if (!TextUtils.isEmpty(author) && author.startsWith("db_web_book_"))
		{
            // The author holds the prefix followed by the web book name, so "db_web_book_abc"
            // gives "abc", which is used both as the title and as the cover image name.
            imageName   = author.replace("db_web_book_", "");
            fileName    = imageName;

            String coverPath = null;
            BookshelfDb.BookItem targetTemp = null;
            // The book id is looked up as a shelf path and only the first match is used; a cover
            // is built only when that record has a non-empty relative path.
            ArrayList<BookshelfDb.BookItem> targets = DatabaseManager.getInstance().findByPath(favoriteItem.getBookId());
            if (targets != null && !targets.isEmpty()) {
                targetTemp = targets.get(0);
                coverPath = StoragePaths.toRelativePath(targetTemp.path);
            }
            // The cover is only drawn when a shelf record was found. Otherwise the recycled
            // ImageView shows the default cover.
            coverView.setImageResource(R.drawable.default_cover);
            if (!TextUtils.isEmpty(coverPath))
            {
                Bitmap bitmap = CoverCache.getInstance().createCoverBitmap(targetTemp, imageName, coverOptions.width, coverOptions.height);
                if (bitmap != null)
                    coverView.setImageBitmap(bitmap);
            }
		}
		else if(favoriteItem.getOffset() == 250250L || favoriteItem.getOffset() == 250251L)
		{
			fileName		= favoriteItem.getFilePath();
			bookName		= favoriteItem.getZipPath();

			// The remark is passed as the image source, and the cover is requested at 44 by 60 dp
			// with the default cover as placeholder.
			DrawablePullerProvider.getInstance().pullForImageView(favoriteItem.getRemark(), R.drawable.default_cover,  AppUtil.dpToPxDensity( 44.0F ), AppUtil.dpToPxDensity( 60.0F ),
				1, coverView);
		}
		else
		{
			// An external locator with a path gives the title directly; otherwise the title is
			// derived from the file path.
			NdbLocator ndbLocator = new NdbLocator(fileName);
			if(ndbLocator.isExternal() && ndbLocator.getPath() != null){
				fileName = ndbLocator.getPath();
			}else {
				// Taken when a zip path exists and either the author is non-empty or the file ends
				// in ".txt" or "gif". The title becomes the last path segment, e.g. "/books/a.txt"
				// gives "a.txt", unless a name can be parsed from the author. If no name can be
				// parsed, the second line is emptied before formatting.
				if (bookName != null && (author != null && !author.equals("") || fileName.endsWith(".txt") || fileName.endsWith("gif")))
				{
					fileName		= fileName.substring(fileName.lastIndexOf("/") + 1);
					String temp = AppUtil.parseBookNameFromUrl(author);
					if(temp == null){
						bookName = "";
					}else {
						fileName = temp;
					}
					bookName = AppUtil.formatBookName(bookName);
				}
				else if(fileName.lastIndexOf("/") > 0)
				{
					// A slash after index 0 marks a directory part to strip, e.g. "dir/x.epub"
					// gives "x.epub". A path like "/x", whose only slash is at index 0, ends with
					// a null title.
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				}
				else
				{
					fileName = null;
				}
			}

            BookshelfDb.BookItem targetTemp = null;
            // Without a book id, or with "0", the shelf record is found by the resolved full path;
            // otherwise it is found by the book id, taking the first match.
            if (TextUtils.isEmpty(favoriteItem.getBookId()) || favoriteItem.getBookId().equals("0"))
            {
                targetTemp = DatabaseManager.getInstance().getByFullPath(StoragePaths.resolveExistingPath(fullPath));
                if (targetTemp != null)
                {
                    fullPath = StoragePaths.toRelativePath(targetTemp.path);
                }
            }
            else
            {
                ArrayList<BookshelfDb.BookItem> targets = DatabaseManager.getInstance().findByPath(favoriteItem.getBookId());
                if (targets != null && !targets.isEmpty()) {
                    targetTemp = targets.get(0);
                    fullPath = StoragePaths.toRelativePath(targetTemp.path);
                }
            }

            // The title is passed as the name for the cover bitmap, and the cover view is changed
            // only when a bitmap comes back.
            Bitmap bitmap = CoverCache.getInstance().createCoverBitmap(targetTemp, fileName, coverOptions.width, coverOptions.height);
			if (bitmap != null)
			    coverView.setImageBitmap(bitmap);
		}
		
		fileName    = FileUtils2.cleanName(fileName);
		bookName    = FileUtils2.cleanName(bookName);

		TextView m = (TextView)view.findViewById(R.id.name);
		// Each text is converted only when the traditional Chinese setting is on.
		m.setText(AppConstants.useTraditionalChinese ? ApplicationInit.chineseConverter.convert(fileName) : fileName);
		
		m = (TextView)view.findViewById(R.id.content);
		m.setText(AppConstants.useTraditionalChinese ? ApplicationInit.chineseConverter.convert(bookName) : bookName);
		
		m = (TextView)view.findViewById(R.id.time);
		// The time shown is the publisher field formatted as a date and time.
		m.setText(AppConstants.useTraditionalChinese ? ApplicationInit.chineseConverter.convert(AppUtil.formatDateTime(favoriteItem.getPublisher())):AppUtil.formatDateTime(favoriteItem.getPublisher()));

		TextView percent = (TextView)view.findViewById(R.id.percent);
		// Pages holds the percentage read, so 37 shows as "[37%]".
		percent.setText("[" + favoriteItem.getPages() + "%]");
		
		// Only the first of the two special offsets hides the percentage; the second shows it like
		// any other item.
		if (favoriteItem.getOffset() == 250250L){
			percent.setVisibility(View.GONE);
		}else {
			percent.setVisibility(View.VISIBLE);
		}
		
		// The tag is the only way this adapter exposes the row's item, since getItem returns null
		// and getItemId returns 0.
		view.setTag(favoriteItem);
		return view;
	}
}
