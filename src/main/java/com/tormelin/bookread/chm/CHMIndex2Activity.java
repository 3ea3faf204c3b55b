/*
 * Shows a CHM book's table of contents as a paged list and returns the chosen entry to the caller.
 * initTopBar opens the file named by the "absolutePath" extra and loads indexSource through
 * ChmIndexLoader, closing the screen when the index is missing or has at most one entry.
 * onContentHook then starts ChmIndexThread, and CHMIndex2Handler, which holds this activity, wraps
 * indexSource in a PagedIndexAdapter and binds it to listView. The page buttons and the jump box
 * move the adapter between pages, and tapping a row finishes with the entry's absolute index.
 */
package com.tormelin.bookread.chm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.chm.loader.ChmIndexLoader;
import com.tormelin.bookread.chm.loader.adapter.ChmBaseAdapter;
import com.tormelin.changdulib.parser.chm.CHMFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.util.AppUtil;

public class CHMIndex2Activity extends ContentActivity {

    /**
     * Entry index requested by the launching intent, -1 when absent; the handler uses it to pick
     * the starting page and the highlighted row.
     */
    int chapterIndex = -1;
    /**
     * Full index from ChmIndexLoader; it stays null if building the index threw, and initTopBar
     * treats that as a failure.
     */
    ChmBaseAdapter indexSource;
    private String filePath;

    /**
     * Holds this activity so that handleMessage can set adapter and update the list views.
     */
    Handler handler = new CHMIndex2Handler(this);


