/*
 * Builds and drives a search overlay added to a caller's container. It inflates the panel, shows a
 * hot-word list and a two-column keyword table, and switches between a history tab and a service
 * tab. Work runs in SearchTaskFactory tasks whose results come back through taskCallback, while
 * user actions reach the panel through small listener classes that each hold a reference to it.
 * create must run on the main thread and calls inflateView before initialize. show, hide and
 * onSearch restart or cancel tasks, and release detaches everything and clears the shared hot-word
 * cache; the owner hears of searches, tab changes and visibility through SearchPanelListener.
 */
package com.tormelin.zone.thirdpart;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPanel
{
    
    /**
     * Action code for keyword cells; it shares one switch with R.id values in createClickListener,
     * so a value equal to one of them would not compile.
     */
    private static final int REQUEST_KEYWORD_CLICK = 1234;

    private static final String SEPARATOR_DOT = ".";

    private static final int TEXT_SIZE_SP = 20;

    public static final int MODE_HISTORY = 0;

    public static final int MODE_SERVICE = 1;

    private static final int DEFAULT_COLUMNS = 1;

    static final int PADDING_SMALL = AppUtil.dpToPx(3.0f);

    private static final int MARGIN_SMALL = AppUtil.dpToPx(2.0f);

    private static final int PADDING_LARGE = AppUtil.dpToPx(10.0f);

    /**
     * Read from ApplicationInit.appContext when the class loads, so that context must already
     * exist before SearchPanel is first used.
     */
    static final int COLOR_BLACK = ApplicationInit.appContext.getResources().getColor(R.color.common_black);

    static final int MENU_TITLES[] =
        {
            R.string.hint_delete_search_histroy, R.string.hint_clean_search_histroy
        };

    /**
     * Checked by refreshHistory; it starts false and this class never assigns it, so only
     * same-package code can enable list refreshes.
     */
    boolean visible;

    ViewGroup container;

    /**
     * Current tab, MODE_HISTORY or MODE_SERVICE. onSearch clears the input only in service mode,
     * and the tab methods pass this value to the listener.
     */
    int searchMode = MODE_HISTORY;

    View localWordsPanel;

    private LinearLayout keywordTable;

    /**
     * Words for the two-column table, two per row. release sets it to null, which
     * refreshKeywordTable treats like an empty list.
     */
    List<String> keywords = new ArrayList<String>();

    EditText searchInput;

    Button searchButton;

    private View panel;

    private View loadingView;

    private Button historyButton;

    private Button serviceButton;

    private ListView keywordList;

    private LinearLayout.LayoutParams centerParams;

    private LinearLayout.LayoutParams cellParams;

    /**
     * Listener objects are created once per panel, and each keeps a reference back to this panel.
     */
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    BaseAdapter adapter = new SuggestionAdapter(this);

    private AdapterView.OnItemClickListener itemClickListener = new SuggestionClickListener(this);

    private View.OnLongClickListener longClickListener = new HistoryLongClickListener(this);

    SearchPanelListener listener;

    /**
     * Task handles are kept so a new request can cancel the previous task and release can detach
     * and cancel them all.
     */
    SearchTaskFactory.HotWordTask hotWordTask;

    SearchTaskFactory.HistoryTask historyTask;

    private SearchTaskFactory.MatchKeywordTask matchTask;

    SearchTaskFactory.CheckKeywordTask checkTask;

    private SearchTaskFactory.OnlineSearchTask searchTask;

    /**
     * Created in initialize; every task is started through it, so the panel must come from create.
     */
    SearchTaskFactory taskFactory;

    boolean loaded;

    /**
     * One callback shared by every task this panel starts; results are told apart by their
     * SearchResult type code.
     */
    SearchTaskFactory.SearchCallback taskCallback = new SearchResultListener(this);

    /**
     * Private so instances come only from create, which guarantees the views exist before use.
     */
    private SearchPanel()
    {
    }

    /**
     * Returns null for a null container. Otherwise it adds the inflated panel to the container,
     * hidden, and starts the first hot-word load. It throws when called off the main thread, since
     * it touches views.
     */
    public static SearchPanel create(ViewGroup container)
    {
        if (!AppUtil.isMainThread())
            throw new RuntimeException("Searcher need to running in main thread!");
        SearchPanel searcher = null;
        if (container != null)
        {
            searcher = new SearchPanel();
            searcher.inflateView(container);
            searcher.initialize();
        }
        return searcher;
    }

    public void setListener(SearchPanelListener listener)
    {
        this.listener = listener;
    }

    /**
     * The panel is made visible and the adapter attached before the branch, so both happen for
     * either argument. With true it switches to service mode, replaces any running hot-word task,
     * clears the input and selects the service tab. With false it hides the local words panel and
     * calls onVisibilityChanged(false).
     */
    public void setShown(boolean shown)
    {

        panel.setVisibility(View.VISIBLE);
        keywordList.setAdapter(adapter);
        if (shown)
        {
            searchMode = MODE_SERVICE;

            // An AsyncTask runs only once, so a new task is created each time after the old one is
            // cancelled.
            if (hotWordTask != null)
            {
                hotWordTask.cancel(true);
                hotWordTask = null;
            }
            showLoading();
            hotWordTask = taskFactory.createHotWordTask(taskCallback);
            hotWordTask.execute();
            searchInput.setText("");
            searchInput.clearFocus();

            // The history tab's state is read before selectServiceTab deselects it; if it was
            // selected, performClick runs its listener afterwards to return to it.
            boolean isSelected = historyButton != null ? historyButton.isSelected() : false;

            selectServiceTab();

            if (isSelected && historyButton != null)
                historyButton.performClick();
        }
        else
        {
            localWordsPanel.setVisibility(View.GONE);

            if (listener != null)
            {
                listener.onVisibilityChanged(false);
            }
        }
    }

    public void show()
    {
        setShown(true);
    }

    /**
     * Detaching the adapter stops list updates while the panel is hidden; setShown reattaches it.
     */
    public void hide()
    {
        AppUtil.hideKeyboard(searchInput);
        keywordList.setAdapter(null);
        panel.setVisibility(View.GONE);
        localWordsPanel.setVisibility(View.GONE);

        if (listener != null)
        {
            listener.onVisibilityChanged(false);
        }
    }

    public boolean isShowing()
    {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Only item id 1 acts: it asks for confirmation before clearing history, with
     * SearchConfirmListener on the positive button. Every item returns true, handled or not.
     */
    public boolean onMenuItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case 1:
                if (container.getContext() != null)
                {
                    ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(container.getContext());
                    builder.setMessage(R.string.hint_clean_search_histroy).setPositiveButton(R.string.common_btn_confirm, new SearchConfirmListener(this)).setNegativeButton(
                            R.string.cancel, new CancelDialogListener(this));
                    builder.show();
                }

                break;
        }
        return true;
    }

    /**
     * Only redraws the existing adapter data; nothing is reloaded.
     */
    public void refreshHistory()
    {
        if (visible && adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void onResume()
    {
        
    }

    /**
     * Each task's listener is cleared before cancel, so a task that finishes now cannot call back
     * into the released panel. HotWordCache is static, so clearing it drops the cached words for
     * every user of that cache, and the next getHotWords reloads from the file.
     */
    public void release()
    {
        if (container != null && panel != null)
        {
            container.removeView(panel);
            panel = null;
        }
        if (keywords != null)
        {
            keywords.clear();
            keywords = null;
        }
        if (hotWordTask != null)
        {
            hotWordTask.clearListener();
            hotWordTask.cancel(true);
            hotWordTask = null;
        }
        if (historyTask != null)
        {
            historyTask.clearListener();
            historyTask.cancel(true);
            historyTask = null;
        }
        if (matchTask != null)
        {
            matchTask.clearListener();
            matchTask.cancel(true);
            matchTask = null;
        }
        if (checkTask != null)
        {
            checkTask.clearListener();
            checkTask.cancel(true);
            checkTask = null;
        }
        if (searchTask != null)
        {
            searchTask.clearListener();
            searchTask.cancel(true);
            searchTask = null;
        }
        HotWordCache.clearCache();
    }

    /**
     * Runs after inflateView, so loadingView exists for showLoading; the factory must exist before
     * the first task is created from it.
     */
    private void initialize()
    {
        taskFactory = new SearchTaskFactory();

        showLoading();
        hotWordTask = taskFactory.createHotWordTask(taskCallback);
        hotWordTask.execute();
    }

    /**
     * Inflates the layout, adds it to the container at full size, and wires the views. The panel
     * starts GONE until setShown makes it visible. The service tab starts selected and
     * unclickable, matching selectServiceTab.
     */
    private void inflateView(ViewGroup container)
    {

        this.container = container;
        panel = View.inflate(ApplicationInit.appContext, R.layout.layout_search_panel, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(panel, params);
        panel.setVisibility(View.GONE);
        // Setting a click listener makes the panel clickable, so taps on its empty area are
        // consumed by it and do not reach views beneath it.
        panel.setOnClickListener(new EmptyClickListener(this));

        loadingView = panel.findViewById(R.id.panel_loading);

        keywordTable = (LinearLayout)panel.findViewById(R.id.table_key_word);

        searchInput = (EditText)panel.findViewById(R.id.search_word);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);

        searchButton = (Button)panel.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(createClickListener(R.id.btn_search));

        historyButton = (Button)panel.findViewById(R.id.btn_search_history);
        historyButton.setOnClickListener(createClickListener(R.id.btn_search_history));
        historyButton.setSelected(false);
        historyButton.setClickable(true);

        serviceButton = (Button)panel.findViewById(R.id.btn_search_service);
        serviceButton.setOnClickListener(createClickListener(R.id.btn_search_service));
        serviceButton.setSelected(true);
        serviceButton.setClickable(false);

        // centerParams gives each cell strip a fixed height from a dimension resource. cellParams
        // gives both cells weight 1, so they split the width equally.
        int height = (int)ApplicationInit.appContext.getResources().getDimension(R.dimen.setting_horizontal_height);

        centerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        centerParams.gravity = Gravity.CENTER;

        cellParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cellParams.setMargins(MARGIN_SMALL, MARGIN_SMALL, MARGIN_SMALL, MARGIN_SMALL);
        cellParams.weight = 1;

        localWordsPanel = panel.findViewById(R.id.panel_local_key_works);
        localWordsPanel.setVisibility(View.GONE);

        keywordList = (ListView)panel.findViewById(R.id.list_key_words);
        keywordList.setOnItemClickListener(itemClickListener);
        keywordList.setSelector(R.drawable.shop_search_hotword_selector);
    }

    /**
     * Hides the keyboard, clears the input only in service mode and tells the listener. It then
     * replaces any running match task with a new one given keyword.
     */
    void onSearch(String keyword)
    {
        if (searchInput != null)
        {
            AppUtil.hideKeyboard(searchInput);
            if (searchMode == MODE_SERVICE)
            {
                searchInput.setText("");
            }
            searchInput.clearFocus();
        }
        if (listener != null)
        {
            listener.onSearchRequested(keyword);
        }

        if (matchTask != null)
        {
            matchTask.clearListener();
            matchTask.cancel(true);
            matchTask = null;
        }
        showLoading();
        matchTask = taskFactory.createMatchTask(taskCallback);
        matchTask.execute(keyword);
    }

    /**
     * Syncs the table with keywords, two per row, reusing existing rows where it can. rows is
     * (size + 1) / 2, which rounds up: 5 words give 3 rows, the last holding one word and an
     * invisible cell. The first min(rows, n) rows are updated in place, missing rows are appended
     * and surplus rows removed, and an empty or null list empties the table.
     */
    final void refreshKeywordTable()
    {
        localWordsPanel.setVisibility(View.GONE);
        if (keywords != null && keywords.size() > 0)
        {
            int n = keywordTable.getChildCount();
            int size = keywords.size();
            int columns = DEFAULT_COLUMNS;
            int rows = (size + columns) / 2;
            int index = 0;

            if (n > 0)
            {
                // Only rows that exist both now and in the new layout are reused; for example n 4
                // and rows 3 gives index 3.
                index = rows > n ? n : rows;
                ViewGroup group;
                ViewGroup row;
                int startIndex, cellCont, keyIndex;
                TextView keywordView;
                View child;
                for (int i = 0; i < index; i++)
                {
                    group = (ViewGroup)keywordTable.getChildAt(i);

                    // An entry with no children gets a new row from addKeywordRow, which appends
                    // it at the end of the table.
                    if (group == null || group.getChildCount() <= 0)
                    {
                        addKeywordRow(i, size);
                        continue;
                    }

                    // Each table entry holds its cell strip as child 0 and the divider as child 1,
                    // as built by addKeywordRow.
                    row = (ViewGroup)group.getChildAt(0);

                    if (row == null)
                    {
                        continue;
                    }

                    // Row i shows words 2i and 2i + 1; for example row 2 starts at word 4.
                    startIndex = i << 1;

                    cellCont = row.getChildCount();

                    if (cellCont <= 0)
                    {
                        // An empty strip gets two new cells; a cell past the last word gets empty
                        // text and is created invisible.
                        row.addView(createKeywordView(startIndex, startIndex < size ? keywords.get(startIndex) : ""),
                                cellParams);
                        keyIndex = startIndex + 1;
                        row.addView(createKeywordView(keyIndex, keyIndex < size ? keywords.get(keyIndex) : ""),
                                cellParams);
                        continue;
                    }

                    for (int k = 0; k < cellCont; k++)
                    {
                        keyIndex = k + startIndex;
                        child = row.getChildAt(k);
                        if (child != null && child instanceof TextView)
                        {
                            keywordView = (TextView)child;
                            // Cells past the last word become INVISIBLE, not GONE, so a lone word
                            // still takes half the row.
                            if (keyIndex < size)
                            {
                                keywordView.setText(keywords.get(keyIndex));
                                keywordView.setTag(keyIndex);
                                keywordView.setVisibility(View.VISIBLE);
                            } else
                            {
                                keywordView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // Appends missing rows or trims extra ones. Trimming runs from the last child down
                // to index, so each removal leaves the positions still to be removed unchanged: n
                // 5 and rows 3 removes 4, then 3.
                if (rows - n > 0)
                {
                    for (int i = index; i < rows; i++)
                    {
                        addKeywordRow(i, size);
                    }
                } else
                {
                    for (int i = n - 1; i >= index; i--)
                    {
                        keywordTable.removeViewAt(i);
                    }
                }
            } else
            {
                for (int i = 0; i < rows; i++)
                {
                    addKeywordRow(i, size);
                }
            }
        } else
        {
            keywordTable.removeAllViews();
        }
        if (listener != null)
        {
            listener.onVisibilityChanged(false);
        }
    }

    /**
     * Appends one table entry: a vertical wrapper holding the cell strip and a one-pixel dotted
     * divider. Odd rows get a white strip to alternate backgrounds. The cells take words index * 2
     * and index * 2 + 1, with empty text past size.
     */
    private void addKeywordRow(int index, int size)
    {
        LinearLayout row = new LinearLayout(ApplicationInit.appContext);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keywordTable.addView(row, params);

        LinearLayout rowLayout = new LinearLayout(ApplicationInit.appContext);
        if (index % 2 != 0)
            rowLayout.setBackgroundColor(Color.WHITE);
        row.addView(rowLayout, centerParams);
        row.addView(createDivider(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        int columns = 2;
        int startIndex = index * columns;

        rowLayout.addView(createKeywordView(startIndex, startIndex < size ? keywords.get(startIndex) : ""), cellParams);
        rowLayout.addView(createKeywordView(startIndex + 1, startIndex + 1 < size ? keywords.get(startIndex + 1) : ""),
                cellParams);

    }

    private TextView createDivider()
    {
        TextView divider = new TextView(ApplicationInit.appContext);
        divider.setBackgroundResource(R.drawable.dotted_line_repeat);
        return divider;
    }

    /**
     * Builds one clickable, long-clickable, single-line cell tagged with its word index. Empty
     * text makes it invisible but keeps its space. Even indexes, the left cells, get large left
     * padding and odd ones large right padding, so each pair's outer edges are padded more than
     * the gap between the two cells.
     */
    private TextView createKeywordView(int index, String text)
    {
        TextView keywordView = new TextView(ApplicationInit.appContext);

        keywordView.setTag(index);
        keywordView.setText(text);
        keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        keywordView.setGravity(Gravity.CENTER_VERTICAL);
        keywordView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_dark_gray_white_selector));
        keywordView.setBackgroundResource(R.drawable.common_transparent_red_selector);

        keywordView.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.INVISIBLE);
        keywordView.setOnClickListener(createClickListener(REQUEST_KEYWORD_CLICK));
        
        keywordView.setSingleLine();
        keywordView.setEllipsize(TextUtils.TruncateAt.END);
        keywordView.setOnLongClickListener(longClickListener);

        boolean isEven = index % 2 == 0;

        keywordView.setPadding(isEven ? PADDING_LARGE : PADDING_SMALL, 0, isEven ? PADDING_SMALL : PADDING_LARGE, 0);
        return keywordView;
    }

    /**
     * Maps an action code to its listener class; an unknown code returns null.
     */
    private View.OnClickListener createClickListener(int action)
    {
        View.OnClickListener listener = null;
        switch (action)
        {
            case R.id.btn_search:
                listener = new SearchClickListener(this);
                break;
            case R.id.btn_search_history:
                listener = new ClearClickListener(this);
                break;
            case R.id.btn_search_service:
                listener = new ModeClickListener(this);
                break;
            case REQUEST_KEYWORD_CLICK:
                listener = new HintClickListener(this);
        }

        return listener;
    }

    /**
     * The active tab is made unclickable so tapping it again does nothing. The listener receives
     * searchMode as it stands, so it has to be set before this call.
     */
    final void selectHistoryTab()
    {
        historyButton.setClickable(false);
        historyButton.setSelected(true);
        serviceButton.setClickable(true);
        serviceButton.setSelected(false);
        if (listener != null)
        {
            listener.onStateChanged(panel, searchMode, ApplicationInit.appContext.getString(R.string.button_search_history));
        }
    }

    final void selectServiceTab()
    {
        historyButton.setClickable(true);
        historyButton.setSelected(false);
        serviceButton.setClickable(false);
        serviceButton.setSelected(true);
        if (listener != null)
        {
            listener.onStateChanged(panel, searchMode, ApplicationInit.appContext.getString(R.string.button_search_service));
        }
    }

    /**
     * Null-checked so it does nothing when there is no loading view.
     */
    final void showLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks to the panel's owner: a search request with its keyword, a tab change with the
     * panel view, mode and tab title, and visibility changes.
     */
    public static interface SearchPanelListener
    {

        public abstract void onSearchRequested(String keyword);

        public abstract void onStateChanged(View view, int mode, String title);

        public abstract void onVisibilityChanged(boolean visible);
    }
}
