/*
 * Receives a Response_8001 network result for a typed keyword and turns it into rows for the
 * activity's history adapter. onPulled forwards to applySearchResult, which drops the response
 * unless its ids, result state and request match and its keyword still equals the adapter's
 * current keyword. It then fills matching local history entries with their reading records. It
 * builds portal rows from stored history names, style 3 hint words and the style 4 book form.
 * Errors are ignored.
 */
package com.tormelin.zone.search;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.util.ArrayList;
import java.util.LinkedList;

class SearchResultCallback implements PullListener {

    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int what, Object data, NetDataLoader.LoadOptions options) {
        applySearchResult(what, (ProtocolData.Response_8001) data, options);
    }

    @Override
    public void onError(int what, int subWhat, NetDataLoader.LoadOptions options) {
    }

    public void applySearchResult(int what, ProtocolData.Response_8001 protocolData,
                                  NetDataLoader.LoadOptions options) {
        // Only a result with what 5002, state 10000 and a BundleRequest whose flag is 5002 is
        // used; anything else, including null data or options, returns silently.
        if (what != 5002 || protocolData == null || protocolData.resultState != 10000 || options == null || !(options instanceof SearchActivity.BundleRequest) || options.flag != 5002)
            return;

        SearchActivity.BundleRequest request = (SearchActivity.BundleRequest) options;
        String keyword = request.getExtraString("keyword");

        // A response whose keyword no longer matches the adapter's keyword is stale and dropped,
        // so a late reply for an earlier keyword cannot overwrite newer rows.
        if (activity.historyAdapter == null || TextUtils.isEmpty(keyword) || !keyword.equals(activity.historyAdapter.getKeyword())) {
            return;
        }

        ArrayList<ProtocolData.PortalForm> formList = protocolData.formList;
        // With no forms the method returns before history is touched, so the existing rows stay as
        // they were.
        if (formList == null || formList.isEmpty()) return;

        ArrayList<SearchData> result = new ArrayList<>();

        // Local rows come from chapter cache entries matching the keyword, labelled with the
        // bookshelf group string.
        LinkedList<SearchData> history = SearchHistoryHelper.buildHistoryItems(DatabaseManager.getChapterCache().searchByKeyword(keyword), activity.getString(R.string.bookshelf_group));
        if (history != null && !history.isEmpty()) {
            HistoryDB historyDB = DatabaseManager.getReaderCache();
            for (SearchData item : history) {
                if (item.data instanceof BookshelfDb.BookItem) {
                    BookshelfDb.BookItem bookItem = (BookshelfDb.BookItem) item.data;
                    String bookId = null;
                    if (bookItem != null) {
                        // A book's category is tried first as the id for the reading record
                        // lookup, then its path; a book with neither gets a null favorite.
                        if (!StringUtils.isEmpty(bookItem.category)) {
                            bookId = bookItem.category;
                            item.favorite = historyDB.queryHistoryByBookId(bookId);
                        } else if (!StringUtils.isEmpty(bookItem.path)) {
                            bookId = bookItem.path;
                            item.favorite = historyDB.queryHistoryRecord(bookId);
                        } else {
                            item.favorite = null;
                        }
                    }
                }
            }
            activity.historyAdapter.setHistory(history);
        }

        String[] book_name = SearchHistoryHelper.getHistory(keyword);
        String[] hintList = null;

        // style 3 forms carry hint words; the last style 4 form holds the books
        ProtocolData.PortalForm bookForm = null;
        // Each non-empty style 3 form replaces hintList, so only the last one survives. For
        // example, forms [style 3 with 2 items, style 4 A, style 4 B] give a two-entry hintList
        // and bookForm B.
        for (ProtocolData.PortalForm form : formList) {
            if (form == null) {
                continue;
            }

            if (form.style == 3) {
                ArrayList<ProtocolData.PortalItem_BaseStyle> itemList = form.dataItemList;
                if (itemList != null && !itemList.isEmpty()) {
                    int size = itemList.size();
                    hintList = new String[size];
                    for (int i = 0; i < size; i++) {
                        ProtocolData.PortalItem_BaseStyle item = itemList.get(i);
                        // Non-Style3 items leave a null slot, so positions stay aligned with the
                        // form's item list.
                        if (item != null && item instanceof ProtocolData.PortalItem_Style3) {
                            hintList[i] = ((ProtocolData.PortalItem_Style3) item).left;
                        }
                    }
                }
            } else if (form.style == 4) {
                bookForm = form;
            }
        }


        ArrayList<SearchData> hintItems = SearchHistoryHelper.buildPortalItems(book_name, hintList, bookForm, activity.getString(R.string.bookstore_goup));
        if (hintItems != null && !hintItems.isEmpty()) {
            result.addAll(hintItems);
        }

        // Only portal rows go into result; history rows were set separately through setHistory.
        activity.historyAdapter.setSearchResults(SearchHistoryHelper.padList(result, activity.pageSize));
        activity.historyAdapter.notifyDataSetChanged();
    }

}
