/*
 * Feeds page views to a list-style container, one per document page. Page sizes are cached per
 * index; on a miss the view is blanked and a PageSizeTask fills the cache and the view later, and
 * if the task cannot be started the size is fetched at once on the calling thread.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.bookread.pdf.PdfParser;
import com.tormelin.common.ScreenSize;

public class PdfPageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Sizes by page index, filled by PageSizeTask or the fallback in getView and emptied by
     * clearCache.
     */
    final SparseArray<ScreenSize> pageSizes = new SparseArray<>();
    final PdfParser parser;

    public PdfPageAdapter(Context context, PdfParser parser) {
        this.context = context;
        this.parser = parser;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.parser.countPages();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        PdfPageView pageView;
        if (convertView == null) {
            // New page views get the parent's current size; reused ones keep the size they were
            // built with.
            pageView = new PdfPageView(this.context, this.parser, new ScreenSize(parent.getWidth(), parent.getHeight()));
        } else {
            pageView = (PdfPageView) convertView;
        }
        ScreenSize size = this.pageSizes.get(position);
        if (size != null) {
            pageView.setPage(position, size);
        } else {
            // The page shows blank until its size arrives, so the list does not wait on the parser
            // here.
            pageView.blank(position);
            PageSizeTask task = new PageSizeTask(this, position, pageView);
            try {
                task.execute(new Void[0]);
            } catch (Exception e) {
                ScreenSize pageSize = this.parser.getPageSize(position);
                if (pageSize != null && (pageSize.width < 0 || pageSize.height < 0)) {
                    pageSize = ScreenSize.fromDisplay();
                }
                this.pageSizes.put(position, pageSize);
                if (pageView.getPage() == position) {
                    pageView.setPage(position, pageSize);
                }
            }
        }
        return pageView;
    }

    public void clearCache() {
        this.pageSizes.clear();
    }
}
