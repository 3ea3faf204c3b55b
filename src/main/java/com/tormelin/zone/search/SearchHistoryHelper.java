/*
 * Static helpers for the search screens. One group wraps the search history database, and each
 * call logs and swallows failures. Another group turns keywords, bookshelf items and portal data
 * into SearchData rows, including header, blank and clear-history rows, and pads lists to a
 * length. startSearch opens SearchActivity.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.ResTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchHistoryHelper {
    private SearchHistoryHelper() {
    }

    public static void addHistory(String keyword) {
        try {
            // Failures are logged and not rethrown, so callers cannot tell whether the write
            // happened.
            DatabaseManager.getSearchHistoryDB().addKeyword(keyword);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    public static void removeHistory(String keyword) {
        try {
            DatabaseManager.getSearchHistoryDB().deleteKeyword(keyword);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    public static void clearHistory() {
        try {
            DatabaseManager.getSearchHistoryDB().clearKeywords();
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    public static String[] getHistory(String keyword) {
        String[] history = null;
        try {
            history = DatabaseManager.getSearchHistoryDB().queryKeywords(keyword);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        // Null when the query throws; callers pass this straight on, so a null array must be
        // accepted downstream.
        return history;
    }

    public static ArrayList<SearchData> toSearchData(int type, String[] arr) {
        // Returns null, not an empty list, for a null or empty array; otherwise each string
        // becomes one row of the given type, in order.
        if (arr != null) {
            int len = arr.length;
            if (len > 0) {
                ArrayList<SearchData> list = new ArrayList<SearchData>(len);
                for (int i = 0; i < len; i++) {
                    list.add(new SearchData(type, arr[i]));
                }
                return list;
            }
        }
        return null;
    }

    public static LinkedList<SearchData> buildHistoryItems(
            List<BookshelfDb.BookItem> bookItems, String label) {
        LinkedList<SearchData> data = null;
        // Null when there are no books; otherwise the first row is a TYPE_HISTORY_HEADER carrying
        // label.
        if (bookItems != null && bookItems.size() > 0) {
            data = new LinkedList<SearchData>();
            data.add(new SearchData(SearchData.TYPE_HISTORY_HEADER, label));
            for (BookshelfDb.BookItem item : bookItems) {
                // fileFlag values in this set give TYPE_HISTORY_BOOK rows and 5 gives
                // TYPE_HISTORY_ITEM; any other flag is skipped, so the result may hold only the
                // header.
                if (item.fileFlag == 0 || item.fileFlag == 147149 || item.fileFlag == ResTypes.ID_ALPHA || item.fileFlag == ResTypes.ID_BETA
                        || item.fileFlag == 250251 || item.fileFlag == 250250)
                {
                    data.add(new SearchData(SearchData.TYPE_HISTORY_BOOK, item));
                } else if (item.fileFlag == 5) {
                    data.add(new SearchData(SearchData.TYPE_HISTORY_ITEM, item));
                }
            }
        }
        return data;
    }

    public static ArrayList<SearchData> buildPortalItems(String[] suggests, String[] hots,
                                                         ProtocolData.PortalForm portal, String label) {
        // portal is dereferenced before any check, so it must not be null.
        ArrayList<ProtocolData.PortalItem_BaseStyle> arr = portal.dataItemList;
        // A list is built when any of the three sources has entries; otherwise null is returned.
        if ((arr != null && arr.size() > 0)
                || (suggests != null && suggests.length > 0)
                || (hots != null && hots.length > 0)) {
            ArrayList<SearchData> data = new ArrayList<SearchData>(arr != null ? arr.size() : 0);
            // Rows come in this order: header, portal rows, suggest words, hot words. For example,
            // 2 portal items, 1 suggest word and no hot words give 4 rows.
            data.add(new SearchData(SearchData.TYPE_SEARCH_HEADER, label));
            if (arr != null && arr.size() > 0) {
                for (ProtocolData.PortalItem_BaseStyle item : arr) {
                    data.add(new SearchData(SearchData.TYPE_PORTAL_STYLE, item));
                }
            }
            if (suggests != null && suggests.length > 0) {
                for (String item : suggests) {
                    data.add(new SearchData(SearchData.TYPE_SUGGEST_WORD, item));
                }
            }
            if (hots != null && hots.length > 0) {
                for (String item : hots) {
                    data.add(new SearchData(SearchData.TYPE_HOT_WORD, item));
                }
            }
            return data;
        }
        return null;
    }

    public static SearchData createBlankItem() {
        return new SearchData(SearchData.TYPE_BLANK, "");
    }

    public static SearchData createClearItem() {
        // The label is read from a string resource through the application context.
        return new SearchData(SearchData.TYPE_CLEAR_HISTORY, ApplicationInit.appContext.getString(R.string.clear_search_history));
    }

    public static ArrayList<SearchData> padList(ArrayList<SearchData> from, int padLen) {
        // A non-null list is padded in place and returned, and null gives a new list. For example,
        // 3 rows with padLen 5 get 2 blank rows appended; a list already at padLen or longer is
        // returned unchanged.
        ArrayList<SearchData> to = from != null ? from : new ArrayList<SearchData>();
        if (to.size() < padLen) {
            int pad = padLen - to.size();
            for (int i = 0; i < pad; i++) {
                to.add(SearchHistoryHelper.createBlankItem());
            }
        }
        return to;
    }

    /**
     * 打开搜索
     */
    public static void startSearch(Activity activity, Bundle extras) {
        // Does nothing for a null activity; any extras are copied into the launch intent.
        if (activity != null) {
            Intent intent = new Intent(activity, SearchActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }
}
