/*
 * Shows the bookmarks of one book, or of one chapter, in a list and keeps that list in step with
 * the bookmark store. onCreate keeps its bundle in args and reads the mode from it, builds the
 * views, then calls loadData. Each later delete, including the delete-all confirmed through the
 * menu dialog, goes through the store and then calls loadData again, as does a resume inside the
 * detail activity. loadData picks the query by mode and feeds the shared adapter, and showState
 * then swaps between the empty and list layouts or closes the detail activity when nothing is
 * left.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.ndview.BookmarkDetailAdapter;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.DatabaseManager;

import java.util.ArrayList;

/**
 * The Class BookmarkFragment.
 */
public class BookmarkFragment extends BaseBookMarkFragment {
	
	/** The list view. */
	private ListView listView;
	
	/** The adapter. */
	private BookmarkDetailAdapter adapter;

	/**
	 * Inflated layout returned by getRootView; every other view except menuButton is looked up
	 * inside it.
	 */
	private View rootView;

	/**
	 * Empty-state group (image, text, detail) shown when loadData finds no bookmarks outside the
	 * detail activity.
	 */
	private View noneLayout;

	private ImageView noneImage;

	private TextView noneText;

	private TextView noneDetail;

	/**
	 * Group holding the list; showState always sets it and noneLayout to opposite visibility.
	 */
	private View hasLayout;

	private TextView menuButton;
	
	/**
	 * Bundle given to onCreate; loadData reads its query keys from it and ConfirmDeleteListener
	 * reads bookName and bookID from it, and while it is null loadData only ever shows the empty
	 * state.
	 */
	Bundle args;


	/**
	 * Values of the TYPE_KEY entry: TYPE_BOOK lists by book name and ID, TYPE_CHAPTER by chapter
	 * fields or web book id; TYPE_BOOK is used when the bundle or key is missing.
	 */
	public static final int TYPE_BOOK = 0;
	public static final int TYPE_CHAPTER = 1;
	public static final String TYPE_KEY = "type";
	private int type;

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        args = savedInstanceState;
		type = savedInstanceState != null ? savedInstanceState.getInt(TYPE_KEY, TYPE_BOOK) : TYPE_BOOK;

