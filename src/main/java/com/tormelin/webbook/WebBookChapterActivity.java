/*
 * Shows the chapters of a web book as a paged list of up to 100 rows per page and opens a chosen
 * chapter in TextViewerActivity. onCreate reads the book from the intent extras and starts
 * WebBookChapterThread. buildChapterPages reads the cached chapters from DatabaseManager, splits
 * them into pageGroups and works out the start page and row. setupChapterList then binds the
 * current page to the list, so it depends on buildChapterPages having run first. Paging, the jump
 * box and the start row all share currentPage, pageCount, targetPage and targetIndex. The adapter
 * highlights a row only when the page shown is targetPage, and repository updates reach the
 * activity through its handler.
 */
package com.tormelin.webbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.ChapterListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebBookChapterActivity extends ContentActivity implements WebBookRepository.ChapterListener {
    String bookId;
    String siteId;
    String bookName;
    /**
     * Pages of at most 100 chapters in list order; page n, counted from 1, is pageGroups.get(n -
     * 1).
     */
    ArrayList<ChapterInfo[]> pageGroups = new ArrayList<>();
    /**
     * Every cached chapter, where the chapter at position i carries index i.
     */
    ChapterInfo[] chapters;
    /**
     * Chapters of the page now shown in the list.
     */
    ChapterInfo[] pageChapters;
    /**
     * Page now shown, counted from 1.
     */
    int currentPage = 1;
    ChapterListAdapter chapterAdapter;
    private Book book;
    /**
     * Number of pages, kept at 1 or more even when there are no chapters.
     */
    private int pageCount;
    /**
     * Row the list scrolls to when first bound: the row just before the starting chapter, as
     * worked out in buildChapterPages.
     */
    private int initialSelection;
    /**
     * Chapter index from the chapterIndex extra, 0 when absent; the chapter the list opens near.
     */
    private int initialChapterIndex;
    /**
     * Page and row to highlight; targetPage starts at -1, so no page matches it until
     * buildChapterPages sets both.
     */
    private int targetPage;
    int targetIndex = -1;
    private View.OnClickListener rightClickListener;
    private AdapterView.OnItemClickListener itemClickListener2;
    TextView rightButton;
    /**
     * Message codes for handler; onChapterUpdated sends MSG_CHAPTER_LOADED.
     */
    static int MSG_CHAPTER_LIST = 1000;
    static int MSG_CHAPTER_LOADED = 1001;
    Handler handler;

    public WebBookChapterActivity() {
        this.chapterAdapter = new ChapterListAdapter(this);
        this.book = null;
        this.pageCount = 1;
        this.pageGroups = new ArrayList<ChapterInfo[]>();
        this.pageChapters = null;
        this.initialSelection = 0;
        this.targetPage = -1;
        // The listeners and handler are built with the activity, so they exist before onCreate and
        // setupChapterList attach them.
        this.rightClickListener = new DownloadClickListener(this);
        this.handler = new ChapterPriceHandler(this);
        this.itemClickListener2 = new ChapterItemClickListener(this);
    }

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.ro_chapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflating the layout in the superclass can throw InflateException or run out of memory.
        // Either way the activity asks for a garbage collection and closes instead of running with
        // a half-built screen.
        try {
            super.onCreate(savedInstanceState);
        } catch (InflateException e) {
            e.printStackTrace();
            System.gc();
            this.finish();
            return;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
            this.finish();
            return;
        }
        // right_view2 may be missing from the layout, hence the null check; when present it is
        // shown and given rightClickListener.
        this.rightButton = (TextView) this.findViewById(R.id.right_view2);
        if (this.rightButton != null) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setBackgroundResource(R.drawable.web_book_bottom_ico2);
            this.rightButton.setOnClickListener(this.rightClickListener);
        }
        this.initBookFromIntent();
        this.onContentHook();
        // Registered after the book fields are set; onDestroy removes it again.
        WebBookRepository.INSTANCE.addChapterListener(this);
    }

    @Override
    protected void onContentHook() {
        super.onContentHook();
        // The waiting indicator stays up until setupChapterList calls hideWaiting.
        this.showWaiting(false, 0);
        new WebBookChapterThread(this).start();
    }

    @Override
    protected boolean interceptBack() {
        // Returning true tells the superclass that the back press is handled here, through
        // handleBackPressed.
        this.handleBackPressed();
        return true;
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        final String from = this.getIntent().getStringExtra("from");
        if ("TextViewer".equals(from)) {
            // When opened from the text viewer, RESULT_CANCELED is set. The caller only acts on
            // RESULT_OK and 100.
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onPrevPageClick(final View v) {
        super.onPrevPageClick(v);
        // Wraps around: from page 1 the previous page is the last one, e.g. with 4 pages, 1 goes
        // to 4.
        if (this.currentPage <= 1) {
            this.currentPage = this.pageCount;
            this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        } else {
            --this.currentPage;
            this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        }
        this.updatePageIndicator(this.currentPage, this.pageCount);
        // Only the target page gets its highlighted row; every other page passes -1.
        final int current = (this.currentPage == this.targetPage) ? this.targetIndex : -1;
        this.chapterAdapter.setChapters(this.pageChapters, current);
        this.listView.setSelection(0);
        this.chapterAdapter.notifyDataSetChanged();
        this.listView.requestFocus();
        this.listView.invalidate();
    }

    @Override
    protected void onNextPageClick(final View v) {
        super.onNextPageClick(v);
        // Wraps around from the last page back to page 1.
        if (this.currentPage >= this.pageCount) {
            this.currentPage = 1;
            this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        } else {
            ++this.currentPage;
            this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        }
        this.updatePageIndicator(this.currentPage, this.pageCount);
        int current;
        if (this.currentPage == this.targetPage) {
            current = this.targetIndex;
        } else {
            current = -1;
        }
        this.chapterAdapter.setChapters(this.pageChapters, current);
        this.chapterAdapter.notifyDataSetChanged();
        this.listView.setSelection(0);
        this.listView.requestFocus();
        this.listView.invalidate();
    }

    @Override
    protected void onChapterJump(final String str) {
        super.onChapterJump(str);
        // Integer.parseInt throws on text that is not a number. Such text is ignored, as is the
        // empty string.
        if (!str.equals("")) {
            final int page;
            try {
                page = Integer.parseInt(str.trim());
            } catch (NumberFormatException e) {
                return;
            }
            this.goToPage(page);
        }
    }

    public void goToPage(int page) {
        // Clamps out-of-range numbers: with 5 pages, 0 or -3 go to page 1 and 12 goes to page 5.
        if (page <= 0) {
            page = 1;
        } else if (page > this.pageCount) {
            page = this.pageCount;
        }
        this.currentPage = page;
        this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        this.updatePageIndicator(this.currentPage, this.pageCount);
        final int current = (this.currentPage == this.targetPage) ? this.targetIndex : -1;
        this.chapterAdapter.setChapters(this.pageChapters, current);
        this.chapterAdapter.notifyDataSetChanged();
        this.listView.setSelection(0);
        this.listView.requestFocus();
    }

    @Override
    protected void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onItemClick(parent, view, position, id);
        // Moves the highlight to the tapped row of the current page.
        this.chapterAdapter.setCurrentIndex(position);
        this.chapterAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onItemLongClick(parent, view, position, id);
    }

    @Override
    protected void onScrollStateChanged(final AbsListView view, final int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    protected void onContentVisible() {
        super.onContentVisible();
    }

    @Override
    protected void onTabChanging(final int newTab) {
        super.onTabChanging(newTab);
    }

    @Override
    protected Bundle getContentExtras() {
        // Built fresh from the intent extras on each call, with type always 1; the web book name
        // and id are added only when bookName is not empty.
        final Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putString("bookName", this.getIntent().getStringExtra("filepath"));
        extras.putString("bookID", this.getIntent().getStringExtra("markBookId"));
        extras.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
        extras.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
        extras.putString("chapterName", this.getIntent().getStringExtra("chapterName"));
        if (!TextUtils.isEmpty(this.bookName)) {
            extras.putString("webBookName", this.bookName);
            extras.putString("webBookId", this.bookId);
        }
        return extras;
    }

    @Override
    protected Bundle getBooknoteExtras() {
        final Bundle extras = new Bundle();
        final String str = this.getIntent().getStringExtra("filepath");
        final String bookId = this.getIntent().getStringExtra("markBookId");
        final String key_primeval_url = this.getIntent().getStringExtra("key_primeval_url");
        final int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
        final String chapterName = this.getIntent().getStringExtra("chapterName");
        if (!TextUtils.isEmpty(this.bookName)) {
            extras.putString("webBookName", this.bookName);
            extras.putString("webBookId", this.bookId);
        }
        // With neither a file path nor a url, the note list is keyed by the booknoteids extra as
        // type 0; otherwise it gets the same type 1 fields as getContentExtras.
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(key_primeval_url)) {
            extras.putInt("type", 0);
            extras.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
        } else {
            extras.putInt("type", 1);
            extras.putString("bookName", str);
            extras.putString("bookID", bookId);
            extras.putString("url", key_primeval_url);
            extras.putInt("chapterIndex", chapterIndex);
            extras.putString("chapterName", chapterName);
        }
        return extras;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        WebBookRepository.INSTANCE.removeChapterListener(this);
        super.onDestroy();
        // Clears the PurchaseManager listener by passing null.
        PurchaseManager.setListener((ChapterAdvancer.Listener) null);
    }

    private void initBookFromIntent() {
        // Runs only once, because book is null only until the first call builds it. The keys
        // bookid, bookname and siteid match what WebViewBookActivity.openChapterList sends.
        if (this.book == null) {
            this.bookId = this.getIntent().getStringExtra("bookid");
            this.bookName = this.getIntent().getStringExtra("bookname");
            this.siteId = this.getIntent().getStringExtra("siteid");
            this.initialChapterIndex = this.getIntent().getIntExtra("chapterIndex", 0);
            (this.book = new Book()).setId(this.bookId);
            this.book.setName(this.bookName);
            this.book.setSiteId(this.siteId);
            this.book.setLastReadChapter(this.initialChapterIndex);
        }
    }

    private void handleBackPressed() {
        // Same outcome as onBackClicked: when opened from the text viewer the result is
        // RESULT_CANCELED, and both ways the activity finishes.
        final String from = this.getIntent().getStringExtra("from");
        if ("TextViewer".equals(from)) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    final void setupChapterList() {
        // With no chapters pageGroups is empty and pageChapters keeps its old value. targetIndex
        // is passed unchanged because, once buildChapterPages has matched or picked a chapter,
        // currentPage equals targetPage.
        if (this.pageGroups.size() > 0) {
            this.pageChapters = this.pageGroups.get(this.currentPage - 1);
        }
        this.chapterAdapter.setChapters(this.pageChapters, this.targetIndex);
        this.showState(0);
        // The page bar, layoutFloor, is shown only when there is more than one page.
        if (this.pageCount > 1) {
            this.layoutFloor.setVisibility(View.VISIBLE);
        } else {
            this.layoutFloor.setVisibility(View.GONE);
        }
        this.listView.setOnItemClickListener(this.itemClickListener2);
        this.listView.setAdapter(this.chapterAdapter);
        // Scrolls so the row before the starting chapter is at the top and the starting chapter
        // sits just below it.
        this.listView.setSelection(this.initialSelection);
        this.listView.requestFocus();
        this.updatePageIndicator(this.currentPage, this.pageCount);
        this.selectTab(0);
        this.hideWaiting();
    }

    void openChapterViewer(final DbWebChapter dbWebChp) {
        // A null chapter does nothing.
        if (dbWebChp != null) {
            final Intent intent = new Intent(this, TextViewerActivity.class);
            final Bundle extras = new Bundle();
            // Without webChp the chapter name is empty and the chapter index defaults to 1.
            extras.putString("chapterName", (dbWebChp.webChp == null) ? "" : dbWebChp.webChp.getName());
            extras.putString("absolutePath", dbWebChp.filePath);
            extras.putInt("web_chapter_index", (dbWebChp.webChp == null) ? 1 : dbWebChp.webChp.getSeri_number());
            if (TextUtils.isEmpty(this.bookName)) {
                this.bookName = this.getString(R.string.label_book_name);
            }
            extras.putString("web_book_name", this.bookName);
            extras.putString("web_book_id", this.bookId);
            extras.putString("web_book_siteid", this.siteId);
            intent.putExtras(extras);
            this.startActivity(intent);
            // Result 100 is set after the viewer starts; WebViewBookActivity, on result 100 for
            // its request 1238, finishes as well.
            this.setResult(100);
            this.finish();
        }
    }

    final void buildChapterPages() {
        // Chapters come from the local reader cache, and their list order sets each chapter's
        // index.
        final List<DbWebChapter> webChapters = DatabaseManager.getReaderCache().getWebChapters(this.bookId, this.siteId);
        int i = 0;
        final int size = webChapters.size();
        this.chapters = new ChapterInfo[size];
        while (i < size) {
            final DbWebChapter chapter = webChapters.get(i);
            (this.chapters[i] = new ChapterInfo()).setIndex(i);
            this.chapters[i].setBookId(this.bookId);
            // The site id is stored in the summary field.
            this.chapters[i].setSummary(this.siteId);
            // A chapter without webChp gets no name and no key.
            if (chapter.webChp != null) {
                this.chapters[i].setChapterName(chapter.webChp.getName());
                this.chapters[i].setChapterKey("" + chapter.webChp.getId());
            }
            // Every web chapter is marked unpaid with a charge of zero.
            this.chapters[i].setPaid(0);
            this.chapters[i].setChargeCoins(0);
            if (!TextUtils.isEmpty(chapter.filePath)) {
                this.chapters[i].setLocalPath(chapter.filePath);
            }
            ++i;
        }
        if (this.pageGroups == null) {
            this.pageGroups = new ArrayList<ChapterInfo[]>();
        }
        // Split the chapters into pages of 100 and find the page and row of the starting chapter
        int j = 0;
        final int length = this.chapters.length;
        int found = 0;
        while (j < length) {
            ChapterInfo[] pageChapters;
            // A full page of 100 is cut only when more chapters follow; otherwise the rest, 1 to
            // 100 chapters, forms the last page. For example, 250 chapters give pages of 100, 100
            // and 50, and 200 give two pages of 100.
            if (j + 100 < length) {
                pageChapters = new ChapterInfo[100];
                int slot = 0;
                for (int l = j; l < j + 100; ++l) {
                    // found stops the search at the first match; since index equals position, the
                    // match is the row where l equals initialChapterIndex.
                    if (found == 0 && this.chapters[l].getIndex() == this.initialChapterIndex) {
                        this.currentPage = j / 100 + 1;
                        // The selection lands one row before the starting chapter and steps back
                        // to row 99 of the previous page when the chapter opens a page. Index 250
                        // gives page 3, row 49; index 200 gives page 2, row 99; index 0 with more
                        // than 100 chapters stays at page 1, row 0.
                        this.initialSelection = l - j;
                        if (this.initialSelection == 0 && this.currentPage != 1) {
                            --this.currentPage;
                            this.initialSelection = 99;
                        } else if (l == 0) {
                            this.initialSelection = 0;
                        } else {
                            --this.initialSelection;
                        }
                        this.targetPage = this.currentPage;
                        this.targetIndex = this.initialSelection;
                        found = 1;
                    }
                    pageChapters[slot++] = this.chapters[l];
                }
            } else {
                pageChapters = new ChapterInfo[length - j];
                int slot = 0;
                for (int l = j; l < length; ++l) {
                    // Same placement rule as for full pages.
                    if (found == 0 && this.chapters[l].getIndex() == this.initialChapterIndex) {
                        this.currentPage = j / 100 + 1;
                        this.initialSelection = l - j;
                        if (this.initialSelection == 0 && this.currentPage != 1) {
                            --this.currentPage;
                            this.initialSelection = 99;
                        } else {
                            --this.initialSelection;
                        }
                        this.targetPage = this.currentPage;
                        this.targetIndex = this.initialSelection;
                        found = 1;
                    }
                    pageChapters[slot++] = this.chapters[l];
                }
                // Starting chapter not found: select the last chapter
                if (found == 0) {
                    this.currentPage = j / 100 + 1;
                    // For example, 250 chapters with no matching index give page 3, row 49.
                    this.initialSelection = length % 100 - 1;
                    this.targetPage = this.currentPage;
                    this.targetIndex = this.initialSelection;
                }
            }
            // Only non-empty pages are added to pageGroups.
            if (pageChapters != null && pageChapters.length > 0) {
                this.pageGroups.add(pageChapters);
            }
            j += 100;
        }
        this.pageCount = this.pageGroups.size();
        // With no chapters there are no pages, yet pageCount stays at 1 for the page indicator.
        if (this.pageCount == 0) {
            this.pageCount = 1;
        }
    }

    @Override
    public void onChapterUpdated(final DbWebChapter obj) {
        // The update is not handled here but handed to handler as MSG_CHAPTER_LOADED, with the
        // chapter as obj.
        if (this.handler != null) {
            final Message message = new Message();
            message.what = WebBookChapterActivity.MSG_CHAPTER_LOADED;
            message.obj = obj;
            this.handler.sendMessage(message);
        }
    }
}
