/*
 * Shows a PDF file page by page in a ReaderView fed by a PdfParser, with a top bookmark bar and a
 * bottom jump and progress bar that are shown and hidden together. onCreate works out the file
 * path and starting page from the launching intent, a flag kept in the SYSTEM_SETTING preferences,
 * or the saved instance bundle, then builds the parser and either the views or a password prompt
 * first. Page numbers are 1-based in intents, bundles, history and bookmarks but 0-based inside
 * the reader, and toIndex/toPageNumber convert between the two. The listener, receiver and handler
 * objects are each given this activity and call back into its package-private members. The static
 * helpers either open a file directly or, depending on the PDF plug-in status, show an install or
 * upgrade dialog first.
 */
package com.tormelin.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.bookread.pdf.PdfParser;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.common.DownloadAppDialogActivity;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.TwoButtonDialog;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PDF文档查看器Activity
 * 继承SuperViewerActivity，负责PDF文档的显示和操作
 */
public class PdfViewActivity extends SuperViewerActivity {

	public static final int REQUEST_UNUSED_5301 = 5301;
	// 请求码
	private static final int REQUEST_SECTION = 5300;

	// 消息ID常量
	private static final int MSG_PAGE_UPDATE = 3120;
	private static final int MSG_SCROLL = 3121;
	private static final int MSG_PROGRESS = 3122;
	private static final int MSG_DELAYED_CHECK = 3123;
	private static final int MSG_REFRESH = 3124;

	// 对话框ID
	private static final int DIALOG_JUMP = 2100;

	// 格式字符串
	private static final String FORMAT_PAGE_OF_COUNT = "%1$d/%2$d";
	/**
	 * Used by getBookmarkTitle when the outline has no title for the page, for example
	 * "Guide[5/20]".
	 */
	private static final String FORMAT_TITLE_PAGE = "%1$s[%2$d/%3$d]";
	/**
	 * Shown beside the page field in the jump dialog, for example "/20" for a 20-page file.
	 */
	private static final String FORMAT_COUNT_SUFFIX = "/%1$d";

	// 偏好设置键
	public static String PREF_ORIENTATION = "pl_orientation";
	// 用于标记是否需要在横竖屏切换时保存PdfViewActivity的成员属性
	public static String PREF_SAVE_INSTANCE_STATE = "is_save_instance_state";

	// UI相关组件变量
	/** 阅读器视图 */
	ReaderView readerView;
	/** 文档名称 */
	private String documentName;
	/** 根布局 */
	private FrameLayout rootLayout;

	/** 书签面板 */
	View bookmarkPanel;
	/** 跳转面板 */
	View jumpPanel;
	/** 页码显示 */
	private TextView percentText;
	/** 进度条 */
	SeekBar progressBar;
	/** 跳转对话框中的总页数显示 */
	private TextView jumpCount;
	/** 后退按钮 */
	private Button backButton;
	/** 前进按钮 */
	private Button forwardButton;
	/** 撤销按钮 */
	private Button backoutButton;
	/** 沉浸式助手 */
	StatusBarTrustee immersiveHelper;

	// 数据相关变量
	/** 文件路径 */
	String filePath;
	/** 章节偏移量 */
	int secOffset;
	/** PDF解析器 */
	PdfParser pdfParser;
	/** 总页数 */
	private int pageCount;
	private final int pageSpacing = 3;
	/** 待定跳转页 */
	volatile int pendingSection;

	// 设置相关变量
	/** 显示模式 */
	ViewMode highlightMode = ViewMode.DEFAULT;
	/** 页面导航器 */
	PageNavigator pageNavigator = new PageNavigator();
	/** 历史记录数据库 */
	private HistoryDB favoriteDb = DatabaseManager.getReaderCache();
	/** 繁忙计数 */
	AtomicInteger busyCounter = new AtomicInteger();

	/** 跳转页码输入框 */
	EditText jumpEdit;
	/** 密码输入框 */
	EditText passwordEdit;
	/** 对话框构建器 */
	private ChoiceDialog.Builder dialogBuilder;

	/** 显示动画 */
	private Animation showAnimation;
	/** 隐藏动画 */
	private Animation hideAnimation;

	/** 工具栏是否可见 */
	boolean barsVisible;

	/** 广播接收器是否已注册 */
	private boolean receiverRegistered;

	/** 阅读器监听器 */
	private ReaderView.ReaderListener readerListener = new PdfPageChangeListener(
			this);

	/** 跳转文本监听器 */
	private TextWatcher jumpTextWatcher = new JumpTextWatcher(this);

