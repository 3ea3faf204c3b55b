/*
 * Fetches one page's size off the main thread and, back on it, caches the size in the adapter and
 * applies it to the page view if that view still shows the same page.
 */
package com.tormelin.bookread.pdf.view;

import android.os.AsyncTask;

import com.tormelin.common.ScreenSize;

class PageSizeTask extends AsyncTask<Void, Void, ScreenSize> {
    final PdfPageAdapter adapter;
    final int pageIndex;
    final PdfPageView pageView;

    PageSizeTask(PdfPageAdapter adapter, int pageIndex, PdfPageView pageView) {
        this.adapter = adapter;
        this.pageIndex = pageIndex;
        this.pageView = pageView;
    }

    @Override // android.os.AsyncTask
    protected ScreenSize doInBackground(Void... params) {
        return loadPageSize(params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(ScreenSize result) {
        applyPageSize(result);
    }

    protected ScreenSize loadPageSize(Void... params) {
        ScreenSize pageSize = this.adapter.parser.getPageSize(this.pageIndex);
        // A negative width or height falls back to the display size; a null size is passed on
        // unchanged.
        if (pageSize != null && (pageSize.width < 0 || pageSize.height < 0)) {
            return ScreenSize.fromDisplay();
        }
        return pageSize;
    }

    protected void applyPageSize(ScreenSize pageSize) {
        super.onPostExecute(pageSize);
        this.adapter.pageSizes.put(this.pageIndex, pageSize);
        // Page views are reused for other positions, so the result is applied only if the view
        // still shows this page.
        if (this.pageView.getPage() == this.pageIndex) {
            this.pageView.setPage(this.pageIndex, pageSize);
        }
    }
}
