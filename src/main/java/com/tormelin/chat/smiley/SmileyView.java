/*
 * Builds the smiley picker panel from the smiley_dialog layout and ties it to one chat EditText.
 * That EditText is given through setParam, which must run before any tab or page is used, because
 * it looks up the tabs, pager and indicator and sizes the per-tab arrays. Two tabs, history and
 * normal, share one pager. For each tab the view keeps a page count, the last page shown and the
 * grid shape, all taken from Smileyhelper. selectTab saves the old tab's page, restyles the tab
 * icons, refreshes the adapter, restores the new tab's page and redraws the page dots.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.chat.ChatInputFilter;

import java.util.ArrayList;
import java.util.List;

public class SmileyView extends LinearLayout
{


    private ViewPager viewPager;

    /**
     * Parallel arrays indexed by tab: position 0 is history and 1 is normal, matching
     * Smileyhelper.TAB_HISTORY and TAB_NORMAL, because computePageCounts passes the same index to
     * getSmileys.
     */
    private int[] tabIds =
    { R.id.imgHistory, R.id.imgNormal };
    private int[] selectedTabIcons =
    { R.drawable.smiley_history_press, R.drawable.smiley_tip_select };
    private int[] normalTabIcons =
    { R.drawable.smiley_history, R.drawable.smiley_tip_normal_2 };
    private int tabCount;
    ArrayList<ImageView> tabViews = new ArrayList<ImageView>();
    private LinearLayout pageIndicator;
    /**
     * Index of the shown tab. It starts at 0, so calling selectTab(0) before any other selection
     * changes nothing and leaves the tab icons as the layout set them.
     */
    int currentTab = 0;
    int[] pageCounts;
    /**
     * Pager position last shown on each tab, stored when leaving the tab and restored when coming
     * back to it.
     */
    int[] savedPageIndices;
    private int[] itemsPerPage;
    int[] columnsPerPage;

    EditText inputEdit;
    /**
     * True only while selectTab refreshes the adapter and moves the pager.
     */
    boolean updating = false;

    /**
     * -1 means no limit, which makes exceedsMaxLength always return false.
     */
    private int maxLength = -1;

    private static final int DEFAULT_ICON_SIZE = 24;

    Context context;
    LayoutInflater inflater;

    ChatInputFilter inputFilter;

    public SmileyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SmileyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public SmileyView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.smiley_dialog, this, true);
    }

    /**
     * setFilters replaces any filters the EditText had before, such as a length filter, with the
     * single ChatInputFilter.
     */
    public void setParam(EditText inputEdit)
    {
        this.inputEdit = inputEdit;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inputEdit.addTextChangedListener(textWatcher);

        inputFilter = new ChatInputFilter(context);
        this.inputEdit.setFilters(new InputFilter[]
        { inputFilter });

        setupViews();
    }

    private void setupViews()
    {
        viewPager = (ViewPager)findViewById(R.id.viewpager);

        pageIndicator = (LinearLayout)this.findViewById(R.id.llNode);

        // tabCount comes from tabIds. A third tab would need entries in both icon arrays, and it
        // would get null from getSmileys, and so zero pages, unless Smileyhelper handles its
        // index.
        tabCount = tabIds.length;
        for (int i = 0; i < tabCount; i++)
        {
            bindTab(tabIds[i]);
        }

        savedPageIndices = new int[tabCount];
        pageCounts = new int[tabCount];
        columnsPerPage = new int[tabCount];
        itemsPerPage = new int[tabCount];

        // Page counts are read by the adapter and updateNodes, so they are filled once here,
        // before the pager first asks the adapter for its count.
        computePageCounts();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }
    
    /**
     * Fills each tab's grid shape from Smileyhelper and counts its pages, rounding up. A null list
     * counts as empty.
     */
    private void computePageCounts()
    {
        int size = 0;
        for (int i = 0; i < tabCount; i++)
        {
            itemsPerPage[i] = Smileyhelper.GRID_ITEMS_PER_PAGE;
            columnsPerPage[i] = Smileyhelper.GRID_COLUMNS;
            List<SmileyItem> smileys = Smileyhelper.getInstance().getSmileys(i);
            if (smileys == null)
            {
                size = 0;
            }
            else
            {
                size = smileys.size();
            }

            // Ceiling division: 45 smileys at 21 per page give 2 full pages plus 3 left over, so 3
            // pages. 42 give exactly 2 pages, and 0 give 0.
            pageCounts[i] = size / itemsPerPage[i] + ((size % itemsPerPage[i] == 0) ? 0 : 1);

        }
    }


    /**
     * Shows one dot per page of the current tab, marks the one at the saved page index and hides
     * the rest. The indicator layout must hold at least as many children as the tab has pages,
     * since getChildAt returns null past the end.
     */
    final void updateNodes()
    {
        int nodesCount = pageIndicator.getChildCount();
        int count = pageCounts[currentTab];
        int i;
        for (i = 0; i < count; i++)
        {
            View child = pageIndicator.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            if (i == savedPageIndices[currentTab])
            {
                child.setBackgroundResource(R.drawable.smiley_node_select);
            }
            else
            {
                child.setBackgroundResource(R.drawable.smiley_node_normal);
            }

        }
        for (i = count; i < nodesCount; i++)
        {
            View child = pageIndicator.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    private void bindTab(int selId)
    {
        ImageView tabView = (ImageView)findViewById(selId);
        tabView.setOnClickListener(tabClickListener);
        this.tabViews.add(tabView);
    }

    public boolean isPanelVisible()
    {
        return this.getVisibility() == View.VISIBLE;
    }
    
    public boolean isShow()
    {
        return isPanelVisible();
    }

    public void setShow(boolean show)
    {
    	if(show) this.setVisibility(View.VISIBLE);
    	else this.setVisibility(View.GONE);
    }

    private OnClickListener tabClickListener = new TabClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * Does nothing when index is already the current tab. The old tab's pager position is saved
     * before currentTab changes; otherwise it would be stored under the new tab.
     */
    public void selectTab(int index)
    {
        if (currentTab != index)
        {
            savedPageIndices[currentTab] = viewPager.getCurrentItem();
            currentTab = index;
            for (int i = 0; i < tabCount; i++)
            {
                ImageView tabView = tabViews.get(i);
                if (i == currentTab)
                {
                    tabView.setBackgroundResource(R.drawable.smiley_select);
                    tabView.setImageResource(selectedTabIcons[i]);
                }
                else
                {
                    tabView.setBackgroundResource(0);
                    tabView.setImageResource(normalTabIcons[i]);
                }
            }

            // Only the history count is recomputed on each switch, and the normal tab keeps the
            // count from computePageCounts. getSmileys reloads history from the database when its
            // cached list is empty.
            if (currentTab == Smileyhelper.TAB_HISTORY)
            {
                int size = Smileyhelper.getInstance().getSmileys(currentTab).size();
                pageCounts[currentTab] =
                    size / itemsPerPage[currentTab] + ((size % itemsPerPage[currentTab] == 0) ? 0 : 1);
            }

            // The adapter is notified before setCurrentItem, so the pager has the new tab's page
            // count when the saved position is applied. updating stays true through both calls and
            // the dot redraw.
            updating = true;
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(savedPageIndices[currentTab], false);
            updateNodes();
            updating = false;
        }
    }

    private PagerAdapter pagerAdapter = new SmileyPagerAdapter(this);

    AdapterView.OnItemClickListener itemClickListener = new SmileyItemClickListener(this);

    private TextWatcher textWatcher = new InputTextWatcher(this);

    /**
     * Checks whether adding the bracketed code to the whole current text would pass maxLength.
     * With a limit of 100 and code "ab", 97 chars plus 4 gives 101 and exceeds it, while 96 chars
     * gives exactly 100 and passes.
     */
    boolean exceedsMaxLength(SmileyItem smiley)
    {
        if (maxLength == -1)
        {
            return false;
        }
        String headBracket = SmileyItem.getPrefix();
        String foot_bracket = SmileyItem.getSuffix();
        String newText = headBracket + smiley.code + foot_bracket;
        int lenDelta = inputEdit.getText().length();
        return lenDelta + newText.length() > maxLength;
    }

    /**
     * An empty code marks the delete cell, since Smileyhelper blanks the code of every smiley_del
     * item. For that cell this sends a DEL key down and up to the EditText, like a backspace, and
     * returns true to say the click was handled.
     */
    boolean sendDeleteIfEmpty(SmileyItem smiley)
    {
        if (TextUtils.isEmpty(smiley.code))
        {
            KeyEvent event_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            KeyEvent event_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event_down);
            inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, event_up);
            return true;
        }
        return false;
    }

    /**
     * Only hides the tab image; currentTab and the pager are unchanged.
     */
    public void hideTab(int index)
    {
        tabViews.get(index).setVisibility(GONE);
    }

    /**
     * Hides the llFunction row when given false. Passing true leaves the row as it is, so it never
     * shows it again.
     */
    public void setIsShowSmileyFunc(boolean isShowSmileyFunc)
    {
        LinearLayout gridFunction = (LinearLayout)findViewById(R.id.llFunction);
        if (!isShowSmileyFunc)
        {
            gridFunction.setVisibility(View.GONE);
        }
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }
}