    /**
     * Set only by CHMIndex2Handler; the page callbacks dereference it without a null check, so
     * they rely on the handler having run first.
     */
    PagedIndexAdapter adapter;

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.chm_index2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initTopBar must run before onContentHook because the handler reads indexSource when it
        // builds the adapter.
        initTopBar();
        onContentHook();
    }


    private void initTopBar() {

        this.filePath = this.getIntent().getStringExtra("absolutePath");
        this.chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);

        CHMFile file = CHMFile.open(filePath);
        try {
            // Any exception from building the index is printed and leaves indexSource null for the
            // check below.
            indexSource = ChmIndexLoader.getIndex(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null index, or one with at most a single entry, shows the unzip_fail message and
        // finishes the activity.
        if (indexSource == null || indexSource.getCount() <= 1) {
            Toast.makeText(this, R.string.unzip_fail, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Clamps p into 0..pageCount-1, so 7 with 3 pages becomes 2, then shows that page from its top
     * and refreshes the indicator with a 1-based page number. With zero pages the clamp yields -1,
     * which gotoPage rejects, so the page stays as it was.
     */
    public void selectChapter(int p) {
        if (p < 0) {
            p = 0;
        } else if (p >= adapter.getPageCount()) {
            p = adapter.getPageCount() - 1;
        }

        adapter.gotoPage(p);
        listView.setSelection(0);
        adapter.notifyDataSetInvalidated();
        updatePageIndicator(adapter.getCurrentPage() + 1, adapter.getPageCount());
    }


    @Override
    protected void initContentViews() {
        super.initContentViews();
    }

    /**
     * 启动线程加载目录
     */
    @Override
    protected void onContentHook() {
        super.onContentHook();

        new ChmIndexThread(this).start();
    }

    /**
     * 重写activity返回按钮监听
     */
    @Override
    protected boolean interceptBack() {
        // The result code comes from the launching intent's "key_end_content_list" extra, 0 when
        // absent, and no data intent is attached.
        this.setResult(this.getIntent().getIntExtra("key_end_content_list", 0));
        finish();

        return true;
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        finish();
    }

    @Override
    protected void onPrevPageClick(View view) {
        super.onPrevPageClick(view);

        // prevPage fails only on the first page; the else branch then wraps to the last page,
        // because selectChapter clamps pageCount down to pageCount-1.
        if (adapter.prevPage()) {
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();

            nextPageButton.setEnabled(true);

            updatePageIndicator(adapter.getCurrentPage() + 1, adapter.getPageCount());

        } else {
            selectChapter(adapter.getPageCount());
        }
    }

    @Override
    protected void onNextPageClick(View view) {
        super.onNextPageClick(view);

        // On the last page nextPage fails and the list wraps to page 0.
        if (adapter.nextPage()) {
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();

            prePageButton.setEnabled(true);

            updatePageIndicator(adapter.getCurrentPage() + 1, adapter.getPageCount());

        } else {
            selectChapter(0);
        }
    }



    @Override
    protected void onChapterJump(String chapter) {
        super.onChapterJump(chapter);

        // The text is a 1-based page number; empty input is ignored.
        if (!chapter.equals("")) {
            int cur = adapter.getCurrentPage();
            int pos = 0;

            try {
                pos = Integer.parseInt(chapter) - 1;
            } catch (NumberFormatException e) {
                // A non-numeric value is treated as past the end, so the clamp below sends it to
                // the last page.
                pos = adapter.getPageCount();
                Logger.logException(e);
            }

            if (pos < 0) {
                pos = 0;
            } else if (pos >= adapter.getPageCount()) {
                pos = adapter.getPageCount() - 1;
            }

            // Jumping to the page already shown does nothing.
            if (pos == adapter.getCurrentPage()) return;

            selectChapter(pos);
        }
    }


    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        if (adapter != null) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }

        // List positions are relative to the current page and are converted to indexes in the full
        // index before being returned.
        int absolutePosition = adapter != null ?
                adapter.toAbsolutePosition(position) : position;

        Intent data = new Intent();

        data.putExtra("absolutePath", filePath);
        data.putExtra("chapterIndex", absolutePosition);

        // The caller receives the file path and the absolute entry index with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemLongClick(parent, view, position, id);
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    protected void onContentVisible() {
        super.onContentVisible();

        // Highlights the entry requested by the intent; with the default -1, no row matches.
        indexSource.setSelectedPosition(chapterIndex);
    }

    @Override
    protected void onTabChanging(int index) {
        super.onTabChanging(index);
    }

    @Override
    protected Bundle getContentExtras() {
        Bundle bundle = new Bundle();
        // The contents bundle always uses type 1, with book details copied from the launching
        // intent.
        bundle.putInt("type", 1);
        bundle.putString("bookName", this.getIntent().getStringExtra("filepath"));
        bundle.putString("bookID", this.getIntent().getStringExtra("markBookId"));
        bundle.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
        bundle.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
        bundle.putString("chapterName", this.getIntent().getStringExtra("chapterName"));

        return bundle;
    }

    @Override
    protected Bundle getBooknoteExtras() {
        Bundle bundle = new Bundle();

        String txtPathName = this.getIntent().getStringExtra("filepath");
        String bookId = this.getIntent().getStringExtra("markBookId");
        String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = this.getIntent().getStringExtra("chapterName");

        // With a "filepath" extra, the bundle describes the book as type 1; otherwise it is type 0
        // and carries the "booknoteids" extra as bookName.
        if (!TextUtils.isEmpty(txtPathName)) {
            bundle.putInt("type", 1);
            bundle.putString("bookName", txtPathName);
            bundle.putString("bookID", bookId);
            bundle.putString("url", primevalUrl);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("chapterName", chapterName);
        } else {
            bundle.putInt("type", 0);
            bundle.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
        }

        return bundle;
    }


    /**
     * Exposes the source as pages of Integer.MAX_VALUE entries and translates page-relative
     * positions to source positions; with that page size, any positive int count fits on a single
     * page.
     */
    static class PagedIndexAdapter extends ChmBaseAdapter {
        private int currentPage;
        /**
         * Source count captured in the constructor; getCount and the paging checks use this
         * snapshot rather than the live source.
         */
        private int totalCount;
        private int positionInPage;

        private ChmBaseAdapter source;

        public PagedIndexAdapter(ChmBaseAdapter source) {
            super();
            // Rows of this adapter are 60dp tall, converted to pixels.
            this.itemHeight = AppUtil.dpToPx(60.0F);
            this.source = source;
            this.totalCount = source.getCount();
            // Offset of the source's selected entry within its page, later used by the handler as
            // the list's initial scroll position.
            this.positionInPage = toPagePosition(source.getSelectedPosition());
        }

        /**
         * Splits an absolute position into a page, stored in currentPage, and an offset, which it
         * returns. The row is highlighted only when position is the source's selected one;
         * otherwise the selection is cleared to -1. For -1, Java's truncating division gives page
         * 0 and offset -1.
         */
        public int toPagePosition(int position) {
            this.currentPage = position / Integer.MAX_VALUE;

            int offset = position % Integer.MAX_VALUE;
            if (position == source.getSelectedPosition()) {
                this.selectedPosition = offset;
            } else {
                this.selectedPosition = -1;
            }

            return offset;
        }

        public int getInitialPosition() {
            return positionInPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageCount() {
            if (totalCount <= 0) {
                return 0;
            }
            // Ceiling division: 5 entries give (4 / MAX_VALUE) + 1 = 1 page.
            return (totalCount - 1) / Integer.MAX_VALUE + 1;
        }

        public int toAbsolutePosition(int position) {
            return currentPage * Integer.MAX_VALUE + position;
        }

        public boolean hasNextPage() {
            // True when a later page exists; for 5 entries, 5 / MAX_VALUE is 0 and the remainder
            // is nonzero, so page 0 has no next page.
            return currentPage < totalCount / Integer.MAX_VALUE - (totalCount % Integer.MAX_VALUE == 0 ? 1 : 0);

        }

        public boolean hasPrevPage() {
            return currentPage > 0;
        }

        public boolean nextPage() {
            if (hasNextPage()) {
                toPagePosition((currentPage + 1) * Integer.MAX_VALUE);
                return true;
            } else {
                return false;
            }
        }

        public boolean prevPage() {
            if (hasPrevPage()) {
                toPagePosition((currentPage - 1) * Integer.MAX_VALUE);
                return true;
            } else {
                return false;
            }
        }

        public boolean gotoPage(int page) {
            // Out-of-range pages are rejected without changing any state.
            if (page < 0 || page >= getPageCount()) return false;

            toPagePosition(page * Integer.MAX_VALUE);
            return true;
        }

        @Override
        public CHMIndex getChapter(int position) {
            return source.getChapter(currentPage * Integer.MAX_VALUE + position);
        }

        @Override
        public int getCount() {
            // The last page holds the remainder and other pages hold a full page; for 5 entries on
            // page 0 this returns 5 % MAX_VALUE = 5.
            return currentPage >= totalCount / Integer.MAX_VALUE ? totalCount % Integer.MAX_VALUE : Integer.MAX_VALUE;
        }
    }

}
