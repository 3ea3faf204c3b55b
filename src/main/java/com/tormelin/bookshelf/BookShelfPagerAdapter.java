/*
 * Turns the data source's book list into ViewPager pages, each a grid whose column and row counts
 * come from the data source's display info. instantiateItem gets a page through inflatePage, and
 * bindPage creates one BookItemHolder per cell the first time a layout is seen, then binds that
 * page's slice of books. Pages leaving the pager move from visiblePages to cachedPages under their
 * position and are reused when that position returns. Because getItemPosition answers
 * POSITION_NONE, every notifyDataSetChanged makes the pager destroy and rebuild all pages after
 * visiblePages has been cleared.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity.ShelfGridMetrics;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.common.view.PullStateListener;
import com.tormelin.download.DownloadData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.xwebview.XBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 书架适配器,作用于ViewPager
 * */
public class BookShelfPagerAdapter extends PagerAdapter implements
		PullStateListener {
			
	/**
	 * 我们实际上要展现的页面
	 * */
	private HashMap<String, View> visiblePages = new HashMap<String, View>();

	/**
	 * 用来缓存已经生成的页面
	 * */
	private HashMap<String, View> cachedPages = new HashMap<String, View>();

	private BookShelfDataSource shelfData;

	private BookShelfActivity activity;

	private OnClickListener clickListener;

	private OnLongClickListener longClickListener;

	public BookShelfPagerAdapter(BookShelfDataSource dataSource,
			BookShelfActivity activity) {
		shelfData = dataSource;
		this.activity = activity;
	}

	/**
	 * The PullStateListener callbacks do nothing in this adapter.
	 */
	@Override
	public void addErrorView() {
	}

	@Override
	public void addFooterView() {
	}

	@Override
	public void onViewsInflated() {
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Each page object is the page view itself, as instantiateItem returns it.
		return v == obj;
	}

	@Override
	public void notifyDataSetChanged() {
		// Visible pages are forgotten first. Since every position reports POSITION_NONE, the pager
		// then destroys them into the cache and instantiates each position again.
		if (visiblePages != null) {
			visiblePages.clear();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// A missing or empty list still yields one page, so the shelf always shows a grid.
		// Otherwise this is a ceiling division: 25 books on a 3x3 grid give (25-1)/9+1 = 3 pages,
		// and exactly 9 books give 1.
		if (shelfData.getBookshelfItems() == null
				|| shelfData.getBookshelfItems().size() == 0) {
			return 1;
		}
		return (shelfData.getBookshelfItems().size() - 1)
				/ (shelfData.get_tmpDisplayInfo().getColumnCount() * shelfData
						.get_tmpDisplayInfo().getRowCount()) + 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The removed view is kept under its position so that inflatePage can reuse it when the
		// same position comes back.
		cachedPages.put(String.valueOf(position), (View) object);
		visiblePages.remove(String.valueOf(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageView = inflatePage(position);

		// A cached view may still be attached to its old parent, and it must be detached before
		// addView can take it.
		if (pageView.getParent() != null) {
			((ViewGroup) pageView.getParent()).removeView(pageView);
		}

		container.addView(pageView);

		return pageView;
	}

	/**
	 * 刷新每个book cover
	 * */
	public void refreshCovers() {
		// Cached pages are dropped so that later positions are inflated fresh. Each visible page's
		// holders are then pointed again at the cell views now in its rows, and no book is
		// rebound.
		cachedPages.clear();
		Iterator<View> iter = visiblePages.values().iterator();
		while (iter.hasNext()) {
			View v = iter.next();
			BookShelfTableLayout pageView = (BookShelfTableLayout) v;
			ShelfPage page = (ShelfPage) v.getTag();
			if (page != null) {
				BookItemHolder[] holders = page.holders;
				int hCount = pageView.getRowCount();
				int wCount = pageView.getColCount();
				View[] itemViews = new View[wCount * hCount];
				for (int j = 0; j < hCount; j++) {
					LinearLayout row = (LinearLayout) pageView.getChildAt(j);
					for (int i = 0; i < wCount; i++) {
						// Cells are row-major, so row j, column i maps to slot j*wCount+i. With 3
						// columns, row 1 column 2 is slot 5, the same order bindPage used for the
						// holders.
						itemViews[j * wCount + i] = row.getChildAt(i);
					}
				}
				for (int i = 0, count = holders.length; i < count; i++) {
					if (itemViews[i] != null) {
						holders[i].bindViews(itemViews[i]);
					}
				}
			}
		}
	}

	/**
	 * 获取页数量
	 * */
	public int getShelfPageCount() {
		return getCount();
	}

	public int getPageCount() {
		return getCount();
	}

	/** Rebuilds every page from the shelf data. */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void notifyPagesChanged() {
		notifyDataSetChanged();
	}

	/** Binds the visible pages again to the items they show. */
	public void refreshCurrentPage() {
		// The data source is not read again here. Each page rebinds the items recorded by its last
		// bindItems, and pages that were never bound are skipped.
		for (View page : visiblePages.values()) {
			ShelfPage shelfPage = (ShelfPage) page.getTag();
			if (shelfPage != null && shelfPage.items != null) {
				shelfPage.refreshHolders();
			}
		}
	}

	/**
	 * Returns the page's BookShelfTableLayout, not the root view that instantiateItem added, or
	 * null when the position is not visible.
	 */
	public View getPageView(int position) {
		if (visiblePages != null
				&& visiblePages.containsKey(String.valueOf(position))) {
			return visiblePages.get(String.valueOf(position));
		} else {
			return null;
		}
	}

	private View inflatePage(int position) {
		View pageView = null;
		// A cached view for this exact position is reused. Otherwise a new panel is inflated.
		if (cachedPages != null && cachedPages.size() > 0) {
			pageView = cachedPages.get(String.valueOf(position));
		}
		if (pageView == null) {
			pageView = View.inflate(activity, R.layout.shelf_panel_layout, null);
		}
		// 绑定数据到页上
		BookShelfTableLayout layout = (BookShelfTableLayout) pageView
				.findViewById(R.id.shelf_tablelayout);
		if (layout != null) {
			bindPage(position, layout);
			if (visiblePages.containsKey(String.valueOf(position))) {
				visiblePages.remove(String.valueOf(position));
			}
			// visiblePages stores the table layout rather than the inflated root, and
			// refreshCovers relies on this when it casts each value.
			visiblePages.put(String.valueOf(position), layout);
		}
		return pageView;
	}

	/**
	 * Sizes the grid from the display info, builds the cells on first use, then binds the books
	 * that belong at pageIndex.
	 */
	private void bindPage(int pageIndex, BookShelfTableLayout layoutRoot) {
		int wCount = shelfData.get_tmpDisplayInfo().getColumnCount();
		int hCount = shelfData.get_tmpDisplayInfo().getRowCount();

		layoutRoot.setColCount(wCount);
		layoutRoot.setRowCount(hCount);

		int itemCount = wCount * hCount;
		ShelfPage page = (ShelfPage) layoutRoot.getTag();
		// Cells are built only when the layout has no page tag or no children. A reused layout
		// keeps its holders, along with the listeners and cell count they were created with.
		if (page == null || layoutRoot.getChildCount() == 0) {
			page = new ShelfPage();
			layoutRoot.setTag(page);
			page.holders = new BookItemHolder[itemCount];

			// row's layout params
			TableLayout.LayoutParams rowParams;
			LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			rowParams = createRowParams();

			LinearLayout row = null;
			for (int i = 0, count = itemCount; i < count; i++) {

				// A new row starts at each multiple of wCount. With 4 columns, slots 0, 4 and 8
				// open rows.
				if (i % wCount == 0) {
					row = new LinearLayout(activity);
					row.setClipChildren(false);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setBackgroundColor(activity.getResources().getColor(
							R.color.transparent));
				}

				View viewItem = View.inflate(activity, R.layout.shelf_book_layout,
						null);

				// Each holder captures the listeners held at this moment, so setClickListener and
				// setLongClickListener must be called before a page is first built.
				page.holders[i] = new BookItemHolder(shelfData,
						shelfData.get_tmpDisplayInfo(), clickListener,
						longClickListener);
				page.holders[i].bindViews(viewItem);

				viewItem.setLayoutParams(viewLayoutParams);
				if (row != null) {
					row.addView(viewItem);
				}

				// A row is attached to the table when its first cell is added, and the later cells
				// of that row go into the already attached row.
				if (i % wCount == 0 && row != null) {
					layoutRoot.addView(row, rowParams);
				}
			}
		}

		// If the list is shorter than this page's start, pageIndex steps back until it is not.
		// With 9 cells, 10 books and pageIndex 3, 27 and 18 both exceed 10, so pageIndex becomes 1
		// and 10-9 = 1 cell is visible. With exactly 9 books at pageIndex 1, nothing is visible
		// and every cell binds null.
		int itemVisibleCount = 0;
		if (shelfData.getBookshelfItems() != null) {
			// 如果上层数据不够，则只渲染本层的上级的数据
			while (pageIndex > -1
					&& shelfData.getBookshelfItems().size() < itemCount
							* (pageIndex)) {
				pageIndex--;
			}

			if (shelfData.getBookshelfItems().size() > itemCount * (pageIndex)) {
				itemVisibleCount = shelfData.getBookshelfItems().size()
						- itemCount * (pageIndex);
			}
		}

		// The start offset uses pageIndex after any step back, so a page past the end shows the
		// books of the earlier page it fell back to.
		page.bindItems(shelfData.getBookshelfItems(), hCount
				* wCount * (pageIndex));
		layoutRoot.setItemCount(itemVisibleCount);
	}

	TableLayout.LayoutParams createRowParams() {
		// Each row fills the width, takes the configured row height and gets weight 1.
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				shelfData.get_tmpDisplayInfo().getRowHeight());
		rowParams.weight = 1;
		return rowParams;
	}

	/**
	 * This only reaches holders that are created after the call.
	 */
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * Holds one cell's child views and binds a BookItem into them. bindViews must run before bind,
	 * because bind uses itemView.
	 */
	public class BookItemHolder {
		View coverBg;
		TextView nameText;
		TextView subtitle;
		TextView hintText;
		BookShelfImageView cover;
		ImageView gameIcon;
		private OnClickListener clickListener;
		private OnLongClickListener longClickListener;
		private BookShelfDataSource shelfData;
		private ShelfGridMetrics displayInfo;
		View deleteButton;
		private BookItem book;
		private View itemView;

		public BookItemHolder(BookShelfDataSource dataSource,
				ShelfGridMetrics displayInfo, OnClickListener clickListener,
				OnLongClickListener longClickListener) {
			this.shelfData = dataSource;
			this.displayInfo = displayInfo;
			this.clickListener = clickListener;
			this.longClickListener = longClickListener;

		}

		/**
		 * The views are looked up again on every call, so a holder can be redirected to another
		 * cell view, as refreshCovers and bind do.
		 */
		public void bindViews(View itemView) {
			this.itemView = itemView;
			coverBg = itemView.findViewById(R.id.book_cover_bg);
			subtitle = (TextView) itemView.findViewById(R.id.supportDes);
			
			cover = (BookShelfImageView) itemView.findViewById(R.id.shelf_cover);

			nameText = (TextView) itemView.findViewById(R.id.book_name);
			hintText = (TextView) itemView.findViewById(R.id.hint_tip);
			deleteButton = itemView.findViewById(R.id.shelf_delete);
			gameIcon = (ImageView) itemView.findViewById(R.id.game);
		}

		public void bind(BookItem item, int index) {
			// A null item leaves the cell in place but invisible, which keeps the grid shape on a
			// partly filled page.
			this.itemView.setVisibility(item == null ? View.INVISIBLE
					: View.VISIBLE);

			if (item == null) {
				return;
			}

			// A cell without a cover view has its children replaced by the include layout and its
			// views looked up again, so the code below always has a cover.
			if (cover == null) {
				ViewGroup viewItemTemp = (ViewGroup) itemView;
				viewItemTemp.removeAllViews();
				viewItemTemp.addView((ViewGroup) View.inflate(
						viewItemTemp.getContext(),
						R.layout.shelf_book_layout_include, null));
				bindViews(viewItemTemp);
			}

			this.book = item;
			this.cover.setOnClickListener(clickListener);
			this.cover.setOnLongClickListener(longClickListener);

			if (!TextUtils.isEmpty(item.hash)) {
				subtitle.setText(item.hash);
				subtitle.setVisibility(View.VISIBLE);
			} else {
				subtitle.setVisibility(View.GONE);
			}
			
			// Only an item whose path equals the game path with a leading slash shows the game
			// icon. Other items clear the image, so a reused cell does not keep it.
			if (item.isPathEqual("/" + XBrowserActivity.BOOKSHELF_GAME_PATH)) {
				gameIcon.setImageResource(R.drawable.shelf_game_icon);
				gameIcon.setVisibility(View.VISIBLE);
			} else {
				gameIcon.setImageResource(0);
				gameIcon.setVisibility(View.GONE);
			}
			cover.setCurrentBookShelfItem(item);
			// Progress is reset to -1 first so a reused cell never shows another book's download.
			// Regular books set their own progress below.
			cover.setDownloadProgress(-1);
			boolean isAddButton = ShelfMarkerHelper.isLastAddBook(item);
			coverBg.setVisibility(isAddButton ? View.INVISIBLE : View.VISIBLE);
			// The add entry gets no name, hint or delete button, and its tag is labelled "-1". Its
			// red layer is fully opaque or fully transparent according to AppUtil.isLazyBook().
			if (isAddButton) {
				nameText.setText("");
				hintText.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				
				ShelfEntry tag = new ShelfEntry(index, item, "-1");
				cover.setTag(tag);
				
				((LayerDrawable)cover.getDrawable()).findDrawableByLayerId(R.id.red_layer).setAlpha(AppUtil.isLazyBook() ? 255 : 0);
			} else if (ShelfMarkerHelper.isLastGameBook(item)) {
				nameText.setText("");
				hintText.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				
				ShelfEntry tag = new ShelfEntry(index, item, "-1");
				cover.setTag(tag);
			} else {
				// give the localBook a name if it has.
				BookShelfOps.bindBookName(item, nameText, displayInfo.getItemHeight());
				// download book
				DownloadData downLoadData = shelfData.getDownLoadData(item);
				String label = "";
				int progress = -1;
				if (downLoadData != null) {
					progress = downLoadData.getProgress();
					label = downLoadData.getLabel();
				}

				this.cover.setDownloadProgress(progress);
				// An existing ShelfEntry tag is updated in place rather than replaced. Its label
				// comes from the download data, or is empty when there is none.
				Object data = this.cover.getTag();
				if (data instanceof ShelfEntry) {
					((ShelfEntry) data).setIndex(index);
					((ShelfEntry) data).setBook(item);
					((ShelfEntry) data).setLabel(label);
				} else {
					ShelfEntry tag = new ShelfEntry(index, item, label);
					this.cover.setTag(tag);
				}

				// In editing mode the delete button is brought above the cover. While
				// activity.isRefreshing() is true it is shown unselected; otherwise it is selected
				// only for items in the activity's delete list.
				if (shelfData.isEditing()) {
					deleteButton.bringToFront();
					deleteButton.setVisibility(View.VISIBLE);
					if(BookShelfPagerAdapter.this.isDeleteMode()){
						deleteButton.setSelected(false);
					} else {
						deleteButton.setSelected(BookShelfPagerAdapter.this.isDelItem(item));
					}
				} else {
					deleteButton.setVisibility(View.GONE);
				}

				refreshBadge(false);
			}
		}

		/**
		 * Sets the hint badge from the data source's update map, passing force on to
		 * BookshelfDb.addItemIfNeeded. It returns at once when the book is null or no longer in
		 * the shelf list.
		 */
		private void refreshBadge(boolean force) {
			BookItem item = book;

			if (item == null
					|| !shelfData.getBookshelfItems().contains(item)) {
				return;
			}

			// Items with either of these two fileFlag values get no badge, unless their category
			// ends in "990" once ID_SUFFIX is removed.
			if ((!(item.fileFlag == ResTypes.ID_ALPHA || item.fileFlag == 147149) || item.category
					.replace(RealVoiceActivity.ID_SUFFIX, "").endsWith("990"))) {
				String key = item.toFile().getAbsolutePath();
				if (shelfData.isEditing()) {
					hintText.setVisibility(View.GONE);
				} else {
					boolean showTip = false;
					int value = 0;
					Map<String, Integer> newUpdateMap = shelfData
							.getNewUpdateMap();
					boolean hasLocalFile = false;
					String bookName = "";
					// There are two lookups: one by the stored book name with ID_SUFFIX stripped,
					// and one by the file's absolute path. An empty map skips both.
					if (newUpdateMap.size() != 0) {
						bookName = BookshelfDb.getBookName(key);
						if (bookName != null) {
							bookName = bookName.replace(RealVoiceActivity.ID_SUFFIX, "");
						}
						if (!TextUtils.isEmpty(bookName)) {
							hasLocalFile = newUpdateMap.containsKey(bookName);
						}
						if (newUpdateMap.containsKey(key)) {
							// 更新书籍
							showTip = true;
						}
					}

					boolean readed = BookshelfDb.addItemIfNeeded(item, force);

					// 判断书籍是否被更新过
					boolean bookupdate = BookshelfDb.isItemInState(item,
							BookshelfDb.ItemState.COMMENT);

					// A name match takes priority over a path match. A null count fails unboxing,
					// is caught and shows as 0. Counts above 99 show as "99+", so 150 gives "99+"
					// and 7 gives "7".
					if (hasLocalFile) {
						try {
							value = newUpdateMap.get(bookName);
						} catch (Exception e) {
							e.printStackTrace();
							value = 0;
						}
						String hint = "";
						if (value > 99) {
							hint = "99+";
						} else {
							hint = String.valueOf(value);
						}
						readed = BookshelfDb.addItemIfNeeded(item, false);
						hintText.setText(hint);
						hintText.setVisibility(View.VISIBLE);
					} else if (showTip) {
						try {
							value = newUpdateMap.get(key);
							String hint = "";
							if (value > 99) {
								hint = "99+";
							} else {
								hint = String.valueOf(value);
							}
							hintText.setText(hint);
							hintText.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ((bookupdate || readed)
							&& (!TextUtils.isEmpty(key))) {
						hintText.setVisibility(View.GONE);
					} else {
						hintText.setVisibility(View.GONE);
					}
				}
			} else {
				hintText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the activity has a delete list that contains the item; a null list marks
	 * nothing.
	 */
	private boolean isDelItem(Object item) {
		if (activity.getDelItems() != null) {
			return activity.getDelItems().contains(item);
		}
		return false;
	}
	
	/**
	 * The activity's refreshing state counts as delete mode, in which bind leaves every delete
	 * button unselected.
	 */
	private boolean isDeleteMode() {
		return activity.isRefreshing();
	}

	/**
	 * Ties a grid's holders to the slice of books they show. bindItems must run before
	 * refreshHolders, which replays the items it recorded.
	 */
	public static class ShelfPage {

		public BookItemHolder[] holders;

		int startIndex;

		List<BookItem> items;

		public void bindItems(List<BookItem> data, int startIndex) {
			if (items == null) {
				items = new ArrayList<BookItem>();
			}
			items.clear();
			this.startIndex = startIndex;
			BookItem item = null;
			for (int i = 0, count = holders.length; i < count; i++) {
				// Slots past the end of the list, or every slot when the list is null, bind null
				// and become invisible. For example, 10 books starting at 9 on 9 cells fill only
				// slot 0.
				if (data == null || startIndex + i >= data.size()) {
					item = null;
				} else {
					item = data.get(i + startIndex);
				}
				holders[i].bind(item, startIndex + i);
				items.add(item);
			}
		}

		public void refreshHolders() {
			for (int i = 0, count = holders.length; i < count; i++) {
				BookItem item = items.get(i);
				holders[i].bind(item, startIndex + i);
			}
		}

		/**
		 * The flag reaches each holder's refreshBadge as force.
		 */
		public void refreshBadges(boolean chapter) {
			for (int i = 0, count = holders.length; i < count; i++) {
				holders[i].refreshBadge(chapter);
			}
		}

	}
}
