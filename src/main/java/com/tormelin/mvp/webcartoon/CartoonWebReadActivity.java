/*
 * Hosts the web-based cartoon reader. It reads book and chapter ids from the launching intent and
 * hands them to the presenter. It builds a WebView behind the layout's bars, with the reading menu
 * wired to listener objects, then asks the presenter to load the book and check the shelf. A touch
 * listener on the WebView shows or toggles the menu bars on taps in the screen centre or on long
 * vertical drags. Payment success reloads the page, and teardown destroys the WebView, releases
 * the presenter and ends the process.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.CartoonUtils;
import com.ralmetix.event.DialogListener;
import com.ralmetix.event.PayManager;

public class CartoonWebReadActivity extends BaseMvpActivity<CartoonWebContract.WebReadPresenter> implements CartoonWebContract.WebReadView,
		DialogListener
{
	
	/**
	 * Intent extra keys. start writes all of them except EXTRA_FROM_SHORT, which loadIntentExtras
	 * reads with a false default.
	 */
	public static final String EXTRA_BOOK_ID = "bookid";

	public static final String EXTRA_ACTION = "action";

	public static final String EXTRA_BOOK_NAME = "book_name";

	public static final String EXTRA_CHAPTER_ID = "chapter_id";

	public static final String EXTRA_FROM_ID = "from_id";

	public static final String EXTRA_FROM_SHORT = "from_short";

	private String bookId;

	private String chapterId;

	private WebViewClient webViewClient;

	private WebView webView;

	private String bookName;

	private CartoonBottomBar bottomBar;

	CartoonReadMenu menu;

	private CartoonWebReadActivity.MenuTouchListener touchListener;

	@Override
	protected CartoonWebContract.WebReadPresenter createPresenter()
	{
		return new WebCartoonPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before any content is set, so it runs before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_web_activity_layout);
		// Extras are read before initRequest and initWebView, because bookId, chapterId and
		// bookName feed both the request and the menu title.
		loadIntentExtras();
		getPresenter().initRequest(bookId, getIntent().getStringExtra(EXTRA_ACTION), chapterId, bookName,
				getIntent().getStringExtra(EXTRA_FROM_ID));
		initWebView();
		getPresenter().setReadMode(0);
		getPresenter().loadBook(bookId);
		getPresenter().checkBookShelf(bookId);
		PayManager.register(this);
		BookStatUploader.sendStat(bookId, BookStatUploader.DO_TYPE_DOWNLOAD, BookStatUploader.BOOK_TYPE_VIDEO,
				getIntent().getStringExtra(EXTRA_FROM_ID), chapterId, "");

		getPresenter().onViewReady();
	}

	private void initWebView()
	{
		// The WebView uses the application context and is inserted at index 0 of the frame, so the
		// bottom bar and menu declared in the layout draw above it.
		webView = new WebView(getApplication());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		((FrameLayout) findViewById(R.id.main_group)).addView(webView, 0, params);
		bottomBar = (CartoonBottomBar) findViewById(R.id.bottom_bar);
		menu = (CartoonReadMenu) this.findViewById(R.id.menu);
		menu.setTitleText(bookName);
		menu.setMenuTopBarListener(new TopBarClickListener(this));
		menu.setPopItemListener(new ReadToolbarListener(this));
		menu.setBottomMenuListener(new BottomMenuListener(this));
		menu.setMenuItemProgressListener(new ChapterNavListener(this));
		menu.setRightBtnListener(new ActionClickListener(this));
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webViewClient = new CartoonWebViewClient(this);
		webView.setWebChromeClient(new CartoonChromeClient(this));
		webView.setWebViewClient(webViewClient);
		touchListener = new CartoonWebReadActivity.MenuTouchListener(this, menu);
		webView.setOnTouchListener(touchListener);
		menu.setIsU17(true);
		menu.setChangeNightDayListener(new FullScreenClickListener(this));

		// Presenter setup runs last, once the settings, both clients and the touch listener are in
		// place.
		getPresenter().setupWebView();
	}

	/**
	 * Decides from raw touch events whether to show or toggle the menu bars. It always returns
	 * false, so the WebView still receives every event for scrolling and links.
	 */
	public static class MenuTouchListener implements View.OnTouchListener
	{
		private final int touchSlop = ViewConfiguration.getTouchSlop();

		private boolean tapped = true;

		private float downX = 0;

		private float downY = 0;

		private long downTime = 0;

		private long lastTapTime = 0;

		private boolean moved;

		@SuppressWarnings("unused")
		private GestureDetector gestureDetector;

		private CartoonReadMenu menu;

		private RectF clickArea;

		public MenuTouchListener(Context context, CartoonReadMenu menu)
		{
			this.menu = menu;
			initClickArea();
		}

		private void initClickArea()
		{
			// The tap zone is the middle third of the width and the middle three fifths of the
			// height. On a 1080 by 1920 screen it spans x 360 to 720 and y 384 to 1536.
			int[] screenSize = AppUtil.getScreenSize();
			// 动态计算点击区域
			clickArea = new RectF(screenSize[0] / 3, screenSize[1] / 5, screenSize[0] * 2 / 3, screenSize[1]
					* 4 / 5);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				tapped = false;
				downX = event.getX();
				downY = event.getY();
				downTime = System.currentTimeMillis();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				moved = true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				long now = System.currentTimeMillis();
				float offsetY = event.getY() - downY;
				// A tap needs the finger lifted inside the zone, under 500 ms after the press and
				// over 500 ms after the last accepted tap. lastTapTime is set before the slop
				// check, so a slightly moved press still starts the 500 ms lockout.
				if (clickArea.contains(event.getX(), event.getY()) && (now - downTime) < 500
						&& (now - lastTapTime) > 500)
				{
					lastTapTime = System.currentTimeMillis();
					// Both axes must stay within the system touch slop for the press to count as a
					// tap.
					if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(offsetY) < touchSlop)
					{
						tapped = true;
						if (menu != null)
						{
							if (!menu.isMenuShowing())
							{
								menu.showMenuBars();
							}
							else
							{
								menu.toggleMenuBars();
							}
						}
					}
				}
				// Separately from the tap test, a gesture with move events and more than 20 dp of
				// vertical travel flips the bars.
				if (moved && Math.abs(offsetY) > AppUtil.dpToPxDensity(20))
					menu.toggleMenuBars();
				// moved is cleared on every lift so the next gesture starts without it.
				moved = false;
			}
			return false;
		}
	}

	@Override
	public void setCommentCount(String n)
	{
		menu.setCommentCount(n);
	}

	@Override
	public void onTitleChanged(String title)
	{

	}

	@Override
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (null != bottomBar)
		{
			bottomBar.registerReceivers();
		}
	}

	@Override
	protected void onPause()
	{
		if (null != bottomBar)
		{
			bottomBar.unregisterReceivers();
		}

		super.onPause();
	}

	@Override
	public void setMarkTrue()
	{
		menu.setMarkTrue();
	}

	public void loadIntentExtras()
	{
		Bundle extras = getIntent().getExtras();
		// With no extras, bookId, bookName and chapterId all stay null.
		if (extras != null)
		{
			bookId = extras.getString(EXTRA_BOOK_ID);
			bookName = extras.getString(EXTRA_BOOK_NAME);
			chapterId = extras.getString(EXTRA_CHAPTER_ID);
			// 如果是短漫来的,尝试取上次的章节id
			if (extras.getBoolean(EXTRA_FROM_SHORT, false) && TextUtils.isEmpty(chapterId))
			{
				// This is the same per-book preference that ChapterDataModelImpl writes when a
				// chapter id or chapter info is set.
				chapterId = CartoonUtils.getCartoonPref(bookId);
			}
		}
	}

	@Override
	public void onPaySuccess()
	{
		if (webView != null)
		{
			// A successful payment reloads the current page, while cancel and failure leave it as
			// it is.
			webView.reload();
		}
	}

	@Override
	public void onPayCancel()
	{
	}

	@Override
	public void onPayFail()
	{
	}

	@Override
	public void showAddShelfDialog(String mbookId, String mbookName)
	{
		ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, R.string.hint_exit_bookshelf_tip,
				R.string.cancel, R.string.join_the_bookshelf);
		confirmDialog.show();
		confirmDialog.setListener(new ExitDialogCallback(this));
	}

	@Override
	public void executeAction(String action)
	{
		executeNdAction(action);
	}

	final void closeSelf()
	{
		finish();
	}

	@Override
	public void finish()
	{
		// Every finish path, including closeSelf and the default back handling, gives the
		// presenter onFinish before the activity finishes.
		getPresenter().onFinish();
		super.finish();
	}

	@Override
	protected void onDestroy()
	{

		// Unregistering first stops payment callbacks from reaching the WebView while it is being
		// torn down.
		PayManager.unregister(this);

		getPresenter().onViewDestroyed();

		if (webViewClient != null)
		{
			webViewClient = null;
		}
		if (webView != null)
		{
			// The WebView is detached from its parent before destroy, and the field is then
			// cleared so onPaySuccess and onConfigurationChanged skip it afterwards.
			webView.pauseTimers();
			webView.removeAllViews();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.setTag(null);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		// The presenter is released after the WebView is gone and before System.exit ends the
		// process.
		getPresenter().release();
		super.onDestroy();
		System.exit(0);
	}

	public static void start(Activity activity, String bookid, String book_name, String action, String cur_chapter_id,
			String formId)
	{
		Intent intent = new Intent(activity, CartoonWebReadActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookid);
		intent.putExtra(EXTRA_ACTION, action);
		intent.putExtra(EXTRA_BOOK_NAME, book_name);
		intent.putExtra(EXTRA_CHAPTER_ID, cur_chapter_id);
		intent.putExtra(EXTRA_FROM_ID, formId);

		// CLEAR_TOP removes any activities above an existing instance of this reader in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == ComicCategoryActivity.REQUEST_CODE)
		{
		}
	}
	

	@Override
	public boolean isNeedExcuteFlingExit()
	{
		return false;
	}
	

	@Override
	public void onBackPressed()
	{
		// Back leaves the screen only when the presenter allows it; otherwise the press is
		// consumed.
		if (getPresenter().canExit())
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Each configuration change delivered here reloads the current page.
		if (webView != null)
		{
			webView.reload();
		}
		super.onConfigurationChanged(newConfig);
	}

}
