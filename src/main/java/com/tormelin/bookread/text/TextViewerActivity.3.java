package com.tormelin.bookread.text;

import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubRechargeHelper;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelStyles;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.view.MaxLengthWatcher;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.Padding;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

/**
 * 文本阅读界面
 */
public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker{

	static final boolean DEBUG = AppUtil.DEBUG;
	public static final int DEFAULT_WIDTH = 1240;
	public static final int CHAPTER_STATE_LOADED = 1 << 1;
	public static final String bookActionUrl = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final String MARK_BOOK_ID_KEY = "markBookId";
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final String SHARE_PACKAGE = "com.umeng.share";
	LineReader chapterLoader = null;
	LineReader chapterLoader2 = null;
	TextDraw textDraw = null;
	private RelativeLayout textContainer = null;
	volatile boolean autoRolling = false;
	SeekBar progressSeekBar = null;
	private View jumpPanel = null;
	TextView percentText = null;
	View menuView = null;
	View hintView = null;
	private View backgroundView = null;
	View searchPanel = null;
	private Button searchButton = null;
	EditText inputEdit = null;
	private FrameLayout m_up_container = null;
	private ReadMenuThemer morePopController = null;
	NavigationBar navigationBar;
	private View settingPanel;
	PopupWindow popupWindow;
	BrightnessRegulator brightnessRegulator;
	/**
	 * 记录当前阅读的百分比
	 */
	private float percent = 0;
	
	/**
	 * 上下阅读条的显隐动画
	 */
	private Animation menuShowAnim = null;
	private Animation hideAnim = null;
	/**
	 * 左右翻页按钮隐现动画
	 */
	private Animation buttonShowAnim = null;
	private Animation buttonHideAnim = null;
	/**
	 * 右面伸缩条隐现动画
	 */
	private Animation leftShowAnim = null;
	private Animation hideRightAnim = null;
	/**
	 * 头尾跳转提示条
	 */
	private View hintBarHead = null;
	private View hintBarEnd = null;
	private Button forwardButton = null;
	private Button backwardButton = null;
	private Button bookmarkButton = null;
	
	/**
	 * 记录是否是第一次加载章节
	 */
	boolean firstLoad = true;
	
	/**
	 * 章节是否在加载
	 */
	boolean chapterPending = false;
	TtsListenPanel bookStateHelper = null;
	Boolean endOfBook = false;
	/**
	 * 菜单键是否被锁定
	 */
	boolean isTouchLocked = false;
	public boolean autoSpeak = false;
	public int autoPlaybook;
	StateBannerView stateBanner;
	StatePanelView statePanel;
	public boolean autoPage;

	/**
	 * 防止音量键连续翻页
	 */
	public long lastActiveTime;
	ServiceConnection serviceConnection;
	private ImageView imageViewA;
	private ImageView imageViewB;
	private ImageView imageViewC;
	public TextView[] pageTextViews = new TextView[4];
	private View[] dividerLines = new View[3];
	/**
	 * 退出时是否检查首次在线阅读提示
	 */
	boolean firstChapterFlag = true;
	int lastPageIndex;
	private View.OnClickListener forwardClick;
	private View.OnClickListener revokeClick;
	Handler handler;
	private SeekBar.OnSeekBarChangeListener seekListener;
	private View.OnClickListener searchClick;
	private View.OnClickListener rightClickListener;
	private View.OnTouchListener touchListener;
	private View.OnClickListener voiceClickListener;
	private View.OnClickListener dismissListener;
	private View.OnClickListener toOrgClick;
	private View.OnClickListener rightChatClick;
	private View.OnClickListener leftClick;
	
	
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return matchesSuffixRes(pathname.getName(), R.array.fileEndingText);
		}
	}

	/**
	 * 加载指定页码的章节
	 * @param index
	 * @return
	 */
	public boolean openChapter(int index) {
		// All three chapter indexes and both paths are reset to the chapter start before the title
		// is derived from them.
		currChapterIndex = index;
		chapterIndex = index;
		startChapterIndex = chapterIndex;
		realPath = originalPath;
		absolutePath = originalPath;
		updateChapterTitle();
		
		String title;
		
		if (TextUtils.isEmpty(webBookName)) {
			// For a local file the title is the file name after the last '/' with leading spaces
			// removed. The status title also drops everything from the first '.', e.g. "01.ch.txt"
			// becomes "01".
			chapterName = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
			textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath, chapterIndex, chapterName);
			
			 title = chapterName;
			 //txt文件去除文件后缀名
			 int k = title.indexOf(".");
			 if (k>0) {
				 title = title.substring(0, k);
			 }
		} else {/*如果是在线阅读，章节名需要从数据库中读取*/
			try {
				// The online name is looked up in the database only while chapterName still equals
				// rawChapterName. Lookup failures are logged and keep the previous name.
				if (this.chapterName.equalsIgnoreCase(rawChapterName)) {
					List<DbWebChapter> mlist = DatabaseManager.getReaderCache().queryChapters(webBookId, webBookSiteId, chapterIndex, 1);
					if (mlist != null && mlist.size() > 0) {
						chapterName = mlist.get(0).webChp.getName();
					}
				} else {
					chapterName = rawChapterName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath, chapterIndex, chapterName);
			title = chapterName;
			ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
		}

		if (statePanel != null) {
			statePanel.setChapterName(title);
		}

		// The second loader is rewound and released so the next page is read through chapterLoader
		// only.
		if (chapterLoader2 != null) {
			chapterLoader2.rewind();
			chapterLoader2 = null;
		}
		
		loadOnlineInfo();
		refreshChapterInfo();
		textDraw.requestNextPage();
		ensureCompressCache();
		refreshPercentView();
		
		return true;
	}
	/**
	 * 重新加载章节
	 */
	public void reloadChapter(int index) {
		currChapterIndex = index;
		chapterIndex = index;
		startChapterIndex = chapterIndex;
		realPath = originalPath;
		absolutePath = originalPath;
		updateChapterTitle();
		String title;
		if (TextUtils.isEmpty(webBookName)) {
			chapterName = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
			// Unlike openChapter, no loader is passed and no next page is requested or percent
			// refreshed. The caller must trigger the draw.
			textDraw.setChangeTONextChaptLoad(null, absolutePath, chapterIndex, chapterName);
			
			 title = chapterName;
			 //txt文件去除文件后缀名
			 int k = title.indexOf(".");
			 if (k>0) {
				 title = title.substring(0, k);
			 }
		} else {/*如果是在线阅读，章节名需要从数据库中读取*/
			try {
				if (this.chapterName.equalsIgnoreCase(rawChapterName)) {
					List<DbWebChapter> mlist = DatabaseManager.getReaderCache().queryChapters(webBookId, webBookSiteId, chapterIndex, 1);
					if (mlist != null && mlist.size() > 0) {
						chapterName = mlist.get(0).webChp.getName();
					}
				} else {
					chapterName = rawChapterName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw.setChangeTONextChaptLoad(null, absolutePath, chapterIndex, chapterName);
			title = chapterName;
			ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
		}

		if (statePanel != null) {
			statePanel.setChapterName(title);
		}

		refreshChapterInfo();
		ensureCompressCache();
		loadOnlineInfo();
	}

	/**
	 * 创建隐藏在顶部的信息面板
	 */
	private void addStatePanel() {
		if (textContainer == null)
			return;
		// Any existing panel is removed first so repeated calls never stack two panels.
		if (statePanel != null){
			textContainer.removeView(statePanel);
			statePanel = null;
		}

		//创建标题栏
		Padding border = TextPanelStyles.createChapterNamePadding();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(border.left, border.top, border.right, border.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
		statePanel.setOnTouchListener(touchListener);

		//给标题栏赋值

		if (isFileSuffix(".zip") || isFileSuffix(".rar")) {
			statePanel.setChapterName(AppUtil.stripExtension(realPath.substring(realPath.lastIndexOf('/') + 1)));
		} else {

			try {
				// A missing intent extras bundle throws NullPointerException, which is caught, so
				// the panel is added with no chapter name.
				if (getIntent().getExtras().getString("key_primeval_url") != null && 
						(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
					String title = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
					statePanel.setChapterName(AppUtil.stripExtension(title));
				} else {
					try {
						if (!TextUtils.isEmpty(webBookName)) {
							statePanel.setChapterName(chapterName);
						} else {
							statePanel.setChapterName(AppUtil.stripExtension(absolutePath.substring(absolutePath.lastIndexOf('/') + 1)));
						}
					} catch (NullPointerException npe){
						npe.printStackTrace();
					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
        //创建标题栏，并将其放置于文本容器textContainer中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textContainer.addView(statePanel, params);
		//设置标题栏不可见
    	statePanel.setVisibility(View.GONE);
	}

	/**
	 * 创建隐藏在底部的信息面板
	 */
	private void addStateBanner() {
		if (textContainer == null)
			return;
		float battery = 0.0f;
		// The battery level from the old banner is carried over to the new one, and starts at 0 on
		// first creation.
		if (stateBanner != null) {
			battery = stateBanner.getBattery();
			textContainer.removeView(stateBanner);
			stateBanner = null;
		}

		Padding border = TextPanelStyles.createContentPadding();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(border.left, border.top, border.right, border.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ChapterTitleLayout.getInstance().setFontScale(battery);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textContainer.addView(stateBanner, params);

		boolean stateBannerVisable = false;
		// The banner is shown only in turn mode 0 with the status bar setting on. Other modes
		// always hide it.
		if (ReadSettings.getInstance().getTurnMode() == 0) {
			boolean isBookEnd = ReadSettings.getInstance().isStatusBarShown();
			if (isBookEnd) {
				stateBannerVisable = true;
			} else {
				stateBannerVisable = false;
			}
		}

		stateBanner.setVisibility(stateBannerVisable ? View.VISIBLE : View.GONE);
	}
	
	private void refreshBannerVisibility() {
		if (stateBanner != null) {
			boolean stateBannerVisable = false;
			if (ReadSettings.getInstance().getTurnMode() == 0) {
				boolean isBookEnd = ReadSettings.getInstance().isStatusBarShown();
				if (isBookEnd) {
					stateBannerVisable = true;
				} else {
					stateBannerVisable = false;
				}
			}
			stateBanner.setVisibility(stateBannerVisable ? View.VISIBLE : View.GONE);
		}
		// 翻页模式为1时刷新页面
		if (ReadSettings.getInstance().getTurnMode() == 1 && textDraw != null) {
			textDraw.invalidate();
		}
	}
	
	
	private void initViews() {
		// 中间
		m_up_container = (FrameLayout) findViewById(R.id.main);

		// 菜单设置部分
		menuView = findViewById(R.id.tool);
		backgroundView = findViewById(R.id.tool_top);
		hintView = menuView.findViewById(R.id.ll_percent);
		
		forwardButton = (Button) findViewById(R.id.button_forware);
        backwardButton = (Button) findViewById(R.id.button_backwark);
        forwardButton.setOnClickListener(forwardClick);
		backwardButton.setOnClickListener(forwardClick);
		findViewById(R.id.btn_right_chat).setOnClickListener(rightChatClick);
        bookmarkButton = (Button) findViewById(R.id.button_revoke);
        bookmarkButton.setOnClickListener(revokeClick); 
        findViewById(R.id.btn_right).setOnClickListener(dismissListener);
        findViewById(R.id.ib_webbook_toorg).setOnClickListener(toOrgClick);
		morePopController = new ReadMenuThemer(this);
		findViewById(R.id.btn_left).setOnClickListener(leftClick);
		findViewById(R.id.btn_real_voice).setOnClickListener(voiceClickListener);
		updateButtonBackground();
	}
	
	/**
	 * 刷新撤销按钮状态
	 */
	final void updateRevokeButton(){
		// Returns early without touching the button when there is no gesture history. The button
		// is enabled only when going back is possible, and marked selected otherwise.
		if (textDraw == null || textDraw.getGestureState() == null)
			return;
    	NavigationHistory history = textDraw.getGestureState();
		if (bookmarkButton != null) {
			boolean canBack = history.canGoBack();
			bookmarkButton.setEnabled(canBack);
			bookmarkButton.setSelected(!canBack);
		}
	}
	/**
	 * 初始化对话框组件
	 */
	private void initSeekAndSearchPanels() {
		
		//与跳转条相关的东西//
		progressSeekBar = (SeekBar) menuView.findViewById(R.id.seek);
		menuView.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = menuView.findViewById(R.id.jump_panel);
		percentText = (TextView) menuView.findViewById(R.id.tv_percent_text);
		menuView.setOnTouchListener(new TouchSinkListener(this));
		menuView.findViewById(R.id.panel_jump).setOnTouchListener(new TouchSinkListener2(this));
		jumpPanel.setOnTouchListener(new TouchSinkListener3(this));
		percentText.setText(percent + "%");
		percentText.setOnClickListener(new JumpPercentClickListener(this));
		// The seek bar scale is percent × 10, e.g. 12.5% gives progress 125.
		progressSeekBar.setProgress(Math.round(percent * 10));
		progressSeekBar.setOnSeekBarChangeListener(seekListener);
		//seekBar的touch事件的处理
		ViewHelper.setSeekBarTouchHandler(progressSeekBar, seekListener);
		//与搜索相关 
		searchPanel = findViewById(R.id.search_panel);
		searchButton = (Button) findViewById(R.id.search_start_button);
		searchButton.setOnClickListener(searchClick);
		inputEdit = (EditText) findViewById(R.id.keyword_text);
		// The 100-character input limit applies only when this config flag is enabled.
		if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
			//对输入框的限制 
			inputEdit.addTextChangedListener(new MaxLengthWatcher(inputEdit, 100));
		}
		inputEdit.setOnFocusChangeListener(new KeyWorkFocusListener(this));
		findViewById(R.id.top_title_back).setOnClickListener(rightClickListener);

		// 隐藏动画（包括上下栏）
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
		// 显示动画
		menuShowAnim  = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		// 隐藏左右翻页按钮隐现动画
		buttonHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_left_anim);
		buttonShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
		hideAnim.setDuration(200);// 隐藏动画执行时间
		menuShowAnim.setDuration(200);// 显示动画执行时间
		buttonHideAnim.setDuration(200);
		buttonShowAnim.setDuration(200);
		leftShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this, R.anim.hide_right_anim);
		leftShowAnim.setDuration(200);
		hideRightAnim.setDuration(200);
		
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume up/down are always consumed on key up so the system volume does not change.
		// onKeyDown decides whether they turn pages.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (DEBUG){
			LogUtil.e("onKeyDown:" + keyCode + event);
		}
		//如果锁定了菜单，那么返回
		if ((keyCode == KeyEvent.KEYCODE_MENU) && isTouchLocked)
			return true;
		//忽略耳机按键
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
			return false;
		//听书面板的按键如果处理了，那么返回
		if (bookStateHelper != null && bookStateHelper.handleKeyBack(keyCode, event))
			return true;
		//如果按下的不是音量键，并且在听书中
		if (!(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& !endOfBook
				&& autoPlaybook != 0) {
			Toast.makeText(getApplicationContext(), R.string.display_end_listening, Toast.LENGTH_SHORT).show();
			autoPlaybook = 0;
			autoScrollFlag = false;
		}
		//如果在等待中
		if (getWaiting().isShowing()) {
			if (chapterPending) {
				uiHandler.sendEmptyMessage(100004);
			}
		}
		else if (!firstLoad) {
			//提示第一页状态
			if (hintBarHead.getVisibility() == View.VISIBLE) {
				//如果是向上键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
						keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					View ibButton = findViewById(R.id.jumpi_head);
					if (ibButton != null){
						ibButton.performClick();
					}
					hideJumpHeadPanel();
					return true;
				} else {
					hideJumpHeadPanel();
				}
			}
			//提示到最后页
			else if (hintBarEnd.getVisibility() == View.VISIBLE) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
						keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					View ibButton = findViewById(R.id.jumpi_end);
					if (ibButton != null){
						ibButton.performClick();
					}
					hideJumpEndPanel();
					return true;
				} else {
					hideJumpEndPanel();
				}
			}
			//在自动滚动中，按了音量键以外的键
			else if ((autoRolling || autoPage)
					&& keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
				setAutoScrollActive(true);
				return true;
			}
			//如果按了菜单键
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				//如果听书面板没有处理
				if (bookStateHelper == null || !bookStateHelper.tryDismiss()) {
					//亮度面板隐藏
					if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
						brightnessRegulator.hideBrightnessPanel();
					}//PopupWindow 隐藏，返回
					else if(popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					// The top menu toggles only when the brightness panel, the popup window and
					// any top popup are all closed. Otherwise the first open one is closed
					// instead.
					if (!dismissTopPopup()) {
						//如果上下栏都没显示
						if (menuView.getVisibility() != View.VISIBLE && backgroundView.getVisibility() != View.VISIBLE) {
							if (isPanelShowing()) {
						    	hideSearchPanel();
							}
							else if (settingPanel.getVisibility() == View.VISIBLE) {
								hideSettingPanel();
							}
							else if (findViewById(R.id.LinearLayoutListener)!=null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
								hideListenPanel();
							}//其它没显示，显示菜单
							else{
								showMenu();
							}
						}//如果显示了菜单，隐藏它们
						else {
							hideMenuWithAnimation();
						}
					}
				}
			}
			else if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
					|| textDraw == null || !textDraw.isBusy()) {
				// 音量上键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
						return false;
					// Returns true (key consumed, no page turn) while drawing is busy, the wait
					// dialog shows, auto scroll is on, or the listen panel dismisses itself.
					// tryDismiss is called for its side effect, so its order after the other
					// checks matters.
					if (textDraw != null && textDraw.isBusy() || !endOfBook || isWaiting() || autoScrollFlag
							|| bookStateHelper != null && bookStateHelper.tryDismiss())
						return true;
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					if (dismissTopPopup()) {
						return true;
					}
					// With the menu showing, the key falls through to the left/right and back
					// checks below, and onKeyDown returns true at the end.
					if(menuView.getVisibility() != View.VISIBLE){
						try {
							long currTime = System.currentTimeMillis();
							// Key repeats closer than 200 ms apart are dropped, so holding the
							// volume key does not flip many pages. lastActiveTime is shared by
							// both volume keys.
							if (currTime - lastActiveTime > 200L){
								lastActiveTime = currTime;
								// Turn mode 0 steps pages through tryPrevPage. Other modes call
								// performPageTurn, but only when no roll is already in progress.
								if(settingContent.getTurnMode() == 0){
									textDraw.tryPrevPage();
								}else if (!textDraw.isRollingActive()){
									textDraw.performPageTurn();
								}
							}
						} catch (IOException e) {
							LogUtil.e(e);
						}
						return true;
					}
				}
				// 音量下键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
						return false;
					if (textDraw != null && textDraw.isBusy() || !endOfBook || isWaiting() || autoScrollFlag
							|| bookStateHelper != null && bookStateHelper.tryDismiss())
						return true;
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					if (dismissTopPopup()) {
						return true;
					}
					if(menuView.getVisibility() != View.VISIBLE){
						try {
							long currTime = System.currentTimeMillis();
							if (currTime - lastActiveTime > 200L){
								lastActiveTime = currTime;
								// Forward counterpart of the volume-up branch: in mode 0 it
								// advances through handleAutoPageTurn, otherwise it requests a
								// forward turn unless one is already running.
								if(settingContent.getTurnMode() == 0){
									textDraw.handleAutoPageTurn();
								}else if (!textDraw.isForwardTurnBusy()){
									textDraw.requestTurn(false);
								}
							}
						} catch (Exception e) {
							LogUtil.e(e);
						}
						return true;
					}
				}
				//如果按的左右键
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuView.getVisibility() != View.VISIBLE){//下一页
					// Arrow-key turns clear the gesture history, so the revoke button will no
					// longer step back.
					textDraw.getGestureState().clear();
					if (settingContent.getTurnMode() == 0) {
						textDraw.handleAutoPageTurn();
					} else {
						textDraw.requestTurn(false);
					}
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuView.getVisibility() != View.VISIBLE){//上一页
					textDraw.getGestureState().clear();
					try {
						if (settingContent.getTurnMode() == 0) {
							textDraw.tryPrevPage();
						} else {
							textDraw.performPageTurn();
						}
					} catch (IOException e) {
						LogUtil.e(e);
					}
				}//返回键
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (bookStateHelper == null || !bookStateHelper.tryDismiss()) {
						if (popupWindow!=null && popupWindow.isShowing()){
							popupWindow.dismiss();
							textDraw.setPopWndShowing(false);
						} else if (!dismissTopPopup()) {
							if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
								brightnessRegulator.hideBrightnessPanel();
							} else if (menuView.getVisibility() == View.VISIBLE) {
								hideMenuWithAnimation();
							} else if (isPanelShowing()) {
								hideSearchPanel();
							} else if (settingPanel.getVisibility() == View.VISIBLE) {
								hideSettingPanel();
					    	} else if (findViewById(R.id.LinearLayoutListener)!=null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
					    		hideListenPanel();
							} else if (PurchaseManager.isInstanceAlive()) {
								showDialog(460);
							} else if (canClickBack(800L)){
								if(Build.MODEL.equals("HTC One X")){
								    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
								    handler.sendEmptyMessageDelayed(0, 50);
								}else{
								    checkExit();
							    }
							}
						}
					}
				}
				else {
					// 传递其它消息
					return super.onKeyDown(keyCode, event);
				}
			}
			else {
				return super.onKeyDown(keyCode, event);
			}

		}

		return true;
	}
	
	

	/**
	 * 处理返回键事件
	 */
	final void checkExit(){																
		// The exit dialog is offered only while the flag is still unconsumed and the reader is
		// inside the first sessionCount chapters. isFirstOnlineBook runs first and clears the flag
		// even when a later condition is false.
		if (isFirstOnlineBook() && 
				AppUtil.sessionCount > 0 && 
				chapterIndex < AppUtil.sessionCount &&
				firstChapterFlag) {
			showDialog(462);
		} else {
			exitReader();
		}
	}
	
	// epub 章节付费检查
	@Override
	protected boolean epubPreCheck(EpubBook2 book, int offset, EpubRechargeHelper.RechargeCallback task) {
		// The helper's true result means the page is held for recharge. In that case the draw
		// position is reset and false is returned, so the caller stops rendering this offset.
		boolean result = EpubRechargeHelper.tryRechargeWithCallback(this, book, offset, task);
		if (result && textDraw != null) {
			textDraw.resetPosition();
		}
		return !result;
	}
	
	/**
	 * Reads the per-book "first online" flag from preference file "new_online_book_statu" and then
	 * consumes it: if the key exists it is overwritten with false, so this returns true at most
	 * once per book id. Calling it twice (for example to test and then to act) makes the second
	 * call return false.
	 */
	private boolean isFirstOnlineBook() {
		String bookidT = "";
		//从传递的地址中获取书籍id
		if (!TextUtils.isEmpty(primevalUrl)) {
			String url = primevalUrl;
			NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
			// When the primeval url parses as an action url, its inner url is split on '&'.
			// Otherwise the raw string is split. The first segment starting with "bookid="
			// (case-insensitive) gives the id, e.g. "a?x=1&bookid=123" yields "123". Only the
			// first match is used.
			String[] urllist = (actionUrl != null ? actionUrl.getUrl() : url).split("&");
			for (int i = 0; i < urllist.length; i++) {
				if (urllist[i].toLowerCase().startsWith("bookid=")) {
					bookidT = urllist[i].substring(7);
					break;
				}
			}
		}
		
		// Falls back to the bookId field when the url is empty or carries no bookid segment.
		if (TextUtils.isEmpty(bookidT)) {
			bookidT = bookId;
		}
		
		boolean nt = false;
		if (!TextUtils.isEmpty(bookidT)) {
			SharedPreferences sharedPreferences = getSharedPreferences("new_online_book_statu", 0);
			nt = sharedPreferences.getBoolean(bookidT, false);
			if(sharedPreferences.contains(bookidT)){
				SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", 0);
				sp.edit().putBoolean(bookidT, false).commit();
			}
		}else{
			Log.e("getIsFirstNdl","bookid = null");
		}
		return nt;
	}
}
