/*
 * Splits a list of recommended books into ViewPager pages, each a grid of covers built in code.
 * The constructor fixes the grid size: in landscape one row of up to seven covers, otherwise the
 * caller's row count with three columns. setBooks stores the list and its size, getCount turns
 * that into a page count, and instantiateItem builds each page from the current list with
 * buildPage. Cover clicks go through BookCoverClickListener to the listener set with
 * setItemClickListener.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;

/*
 * 绘制单个 PageView 中显示的书籍封面墙
 */
public class BookCoverPagerAdapter extends PagerAdapter {
	private Context context;
	private int rowCount; // The number of rows on a page
	private int columnCount; // The number of columns on a page
	private int itemCount; // The number of books
	private ArrayList<RecommendBook> books;
	private IDrawablePullover imagePullover;

	public BookCoverPagerAdapter(Context context, IDrawablePullover imagePullover, int rowCount) {
		this.context = context;
		this.imagePullover = imagePullover;
		ScreenSize screenSize = ScreenSize.fromDisplay();

		if (screenSize.landscape) {
			this.rowCount = 1;
			int coverResId = BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT);
			int coverWidth = BitmapUtils.getResourceSize(coverResId).width;
			// Fits as many padded covers as the screen width allows, capped at 7. For a width of
			// 1920 and a cover 200 wide with padding 10 on each side, 1920 / 220 = 8, so 7
			// columns.
			this.columnCount = Math.min(screenSize.width / (coverWidth + (BookCoverLayout.COVER_PADDING << 1)), 7);
		} else {
			this.rowCount = rowCount;
			this.columnCount = 3;
		}
	}

	public void setBooks(ArrayList<RecommendBook> books) {
		// The pager is not notified here; callers need notifyDataSetChanged before the new count
		// shows. A null list counts as zero books.
		this.books = books;

		if (this.books != null) {
			this.itemCount = this.books.size();
		} else {
			this.itemCount = 0;
		}
	}

	AdapterView.OnItemClickListener itemClickListener;

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		int bookCountPerPage = rowCount * columnCount;
		// Ceiling division: 10 books on a 2 x 3 page give (10 + 5) / 6 = 2 pages, the second one
		// partly filled.
		return (itemCount + bookCountPerPage - 1) / bookCountPerPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone, so notifyDataSetChanged rebuilds all pages from the
		// current list instead of keeping stale ones.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The container is laid out again each time the current page changes.
		container.requestLayout();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = buildPage(position, books);

		if (view != null) {
			container.addView(view);
			return view;
		}

		return null;
	}

	private View buildPage(int page, ArrayList<RecommendBook> books) {
		if (books == null || books.isEmpty()) {
            return null;
        }

		int bookCount = books.size();
		// Index of the first book on this page; page 1 of a 2 x 3 grid starts at book 6.
		int startBook = page * this.rowCount * this.columnCount;

		if (startBook >= bookCount) {
            return null;
        }

		LinearLayout pageView = new LinearLayout(context);
		pageView.setOrientation(LinearLayout.VERTICAL);
		pageView.setPadding(0, AppUtil.dpToPx(8), 0, AppUtil.dpToPx(5));

		// spacer between columns
		LinearLayout.LayoutParams playWeightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
		playWeightParams.weight = 1;

		// spacer between rows
		LinearLayout.LayoutParams rowWeightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
		rowWeightParams.weight = 1;

		int row;
		int column;

		for (row = 0; row < this.rowCount; row++) {
			LinearLayout rowView = new LinearLayout(this.context);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			rowView.setGravity(Gravity.TOP);
            int rowPadding = AppUtil.dpToPx(12.5f);
			rowView.setPadding(rowPadding, 0, rowPadding, 0);

			for (column = 0; column < this.columnCount; column++) {
				// Books fill a page row by row: with 3 columns and startBook 6, row 1 column 2
				// holds book 11.
				int index = (row * this.columnCount) + startBook + column;
				View bookView = null;
				// cover
				if (index < bookCount) {
					RecommendBook book = books.get(index);
					if (book != null) {
						bookView = buildBookCover(book);
						// The absolute index is passed on, so the item listener can index straight
						// into the full book list.
						bookView.setOnClickListener(new BookCoverClickListener(this, bookView, index));
					}
				}
				// invisible item is needed as LinearLayout weight param
				if (bookView == null) {
					// A bookless cover view has the same size as the real covers, so a short last
					// row stays aligned with the rows above it.
					bookView = buildBookCover((RecommendBook) null);
					bookView.setVisibility(View.INVISIBLE);
				}
				rowView.addView(bookView, LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);

				// occupy space for horizontal weight
				if (column != columnCount - 1) {
					// Weighted spacers go only between covers, so the outer covers sit at the row
					// padding and the gaps share the spare width equally.
					rowView.addView(new LinearLayout(this.context), playWeightParams);
				}
			}

			pageView.addView(rowView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// occupy space for vertical weight
			if (row != this.rowCount - 1) {
				// Spacers between rows, but not after the last one, share the page's spare height
				// in the same way.
				pageView.addView(new LinearLayout(this.context), rowWeightParams);
			}
		}

		return pageView;
	}	
	
	/**
	 * With a null book this yields an empty cover styled like the real ones, which buildPage uses
	 * as an invisible placeholder.
	 */
	private View buildBookCover(RecommendBook book)
	{
		StyleBookCoverView bookCoverView = new StyleBookCoverView(this.context);
		bookCoverView.setBookNameTextSize(15);
		bookCoverView.setBookNameEllipsize(TextUtils.TruncateAt.END);
		bookCoverView.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		bookCoverView.setDrawablePullover(imagePullover);
		bookCoverView.setNameTopMargin(5).setNamePadding(2, -1, -1, AppUtil.dpToPx(5));

		// Read progress is set only when the book has a non-empty value.
		if (book != null && !TextUtils.isEmpty(book.readPercent)) {
            bookCoverView.setBookReadPrecent(book.readPercent);
        }
		
		if (book != null) {
			bookCoverView.setImageUrl(book.imageUrl);
			bookCoverView.setBookName(book.bookName, false);
		} else {
			bookCoverView.setBookName(null, false);
		}
		// A sameAuthor value of exactly 1 adds the show_end_author badge.
		if (book != null && book.sameAuthor == 1) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.show_end_author);
			bookCoverView.setBookSameAuto(drawable);
		}
		bookCoverView.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_text_1));
		bookCoverView.setBookNameMinLines(2);
		return bookCoverView;
	}	
	
	
}
