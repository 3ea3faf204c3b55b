/*
 * Base activity for a book's contents screen that switches between a chapter list, a bookmark page
 * and a note page, with subclasses filling in the protected no-op hooks. onCreate reads the intent
 * extras, builds and themes the views, and wires the listener classes in this package, which call
 * back into the hooks. Bookmark and note pages come from PageFactory on first selection, are added
 * to contentContainer, and then receive lifecycle, key and menu calls while showing. The
 * "index/count" text in jumpTextView is written by updatePageIndicator and parsed again by
 * showChapterPicker and JumpConfirmListener.
 */
package com.tormelin.common.content;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ThemeResources;
import com.tormelin.favorite.BookNoteListFragment;
import com.tormelin.favorite.BookmarkFragment;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.wheel.widget.PickerView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends SuperViewerActivity {

	/**
	 * Tab indexes for selectTab, which drives the three-tab bar of content_1, bookmark_1 and
	 * booknote_1.
	 */
	protected static final int TAB_CONTENT = 0;
	protected static final int TAB_BOOKMARK = 1;
	protected static final int TAB_BOOKNOTE = 2;

	/**
	 * Tab indexes for selectBookmarkTab, which drives the two-tab bar. TAB2_BOOKNOTE has no case
	 * there, so passing it only clears the selection and runs the two hooks.
	 */
	protected static final int TAB2_CONTENT = 0;
	protected static final int TAB2_BOOKMARK = 1;
	protected static final int TAB2_BOOKNOTE = 2; 

	/**
	 * Shared by switchContentState, which picks the tab bar, and showState, which picks the panel
	 * inside layoutContent.
	 */
	protected static final int STATE_HAS_CONTENT = 0;
	protected static final int STATE_NONE = 1;
	protected static final int STATE_WAIT_SPLIT = 2;

	/**
	 * onCreate reads the first two extras, and each defaults to false when absent.
	 */
	public static final String EXTRA_SHOW_CONTENT_MENU = "show_Content_Menu";
	public static final String EXTRA_FROM_BOOKSTORE = "is_from_bookstore";
	public static final String EXTRA_FROM_ID = "from_id";
	
	// change chapter
	protected FrameLayout changeChapterHint;
	/**
	 * Filled by showChapterPicker each time the jump control is used, and released in onDestroy.
	 */
	protected PickerView chapterPicker;
	protected View rootView;
	protected RelativeLayout changeChapterLayout;
	
	/**
	 * When true, onCreate makes the root view INVISIBLE, so it still takes part in layout but is
	 * not drawn.
	 */
	public boolean showContentMenu;
	
	protected View layoutContent;// 章节目录
	protected View layoutNone;
	protected TextView noneTextView;
	protected ImageView noneImageView;
	public ProgressBar progressBar;
	public TextView captionView;
	protected View layoutHas;
	/**
	 * Its click, long-click and scroll listeners forward to the protected onItemClick,
	 * onItemLongClick and onScrollStateChanged hooks.
	 */
	public ListView listView;
	
	public View layoutFloor;
	protected Button prePageButton; // 上页
	protected Button nextPageButton; // 下页
	/**
	 * Holds text such as "3/10" (current/total). showChapterPicker and JumpConfirmListener split
	 * it on "/", so the format set by updatePageIndicator must stay.
	 */
	public TextView jumpTextView;
	protected Button jumpButton;
	
	/**
	 * Holds the day flag that ThemeResources takes, whatever the name says. Stays true (day) when
	 * opened from the bookstore, because the reading setting is only read otherwise.
	 */
	public boolean nightMode = true;
	public boolean fromBookstore =false;
	/**
	 * Both are null until their tab is first selected. Every use checks for null, and isShowing()
	 * decides which page gets lifecycle and menu calls.
	 */
	private BasePage bookmarkPage, booknotePage;

	/**
	 * Assigned in initTopBar. applyNavigationPadding and selectTab both need it.
	 */
	private FrameLayout contentContainer;
	
	/**
	 * Field initializers run during construction, before onCreate, so this listener already exists
	 * when initTopBar attaches it.
	 */
	private View.OnClickListener tabClickListener = new ContentTabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showContentMenu = getIntent().getBooleanExtra(EXTRA_SHOW_CONTENT_MENU, false);
		fromBookstore = getIntent().getBooleanExtra(EXTRA_FROM_BOOKSTORE, false);
		
		if (!fromBookstore) {
			nightMode = ReadSettings.getInstance().isDayMode();
		} 
			
		View view = View.inflate(this, R.layout.layout_content, null); 
		view.setBackgroundResource(ThemeResources.getResourceId("color", "content_background", nightMode));	
		// The visibility is set before setContentView, so the first frame already has the chosen
		// visibility.
		view.setVisibility(showContentMenu? View.INVISIBLE:View.VISIBLE);
		setContentView(view);
		
		// Order matters: initTopBar assigns contentContainer and changeChapterHint.
		// applyNavigationPadding and initContentViews dereference them, so running either first
		// would throw a NullPointerException.
		initTopBar();
		applyNavigationPadding();
		initContentViews();
	}

	

	/**
	 * Looks up and themes the top bar, the back button and both tab bars, and attaches
	 * tabClickListener to each clickable one. right_view starts GONE. right_view2 is only given a
	 * background and gets no listener here.
	 */
	private void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.right_view);
		tv.setBackgroundResource(ThemeResources.getResourceId("drawable", "shelf_menu", R.drawable.shelf_menu_selector, nightMode));
		tv.setText("");
		tv.setOnClickListener(tabClickListener);
		tv.setVisibility(View.GONE);
		tv = (TextView) findViewById(R.id.right_view2);
		tv.setBackgroundResource(ThemeResources.getResourceId("drawable", "shelf_menu", R.drawable.shelf_menu_selector, nightMode));
		
		tv = (TextView) findViewById(R.id.common_back);
		tv.setText("");
		tv.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_back_selector", nightMode));
		tv.setOnClickListener(tabClickListener);

		TextView tab1ContentTv = (TextView) findViewById(R.id.content_1);
		tab1ContentTv.setOnClickListener(tabClickListener);

		TextView tab1MarkTv = (TextView) findViewById(R.id.bookmark_1);
		tab1MarkTv.setOnClickListener(tabClickListener);

		TextView tab1NoteTv = (TextView) findViewById(R.id.booknote_1);
		tab1NoteTv.setOnClickListener(tabClickListener);

		TextView tab2ContentTv = (TextView) findViewById(R.id.content_2);
		tab2ContentTv.setOnClickListener(tabClickListener);

		TextView tab2MarkTv = (TextView) findViewById(R.id.bookmark_2);
		tab2MarkTv.setOnClickListener(tabClickListener);

		contentContainer = (FrameLayout) findViewById(R.id.frame);

		findViewById(R.id.top_frameLayout).setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_bg",  R.drawable.topbar_bg, nightMode));	

		ColorStateList tabColor = ThemeResources.getColorStateList5("uniform_tab_title_selector", nightMode);
		
		tab1ContentTv.setTextColor(tabColor);
		tab1MarkTv.setTextColor(tabColor);
		tab1NoteTv.setTextColor(tabColor);

		tab2ContentTv.setTextColor(tabColor);
		tab2MarkTv.setTextColor(tabColor); 

		tab1ContentTv.setBackgroundResource(ThemeResources.getResourceId("drawable", "bg_tab_left_selector", nightMode));
		tab1MarkTv.setBackgroundResource(ThemeResources.getResourceId("drawable", "bg_tab_middle_selector", nightMode));
		tab1NoteTv.setBackgroundResource(ThemeResources.getResourceId("drawable", "bg_tab_right_selector", nightMode));
		tab2ContentTv.setBackgroundResource(ThemeResources.getResourceId("drawable", "bg_tab_left_selector", nightMode));
		tab2MarkTv.setBackgroundResource(ThemeResources.getResourceId("drawable", "bg_tab_right_selector", nightMode));
		
		// Horizontal padding is 15dp converted to pixels, while the vertical 10 is passed as raw
		// pixels.
		tab1ContentTv.setPadding(AppUtil.dpToPxDensity(15), 10, AppUtil.dpToPxDensity(15), 10);
		tab1MarkTv.setPadding(AppUtil.dpToPxDensity(15), 10, AppUtil.dpToPxDensity(15), 10);
		tab1NoteTv.setPadding(AppUtil.dpToPxDensity(15), 10, AppUtil.dpToPxDensity(15), 10);
		tab2ContentTv.setPadding(AppUtil.dpToPxDensity(15), 10, AppUtil.dpToPxDensity(15), 10);
		tab2MarkTv.setPadding(AppUtil.dpToPxDensity(15), 10, AppUtil.dpToPxDensity(15), 10);
		
		// changeChapterHint
		changeChapterHint = (FrameLayout) findViewById(R.id.change_chapter_hint);
		chapterPicker = (PickerView) findViewById(R.id.picker);		
		rootView = findViewById(R.id.root);
		changeChapterLayout = (RelativeLayout) findViewById(R.id.change_chapter_rl);
	}
	
	/**
	 * Sizes the top bar to the navigation-bar height with top padding from SmartBarUtils. It then
	 * gives contentContainer an equal top margin so the pages start just below the bar. The cast
	 * requires contentContainer's layout params to be FrameLayout.LayoutParams.
	 */
	private void applyNavigationPadding() {
		View topBar = findViewById(R.id.top_frameLayout);
		int navigationMargin = SmartBarUtils.getNavigationBarHeight(this);
		int padding = SmartBarUtils.getNavigationBarPaddingTop(this);
		
		topBar.setPadding(0, padding, 0, 0);
		ViewGroup.LayoutParams lp = topBar.getLayoutParams();
		lp.height = navigationMargin;
		topBar.setLayoutParams(lp);
		
		topBar.setLayoutParams(lp);
		
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
		flp.topMargin = navigationMargin;
		contentContainer.setLayoutParams(flp);
	}

	/**
	 * Binds the contents views and themes them. layoutNone and layoutHas both start GONE and the
	 * progress bar INVISIBLE, so nothing shows until showState picks a panel.
	 */
	protected void initContentViews() {
		
		layoutContent = findViewById(R.id.layout_content);
		
		layoutNone = layoutContent.findViewById(R.id.layout_none);
		layoutNone.setVisibility(View.GONE);
		noneImageView =  ((ImageView) layoutContent.findViewById(R.id.image));
		noneTextView =  ((TextView) layoutContent.findViewById(R.id.text));
		noneTextView.setText(R.string.content_none);
		
		progressBar = (ProgressBar) layoutContent.findViewById(R.id.bar);
		progressBar.setVisibility(View.INVISIBLE);
		captionView =  (TextView) layoutContent.findViewById(R.id.caption);
		layoutHas = layoutContent.findViewById(R.id.layout_has);
		layoutHas.setVisibility(View.GONE);
		listView = (ListView) layoutContent.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		// A transparent selector, background and cache hint stop list rows from showing a coloured
		// highlight or scroll cache. The divider is a themed drawable, 1px high.
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setBackgroundResource(R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setSelector(R.color.transparent);
		listView.setDivider(ThemeResources.getDrawable5("blank", R.drawable.blank,nightMode));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(scrollListener);

		layoutFloor = layoutContent.findViewById(R.id.layout_floor);
		
		prePageButton = (Button) layoutContent.findViewById(R.id.btn_page_pre);
		prePageButton.setOnClickListener(pageClickListener);

		nextPageButton = (Button) layoutContent.findViewById(R.id.btn_page_next);
		nextPageButton.setOnClickListener(pageClickListener);
		
		jumpTextView = (TextView) layoutContent.findViewById(R.id.text_jump);
		jumpTextView.setOnClickListener(pageClickListener);

		jumpButton = (Button) layoutContent.findViewById(R.id.btn_jump);
		jumpButton.setOnClickListener(pageClickListener);
		
		changeChapterHint.setOnClickListener(tabClickListener);
		
		findViewById(R.id.layout_floor).setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_bar_bg",  nightMode));	
		prePageButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector",  nightMode));	
		nextPageButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector",  nightMode));	
		jumpTextView.setBackgroundResource(ThemeResources.getResourceId("drawable", "text_page_jump",  nightMode));	
		jumpButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector",  nightMode));	
		noneImageView.setImageResource(ThemeResources.getResourceId("drawable", "content_none", nightMode));
		noneTextView.setTextColor(ThemeResources.getColorStateList5("uniform_tab_title_selector", nightMode));
		prePageButton.setTextColor(ThemeResources.getColorStateList5("uniform_tab_title_selector", nightMode));		
		nextPageButton.setTextColor(ThemeResources.getColorStateList5("uniform_tab_title_selector", nightMode));
		// The jump text colour is only replaced when nightMode is false. Otherwise it keeps the
		// colour from the layout.
		if (!nightMode) {
			jumpTextView.setTextColor( ThemeResources.getColorStateList5("uniform_tab_title_selector",false));
		}
		jumpButton.setTextColor(ThemeResources.getColorStateList5("uniform_tab_title_selector", nightMode));
	
	}
	
	/**
	 * Returns true when it built the picker from jumpTextView, which tells PageJumpClickListener
	 * to skip its number dialog.
	 */
	boolean showChapterPicker() {
		// The panel is shown before the text is checked, so it is visible whichever value this
		// returns.
		showChapterPanel();
		String chapterString = jumpTextView.getText().toString();
		int index = chapterString.indexOf("/");
		// Needs a '/' after at least one character. Text like "/5" or with no slash returns false.
		if (index > 0) {
			String curString = chapterString.substring(0, index);
			String sumString = chapterString.substring(index + 1);
			int curChapterIndex = 0;
			int sumChapter = 0;
			// If either part fails to parse, its value stays 0 and the check below fails.
			try {
				curChapterIndex = Integer.parseInt(curString);
				sumChapter = Integer.parseInt(sumString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: "3/10" gives ten items. Items 1 to 9 are formatted with
			// chapter_select_format, item 10 uses common_label_new, and index 2 is preselected.
			// "11/10" is rejected because the current value is above the total.
			if (curChapterIndex != 0 && sumChapter != 0 && sumChapter >=curChapterIndex) {
				List<String> items = new ArrayList<String>();
				for (int i = 1; i <= sumChapter; i++) {
					if(i<sumChapter){
						items.add(String.format(getString(R.string.chapter_select_format),i));
					}else{
						items.add(getString(R.string.common_label_new));
					}
				}
				
				chapterPicker.setData(items);
				// The picker is zero-based while the displayed index is one-based.
				chapterPicker.setSelected(curChapterIndex -1);
				chapterPicker.setOnSelectListener(new PagePickerListener(this));
				return true;
			}
		}
		return false;
	}

	/**
	 * The hook methods below do nothing here. Subclasses override them to load chapters, page
	 * through the list and react to tab changes.
	 */
	protected void onContentHook() {
	}

	/**
	 * onKeyDown calls this for the back key when the chapter panel is closed. Returning true
	 * consumes the key, and false lets the superclass handle it.
	 */
	protected boolean interceptBack() {
		return false;
	}

	protected void onBackClicked() {
	}

	protected void onPrevPageClick(View view) {
	}

	protected void onNextPageClick(View view) {

	}

	protected void onChapterJump(String c) {

	}
	
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	protected void onContentVisible() {

	}

	protected void onTabChanging(int index) {

	}

	protected void onTabSwitched(int index) {

	}

	/**
	 * Bundles handed to PageFactory: this one for the bookmark page, getBooknoteExtras for the
	 * note page. Both default to the launching intent's extras.
	 */
	protected Bundle getContentExtras() {
		return getIntent().getExtras();
	}

	protected Bundle getBooknoteExtras() {
		return getIntent().getExtras();
	}

	/**
	 * Runs onTabChanging, clears all three tab highlights, shows the chosen view, then runs
	 * onTabSwitched. The first selection of a page creates it, adds its view full size to
	 * contentContainer and shows it. Later selections call onRefresh before show. An unknown index
	 * only clears highlights and runs the hooks.
	 */
	public final void selectTab(int index) {
		onTabChanging(index);
		clearTabSelection();
		switch (index) {
		case TAB_CONTENT:
			TextView tv = (TextView) findViewById(R.id.content_1);
			if (tv != null) {
				tv.setSelected(true);
			}

			if (layoutContent != null) {
				layoutContent.setVisibility(View.VISIBLE);
			}
			if (bookmarkPage != null) {
				bookmarkPage.hide();
			}
			if (booknotePage != null) {
				booknotePage.hide();
			}
			
			// Only the contents tab hides right_view. The bookmark and note cases leave it as it
			// was.
			TextView rightView = (TextView) findViewById(R.id.right_view);
			rightView.setVisibility(View.GONE);

			break;

		case TAB_BOOKNOTE:
			tv = (TextView) findViewById(R.id.booknote_1);
			if (tv != null) {
				tv.setSelected(true);
			}

			FrameLayout.LayoutParams params;
			// A page returned with a null view is still stored, so the next selection goes through
			// onRefresh and show without the view ever being added.
			if (booknotePage == null) {
				booknotePage = PageFactory.create(BookNoteListFragment.class,this,getBooknoteExtras());
				if (booknotePage != null) {
					if (booknotePage.getView() != null) {
						if (contentContainer != null) {
							params = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							contentContainer.addView(booknotePage.getView(),
									params);
							booknotePage.show();
						}
					}
				}
			} else {
				booknotePage.onRefresh();
				booknotePage.show();
			}
			
			if (layoutContent != null) {
				layoutContent.setVisibility(View.GONE);
			}

			if (bookmarkPage != null) {
				bookmarkPage.hide();
			}
			break;

		case TAB_BOOKMARK:
			tv = (TextView) findViewById(R.id.bookmark_1);
			if (tv != null) {
				tv.setSelected(true);
			}
			if (bookmarkPage == null) {
				bookmarkPage = PageFactory.create(BookmarkFragment.class,this,getContentExtras());
				if (bookmarkPage != null) {
					if (bookmarkPage.getView() != null) {
						if (contentContainer != null) {
							params = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							contentContainer.addView(bookmarkPage.getView(),
									params);
							bookmarkPage.show();
						}
					}
				}
			} else {
				bookmarkPage.onRefresh();
				bookmarkPage.show();
			}
			if (layoutContent != null) {
				layoutContent.setVisibility(View.GONE);
			}

			if (booknotePage != null) {
				booknotePage.hide();
			}
			break;
		}

		onTabSwitched(index);
	}

	private void clearTabSelection() {
		TextView tv = (TextView) findViewById(R.id.content_1);
		if (tv != null) {
			tv.setSelected(false);
		}
		tv = (TextView) findViewById(R.id.bookmark_1);
		if (tv != null) {
			tv.setSelected(false);
		}
		tv = (TextView) findViewById(R.id.booknote_1);
		if (tv != null) {
			tv.setSelected(false);
		}
	}

	/**
	 * HAS_CONTENT shows the second tab bar and hides layoutContent. NONE shows the first bar with
	 * layoutContent visible. WAIT_SPLIT shows the second bar with layoutContent visible.
	 */
	protected final void switchContentState(int state) {
		switch (state) {
			case STATE_HAS_CONTENT:
				View layout = findViewById(R.id.layout_tab_1);
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
	
				layout = findViewById(R.id.layout_tab_2);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
	
				if (layoutContent != null) {
					layoutContent.setVisibility(View.GONE);
				}
				break;
				
			case STATE_NONE:
				layout = findViewById(R.id.layout_tab_1);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
	
				layout = findViewById(R.id.layout_tab_2);
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
				break;
				
			case STATE_WAIT_SPLIT:
				layout = findViewById(R.id.layout_tab_1);
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
	
				layout = findViewById(R.id.layout_tab_2);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
	
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Counterpart of selectTab for the two-tab bar, reusing the same bookmarkPage instance. The
	 * contents case hides only bookmarkPage and leaves booknotePage as it is.
	 */
	protected final void selectBookmarkTab(int index) {
		onTabChanging(index);
		clearBookmarkTabSelection();
		switch (index) {
		case TAB2_CONTENT:
			TextView tv = (TextView) findViewById(R.id.content_2);
			if (tv != null) {
				tv.setSelected(true);
			}
			if (layoutContent != null) {
				layoutContent.setVisibility(View.VISIBLE);
			}
			if (bookmarkPage != null) {
				bookmarkPage.hide();
			}
			
			TextView rightView = (TextView) findViewById(R.id.right_view);
			rightView.setVisibility(View.GONE);

			break;

		case TAB2_BOOKMARK:
			tv = (TextView) findViewById(R.id.bookmark_2);
			if (tv != null) {
				tv.setSelected(true);
			}

			FrameLayout.LayoutParams params;

			if (bookmarkPage == null) {
				bookmarkPage = PageFactory.create(BookmarkFragment.class,this,getContentExtras());
				if (bookmarkPage != null) {
					if (bookmarkPage.getView() != null) {
						if (contentContainer != null) {
							params = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							contentContainer.addView(bookmarkPage.getView(),
									params);
							bookmarkPage.show();
						}
					}
				}
			} else {
				bookmarkPage.onRefresh();
				bookmarkPage.show();
			}
			if (layoutContent != null) {
				layoutContent.setVisibility(View.GONE);
			}
			
			
			break;
		}

		onTabSwitched(index);
	}

	private void clearBookmarkTabSelection() {
		TextView tv = (TextView) findViewById(R.id.content_2);
		if (tv != null) {
			tv.setSelected(false);
		}
		tv = (TextView) findViewById(R.id.bookmark_2);
		if (tv != null) {
			tv.setSelected(false);
		}

	}

	/**
	 * Chooses the panel inside layoutContent: the list, an empty message, or a wait message with a
	 * progress bar. The HAS_CONTENT and NONE cases reset the message to content_none, undoing the
	 * text set by WAIT_SPLIT, which also restarts progress at 0.
	 */
	public final void showState(int state) {
		switch (state) {
		// 已显示有章节目录
		case STATE_HAS_CONTENT:
			if (layoutHas != null) {
				layoutHas.setVisibility(View.VISIBLE);
			}
			if (layoutNone != null) {
				layoutNone.setVisibility(View.GONE);
			}
			if (noneTextView != null) {
				noneTextView.setText(R.string.content_none);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			break;
			
		// 没有一点目录
		case STATE_NONE:
			if (layoutHas != null) {
				layoutHas.setVisibility(View.GONE);
			}
			if (layoutNone != null) {
				layoutNone.setVisibility(View.VISIBLE);
			}
			if (noneTextView != null) {
				noneTextView.setText(R.string.content_none);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			break;

		case STATE_WAIT_SPLIT:
			if (layoutHas != null) {
				layoutHas.setVisibility(View.GONE);
			}
			if (layoutNone != null) {
				layoutNone.setVisibility(View.VISIBLE);
			}
			if (noneTextView != null) {
				noneTextView
						.setText(R.string.label_wait_for_chapter_split);
			}
			if (progressBar != null) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checks are an else-if chain, so at most one receives the call, and visible contents
		// take priority over either page.
		if (layoutContent != null && layoutContent.getVisibility() == View.VISIBLE) {
			onContentVisible();
		} else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onResume();
		} else if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike onResume, both pages are checked separately, though selectTab normally leaves at
		// most one showing.
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onPause();
		}
		if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onStop();
		}
		if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onStop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onStart();
		}
		if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onStart();
		}
	}

	@Override
	protected void onDestroy() {
		// The picker is released before super.onDestroy. Pages still showing only get onStop here,
		// while their onDestroy comes from finish.
		if (chapterPicker != null) {
			chapterPicker.release();
		}
		super.onDestroy();
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onStop();
		}
		if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onStop();
		}
	}

	@Override
	public void finish() {
		// Only a page that is showing at this point gets onDestroy. A hidden page is left as it
		// is.
		super.finish();
		if( bookmarkPage!=null && bookmarkPage.isShowing() )
			bookmarkPage.onDestroy();
		if( booknotePage!=null && booknotePage.isShowing() )
			booknotePage.onDestroy();
	}

	/**
	 * The back key closes the chapter panel first, and only then asks interceptBack. The menu key
	 * is consumed while the contents view is visible, unless this activity also implements
	 * ChapterIdentify. The superclass runs only when result is false, because || short-circuits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isChapterPanelShowing()){
				hideChapterPanel();
				result = true;
			} else {
				result=interceptBack();
			}
			break;

		case KeyEvent.KEYCODE_MENU:
			if (!(this instanceof ChapterIdentify)) {
				result = layoutContent != null && layoutContent.getVisibility() == View.VISIBLE;
			} else {
				result=false;
			}
			break;

		default:
			result = false;
			break;
		}

		result = result || super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean show;

		// The menu is rebuilt on every prepare. The note page takes priority over the bookmark
		// page, and with neither showing the superclass decides.
		menu.clear();

		if (booknotePage != null && booknotePage.isShowing()) {
			show = booknotePage.onCreateOptionsMenu(menu);
		} else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			show = bookmarkPage.onCreateOptionsMenu(menu);
		} else {
			show = false;
		}

		show = show || super.onPrepareOptionsMenu(menu);
		return show;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The page's own return value is ignored. The result always comes from the superclass.
		if (booknotePage != null && booknotePage.isShowing()) {
			booknotePage.onOptionsItemSelected(item);
		} else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}
	
	public boolean isContentVisible() {
		return layoutContent != null && layoutContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Example: 1/5 sets the previous button to contents_last_page and the next button to next_page
	 * text. 5/5 sets the next button to refresh. A pageCount of 0 with index 0 hits both edge
	 * cases.
	 */
	public void updatePageIndicator(int pageIndex, int pageCount) {
		jumpTextView.setText(pageIndex + "/" + pageCount);
		if (pageIndex <= 1) {
			prePageButton.setText(getString(R.string.contents_last_page));
		} else {
			prePageButton.setText(getPageButtonText(R.string.prev_page, pageCount));
		}

		if (pageIndex >= pageCount) {
			nextPageButton.setText(getString(R.string.refresh));
		} else {
			nextPageButton.setText(getPageButtonText(R.string.next_page, pageCount));
		}
	}

	protected String getPageButtonText(int textResId, int pageCount) {
		if (isCompactPageCount(pageCount)) {
			return textResId == R.string.prev_page ? getString(R.string.prev_sort_page)
					: getString(R.string.next_sort_page);
		}
		return getString(textResId);
	}

	/**
	 * Example: 1200 pages on a display 480 or fewer pixels wide gives true, so getPageButtonText
	 * uses the short prev_sort_page and next_sort_page strings.
	 */
	protected boolean isCompactPageCount(int pageCount) {
		return pageCount > 999 && ScreenSize.fromDisplay().width <= 480;
	}

	
	
	/**
	 * These initializers also run at construction, so initContentViews can use them even though
	 * they are declared below it.
	 */
	private View.OnClickListener pageClickListener = new PageJumpClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener  = new ContentItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ContentItemLongClickListener(this);
	
	private AbsListView.OnScrollListener scrollListener = new ContentScrollListener(this);

	/**
	 * Makes the hint visible, scrolled by the full chapter list height. It then runs a linear 0 to
	 * 1 animation over 200 ms, handing each frame and the height to ScrollFadeListener.
	 */
	public void showChapterPanel() {
		int chapterListHeight = (int) getResources().getDimension(R.dimen.chapter_list_height);
    	int duration = 200;
    	changeChapterHint.setVisibility(View.VISIBLE);
    	changeChapterHint.scrollTo(0, chapterListHeight);
    	ValueAnimator panelAnimator = ObjectAnimator.ofFloat(new float[]{0f, 1f});
    	panelAnimator.setInterpolator(new LinearInterpolator());
    	panelAnimator.addUpdateListener(new ScrollFadeListener(this, chapterListHeight));
    	panelAnimator.setDuration(duration);
    	panelAnimator.start();
	}
	
	/**
	 * Hiding is immediate, with no reverse animation.
	 */
	public void hideChapterPanel(){
		changeChapterHint.setVisibility(View.GONE);
    }
	
	/**
	 * Visibility alone records whether the panel is open. Both the back key and a tap on the hint
	 * use this check.
	 */
	public boolean isChapterPanelShowing(){
		return changeChapterHint.getVisibility() == View.VISIBLE;
	}

	
	
}
