/*
 * Shows a comic's chapter catalog one page at a time, with a paging bar, a pop-up page picker, and
 * day or night theming. onCreate builds the views, reads the book id, name, chapter id and chapter
 * index from the launch intent, gives them to the presenter, then asks it to load chapters; the
 * presenter answers through showChapters and updateChapterItem. Small listener classes in this
 * package keep a reference to the activity and use its package-private fields and its presenter.
 * selectionPending makes showChapters scroll to the current chapter only on the first result after
 * creation or after a page is picked.
 */
package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;
import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.theme.StatusBarHelper;
import com.tormelin.comic.cache.PageFilePathResolver;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.widgets.PageNavigateView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chapter catalog of a comic, paged and themed for day or night reading.
 */
public class ComicCategoryActivity extends BaseMvpActivity implements ComicCategoryContract.CategoryView, NavBarCallbacks.Checker {

    /**
     * Only startFromRead sets this key. When it is present, initViews themes the views by the
     * reader's day or night setting, and initTopBar returns true.
     */
    public static final String FROM_READ_KEY = "FROM_READ";

    private static String FROM_READ_NAME = "from_read";

    /**
     * Passed unchanged to the presenter's init and to the batch screen. startFromRead does not set
     * it, so on that path the value is null.
     */
    public static final String FROM_ID_KEY = "from_id";

    /**
     * Read as a long that defaults to 0. startForResult sets no extras, so that path gives book id
     * 0, a null name and a null chapter id.
     */
    public static final String BOOK_ID_KEY = "BOOKID";

    public static final String CHAPTER_ID_KEY = "CHAPTER_ID";
    /**
     * Matched against each chapter's Index text when no chapter id was given. It also drives the
     * adapter's highlight and the presenter's onPageChanged, and it defaults to 0.
     */
    public static final String CHAPTER_INDEX_KEY = "CHAPTERINDEX";
    public static final String BOOK_NAME_KEY = "BOOKNAME";

    /**
     * When true, the adapter shows price and download state, rows get a ChapterActionListener, and
     * the navigation bar gains a right button that opens the batch screen.
     */
    public static final String SELF_COMIC_KEY = "self_comic";

    private NavigationBar navigationBar;

    private PageNavigateView pageNavigateView;
    private ListView chapterListView;

    private Button prevPageButton;
    private Button nextPageButton;
    private Button jumpButton;
    protected PickerView pickerView;
    /**
     * Overlay shown by showChapterList and hidden by hideChapterList. Its VISIBLE state is what
     * isChapterListShown reports, and back presses check it.
     */
    View chapterHintView;

    ComicCategoryAdapter adapter;

    /**
     * Request code used by startFromRead. It is public and not final, so other code can change it
     * before launching.
     */
    public static int REQUEST_CODE = 290;
    /**
     * Book id as text, read by BatchBuyClickListener and ChapterActionListener. It is "0" when the
     * intent carried no id.
     */
    String bookIdText;

    String bookName;

    String chapterId;

    /**
     * True until showChapters has scrolled the list once. PageSelectListener sets it again so the
     * list scrolls after the picked page loads.
     */
    boolean selectionPending;

