/*
 * Shows the saved bookmarks as a list, or an empty-state picture and text when there are none.
 * onCreate inflates the layout, binds the views and fills the list. refreshList reloads all items
 * into one lazily created adapter and then switches between the empty layout and the list layout.
 * Taps open a detail screen, long presses go through the operation dialog, and the options menu
 * offers clearing everything behind a confirmation. The delete and clear paths end in refreshList,
 * as does onResume, so the list is reloaded after returning from another screen.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.ndview.BookmarkMainAdapter;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.DatabaseManager;

import java.util.ArrayList;

public class BookMarkListFragment extends BaseBookMarkFragment{
    /**
     * View states for updateEmptyState: STATE_EMPTY shows the empty layout, STATE_LIST shows the
     * list layout.
     */
    private static final int STATE_EMPTY = 1;
    private static final int STATE_LIST = 2;

    private View rootView;
    private View noneLayout;
    private ImageView noneImage;
    private TextView noneText;
    private TextView detailText;
    private View listLayout;
    private TextView titleText;

    private ListView listView;
    private BookmarkMainAdapter adapter;

    /**
     * Both listeners are built during field initialisation with this fragment, before onCreate
     * runs, and are attached to the list in bindViews.
     */
    private ListView.OnItemClickListener itemClickListener = new BookMarkItemClickListener(this);
    private ListView.OnItemLongClickListener itemLongClickListener = new BookMarkItemLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView must be inflated before bindViews, which looks every child up in it. bindViews
        // must run before refreshList so the new adapter can be attached to listView.
        rootView = View.inflate(activity, R.layout.label_nddata, null);
        initHeaderView();
        bindViews();
        refreshList();
    }

    private void initHeaderView(){
    }

    private void bindViews(){
        noneLayout = rootView.findViewById(R.id.layout_none);
        // Starts in the empty state; refreshList corrects the visibility once items are loaded.
        noneLayout.setVisibility(View.VISIBLE);
        noneImage = (ImageView) rootView.findViewById(R.id.image);
        noneImage.setImageResource(R.drawable.dn_day_bookmark_none);

        noneText = (TextView) rootView.findViewById(R.id.text);
        noneText.setText(R.string.bookmark_none);

        detailText = (TextView) rootView.findViewById(R.id.detail);
        detailText.setVisibility(View.INVISIBLE);

        listLayout = rootView.findViewById(R.id.layout_has);
        listLayout.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // Selector, divider and cache hint are all transparent, and divider height and fading edge
        // are zero, so rows draw without list decoration.
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public void onBookmarkSelected(BookMarkItem info) {
        super.onBookmarkSelected(info);
        // Nothing is started without a bookmark, or while the fragment has no activity to launch
        // from.
        if(info == null || activity == null)
            return;
        Intent intent = new Intent( activity,BookMarkDetailActivity.class );
        Bundle mBundle = new Bundle();
        // The detail screen receives type 0 plus the bookmark's display name, file path and book
        // id as extras.
        mBundle.putInt("type", 0);
        mBundle.putString( "showName",info.getShowName());
        // the detail page looks the book's bookmarks up by its file (loadItemsByKeys)
        mBundle.putString("bookName", info.getFilePath());
        mBundle.putString("bookID", info.getBookId());
        intent.putExtras(mBundle);
        activity.startActivity( intent );
    }

    @Override
    public void onBookmarkDeleted(BookMarkItem bookMarkItem) {
        super.onBookmarkDeleted(bookMarkItem);
        try {
            // The entry is removed by file path or book id. A null item skips the removal, but the
            // list is still refreshed.
            BookmarkStore store = DatabaseManager.getCoverCache();
            if (bookMarkItem != null)
                store.removeBookByPathOrId(bookMarkItem.getFilePath(), bookMarkItem.getBookId());
        } catch (Exception e) {
            // Store errors are only logged; the finally block refreshes the list either way, so
            // the screen shows whatever the store now holds.
            LogUtil.error(e);
        } finally {
            refreshList();
        }
    }

    @Override
    public void onBookmarkChanged(BookMarkItem bookMarkItem) {
        super.onBookmarkChanged(bookMarkItem);
        try {
            // Whatever item is passed, including the null sent by the clear-all confirmation,
            // every entry in the cover cache store is removed.
            DatabaseManager.getCoverCache().removeAll();
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // Adds a single "clear list" item with id 999, the id that onOptionsItemSelected matches.
        MenuItem item = menu.add(Menu.NONE, 999, Menu.NONE,
                R.string.clear_list);
        item.setIcon(R.drawable.history_clear_selector);
        result = true;
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case 999:
                // Nothing is cleared here. The dialog's second button, through
                // ClearAllConfirmListener, calls onBookmarkChanged(null), which empties the store
                // and refreshes the list.
                ConfirmDialog dialog = new ConfirmDialog(activity, 0,
                        R.string.bookMark_message_isDelAllBookMark,
                        R.string.cancel, R.string.common_btn_confirm);
                dialog.show();
                dialog.setListener(new ClearAllConfirmListener(this, dialog));
                dialog.setCanceledOnTouchOutside(true);
                result = true;
                break;
        }
        // Unhandled ids fall through to the base class; a handled 999 short-circuits and skips it.
        return result || super.onOptionsItemSelected(item);
    }

    //--------------------------------------------------------------------------
    // 数据处理
    //--------------------------------------------------------------------------

    @Override
    public void refreshList() {
        super.refreshList();
        // The adapter is created once and reused. Later refreshes only swap its items and notify
        // the list.
        ArrayList<BookMarkItem> items = loadAllItems();
        if (adapter == null) {
            adapter = new BookmarkMainAdapter(activity);
            adapter.setItems(items);
            // If the views are not bound yet, the adapter exists but is not attached to any list.
            if (listView != null)
                listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        int state = STATE_EMPTY;
        // Example: loadAllItems returns 3 items, so getCount is 3 and STATE_LIST hides the empty
        // layout; with 0 items the empty layout stays visible.
        if (adapter != null && adapter.getCount() > 0) {
            state = STATE_LIST;
        }
        updateEmptyState(state);
    }

    private void updateEmptyState(int state){
        switch (state){
            case STATE_EMPTY:
                // The null checks let this run before bindViews has set the layouts.
                if(noneLayout != null)
                    noneLayout.setVisibility(View.VISIBLE);
                if(listLayout != null)
                    listLayout.setVisibility(View.GONE);
                break;
            case STATE_LIST:
                if(noneLayout != null)
                    noneLayout.setVisibility(View.GONE);
                if(listLayout != null)
                    listLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