		// Order matters: initViews reads type, so type is set first, and loadData uses listView
		// and the layouts, so the views are built before it runs.
		rootView = View.inflate(activity, R.layout.label_nddata, null);
		initEmptyState();
		initViews();
		loadData();
	}

	private void initEmptyState() {
	}

	/** The item click listener. */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener2(this);

	/** The item long click listener. */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener2(this);

	/** Shows the empty layout, or closes the detail activity. */
	private static final int STATE_EMPTY = 1;
	/** Shows the list layout. */
	private static final int STATE_HAS_DATA = 2;

	/**
	 * Inits the views.
	 */
	private void initViews() {
		// The menu button belongs to the activity's own layout, not to rootView, and is reset and
		// hidden here.
		menuButton = (TextView) activity.findViewById(R.id.right_view);
		menuButton.setBackgroundResource(R.drawable.shelf_menu_selector);
		ViewBackgrounds.setBackground(menuButton, SkinManager.getInstance().getDrawable("shelf_menu_selector"));
		menuButton.setText("");
		menuButton.setVisibility(View.GONE);

		noneLayout = rootView.findViewById(R.id.layout_none);
		noneLayout.setVisibility(View.VISIBLE);
		noneImage = (ImageView) rootView.findViewById(R.id.image);
		noneText = (TextView) rootView.findViewById(R.id.text);
		noneText.setText(R.string.bookmark_none);
		noneDetail = (TextView) rootView.findViewById(R.id.detail);
		noneDetail.setText(R.string.bookmark_detail);
		// The detail line appears only in chapter mode; INVISIBLE keeps its space so the empty
		// layout does not shift.
		noneDetail.setVisibility(type == TYPE_CHAPTER ? View.VISIBLE : View.INVISIBLE);
		hasLayout = rootView.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);


		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setBackgroundResource(R.color.transparent);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		// Inside a ContentActivity not opened from the bookstore, background, image and divider
		// follow the theme for the current nightMode flag; otherwise the fixed day image and a
		// transparent divider are used.
		if (activity instanceof ContentActivity && !((ContentActivity) activity).fromBookstore) {
			rootView.setBackgroundResource(ThemeResources.getResourceId(
					"color", "content_background",
					!nightMode));
			noneImage.setImageResource(ThemeResources
					.getResourceId("drawable", "bookmark_none", !nightMode));
			listView.setDivider(ThemeResources.getDrawable("blank",
					R.drawable.blank, !nightMode));
			noneText.setTextColor(activity.getResources().getColor(
					R.color.dn_night_content_title_color_unsel));
			noneDetail.setTextColor(activity.getResources()
					.getColor(R.color.dn_night_content_list_item_color_second));
		} else {
			noneImage.setImageResource(R.drawable.dn_day_bookmark_none);
			listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		}
		listView.setDividerHeight(1);
	}

	@Override
	public void onBookmarkSelected(BookMarkItem bookMark) {
		super.onBookmarkSelected(bookMark);
		openBookmark(bookMark);
	}

	@Override
	public void onBookmarkDeleted(BookMarkItem bookMark) {
		super.onBookmarkDeleted(bookMark);
		// The finally block reloads even when the store throws or bookMark is null, so the list is
		// refreshed on every call.
		try {
			BookmarkStore cache = DatabaseManager.getCoverCache();
			if (bookMark != null) {
				cache.removeBookmark(bookMark.getPath(), bookMark.getBookId(), bookMark.getChapterIndex(),
						bookMark.getChapterName(), bookMark.getLocation(), bookMark.getSectOffset(), bookMark.getActualOffset());
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			loadData();
		}
	}

	@Override
	public void onBookmarkChanged(BookMarkItem bookMark) {
		super.onBookmarkChanged(bookMark);
		try {
			BookmarkStore cache = DatabaseManager.getCoverCache();
			if (bookMark != null) {
				// Clears entries matching the item's path or web book id; as in onBookmarkDeleted,
				// the list is reloaded in finally whatever the outcome.
				cache.removeBookByPathOrId(bookMark.getPath(), bookMark.getWebBookId());
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			loadData();
		}
	}

	/**
	 * On resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only in the detail activity, where an empty result finishes the activity.
		if (activity != null && activity instanceof BookMarkDetailActivity) {
			loadData();
		}
	}

	/**
	 * On pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * On stop.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * On destroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On start.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * On options item selected.
	 * 
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Menu id 999 asks for confirmation before removing all bookmarks; ConfirmDeleteListener
		// does the removal on the confirm button.
		case 999:
			ConfirmDialog dialog = new ConfirmDialog(activity, 0,
					R.string.bookMark_message_isDelAllBookMark, R.string.cancel,
					R.string.common_btn_confirm);
			dialog.show();
			dialog.setListener(new ConfirmDeleteListener(this, dialog));
			dialog.setCanceledOnTouchOutside(true);
			break;
		default:
			result = false;
			break;
		}

		// Handled ids return true; any other id is passed on to the superclass.
		return result ? result : super.onOptionsItemSelected(item);
	}

	/**
	 * Load data.
	 */
	@Override
	public void loadData() {
		super.loadData();

		if (args != null) {
			ArrayList<BookMarkItem> items = null;
			// A type other than the two constants leaves items null.
			switch (type){
				case TYPE_BOOK:
					items = loadItemsByKeys(args.getString("bookName"), args.getString("bookID"));
					break;
				case TYPE_CHAPTER:
					String bookName = args.getString("bookName");
					String bookID = args.getString("bookID");
					String bookPath = args.getString("url");
					// -1 when the bundle has no chapter index.
					int chapterIndex = args.getInt("chapterIndex", -1);
					String chapterName = args.getString("chapterName");
					String webBookName = args.getString("webBookName");
					// Without a web book name the bookmarks are matched by name, ID, url, chapter
					// index and chapter name; with one, only by webBookId. For example a null or
					// "" webBookName takes the filter path.
					if(TextUtils.isEmpty(webBookName)) {
						items = loadItemsByFilter(bookName, bookID, bookPath, chapterIndex, chapterName);
					} else {
						items = loadItemsByPath(args.getString("webBookId"));
					}

					break;
			}
			// The adapter is built on the first load and reused afterwards, so later loads only
			// swap its items and notify the list.
			if (adapter == null) {
				adapter = new BookmarkDetailAdapter(activity);
				adapter.setItems(items);
				if (listView != null) {
					listView.setAdapter(adapter);
				}
			} else {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
			// The row count picks the state: zero rows means empty, which in the detail activity
			// closes it.
			showState((adapter != null && adapter.getCount() > 0) ? STATE_HAS_DATA : STATE_EMPTY);
		} else {
			showState(STATE_EMPTY);
		}
	}
	
	private void showState(int state) {
		switch (state) {
		case STATE_EMPTY:
			// In the detail activity an empty list finishes the activity instead of showing the
			// empty layout.
			if (activity != null && activity instanceof BookMarkDetailActivity) {
				activity.finish();
			} else {
				if (noneLayout != null) {
					noneLayout.setVisibility(View.VISIBLE);
				}
				if (hasLayout != null) {
					hasLayout.setVisibility(View.GONE);
				}
			}
			break;
		case STATE_HAS_DATA:
			if (noneLayout != null) {
				noneLayout.setVisibility(View.GONE);
			}
			if (hasLayout != null) {
				hasLayout.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public View getRootView() {
		return rootView;
	}

}