    /**
     * Delegates to createPresenter4, which subclasses may override to supply another presenter.
     */
    @Override
    protected Presenter createPresenter() {
        return createPresenter4();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set, so this
        // call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_category);

        initViews();

        boolean isSelfComic = getIntent().getBooleanExtra(SELF_COMIC_KEY, false);
        // The adapter follows the global day mode even when initViews forced the day theme because
        // the activity was not opened from the reader.
        adapter = new ComicCategoryAdapter(this, CartoonSettings.isDayMode(), isSelfComic);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));

        // Set before loadChapters so that the first response scrolls the list to the current
        // chapter.
        selectionPending = true;
        long bookId = getIntent().getLongExtra(BOOK_ID_KEY, 0);
        bookIdText = String.valueOf(bookId);
        bookName = getIntent().getStringExtra(BOOK_NAME_KEY);
        navigationBar.setTitle(ResourceUtil2.getString(R.string.label_content));
        chapterId = getIntent().getStringExtra(CHAPTER_ID_KEY);
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).init(bookId, bookName, chapterId, getIntent().getStringExtra(FROM_ID_KEY));
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).onPageChanged(getIntent().getIntExtra(CHAPTER_INDEX_KEY, 0));
        // The listener must be set before any row is inflated, because bindViews captures it only
        // when a row is created. Calling setListener before loadChapters, while the list is still
        // empty, meets that rule.
        if (isSelfComic) {
            adapter.setListener(new ChapterActionListener(this));
        }
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).loadChapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).onResumeLoad();
    }

    /**
     * Finds all views first, because the theming below and setPageController use them. It then
     * themes each view by isDayMode.
     */
    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        pageNavigateView = findViewById(R.id.layout_floor);
        chapterListView = findViewById(R.id.chapter_list);
        chapterHintView = findViewById(R.id.change_chapter_hint);
        pickerView = findViewById(R.id.picker);
        prevPageButton = findViewById(R.id.btn_page_pre);
        nextPageButton = findViewById(R.id.btn_page_next);
        jumpButton = findViewById(R.id.btn_jump);
        pageNavigateView.setPageController(new PageControllerListener(this));

        // Outside the reader the catalog always uses the day theme
        boolean fromRead = getIntent().getBooleanExtra(FROM_READ_KEY, false);
        boolean isDayMode = fromRead ? CartoonSettings.isDayMode() : true;
        // Day mode calls enableDarkStatusBar and night mode calls enableLightStatusBar.
        applyTheme(isDayMode);

        navigationBar.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_menu_bg", isDayMode));
        if (getIntent().getBooleanExtra(SELF_COMIC_KEY, false)) {
            navigationBar.setUpRightViewBg(ThemeResources.getDrawable3("cartoon_read_more", CartoonSettings.isDayMode()));
            navigationBar.setUpRightListener(new BatchBuyClickListener(this));
        }
        chapterListView.setDivider(ThemeResources.getDrawable3("catalog_divider", isDayMode));
        chapterListView.setDividerHeight(1);
        pageNavigateView.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_menu_bg", isDayMode));
        chapterListView.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_menu_bg", isDayMode));
        chapterListView.setSelector(ThemeResources.getDrawable3("menu_item_selector", isDayMode));
        navigationBar.setTitleColor(ThemeResources.getColor3("cartoon_read_title_color", isDayMode));
        // The right button and the back icon use the global day mode, not isDayMode, so outside
        // the reader they can differ from the forced day theme.
        navigationBar.setUpLeftBg(ThemeResources.getDrawable3("common_back", CartoonSettings.isDayMode()));
        // Both helpers read CartoonSettings.isDayMode themselves, so the paging buttons follow the
        // global mode even when isDayMode was forced to day.
        setViewBackgrounds("cartoon_btn_page_selector", prevPageButton, nextPageButton, jumpButton);
        setTextColors("cartoon_read_title_color", prevPageButton, nextPageButton, jumpButton);
    }

    private void applyTheme(boolean isDayMode) {
        if (isDayMode) {
            StatusBarHelper.enableDarkStatusBar(this);
        } else {
            StatusBarHelper.enableLightStatusBar(this);
        }
    }

    /**
     * Every view passed in must be non-null, whereas setTextColors skips null views.
     */
    private void setViewBackgrounds(String key, View... views) {
        boolean isDayMode = CartoonSettings.isDayMode();
        for (int i = 0; i < views.length; i++) {
            views[i].setBackgroundResource(ThemeResources.getResourceId("drawable", key, isDayMode));
        }
    }

    private void setTextColors(String key, TextView... views) {
        boolean isDayMode = CartoonSettings.isDayMode();
        for (TextView v : views) {
            if (v != null) {
                v.setTextColor(ThemeResources.getColorStateList3(key, isDayMode));
            }
        }
    }


    /**
     * Launches without FROM_READ_KEY, so the catalog uses the day theme. It also passes no chapter
     * id, so the first scroll and the highlight match by chapterIndex.
     */
    public static void start(Activity activity, long bookId, int chapterIndex, String bookName, boolean isSelfComic, String fromId) {
        Intent intent = new Intent(activity, ComicCategoryActivity.class);
        intent.putExtra(BOOK_ID_KEY, bookId);
        intent.putExtra(FROM_ID_KEY, fromId);
        intent.putExtra(CHAPTER_INDEX_KEY, chapterIndex);
        intent.putExtra(BOOK_NAME_KEY, bookName);
        intent.putExtra(SELF_COMIC_KEY, isSelfComic);
        activity.startActivity(intent);
    }

    /**
     * Opens at chapter index 0 with an empty book name.
     */
    public static void startSimple(Activity activity, long bookId, boolean isSelfComic, String fromId) {
        start(activity, bookId, 0, "", isSelfComic, fromId);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    protected ComicCategoryContract.CategoryPresenter createPresenter4() {
        return new ChapterListPresenter(this);
    }

    @Override
    public void showChapters(ProtocolData.Response_117 response, int chapterIndex, String chapterId) {
        if (response != null) {
            // Downloaded files are looked up under the book name. formatHeader turns each chapter
            // Name into the path that is checked.
            PageFilePathResolver resolver = new PageFilePathResolver();
            resolver.setComicId(bookName);
            List<ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> items = new ArrayList<>();
            for (ProtocolData.Response_117_PandaChapterInfoForBinary info : response.Pandanotes) {
                ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder = new ChapterHolder<>();
                holder.item = info;
                File file = new File(resolver.formatHeader(info.Name));
                if (file.exists()) {
                    // A chapter whose file exists gets endIndex 5, which the adapter draws with
                    // the delete icon. Other chapters keep the endIndex that ChapterHolder was
                    // created with.
                    holder.endIndex = 5;
                }
                items.add(holder);
            }
            adapter.setItems(items);
            // The adapter highlights the row whose Index equals selectedIndex + 1. For example,
            // chapterIndex 7 becomes 6 here and highlights Index "7" when no chapter id is set.
            adapter.setSelectedIndex(chapterIndex - 1);
            adapter.setSelectedChapterId(chapterId);
            if (selectionPending) {
                selectionPending = false;
                // Runs only on the first response after creation or after a page pick, so later
                // reloads keep the user's scroll position.
                int position = findChapterPosition(response.Pandanotes, chapterId, chapterIndex);
                chapterListView.setSelection(position);
            }
            // PageInfoProvider reads this response's page block on demand.
            PageNavigateView.PageInfo pageInfo = new PageInfoProvider(this, response);
            pageNavigateView.updatePage(pageInfo);
        }
    }

    @Override
    public ListView getListView() {
        return chapterListView;
    }

    /**
     * Sets no extras, so onCreate sees book id 0 and a null name, chapter id and source id.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ComicCategoryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Marks the launch as coming from the reader and passes the chapter id, so the first scroll
     * and the highlight match by Id. The result comes back under REQUEST_CODE.
     */
    public static void startFromRead(Activity activity, long bookId, int chapterIndex, String bookName, String chapterId, boolean isSelfComic) {
        Intent intent = new Intent(activity, ComicCategoryActivity.class);
        intent.putExtra(BOOK_ID_KEY, bookId);
        intent.putExtra(CHAPTER_INDEX_KEY, chapterIndex);
        intent.putExtra(BOOK_NAME_KEY, bookName);
        intent.putExtra(CHAPTER_ID_KEY, chapterId);
        intent.putExtra(FROM_READ_KEY, true);
        intent.putExtra(SELF_COMIC_KEY, isSelfComic);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Shows the overlay and animates it in over 200 ms. A new ChapterHintClickListener is attached
     * on each call, replacing the previous one.
     */
    public void showChapterList() {
        final int chapterHeight = (int) getResources().getDimension(R.dimen.chapter_list_height);
        chapterHintView.setVisibility(View.VISIBLE);
        chapterHintView.scrollTo(0, chapterHeight);
        chapterHintView.setOnClickListener(new ChapterHintClickListener(this));

        // Animates a value from 0 to 1 linearly. At 0.5, HintAnimationListener sets background
        // alpha 25 and scrolls the overlay by minus half of chapterHeight.
        ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{0, 1});
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new HintAnimationListener(this, chapterHeight));
        animator.setDuration(200);
        animator.start();
    }

    public boolean isChapterListShown() {
        return chapterHintView.getVisibility() == View.VISIBLE;
    }

    public void hideChapterList() {
        chapterHintView.setVisibility(View.GONE);
    }

    /**
     * Fills the picker with one label per page. Pages 1 to pageCount − 1 use the
     * chapter_select_format string with their number, and the last page uses common_label_new;
     * with 3 pages the labels are the format for 1, the format for 2, then the new label. The
     * picker is zero-based, so current page 2 selects entry 1.
     */
    void showPageSelector(PageNavigateView.PageInfo pageInfo) {
        List<String> values = new ArrayList<>();
        int pageCount = pageInfo.getPageCount();
        for (int i = 1; i <= pageCount; i++) {
            if (i < pageCount) {
                String value = String.format(getString(R.string.chapter_select_format), i);
                values.add(value);
            } else {
                values.add(getString(R.string.common_label_new));
            }
        }
        pickerView.setData(values);
        pickerView.setSelected(pageInfo.getCurrentPage() - 1);
        pickerView.setOnSelectListener(new PageSelectListener(this, pageInfo));
    }


    @Override
    public void onBackPressed() {
        // The first back press closes the overlay, and only a back press while the overlay is
        // closed leaves the activity.
        if (isChapterListShown()) {
            hideChapterList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the position of the first chapter whose Id equals chapterId. When chapterId is
     * empty, it instead matches Index against the decimal text of chapterIndex, so 12 matches
     * "12". It returns 0 when nothing matches or the list is null.
     */
    private int findChapterPosition(List<ProtocolData.Response_117_PandaChapterInfoForBinary> items, String chapterId, int chapterIndex) {
        int position = 0;
        if (!TextUtils.isEmpty(chapterId)) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).Id.equals(chapterId)) {
                        position = i;
                        break;
                    }
                }
            }
        } else {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).Index.equals("" + chapterIndex)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void updateChapterItem(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo) {
        if (chapterListView != null) {
            int visibleChildCount = chapterListView.getChildCount();
            for (int i = 0; i < visibleChildCount; i++) {
                View child = chapterListView.getChildAt(i);
                int position = chapterListView.getPositionForView(child);
                Object key = chapterListView.getItemAtPosition(position);
                if (key == chapterInfo && child.getTag() instanceof ComicCategoryAdapter.ChapterViewHolder) {
                    ((ComicCategoryAdapter.ChapterViewHolder) child.getTag()).updateState(chapterInfo, i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).onPausePersist();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded unfiltered, so the presenter must check the request code itself.
        super.onActivityResult(requestCode, resultCode, data);
        ((ComicCategoryContract.CategoryPresenter) getPresenter()).onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public boolean initTopBar() {
        return getIntent().getBooleanExtra(FROM_READ_KEY, false);
    }
}
