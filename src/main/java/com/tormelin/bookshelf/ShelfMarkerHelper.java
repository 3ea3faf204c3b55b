/*
 * Manages placeholder items appended to the end of a shelf book list: a game marker for the game
 * shelf path, or an add-book marker otherwise. Each marker is an item whose path is a fixed
 * sentinel string. Callers add markers before showing a list and remove them afterwards, and
 * isMarkerAt lets adapters tell a placeholder cell from a real book. The helper also wires the
 * add-book button, which opens the shelf menu at the bottom, and starts the game-center browser.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.AppConstants;
import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.UrlHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.xwebview.XBrowserActivity;

import java.util.ArrayList;

public class ShelfMarkerHelper {
    /**
     * These are the sentinel paths. The methods below compare against the same literals instead of
     * these constants, so the two must be changed together.
     */
    public static final String LAST_ADD_BOOK_PATH = "last_add_book!@#";
    public static final String LAST_GAME_BOOK_PATH = "last_game_book!@#";
    private BookShelfActivity activity;

    public ShelfMarkerHelper(BookShelfActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
    }

    public void addMarkers(ArrayList<BookshelfDb.BookItem> list, boolean showAddMarker, boolean hideMarkers) {
        addMarkers(list, showAddMarker, hideMarkers, null);
    }

    public void addMarkers(ArrayList<BookshelfDb.BookItem> list, boolean showAddMarker, boolean hideMarkers,
                           String path) {
        // hideMarkers suppresses both markers. The game path takes priority over showAddMarker,
        // and an empty or null list gets no marker in either case.
        if (!hideMarkers) {
            if (!TextUtils.isEmpty(path) && list != null && list.size() > 0
                    && TextUtils.equals(path, XBrowserActivity.BOOKSHELF_GAME_PATH)) {
                // Unlike the add marker, no check of the current last item comes before this
                // append.
                list.add(new BookshelfDb.BookItem("last_game_book!@#"));
            } else if (showAddMarker && list != null && list.size() > 0
                    && !"last_add_book!@#".equals(list.get(list.size() - 1).path)) {
                // Clears any database mark and name kept for the sentinel path before the add
                // marker is appended. The last-item check above keeps it from being added twice.
                BookshelfDb.markNone("last_add_book!@#");
                BookshelfDb.removeName("last_add_book!@#");
                list.add(new BookshelfDb.BookItem("last_add_book!@#"));
            }
        }
    }

    public void removeMarkers(ArrayList<BookshelfDb.BookItem> list, boolean showAddMarker, boolean hideMarkers) {
        try {
            // The add marker is removed only under the same showAddMarker and hideMarkers settings
            // used to add it, while a trailing game marker is removed regardless of them. Only the
            // last item is ever checked, and errors such as an empty list reaching the game check
            // are caught and printed.
            if ((showAddMarker && !hideMarkers && list != null && list.size() > 0 && "last_add_book!@#"
                    .equals(list.get(list.size() - 1).path))
                    || "last_game_book!@#"
                    .equals(list.get(list.size() - 1).path)) {
                list.remove(list.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the last position when it holds either sentinel. For example, with 5 items
     * only position 4 can match.
     */
    public boolean isMarkerAt(ArrayList<BookshelfDb.BookItem> list, int position) {
        return list != null
                && position == list.size() - 1
                && ("last_add_book!@#".equals(list.get(position).path)
                || "last_game_book!@#".equals(list.get(position).path));
    }

    public static boolean isLastAddBook(BookshelfDb.BookItem bookItem) {
        return "last_add_book!@#".equals(bookItem.path);
    }

    public static boolean isLastGameBook(BookshelfDb.BookItem item) {
        return "last_game_book!@#".equals(item.path);
    }

    public void setupAddButton(ImageView view) {
        view.setImageResource(R.drawable.shelf_add_book);
        // Assumes shelf_add_book is a layer list containing red_layer. That layer is fully opaque
        // (255) when AppUtil.isLazyBook is true and invisible (0) otherwise.
        LayerDrawable layers = (LayerDrawable) view.getDrawable();
        layers.findDrawableByLayerId(R.id.red_layer).setAlpha(
                AppUtil.isLazyBook() ? 255 : 0);
        view.requestLayout();
        view.setOnClickListener(new AddButtonClickListener(this));
        view.setOnLongClickListener(new AddButtonLongClickListener(this));
    }

    public void onAddBookClick() {
        Analytics.trackEventValue(activity, "10030", "书架_书本_末本添加书籍(加号)");
        // Closes any open popup menu before the add-book menu is shown at the bottom.
        activity.dismissPopupMenu();
        showAddBookDialog();
    }

    public void onMoreGamesClick() {
        Analytics.trackEventValue(activity, "10046", "书架_游戏_更多游戏");
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
        // The game-center URL is signed by UrlHelper before it is passed as the code_visit_url
        // extra.
        intent.putExtra("code_visit_url", UrlHelper.signUrl(AppConstants.shelfGameCenterUrl));
        activity.startActivity(intent);
    }

    private void showAddBookDialog() {
        new BookShelfMenu(activity).showAtBottom();
    }
}
