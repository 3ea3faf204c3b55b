/*
 * Static helpers for the book list screen. They join the cached book ids from the reader cache
 * into one comma-separated string, and build request URLs through NetWriter for a page of the list
 * and for one book. They also start an asynchronous cover load into an ImageView through
 * ImageLoader, and size a three-column cover grid from the screen height. The methods share no
 * state, so callers combine them, for example by passing the joined ids as bookIdSequence to
 * buildBookListUrl.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

public class BookListUtils {

    /**
     * Grid layout values. Either constructor overwrites the field defaults of 3 and 3, and the
     * two-argument form leaves item width, height and gap at 0.
     */
    public static class GridSpec {

        private int columns = 3;
        private int rows = 3;
        private int itemWidth;
        private int itemHeight;
        private int gap;

        public GridSpec(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }

        public GridSpec(int columns, int rows, int itemWidth, int itemHeight,
                int gap) {
            this.columns = columns;
            this.rows = rows;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            this.gap = gap;
        }

        public int getColumns() {
            return columns;
        }

        public int getRows() {
            return rows;
        }

        public int getItemWidth() {
            return itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public int getGap() {
            return gap;
        }

        /**
         * Number of cells on one screen, e.g. 3 columns by 4 rows gives 12.
         */
        public int getCapacity() {
            return columns * rows;
        }

    }

    private BookListUtils() {

    }

    /**
     * Walks every row of the reader-cache cursor and joins the string in column 11, so three rows
     * give a result such as "a,b,c". No rows or a null cursor give an empty string, and on an
     * exception the ids gathered so far are returned after logging.
     */
    public static String getCachedBookIds() {
        StringBuilder ids = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getReaderCache().query(null);

            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    cursor.moveToFirst();
                    // The first id goes in without a separator so the string never starts with a
                    // comma.
                    ids.append(cursor.getString(11));
                    cursor.moveToNext();
                    for (int i = 1; i < rows; i++) {
                        String nextId = cursor.getString(11);
                        ids.append(',').append(nextId);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Closing here releases the cursor on both the normal and the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ids.toString();
    }

    /**
     * A pageSize of 0 is sent as an empty PageSize value, and an empty or null id sequence is sent
     * as BookID 0.
     */
    public static String buildBookListUrl(int pageIndex, int pageSize,
            String bookIdSequence) {
        NetWriter writer = new NetWriter();
        writer.append("PageIndex", pageIndex);
        String pageSizeValue = pageSize != 0 ? String.valueOf(pageSize) : "";
        writer.append("PageSize", pageSizeValue);
        if (!TextUtils.isEmpty(bookIdSequence)) {
            writer.append("BookID", bookIdSequence);
        } else {
            writer.append("BookID", 0);
        }

        return writer.url(40007);
    }

    public static String buildBookInfoUrl(int pageIndex, int pageSize,
            String bookId) {
        NetWriter writer = new NetWriter();
        if (!TextUtils.isEmpty(bookId)) {
            writer.append("BookID", bookId);
        } else {
            writer.append("BookID", 0);
        }

        return writer.url(40026);
    }

    public static void bindCover(ImageView imageView,
            ImageLoader imageLoader, String url, String bookIds,
            ScreenSize size) {
        // Does nothing unless a view, a loader, a non-empty URL and a size are all given;
        // CoverCallback sets the bitmap later, on the loader's thread.
        if (imageView == null || imageLoader == null
                || TextUtils.isEmpty(url) || size == null)
            return;
        imageLoader.load(url, size, new CoverCallback(imageView));
    }

    /**
     * Returns null for a null activity. Example: totalHeight 1280, status bar 50, 44dp and 50dp
     * converting to 88 and 100, and rowHeight 260 give rows = (1280 - 50 - 88 - 100) / 260 = 4;
     * with 54dp as 108, rowSpacing = (1280 - 50 - 88 - 108) / 4 = 258.
     */
    public static GridSpec getGridSpec(Activity activity) {
        GridSpec gridSpec = null;
        if (activity != null) {
            DisplayMetrics dm = ApplicationInit.appContext.getResources()
                    .getDisplayMetrics();

            ScreenSize coverSize = BitmapUtils
                    .getResourceSize(
                            R.drawable.cover_background);
            int totalHeight = dm.heightPixels;

            // FIX for Kindle Fire
            if (Build.MODEL.equals("Kindle Fire")) {
                totalHeight -= 60;
            }

            int statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);

            int titleHeight = coverSize.height
                    + (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_SP,
                            12.0F);

            int rowHeight;
            // Screens taller than 960 pixels use the shorter 130sp row, others 135sp.
            if (totalHeight > 960) {
                rowHeight = (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_SP,
                        130.0F);
            } else {
                rowHeight = (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_SP,
                        135.0F);
            }

            int rows = (totalHeight - statusBarHeight
                    - (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 44.0F)
                    - (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 50.0F))
                    / rowHeight;

            // Three columns share the full width, e.g. 720 / 3 = 240 pixels each.
            int columnWidth = dm.widthPixels / 3;

            int rowSpacing = (totalHeight - statusBarHeight
                    - (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 44.0F)
                    - (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 54.0F))
                    / rows;

            // Arguments go in as (3, rows), so columns holds 3 and rows holds the row count.
            gridSpec = new GridSpec(3, rows, columnWidth, rowHeight, rowSpacing);
        }
        return gridSpec;
    }

}
