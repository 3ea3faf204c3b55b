/*
 * Exposes the page block of a Response_117 to the paging bar and page picker as PageInfo. Each
 * getter reads the response it was built with at call time. The current page is one-based, since
 * showPageSelector subtracts one from it for the picker.
 */
package com.tormelin.comic.category;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.PageNavigateView;

class PageInfoProvider implements PageNavigateView.PageInfo {
    final ComicCategoryActivity activity;
    final ProtocolData.Response_117 response;

    PageInfoProvider(ComicCategoryActivity activity, ProtocolData.Response_117 response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public int getCurrentPage() {
        return response.PageInfo.pageIndex;
    }

    @Override
    public int getPageSize() {
        return response.PageInfo.pageSize;
    }

    @Override
    public int getPageCount() {
        return response.PageInfo.pageNum;
    }

    @Override
    public int getTotalCount() {
        return response.PageInfo.recordNum;
    }
}