	/** 进度条变化监听器 */
	private SeekBar.OnSeekBarChangeListener progressListener = new ProgressChangeListener(
			this);

	/** 点击监听器 */
	private View.OnClickListener clickListener = new PdfViewClickListener(this);

	/** 沉浸式视图监听器 */
	private StatusBarTrustee.ViewVisibilityListener immersiveListener = new PdfViewEventListener(
			this);

	/** 消息处理器 */
	Handler handler = new PdfMessageHandler(this);

	/** 屏幕关闭广播接收器 */
	private BroadcastReceiver screenOffReceiver = new PdfScreenReceiver(this);

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.pdf_viewer;
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before initDocument and the password branch, because showPasswordDialog
		// builds its dialog from this builder.
		dialogBuilder = new ChoiceDialog.Builder(this);
		// Sets filePath, secOffset, documentName and pdfParser; pdfParser stays null if the parser
		// could not be created.
		initDocument(savedInstanceState);

		// 清理图片池未使用的资源
		BitmapPool.getInstance().recycleUnused();

		if (pdfParser != null) {
			if (!pdfParser.needsPassword()) {
				// A negative page count means the parser could not read the file, so the activity
				// is closed before any views or receivers are set up.
				pageCount = pdfParser.countPages();
				if (pageCount < 0) {
					ToastUtils.showFormattedShort(R.string.parse_error,
							documentName);
					// 文件解析失败
					finishBySuper();
					return;
				}

				// Views are built only once the page count is known, since the progress bar and
				// page text depend on it.
				setupViews(savedInstanceState);

			} else {
				// For an encrypted file the views are not built here; the bundle is passed on so
				// the password confirm step can continue the setup.
				showPasswordDialog(savedInstanceState);
			}
		} else {
			// The null-parser branch does not return, so the immersive setup, screen mode and
			// receiver registration below still run.
			ToastUtils.showFormattedLong(R.string.parse_error, documentName);
			finish();
		}

		// 沉浸式相关
		try {
			// On the password path bookmarkPanel is still null at this point; any failure in this
			// setup is caught and only printed.
			immersiveHelper = StatusBarTrustee.create(this);
			immersiveHelper.setVisibilityListener(immersiveListener);
			immersiveHelper.setViews(new View[] { bookmarkPanel });
		} catch (Throwable e) {
			e.printStackTrace();
		}

		screen_set = ReadSettings.getInstance().getScreenMode();
		setScreen(screen_set);

		registerScreenReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (barsVisible) {
			// When the bars were visible on resume, a delayed check is posted through the message
			// handler after 100 ms.
			handler.sendEmptyMessageDelayed(MSG_DELAYED_CHECK, 100);
		}

		// 同步全屏
		if (ReadSettings.getInstance().isFullScreen()) {
			android.view.WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			// The flag is tested by masking, so the window attributes are rewritten only when the
			// state really differs from the setting.
			final boolean fullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

			if (!fullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
		} else {
			android.view.WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			final boolean fullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (fullScreen) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			// When full screen is off, the no-limits layout flag is also cleared so the content
			// stays inside the system bars.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// screen_set holds the mode applied in onCreate; the mode is applied again only if the
		// setting changed while the activity was away.
		if (screen_set != settingContent.getScreenMode()) {
			setScreen(settingContent.getScreenMode());
		}
	}

	/**
	 * 显示密码输入对话框
	 *
	 * @param savedInstanceState 恢复的实例状态
	 */
	public void showPasswordDialog(final Bundle savedInstanceState) {
		// need to ask for the password
		passwordEdit = new EditText(this);
		// The masking of the typed text comes from the transformation method set on the next line.
		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit
				.setTransformationMethod(new PasswordTransformationMethod());

		ChoiceDialog dialog = dialogBuilder.build();
		dialog.setTitle(R.string.session_label_enterPassword);
		dialog.setView(passwordEdit);
		// Confirm hands the saved bundle to PasswordConfirmListener so the normal setup can go on
		// once the password is accepted.
		dialog.setButton(Dialog.BUTTON_POSITIVE,
				getString(R.string.common_btn_confirm),
				new PasswordConfirmListener(this, savedInstanceState));
		// Cancelling the password prompt is handled by PdfExitDialogListener.
		dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel),
				new PdfExitDialogListener(this));

