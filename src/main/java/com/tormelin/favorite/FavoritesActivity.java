/*
 * Hosts three tabbed pages in one content frame. showTab hides every page created so far, then
 * either creates the chosen page on first use or shows it again. Each created page is kept in
 * pages, and dispatchLifecycle forwards the activity's callbacks to all of them. Options-menu
 * calls go to whichever of the bookmark or note page is showing.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹：包含书签、书摘及元素收藏
 * 外部调用的时候传入参数EXTRA_SHOW_VIEW来表示显示哪一个列表
 * ，默认是TAB_BOOK_MARK，如果传入其它值是其它TAB
 * 
 */
public class FavoritesActivity extends BaseActivity {

	/**
	 * showTab sends hide; the activity callbacks send Resume, Pause, Start, Stop and Destroy.
	 */
	enum LifecycleEvent {
		Resume, Pause, Start, Stop, Destroy, finish, hide, show
	}

	/**
	 * Pages are created lazily, so the list holds only tabs already opened. Null entries can
	 * appear and are skipped. Start, Stop, Destroy and finish map to page onStart, onStop,
	 * onDestroy and onDestroy in turn.
	 */
	public void dispatchLifecycle(LifecycleEvent event) {
		for (BasePage page : pages) {
			if (page == null)
				continue;
			switch (event) {
			case Pause:
				page.onPause();
				break;
			case Start:
				page.onStart();
				break;
			case Stop:
				page.onStop();
				break;
			case Destroy:
				page.onDestroy();
				break;
			case finish:
				page.onDestroy();
				break;
			case Resume:
				page.onResume();
				break;
			case show:
				page.show();
				break;
			case hide:
				page.hide();
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dispatchLifecycle(LifecycleEvent.Pause);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		dispatchLifecycle(LifecycleEvent.Start);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dispatchLifecycle(LifecycleEvent.Stop);
	}

	@Override
	protected void onDestroy() {
		// Pages are destroyed before super.onDestroy, whereas the other callbacks call super
		// first.
		dispatchLifecycle(LifecycleEvent.Destroy);
		super.onDestroy();
	}

	/**
	 * Tab indexes shared with the navigation bar and the EXTRA_SHOW_VIEW extra; showTab and
	 * createPage switch on these values.
	 */
	public final static int TAB_BOOK_MARK = 0;
	public final static int TAB_BOOK_NOTE = 1;
	public final static int TAB_META = 2;

	public static final String EXTRA_SHOW_VIEW = "show_view";
	public static final String EXTRA_FAVORITES_AMOUNT = "favorites_amount";
	private NavigationBar navigationBar;

	private BasePage bookMarkPage;
	private BasePage bookNotePage;
	private BasePage metaPage;
	/**
	 * Holds every page createPage makes, in creation order; nothing is ever removed.
	 */
	private List<BasePage> pages = new ArrayList<BasePage>();

	private int currentTab;

	private FrameLayout contentFrame;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_layout);
		prepare();
		initViews();
		showInitialTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dispatchLifecycle(LifecycleEvent.Resume);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void prepare() {

	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTabChangeListener(new NavigationTabListener(this));

		contentFrame = (FrameLayout) findViewById(R.id.frame);
	}

	private void showInitialTab() {
		Intent intent = getIntent();
		int tabIndex = intent.getIntExtra(EXTRA_SHOW_VIEW, TAB_BOOK_MARK);
		// An index outside 0 to 2 matches no case in showTab, so no page is created.
		navigationBar.setTabSelected(tabIndex);
		showTab(tabIndex);
	}

	final void showTab(int tabIndex) {
		
		// Hiding every created page first leaves only the selected one visible. For example,
		// switching from bookmarks to notes hides the bookmark page, then creates the note page,
		// whose creation already calls show.
		dispatchLifecycle(LifecycleEvent.hide);

		switch (tabIndex) {
		case TAB_BOOK_MARK:
			if (bookMarkPage == null) {
				bookMarkPage = createPage(TAB_BOOK_MARK);
			} else {
				bookMarkPage.show();
			}
			break;
		case TAB_BOOK_NOTE:
			if (bookNotePage == null) {
				bookNotePage = createPage(TAB_BOOK_NOTE);
			} else {
				bookNotePage.show();
			}
			break;
		case TAB_META:
			if (metaPage == null) {
				metaPage = createPage(TAB_META);
			} else {
				metaPage.show();
			}
			break;
		}
	}

	/**
	 * Picks the page class for the tab, builds the page with the activity's full extras, adds its
	 * view full-size to the content frame and shows it.
	 */
	public BasePage createPage(int tabIndex) {
		Class<? extends BasePage> cls = null;

		switch (tabIndex) {
		case TAB_BOOK_MARK:
			cls = FavoriteFragment.class;
			break;
		case TAB_BOOK_NOTE:
			cls = BookMarkListFragment.class;
			break;
		case TAB_META:
			cls = FavoriteMetaPage.class;
			break;
		}

		BasePage page = PageFactory.create(cls, this, getIntent().getExtras());

		if (page != null && page.getView() != null && contentFrame != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

			contentFrame.addView(page.getView(), params);

			page.show();
		}

		pages.add(page);

		return page;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;

		// The menu is rebuilt on every prepare. Only the bookmark or note page can fill it, the
		// bookmark page is checked first, and the meta page never contributes.
		menu.clear();

		if (bookMarkPage != null && bookMarkPage.isShowing()) {
			result = bookMarkPage.onCreateOptionsMenu(menu);
		} else if (bookNotePage != null && bookNotePage.isShowing()) {
			result = bookNotePage.onCreateOptionsMenu(menu);
		}

		result = result || super.onPrepareOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (bookMarkPage != null && bookMarkPage.isShowing()) {
			result = bookMarkPage.onOptionsItemSelected(item);
		} else if (bookNotePage != null && bookNotePage.isShowing()) {
			result = bookNotePage.onOptionsItemSelected(item);
		}

		// Short-circuit: super runs only when no showing page handled the item.
		result = result || super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity and reports the key as handled, so the superclass is
			// skipped.
			finish();
			result = true;
			break;
		}

		return result || super.onKeyDown(keyCode, event);
	}

}
