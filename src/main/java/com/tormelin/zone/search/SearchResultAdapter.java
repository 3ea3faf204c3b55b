/*
 * Backs the search list, showing a window of history rows followed by search results. Positions
 * below getHistoryCount() read displayedHistory and the rest read searchResults; each row's
 * SearchData.type picks one of four view holders. displayedHistory is rebuilt from historyItems
 * whenever the history or expandMode changes, and keyword changes re-highlight row labels. Row
 * buttons route clicks to the adapter's onClick (open or navigate) and to DeleteButtonListener
 * (show confirm). They also reach ShelfActionListener, which deletes at once or through
 * createDeleteDialog; both paths end in deleteBook.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.BookshelfDb.ItemState;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverImageView2;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.TextHighlighter;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements OnClickListener {
    private final static int VIEW_TYPE_BOOK_STORE = 0;
    private final static int VIEW_TYPE_BOOK_SHELF = 1;
    private final static int VIEW_TYPE_GROUP = 2;
    private final static int VIEW_TYPE_HISTORY = 3;
    /**
     * There are four entries, so getViewTypeCount() reports 4. Every value getItemViewType
     * returns, 0 through 3 including VIEW_TYPE_HISTORY, stays inside that range.
     */
    public final static int[] viewTypes = {VIEW_TYPE_BOOK_STORE, VIEW_TYPE_BOOK_SHELF, VIEW_TYPE_GROUP,
            VIEW_TYPE_GROUP};
    public final static int viewTypeCount = viewTypes.length;

    private Activity activity;
    /**
     * Formats store ratings to one decimal, e.g. 7.86 becomes "7.9". BookStoreViewHolder reads it
     * through its adapter field.
     */
    DecimalFormat ratingFormat = new DecimalFormat("0.0");
    protected IDrawablePullover drawablePullover;
    FileBrowserHelper shelfManager = null;

    /**
     * Optional, and every use is null-checked. It is notified when a shelf row shows its delete
     * confirmation or when its book is deleted.
     */
    SearchActivity.ItemListener itemListener;

    /**
     * searchResults is kept by reference and historyItems is a private copy. displayedHistory is
     * the part of historyItems currently listed; it is created in the constructor and never
     * replaced.
     */
    private ArrayList<SearchData> searchResults;
    private LinkedList<SearchData> historyItems;
    private LinkedList<SearchData> displayedHistory;

    /**
     * One instance each, shared by every row and the delete dialog. The row listeners find their
     * row through the clicked view's tag rather than holding one.
     */
    private OnClickListener toggleListener = new SelectToggleListener(this);
    private OnClickListener deleteButtonListener = new DeleteButtonListener(this);
    private OnClickListener shelfActionListener = new ShelfActionListener(this);
    private OnClickListener groupListener = new SearchViewClickListener(this);

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        this.displayedHistory = new LinkedList<SearchData>();
        this.shelfManager = FileBrowserHelper.create(activity);
    }

    public void setItemListener(SearchActivity.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPullover(IDrawablePullover pullover) {
        this.drawablePullover = pullover;
    }

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Stores the keyword and re-highlights the labels of rows already held. It does not call
     * notifyDataSetChanged, so on-screen rows change at their next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (this.searchResults != null) {
            for (SearchData item : this.searchResults) {
                this.highlightItem(keyword, item);
            }
        }

        if (this.historyItems != null) {
            for (SearchData item : this.historyItems) {
                this.highlightItem(keyword, item);
            }
        }
    }

    /**
     * Replaces the row label with a highlighted copy of its text. Rows whose data has no text form
     * keep their current label.
     */
    private void highlightItem(String keyword, SearchData item) {
        String sz = getItemText(item);

        if (sz != null) {
            item.label = highlightText(this.activity, sz, keyword);
        }
    }

    /**
     * Chooses the text source by data kind: a shelf book's fileName, a store item's title, or a
     * plain string. Any other data yields null.
     */
    private String getItemText(SearchData item) {
        String sz = null;
        if (item.data instanceof BookItem) {
            sz = ((BookItem) item.data).fileName;
        } else if (item.data instanceof PortalItem_Style4) {
            sz = ((PortalItem_Style4) item.data).title;
        } else if (item.data instanceof String) {
            sz = (String) item.data;
        }

        return sz;
    }

    /**
     * The list must be non-null because it is iterated at once; its labels are highlighted with
     * the current keyword.
     */
    public void setSearchResults(ArrayList<SearchData> searchResults) {
        this.searchResults = searchResults;
        for (SearchData item : this.searchResults) {
            this.highlightItem(this.keyword, item);
        }
    }

    /**
     * Changing the history source always returns to the collapsed state. The rows are copied, so
     * later changes to the caller's list do not reach the adapter.
     */
    public void setHistory(List<SearchData> historyItems) {
        this.historyItems = historyItems != null ? new LinkedList<SearchData>(historyItems) : null;
        if (this.historyItems != null) {
            for (SearchData item : this.historyItems) {
                this.highlightItem(this.keyword, item);
            }
        }

        this.resetExpand();
    }

    /**
     * History rows come first, then results. With 2 displayed history rows and 5 results, position
     * 1 is history row 1 and position 4 is result 2. An offset past the results returns
     * placeholderItem.
     */
    public SearchData getItemAt(int position) {
        SearchData data = placeholderItem;

        if (this.displayedHistory != null) {
            int historyCount = this.getHistoryCount();

            if (position >= historyCount) {
                int offset = position - historyCount;
                if (offset > -1 && offset < this.searchResults.size())
                    data = this.searchResults.get(offset);
            } else
                data = this.displayedHistory.get(position);
        } else {
            data = searchResults.get(position);
        }

        return data;
    }

    public int getHistoryCount() {
        return (this.displayedHistory != null) ? this.displayedHistory.size() : 0;
    }

    public int getSearchResultCount() {
        return (this.searchResults != null) ? this.searchResults.size() : 0;
    }

    /**
     * This is the history size minus one, or 0 with no history. GroupViewHolder needs at least 2
     * here, i.e. three or more rows, matching rebuildVisible's threshold, and subtracts 1 to count
     * hidden rows.
     */
    public int getHistoryExtraCount() {
        return (this.historyItems != null) ? this.historyItems.size() - 1 : 0;
    }

    // 折叠状态为 0x100100，展开状态为 0x110100
    private int expandMode = 0x100100;

    /**
     * XOR on bit 0x10000 switches between exactly the two values rebuildVisible tests, then the
     * list is redrawn.
     */
    public void toggleExpand() {
        this.expandMode ^= 0x10000;

        rebuildVisible();
        this.notifyDataSetChanged();
    }

    /**
     * Unlike toggleExpand, this does not call notifyDataSetChanged.
     */
    public void resetExpand() {
        expandMode = 0x100100;
        rebuildVisible();
    }

    /**
     * Collapsed mode shows only the first two history entries, expanded mode shows all of them.
     * With two or fewer entries, all of them are shown.
     */
    private void rebuildVisible() {
        this.displayedHistory.clear();

        // With 5 history rows, collapsed mode lists rows 0 and 1 and expanded mode lists all 5.
        // With 2 or fewer rows both modes list every row.
        if (historyItems != null && historyItems.size() > 2) {
            if (expandMode == 0x100100) {
                this.displayedHistory.add(this.historyItems.get(0));
                this.displayedHistory.add(this.historyItems.get(1));
            } else if (expandMode == 0x110100)
                this.displayedHistory.addAll(this.historyItems);
        } else if (historyItems != null)
            this.displayedHistory.addAll(this.historyItems);
    }

    @Override
    public int getCount() {
        int historyCount = getHistoryCount();
        int searchResultCount = getSearchResultCount();

        // The history count comes from displayedHistory, so rows hidden by collapsing are not
        // counted.
        return historyCount + searchResultCount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        int viewType = getItemViewType(position);

        SearchData data = getItemAt(position);

        // A new view is inflated for its view type and its holder stored as the tag. The list only
        // hands back recycled views of the same type, so the cast in the else branch matches.
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_BOOK_STORE:
                    convertView = View.inflate(activity, R.layout.search_data_layout_book_store, null);
                    holder = new BookStoreViewHolder(convertView, this);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_BOOK_SHELF:
                    convertView = View.inflate(activity, R.layout.search_data_layout_book_shelf, null);
                    // Argument order maps the adapter to the read button, shelfActionListener to
                    // the confirm view and deleteButtonListener to the delete button.
                    holder = new BookShelfViewHolder(convertView, this, shelfActionListener, deleteButtonListener);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_GROUP:
                    convertView = View.inflate(activity, R.layout.search_data_layout_group, null);
                    holder = new GroupViewHolder(convertView, groupListener);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_HISTORY:
                    convertView = View.inflate(activity, R.layout.search_data_layout_history, null);
                    holder = new HistoryViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
            }
        } else
            holder = (ItemViewHolder) convertView.getTag();

        if (holder != null) {
            // The adapter is set on each bind because the static holders reach adapter state, such
            // as ratingFormat or expandMode, only through this field.
            holder.setAdapter(this);
            holder.bind(data, position);
        }

        return convertView;
    }

    /**
     * A shelf book sets the cover from its own record. Otherwise only the URL is used; bookItem is
     * null in that branch, so every other property gets -1 or an empty string.
     */
    private static void bindCover(BookCoverImageView2 coverView, String coverURL, String defKey2, BookItem bookItem) {
        if (bookItem != null)
            coverView.setCurrentBookShelfItem(bookItem);
        else {
            coverView.setImageUrl(coverURL);
            coverView.setResType(bookItem == null ? -1 : bookItem.fileFlag);
            coverView.setCoverType(bookItem == null ? -1 : bookItem.progress);
            coverView.setCoverIndex(bookItem != null ? bookItem.position : -1);
            coverView.setBookCover(bookItem == null ? "" : bookItem.source);
            coverView.setCustomCover(bookItem == null ? "" : bookItem.digest);
            coverView.setBookName(bookItem == null ? "" : bookItem.fileName);
        }
    }

    /**
     * An empty or null keyword returns the content unchanged; otherwise a span copy is passed to
     * TextHighlighter.
     */
    private static CharSequence highlightText(Context context, String content, String keyword) {
        CharSequence result = content;
        if (!TextUtils.isEmpty(keyword)) {
            SpannableString text = new SpannableString(content);
            result = TextHighlighter.highlightText(text, keyword);
        }

        return result;
    }

    /**
     * getItemAt returns this for out-of-range positions; its type 1 maps to the history view type.
     */
    private SearchData placeholderItem = new SearchData(1, new Object());

    /**
     * The test is on bit 0x10. Types 16 and 17 carry it, but so do shelf rows 272 (0x110) and 273
     * (0x111), so those are disabled as list items too. Store rows (4352, 0x1100) and history rows
     * 4096 and 4097 stay enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        // 分组标题不可点击
        return (getItemAt(position).type & 0x10) != 16;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_BOOK_STORE;
        int type = getItemAt(position).type;

        switch (type) {
            // 书架书籍
            case 272:
            case 273:
                viewType = VIEW_TYPE_BOOK_SHELF;
                break;
            // 分组标题
            case 16:
            case 17:
                viewType = VIEW_TYPE_GROUP;
                break;
            // 书城书籍
            case 4352:
                viewType = VIEW_TYPE_BOOK_STORE;
                break;
            // Every other type falls here, including 4096, 4097, 0 and the placeholder's 1.
            default:
                viewType = VIEW_TYPE_HISTORY;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    abstract static class ItemViewHolder {
        protected SearchResultAdapter adapter;

        public void setAdapter(SearchResultAdapter adapter) {
            this.adapter = adapter;
        }

        abstract void bind(SearchData data, int index);
    }

    /**
     * Declared inner rather than static so bind can read the adapter's keyword.
     */
    class HistoryViewHolder extends ItemViewHolder {
        TextView textView;
        ImageView iconView;

        public HistoryViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.text);
            iconView = (ImageView) convertView.findViewById(R.id.icon);
        }

        @Override
        void bind(SearchData data, int index) {
            // Color, gravity and icon start from defaults on every bind, so a recycled view drops
            // the previous row's styling.
            int iconResId = 0;
            ColorStateList color = textView.getResources().getColorStateList(R.color.search_history);
            int gravity = Gravity.LEFT;

            // Type 4097 shows the history icon only while no keyword is set, otherwise the result
            // icon; 4096 always shows the result icon. Type 0, or a type with bit 0x100000, is
            // centered in the delete color with no icon.
            if (data.type == 4097 || data.type == 4096) {
                iconResId = (data.type == 4097 && TextUtils.isEmpty(keyword)) ? R.drawable.search_history_selector
                        : R.drawable.search_result_icon;
            } else if (data.type == 0 || (data.type & 0x100000) == 0x100000) {
                color = textView.getResources().getColorStateList(R.color.search_delete);
                gravity = Gravity.CENTER;
            }

            // Only 4096 and 4097 use the highlighted label. Other history rows require data.data
            // to be a String.
            if (data.type == 4097 || data.type == 4096)
                textView.setText(data.label);
            else
                textView.setText((String) data.data);

            if (iconResId > 0)
                iconView.setImageResource(iconResId);

            iconView.setVisibility((iconResId > 0) ? View.VISIBLE : View.GONE);
            textView.setTextColor(color);
            textView.setGravity(gravity);
        }
    }

    /**
     * Store result row. Its read button's click goes to the adapter's onClick, which finds the row
     * through the button's tag.
     */
    static class BookStoreViewHolder extends ItemViewHolder {
        View bookView;
        BookCoverImageView2 coverView;
        TextView titleView;
        TextView categoryView;
        StriketTextView starView;
        TextView rightInfoView;
        private OnClickListener rightInfoListener;
        TextView scoreView;
        SmartTextView introduceView;

        public BookStoreViewHolder(View convertView, OnClickListener rightInfoListener) {
            this.rightInfoListener = rightInfoListener;
            bookView = convertView.findViewById(R.id.book);
            coverView = (BookCoverImageView2) convertView.findViewById(R.id.cover);
            coverView.setImageResource(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.SMALL));
            titleView = (TextView) convertView.findViewById(R.id.title);
            rightInfoView = (TextView) convertView.findViewById(R.id.rightInfo);
            introduceView = (SmartTextView) convertView.findViewById(R.id.introduce);
            scoreView = (TextView) convertView.findViewById(R.id.score);
            categoryView = (TextView) convertView.findViewById(R.id.category);
            starView = (StriketTextView) convertView.findViewById(R.id.starInfo);
            ViewBackgrounds.setBackground(rightInfoView,
                    SkinManager.getInstance().getDrawable("search_reader_book_btn_selector"));
            rightInfoView.setTextColor(SkinManager.getInstance().getColorStateList("search_reader_btn_color_selector"));
            rightInfoView.setOnClickListener(rightInfoListener);
        }

        void bind(SearchData data, int index) {
            titleView.setText(data.label);
            rightInfoView.setText(R.string.comment_to_reader);
            // The tag carries this row's data to SearchResultAdapter.onClick.
            rightInfoView.setTag(data);

            switch (data.type) {
                case 4352:
                    PortalItem_Style4 item = (PortalItem_Style4) data.data;

                    bindCover(coverView, item.img, item.maskImg, null);

                    try {
                        // A missing or non-numeric star string throws here and hides the score.
                        // "8" is shown as "8.0" plus the point suffix.
                        double star = Double.parseDouble(item.star);
                        String sz = adapter.ratingFormat.format(star);
                        scoreView.setText(sz + ResourceUtil2.getString(R.string.point_string));
                        scoreView.setVisibility(View.VISIBLE);
                    } catch (Throwable ex) {
                        scoreView.setVisibility(View.GONE);
                    }

                    categoryView.setText(item.cName);
                    introduceView.setText(item.introduce);
                    starView.setText(item.statInfo);
                    // INVISIBLE rather than GONE keeps the category's space in the layout.
                    if (TextUtils.isEmpty(item.cName))
                        categoryView.setVisibility(View.INVISIBLE);
                    else
                        categoryView.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    public static class BookShelfViewHolder extends ItemViewHolder {
        View bookView;
        BookCoverImageView2 coverView;
        TextView titleView;
        TextView authorView;
        TextView rightInfoView;
        private OnClickListener rightInfoListener;
        View deleteButton;
        View deleteConfirmView;
        private OnClickListener confirmListener;
        private OnClickListener deleteListener;
        private TextView progressView;
        View hiddenTagView;

        /**
         * The confirm view goes to confirmListener and the delete button to deleteListener. Both
         * listeners find this holder again through tags set in bind.
         */
        public BookShelfViewHolder(View convertView, OnClickListener rightInfoListener,
                                   OnClickListener confirmListener, OnClickListener deleteListener) {
            super();
            this.confirmListener = confirmListener;
            this.deleteListener = deleteListener;
            this.rightInfoListener = rightInfoListener;
            bookView = convertView.findViewById(R.id.book);
            coverView = (BookCoverImageView2) convertView.findViewById(R.id.cover);
            coverView.setImageResource(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.SMALL));
            titleView = (TextView) convertView.findViewById(R.id.title);
            authorView = (TextView) convertView.findViewById(R.id.author);
            rightInfoView = (TextView) convertView.findViewById(R.id.rightInfo);
            deleteButton = convertView.findViewById(R.id.btn_delete);
            deleteConfirmView = convertView.findViewById(R.id.deleteConfirm);
            progressView = (TextView) convertView.findViewById(R.id.readProgress);

            // A detached view whose only job is to carry the row's BookItem as its tag;
            // ShelfActionListener reads the book from here.
            hiddenTagView = new View(convertView.getContext());
            ViewBackgrounds.setBackground(rightInfoView,
                    SkinManager.getInstance().getDrawable("search_reader_book_btn_selector"));
            rightInfoView.setTextColor(SkinManager.getInstance().getColorStateList("search_reader_btn_color_selector"));
            rightInfoView.setOnClickListener(rightInfoListener);
            deleteConfirmView.setOnClickListener(this.confirmListener);

            deleteButton.setOnClickListener(this.deleteListener);
        }

        void bind(SearchData data, int index) {
            titleView.setText(data.label);
            // Both delete views are hidden first, so a recycled row never keeps another row's open
            // confirmation. Only shelf types show the delete button again.
            deleteButton.setVisibility(View.GONE);
            deleteConfirmView.setVisibility(View.GONE);
            rightInfoView.setText(R.string.comment_to_reader);
            rightInfoView.setTag(data);

            switch (data.type) {
                case 272:
                case 273:
                    BookItem item = (BookItem) data.data;
                    hiddenTagView.setTag(item);

                    deleteButton.setTag(this);
                    deleteConfirmView.setTag(this);
                    deleteButton.setVisibility(View.VISIBLE);

                    authorView.setVisibility(View.VISIBLE);
                    bindCover(coverView, item.coverUrl, TextUtils.isEmpty(item.digest) ? item.source : item.digest,
                            item);
                    authorView.setText(TextUtils.isEmpty(item.author) ? ResourceUtil2.getString(R.string.unkown_name)
                            : item.author);
                    rightInfoView.setText(R.string.comment_to_reader);

                    String sz = "";
                    if (data.favorite != null) {
                        // Example: "12 Chapter Two.txt" loses ".txt" and keeps the text after the
                        // first space, "Chapter Two". With no space, indexOf gives -1 and the
                        // whole text is kept. An empty digest falls back to the read percent.
                        sz = data.favorite.getDigest().replace(".txt", "");
                        if (!TextUtils.isEmpty(sz))
                            sz = bookView.getContext().getString(R.string.read_position)
                                    + sz.subSequence(sz.indexOf(" ") + 1, sz.length());
                        else
                            sz = bookView.getContext().getString(R.string.read_position)
                                    + data.favorite.getReadPercent() + "%";
                    }

                    // Without a favorite record the row shows the not-read text.
                    progressView.setText(StringUtils.isEmpty(sz) ? ResourceUtil2.getString(R.string.not_read) : sz);
                    break;
            }
        }

        public void hideDeleteConfirm() {
            deleteConfirmView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Group header row; a click on its status view goes to the shared group listener.
     */
    static class GroupViewHolder extends ItemViewHolder {
        View groupView;
        View groupHead;
        TextView titleView;
        TextView countView;
        TextView statusView;
        private OnClickListener clickListener;

        public GroupViewHolder(View convertView, OnClickListener clickListener) {
            this.clickListener = clickListener;
            groupView = convertView.findViewById(R.id.group);
            groupHead = convertView.findViewById(R.id.groupHead);
            titleView = (TextView) convertView.findViewById(R.id.group_title);
            countView = (TextView) convertView.findViewById(R.id.group_count);
            statusView = (TextView) convertView.findViewById(R.id.status);
            statusView.setOnClickListener(clickListener);
        }

        @Override
        void bind(SearchData data, int index) {
            boolean showHead = false;
            titleView.setText((String) data.data);
            statusView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);

            switch (data.type) {
                case 16:
                    // The expand control appears only with three or more history rows. Its label
                    // reads expand while collapsed and close while expanded.
                    if (this.adapter.getHistoryExtraCount() >= 2) {
                        countView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView
                                .setText(statusView
                                        .getResources()
                                        .getString(
                                                (adapter.expandMode == 0x100100) ? R.string.search_expand
                                                        : R.string.search_closed));
                    }

                    // While collapsed, the count is getHistoryExtraCount() - 1, the number of
                    // hidden rows: with 5 history rows, 2 are shown and 3 reported. The text is
                    // set even when the view stays hidden.
                    countView.setText((adapter.expandMode == 0x100100) ? String
                            .format(ResourceUtil2.getString(R.string.remain_num_book),
                                    adapter.getHistoryExtraCount() - 1) : "");
                    break;
                case 17:
                    // Type 17 shows its head view unless it is the first row.
                    showHead = index > 0;
                    break;
            }

            groupHead.setVisibility(showHead ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * This handles the read buttons, whose tag holds the SearchData. A shelf book records its path
     * and category, then either runs its summary as an action or opens its file. A store book runs
     * its rightAction.
     */
    public void onClick(View view) {
        if (view.getTag() instanceof SearchData) {
            SearchData data = (SearchData) view.getTag();
            if (data.type == 272 || data.type == 273) {
                BookItem shelfItem = (BookItem) data.data;
                recordKeyword(shelfItem.path, shelfItem.category);

                // A non-empty summary is treated as an action URL. Otherwise the NEW flag is
                // cleared before the file opens.
                if (!StringUtils.isEmpty(shelfItem.summary))
                    handleAction(shelfItem.summary);
                else {
                    clearNewFlag((BookItem) data.data);
                    shelfManager.openFile(((BookItem) data.data).toFile(), false);
                }
            } else if (data.type == 4352) {
                handleAction(((PortalItem_Style4) data.data).rightAction);
            }
        }
    }

    /**
     * Only directories still marked NEW are reset; plain files and other states are left as they
     * are.
     */
    private void clearNewFlag(BookItem bookItem) {
        if (bookItem.isDirectory() && bookItem.state == ItemState.NEW) {
            BookshelfDb.markNone(bookItem.path);
        }
    }

    private void recordKeyword(String path, String category) {
        BookshelfDb.setName(path, category);
    }

    /**
     * A readuserdo action goes through readUserDo with a callback. Any other action, including one
     * that fails to parse, is navigated as a URL.
     */
    private void handleAction(String action) {
        ActionUrl url = ActionUrl.parse(action);
        if (url != null && "readuserdo".equals(url.getAction())) {
            NdActionRouter.readUserDo(this.activity, action, "", null, new ReadUserDoCallback(this));
        } else {
            NdActionRouter.create(this.activity).navigateUrl(action, true);
        }
    }

    /**
     * Builds a message plus a clickable row of text and checkbox image. Clicking the row toggles
     * its selected state, which DeleteConfirmCallback reads as the cloud-file flag when confirm is
     * pressed.
     */
    Dialog createDeleteDialog(final BookItem toDelete) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(activity);
        textView.setTextColor(activity.getResources().getColor(R.color.common_black));
        textView.setTextSize(20);
        textView.setPadding(20, 10, 10, 10);
        textView.setText(activity.getString(R.string.hint_deletebook));

        // The same params object is reused for every child added below.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layout.addView(textView, layoutParam);

        LinearLayout deleteAllLayout = new LinearLayout(activity);
        deleteAllLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView deleteAllTxt = new TextView(activity);
        deleteAllTxt.setTextColor(activity.getResources().getColor(R.color.common_black));
        deleteAllTxt.setTextSize(16);
        deleteAllTxt.setPadding(20, 10, 10, 15);
        deleteAllTxt.setText(activity.getResources().getString(R.string.hint_deletebook_resource));
        deleteAllLayout.addView(deleteAllTxt, layoutParam);

        ImageView checkBox = new ImageView(activity);
        checkBox.setBackgroundResource(R.drawable.checkbox_2_selector);
        checkBox.setPadding(10, 10, 10, 10);
        deleteAllLayout.addView(checkBox, layoutParam);
        // A view group passes setSelected on to its children, so toggling the row also selects the
        // checkbox and its selector drawable shows the choice.
        deleteAllLayout.setOnClickListener(toggleListener);
        layout.addView(deleteAllLayout, layoutParam);

        ViewDialog dialog = new ViewDialog(activity, R.string.delete_hint, layout, R.string.cancel,
                R.string.common_btn_confirm);
        dialog.setListener(new DeleteConfirmCallback(this, toDelete, deleteAllLayout));
        return dialog;
    }

    /**
     * Runs the shelf delete with the cover and reader caches, then updates historyItems.
     * displayedHistory is rebuilt before notifying, because getCount and getItemAt read only the
     * rebuilt list.
     */
    void deleteBook(BookItem toDelete, boolean deleteCloudFile) {
        BookShelfOps.delete(toDelete, DatabaseManager.getCoverCache(), DatabaseManager.getReaderCache(),
                deleteCloudFile);
        historyItems.remove(toDelete);
        this.rebuildVisible();
        this.notifyDataSetChanged();
    }
}