		dialog.show();
		return;
	}

	/**
	 * 初始化PDF文档
	 *
	 * @param savedInstanceState 保存的实例状态
	 */
	void initDocument(Bundle savedInstanceState) {

		// A fresh launch reads the intent; a re-created activity reads the bundle written by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			// 从intent获取参数
			filePath = getIntent().getStringExtra("absolutePath");
			// The intent carries a 1-based page with a default of 1, so a missing extra gives
			// index 0.
			secOffset = toIndex(getIntent().getIntExtra("sectOffset", 1));
			// When the preference flag is set, the page from the reading history replaces the
			// intent page, and the flag is cleared at once so it only affects this launch. If no
			// history record exists, getSavedOffset returns 0, which gives index -1.
			if (shouldRestoreState()) {
				secOffset = toIndex(getSavedOffset(filePath));
				setSaveInstanceState(false);
			}
		} else {
			// 从保存的状态恢复
			filePath = savedInstanceState.getString("absolutePath");
			// The bundle holds the 1-based page written by onSaveInstanceState and is converted
			// back to an index here.
			secOffset = toIndex(savedInstanceState.getInt("sectOffset", 1));
		}

		// 获取文档标题
		documentName = getDocumentTitle();

		// 清除缓存
		OutlineData.clear();

		// The parser and both animations share one try block, so if parser creation throws,
		// pdfParser and the animations all stay null.
		try {
			// 创建PDF解析器
			pdfParser = PdfParser.createPdfParser(filePath);
			// 加载动画
			hideAnimation = AnimationUtils.loadAnimation(this,
					R.anim.hide_anim);
			showAnimation = AnimationUtils.loadAnimation(this,
					R.anim.show_anim);
			// Both bar animations are forced to 200 ms, whatever the animation resources specify.
			hideAnimation.setDuration(200);
			showAnimation.setDuration(200);
		} catch (Exception e) {
			// 初始化失败
			e.printStackTrace();
		}
	}

	/**
	 * 将页码转换为索引（从0开始）
	 *
	 * @param offset 页码
	 * @return 索引
	 */
	private int toIndex(int offset) {
		return offset - 1;
	}

	/**
	 * 将索引转换为页码（从1开始）
	 *
	 * @param index 索引
	 * @return 页码
	 */
	private int toPageNumber(int index) {
		return index + 1;
	}

	/**
	 * 设置UI视图
	 *
	 * @param savedInstanceState 保存的实例状态
	 */
	private void setupViews(Bundle savedInstanceState) {
		// Now create the UI.
		// First create the main document view
		rootLayout = new FrameLayout(this);
		// The black root holds the reader; the top menu and the bottom jump layout are added over
		// it as extra content views.
		rootLayout.setBackgroundColor(0xFF000000);

		setContentView(rootLayout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;
		View rl = View.inflate(this, R.layout.menu_top, null);
		addContentView(rl, lp);

		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		rl = View.inflate(this, R.layout.jump_layout, null);
		addContentView(rl, lp);

		TextView name = (TextView) findViewById(R.id.name_label);
		name.setText(documentName);

		setupReader();

		// 顶部添加书签条
		bookmarkPanel = findViewById(R.id.bookmark_ayout);
		// topBar gets its height and top padding from SmartBarUtils; any failure is ignored and
		// the layout keeps its own sizes.
		View topBar = findViewById(R.id.topBar);
		bookmarkPanel.setOnClickListener(clickListener);
		try{

			ViewGroup.LayoutParams _lp = topBar.getLayoutParams();
			_lp.height = SmartBarUtils.getNavigationBarHeight(this);
			topBar.setLayoutParams(_lp);
			int statusHeight = SmartBarUtils.getNavigationBarPaddingTop(this);
			topBar.setPadding(0, statusHeight, 0, 0);
		}catch (Throwable e){
		}
		// Both panels start hidden, which matches barsVisible starting as false.
		bookmarkPanel.setVisibility(View.GONE);

		// 添加底部跳转条
		jumpPanel = findViewById(R.id.jump_panel);
		jumpPanel.setOnClickListener(clickListener);
		jumpPanel.setVisibility(View.GONE);

		// 跳转条的三个占位符

		backButton = (Button) findViewById(R.id.button_backwark);
		forwardButton = (Button) findViewById(R.id.button_forware);
		backoutButton = (Button) findViewById(R.id.button_revoke);

		// Of the three buttons only the revoke button is shown; the back and forward buttons stay
		// gone.
		backoutButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		forwardButton.setVisibility(View.GONE);
		progressBar = (SeekBar) findViewById(R.id.seek);
		percentText = (TextView) findViewById(R.id.tv_percent);

		progressBar.setOnSeekBarChangeListener(progressListener);
		ViewHelper.setSeekBarTouchHandler(progressBar, progressListener);

		// The maximum stays 0 until showBars sets it from the page count.
		progressBar.setMax(0);
		progressBar.setProgress(0);
	}

	/**
	 * 设置阅读器视图
	 */
	private void setupReader() {

		readerView = createReader();

		rootLayout.addView(readerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		readerView.setBackgroundColor(0xFF000000);
		// Pages come from the adapter built on the parser, and the starting index from secOffset,
		// before the listener is attached.
		readerView.setAdapter(new PdfPageAdapter(this, pdfParser));
		readerView.setDisplayedViewIndex(secOffset);
		readerView.setOnReaderListener(readerListener);

	}

	/**
	 * 创建阅读器视图
	 *
	 * @return ReaderView实例
	 */
	private ReaderView createReader() {
		return new PdfReaderView(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The section screen sends back "sectOffset", which is applied as the displayed index
		// without conversion; a missing extra keeps the current page.
		if (requestCode == REQUEST_SECTION && resultCode == RESULT_OK && null != data) {

			secOffset = data.getIntExtra("sectOffset", getCurrentIndex());
			readerView.setDisplayedViewIndex(secOffset);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		// Back first closes open bars; only when they are hidden does it reach the base class.
		// Menu always toggles the bars and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (barsVisible) {
				hideBars();
			} else {
				processed = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (barsVisible) {
				hideBars();
			} else {
				showBars();
			}
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			// Under the managed dialog API this is built once; onPrepareDialog fills in the
			// current values before each showing.
			case DIALOG_JUMP: {
				View layout = View.inflate(this, R.layout.panel_pdf_jump, null);
				jumpEdit = (EditText) layout.findViewById(R.id.jump_edit);
				jumpEdit.addTextChangedListener(jumpTextWatcher);
				jumpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				jumpCount = (TextView) layout.findViewById(R.id.jump_count);

				ViewDialog viewDialog = new ViewDialog(this, R.string.jump,
						layout, R.string.cancel,
						R.string.common_btn_confirm);
				viewDialog.setListener(new JumpDialogListener(this, viewDialog));
				viewDialog.setOnDismissListener(new JumpDismissListener(this));
				viewDialog.setOnCancelListener(new JumpCancelListener(this));

				dialog = viewDialog;
				break;
			}

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case DIALOG_JUMP:
				if (jumpEdit != null) {
					// Prefills the 1-based current page, for example "5" at index 4, and moves the
					// cursor to the end of the text.
					jumpEdit.setText(Integer.toString(getCurrentIndex() + 1));
					if (jumpEdit.getText() instanceof Spannable)
						Selection.setSelection(jumpEdit.getText(),
								jumpEdit.getText().toString().length());
				}
				if (jumpCount != null) {
					jumpCount
							.setText(String.format(FORMAT_COUNT_SUFFIX,
									getPageCount()));
				}
				// The keyboard is requested after 100 ms so the field can gain focus first.
				AppUtil.showKeyboardDelayed(jumpEdit, 100);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("absolutePath", filePath);
		// Stored 1-based, as in the launch intent, so initDocument can convert both sources the
		// same way.
		outState.putInt("sectOffset", toPageNumber(getCurrentIndex()));
		super.onSaveInstanceState(outState);
	}

	/**
	 * 配置改变时调用（横竖屏切换等）
	 *
	 * @param newConfig 新的配置
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The reader is asked to lay out again for the new screen size and orientation.
		if (readerView != null)
			readerView.refreshLayout();
	}

	@Override
	public void finish() {
		if (pdfParser != null) {
			// The parser is flagged as destroyed before the activity finishes, and the render pool
			// is shut down after super.finish().
			pdfParser.isPdfParserDestroy = true;
		}
		super.finish();
		PdfRenderPool.shutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (immersiveHelper != null) {
			immersiveHelper.hide(true, settingContent.isFullScreen());
		}
		// Progress is written to the history on every pause, not only when the activity closes.
		saveProgress();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiverRegistered) {
			// The flag is cleared before unregistering, and any error from unregisterReceiver is
			// only printed.
			receiverRegistered = false;
			try {
				unregisterReceiver(screenOffReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// 清理缓存
		OutlineData.clear();

		if (pdfParser != null) {
			// The parser is released and set to null; getReadProgress, updatePageText and
			// prepareOutline all check for null.
			pdfParser.onDestroy();
			pdfParser = null;
		}

		if (readerView != null) {
			readerView.refreshLayout();
		}
	}

	final void showBars() {
		// Click listeners on the bar controls are attached only while the bars are shown and
		// removed again in hideBars.
		barsVisible = true;

		if (jumpPanel != null) {
			if (jumpPanel.getVisibility() != View.VISIBLE) {
				jumpPanel.setVisibility(View.VISIBLE);
				jumpPanel.startAnimation(showAnimation);
			}
		}

		findViewById(R.id.txt_bookmark).setOnClickListener(clickListener);
		findViewById(R.id.txt_content).setOnClickListener(clickListener);
		findViewById(R.id.top_back).setOnClickListener(clickListener);


		if (percentText != null) {
			percentText.setOnClickListener(clickListener);
			percentText.setVisibility(View.VISIBLE);
		}
		if (forwardButton != null) forwardButton.setOnClickListener(clickListener);
		if (backButton != null) backButton.setOnClickListener(clickListener);
		if (backoutButton != null) backoutButton.setOnClickListener(clickListener);
		int index = getCurrentIndex();
		// Brings the page text, bookmark icon and navigation buttons up to date before the bars
		// appear.
		refreshPage(index);
		if (progressBar != null) {
			// The maximum is pageCount - 1, so the progress value equals the 0-based index; for 20
			// pages it runs from 0 to 19.
			progressBar.setMax(getPageCount() - 1);
			progressBar.setProgress(index);
			progressBar.requestFocus();
		}

		if (immersiveHelper != null) {
			immersiveHelper.showAnimated(settingContent.isFullScreen());
		}

		if (jumpPanel != null) {
			jumpPanel.requestFocus();
		}
	}

	final void hideBars() {
		barsVisible = false;

		if (jumpPanel != null) {
			if (jumpPanel.getVisibility() == View.VISIBLE) {
				jumpPanel.setVisibility(View.GONE);
				jumpPanel.startAnimation(hideAnimation);
			}
		}

		findViewById(R.id.txt_bookmark).setOnClickListener(null);
		findViewById(R.id.txt_content).setOnClickListener(null);
		findViewById(R.id.top_back).setOnClickListener(null);

		if (percentText != null) {
			percentText.setOnClickListener(null);
			percentText.setVisibility(View.GONE);
		}
		if (forwardButton != null) forwardButton.setOnClickListener(null);
		if (backButton != null) backButton.setOnClickListener(null);

		if (immersiveHelper != null) {
			immersiveHelper.hide(true, settingContent.isFullScreen());
		}

	}

	final void updateButtons() {
		if (pageNavigator == null || forwardButton == null
				|| backButton == null || backoutButton == null) {
			return;
		}

		// Each button's selected state is the reverse of its enabled state; the revoke button
		// follows the back state.
		boolean enabled = pageNavigator.canGoForward();
		forwardButton.setEnabled(enabled);
		forwardButton.setSelected(!enabled);

		enabled = pageNavigator.canGoBack();
		backButton.setEnabled(enabled);
		backButton.setSelected(!enabled);
		backoutButton.setEnabled(enabled);
		backoutButton.setSelected(!enabled);
	}

	void refreshPage(int page) {

		updatePageText(page);

		// The bookmark icon is selected only when the current 1-based page has a bookmark for this
		// file.
		if (isBookmarked())
			showBookmarked();
		else
			hideBookmarked();

		updateButtons();
	}

	final void updatePageText(int page) {
		if (pdfParser == null)
			return;
		// Index 4 of a 20-page file shows "5/20".
		percentText.setText(String.format(FORMAT_PAGE_OF_COUNT, page + 1, getPageCount()));
	}

	private String getDocumentTitle() {

		String documentName = filePath;

		// If ".pdf" occurs anywhere in the path, the last four characters are dropped, and the
		// text after the last '/' is kept. For example "/sdcard/books/Guide.pdf" gives
		// "/sdcard/books/Guide" and then "Guide". The match is case-sensitive, so ".PDF" stays in
		// the title.
		int path = documentName.lastIndexOf('/');
		int ext = documentName.lastIndexOf(".pdf") != -1 ? documentName
				.length() - 4 : -1;

		if (ext == -1)
			ext = documentName.length();

		documentName = documentName.substring(0, ext);
		if (path != -1)
			documentName = documentName.substring(path + 1);

		return documentName;
	}

	final void prepareOutline() {
		// The outline is read from the parser once per document and cached in OutlineData; if the
		// parser returns null, the cache stays empty and the next call tries again.
		if (OutlineData.get().items == null && pdfParser != null) {
			OutlineItem[] outline = pdfParser.getOutline();
			if (outline != null) {
				OutlineData.get().items = outline;
				OutlineData.toTrim();
			}
		}
		// The current index is always stored, even when no outline exists, so getOutlineTitle
		// looks up the current page.
		OutlineData.get().position = getCurrentIndex();
	}

	private void showBookmarked() {
		ImageButton bookMark = (ImageButton) findViewById(R.id.txt_bookmark);
		bookMark.setSelected(true);
	}

	private void hideBookmarked() {
		ImageButton bookMark = (ImageButton) findViewById(R.id.txt_bookmark);
		bookMark.setSelected(false);
	}


	private void saveProgress() {
		// Nothing is saved while the page count is not positive, for example before a password has
		// been entered.
		if (getPageCount() <= 0)
			return;
		int section = toPageNumber(getCurrentIndex());

		try {
			// Any earlier history entry for this file is marked deleted before the new record is
			// saved.
			favoriteDb.markHistoryDeletedByFile(filePath);

			FavoriteItem item = new FavoriteItem();
			item.setFilePath(filePath);
			item.setModifiedTime(0L);
			item.setTimeText(getBookmarkTitle());
			// Percent read uses the 1-based page, so page 5 of 20 gives 25 and the last page gives
			// 100. The page count is positive here, so the float division stays finite before the
			// int cast.
			item.setPages((int) (section * 100.0f / getPageCount()));
			item.setTimestamp(System.currentTimeMillis());
			// The 1-based page is stored both as percent and as source type; getSavedOffset reads
			// the source type back when the file is opened again.
			item.setPercent(section);
			item.setSourceType(section);
			favoriteDb.saveHistory(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean removeBookmark() {
		// A deletion is only tried when the current page is bookmarked; the icon and toast change
		// only if the deletion succeeds.
		if (isBookmarked() && deleteBookmark()) {
			ToastUtils.showResAt(R.string.textBrowser_label_deleteSuccess,
					Gravity.CENTER, 0);
			hideBookmarked();
			return true;
		}
		return false;
	}

	private boolean isBookmarked() {
		int section = toPageNumber(getCurrentIndex());
		// Bookmarks are looked up by file path, a fixed 0 and the 1-based page number.
		return hasBookMark(filePath, 0, section);
	}

	final void addBookmark2() {
		int page = toPageNumber(getCurrentIndex());
		// The icon is selected only when addBookmark returns 1. The progress argument is a
		// fraction from getReadProgress, not a percentage.
		if (addBookmark(filePath, getBookmarkTitle(), 0, getReadProgress(), page, page) == 1)
			showBookmarked();
	}

	private boolean deleteBookmark() {
		int page = toPageNumber(getCurrentIndex());
		// Uses the same path, page and title as addBookmark2, so a removal matches the entry that
		// call created.
		return delectBookMark(filePath, page, getBookmarkTitle(), 0, page, 0);
	}


	private String getBookmarkTitle() {
		String title = documentName;
		// prepareOutline must run first so the outline cache is loaded and positioned before the
		// title lookup.
		prepareOutline();

		int index = getCurrentIndex();

		title = OutlineData.getOutlineTitle(index);
		// With no outline title, the fallback combines name and 1-based page, for example
		// "Guide[5/20]", or just the name while no parser or reader exists.
		if (TextUtils.isEmpty(title)) {
			if (pdfParser == null || readerView == null)
				title = documentName;
			else {
				title = String
						.format(Locale.getDefault(), FORMAT_TITLE_PAGE,
								documentName,
								toPageNumber(getCurrentIndex()), pageCount);
			}
		}

		return title;
	}

	final int getPageCount() {
		return pageCount;
	}

	final int getCurrentIndex() {
		// Returns 0 until the reader view exists, for example while the password prompt is still
		// open.
		return readerView == null ? 0 : readerView.getDisplayedViewIndex();
	}

	private float getReadProgress() {
		// A fraction of the document, for example page index 4 of 20 gives (4 + 1) / 20 = 0.25.
		return pdfParser == null ? 0
				: (getCurrentIndex() + 1.f) / pageCount;
	}

	/**
	 * 获取保存的章节偏移量
	 *
	 * @param absolutePath 文件路径
	 * @return 保存的偏移量，如果不存在则返回0
	 */
	public int getSavedOffset(String absolutePath) {
		// Returns 0 when there is no history record or the query throws; this is the 1-based page
		// that saveProgress stored as source type.
		int saveOffset = 0;

		try {
			FavoriteItem item = favoriteDb.queryHistoryRecord(absolutePath);
			if (item != null)
				saveOffset = item.getSourceType();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return saveOffset;
	}

	/**
	 * 判断在横竖屏切换后是否需要覆盖其创建一个PDFViewActivity实例时设置的PDF路径和页码
	 *
	 * @return true-------需要 false-----不需要
	 */
	public boolean shouldRestoreState() {
		// Defaults to false when the flag has never been written.
		boolean shouldRestoreState = getSharedPreferences("SYSTEM_SETTING",
				Activity.MODE_PRIVATE).getBoolean(PREF_SAVE_INSTANCE_STATE,
				false);

		return shouldRestoreState;
	}

	/**
	 * 当跳转到另一个PDFVIewActivity实例时，设置是否需要在横竖屏切换后用原来的PDFViewActivity实例的成员属性覆盖新PDFViewActivity实例的成员属性
	 *
	 * @param restore true-------需要 false-----不需要
	 */
	public void setSaveInstanceState(boolean restore) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"SYSTEM_SETTING", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_SAVE_INSTANCE_STATE, restore);
		// commit writes synchronously, so the flag is in place before any activity is created
		// next.
		editor.commit();
	}

	/**
	 * 锁定进度条
	 */
	public void lockSeekBar() {
		ViewHelper.setUserSeekable(progressBar, false);
		// Locks are counted, so the seek bar becomes usable again only when the last matching
		// unlockSeekBar brings the count back to zero.
		busyCounter.incrementAndGet();
	}

	/**
	 * 解锁进度条
	 */
	public void unlockSeekBar() {
		if (busyCounter.decrementAndGet() == 0) {
			ViewHelper.setUserSeekable(progressBar, true);
		}
	}

	/**
	 * 注册屏幕状态变化广播接收器
	 */
	private void registerScreenReceiver() {
		if (!receiverRegistered) {
			// The flag is set before the attempt, so even after a failed registration onDestroy
			// still tries to unregister and catches the error.
			receiverRegistered = true;
			try {
				// 监听屏幕关闭
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(screenOffReceiver, intentFilter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 启动PDF查看器Activity
	 *
	 * @param context  上下文
	 * @param fileName 文件名
	 * @param position 起始位置
	 */
	public static void open(Context context, String fileName, int position) {
		// A null context or an empty file name opens nothing.
		if (context == null || TextUtils.isEmpty(fileName))
			return;

		try {
			// A failure to add the book to the shelf is printed and does not stop the file from
			// opening.
			BookshelfDb.addBookDefault(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context, PdfViewActivity.class);
		intent.putExtra("from", "filebrowser");
		intent.putExtra("absolutePath", fileName);
		// The position is passed as a 1-based page; initDocument converts it to an index.
		intent.putExtra("sectOffset", position);
		context.startActivity(intent);
		BookshelfDb.markNone(fileName);
	}

	/**
	 * 使用插件方式打开PDF文件
	 *
	 * @param context  上下文
	 * @param fileName 文件名
	 * @param position 起始位置
	 */
	public static void openWithPlugin(Context context, String fileName,
	                                  int position) {
		// Dialog permission, plug-in status and download availability are all read before the
		// status is checked.
		boolean canPlugin = PdfViewActivity.canShowDialog(context); //是否可显示对话框
		int status = PlugInManager.checkStatus(1, NdPlugInData.PlugInInfo.PLUGIN_PDF);//插件状态
		boolean isPluginState = DownloadManager.canDownload(); //是否可下载
		if (status == 0x02) {
			// 插件已经被安装好，可直接打开
			open(context, fileName, position);

		} else if (status == 0x00) {
			// 插件不存在，提示下载
			if (canPlugin) {
				if (isPluginState) {
					Dialog dlg = createInstallDialog(context, fileName,
							position);
					if (dlg != null) {
						dlg.show();
						// When a dialog was shown from OpenFileActivity, the method returns here
						// so that activity stays open behind the dialog; every other path ends at
						// the finish call below.
						if (context != null
								&& context instanceof OpenFileActivity) {
							return;
						}
					}
				} else {
					ToastUtils.showResShort(R.string.plugin_network_fail);
				}
			} else {
				// "3.19M" is the size text filled into the hint message.
				ToastUtils.showFormattedShort(R.string.hint_pdf_plugin,
						"3.19M");
			}
		} else if (status == 0x01) {
			if (canPlugin) {
				// 插件已存在，未安装，提示安装
				Dialog dlg = createPluginDialog(context, fileName, position);
				if (dlg != null) {
					dlg.show();
					if (context != null
							&& context instanceof OpenFileActivity) {
						return;
					}
				}
			} else {
				ToastUtils.showFormattedShort(
						R.string.hint_pdf_plugin_none);
			}
		} else if (status == 0x03) {
			// 需要升级版本
			if (isPluginState) {
				Dialog dialog = createConfirmDialog(
						context,
						R.string.hite_upgrade,
						R.string.hint_pdf_plugin_upgrade,
						fileName,
						position,
						"",
						new PdfOpenDialogListener(context, fileName, position));
				if (dialog != null) {
					dialog.show();
					if (context != null
							&& context instanceof OpenFileActivity) {
						return;
					}
				}
			} else {
				// If an upgrade cannot be downloaded, the file is opened with the plug-in already
				// installed.
				open(context, fileName, position);
			}
		} else {
			Log.e("PdfViewActivity", "** E.R.R.O.R **");
		}
		// OpenFileActivity is finished on every path that did not return early, including when no
		// dialog could be created.
		if (context != null && context instanceof OpenFileActivity) {
			((OpenFileActivity) context).finish();
		}
	}

	/**
	 * 判断是否可以显示对话框
	 *
	 * @param context 上下文
	 * @return true表示可以显示对话框，false表示不能显示
	 */
	public static boolean canShowDialog(Context context) {
		if (context == null)
			return false;

		// Returns false inside DownloadAppDialogActivity; any other non-null context may show
		// dialogs.
		if (context instanceof DownloadAppDialogActivity)
			return false;

		return true;
	}

	/**
	 * 创建插件安装对话框
	 *
	 * @param context  上下文
	 * @param fileName 文件名
	 * @param position 起始位置
	 * @return 创建的对话框
	 */
	public static Dialog createInstallDialog(Context context, String fileName,
	                                         int position) {
		// Dismissing the install dialog is handled by PdfFinishDialogListener; "3.19M" is the
		// default size text unless local plug-in data gives another.
		Dialog dlg = createConfirmDialog(context, R.string.hite_humoral,
				R.string.hint_pdf_plugin, fileName, position,
				"3.19M", new PdfFinishDialogListener(context));

		return dlg;
	}

	/**
	 * 创建确认对话框
	 *
	 * @param context  上下文
	 * @param titleId  标题资源ID
	 * @param msgId    消息资源ID
	 * @param fileName 文件名
	 * @param position 起始位置
	 * @param size     文件大小
	 * @param listener 点击监听器
	 * @return 创建的对话框
	 */
	public static Dialog createConfirmDialog(Context context, int titleId,
	                                         int msgId, String fileName, int position, String size,
	                                         DialogInterface.OnClickListener listener) {
		TwoButtonDialog dlg = null;
		// Dialogs need an Activity context; otherwise null is returned and the callers check for
		// it.
		if (context == null || !(context instanceof Activity))
			return dlg;

		// When local plug-in data is available, the size of its first entry replaces the given
		// size text.
		if (NdDataHelper.hasSingleData(1)) {
			NdPlugInData localData = NdDataHelper.getPlugInDataOnly(1);

			if (localData != null) {
				size = localData.getDataList().get(0).getSize();
			}
		}

		dlg = new TwoButtonDialog(context, context.getString(titleId),
				context.getString(msgId, size), //
				context.getString(R.string.cancel), //
				context.getString(R.string.common_btn_confirm));

		// Button handling is given to PdfOpenDetailCallback with the file, position and the
		// caller's listener.
		dlg.setListener(new PdfOpenDetailCallback(dlg, context, fileName,
				position, listener));

		return dlg;
	}

	/**
	 * 创建插件对话框
	 *
	 * @param context  上下文
	 * @param fileName 文件名
	 * @param position 起始位置
	 * @return 创建的对话框
	 */
	public static Dialog createPluginDialog(Context context, String fileName,
	                                        int position) {
		// The convert listener is passed as the confirm action of the prompt built by
		// createInstallPrompt.
		Dialog dialog = createInstallPrompt(context, new PdfConvertDialogListener(
				context, fileName, position));

		return dialog;
	}

	/**
	 * 创建插件安装提示对话框
	 *
	 * @param context  上下文
	 * @param listener 确认按钮监听器
	 * @return 创建的对话框
	 */
	public static Dialog createInstallPrompt(Context context,
	                                         DialogInterface.OnClickListener listener) {

		// As in createConfirmDialog, a null or non-Activity context gives no dialog.
		if (context == null || !(context instanceof Activity)) {
			return null;
		}

		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.hint_install_pdf);

		// The "yes" button wraps the caller's listener in PdfChainedDialogListener instead of
		// using it directly.
		builder.setPositiveButton(R.string.dialog_yes,
				new PdfChainedDialogListener(listener, context));

		builder.setNegativeButton(R.string.dialog_no, new PdfCancelDialogListener(context));

		ChoiceDialog dlg = builder.build();

		return dlg;
	}

	/**
	 * 查看模式枚举
	 */
	enum ViewMode {
		/** 默认模式 */
		DEFAULT,
		/** 高亮模式 */
		HIGHLIGHT,
		/** 禁止模式 */
		INHIBIT
	}
}
