/*
 * Shows a private-message conversation between the logged-in user and a peer whose
 * MessageMetaData.Entry arrives as an intent extra, and lets the user reply. initData must run
 * before initViews, because initViews reads peerEntry, messages and the adapter that initData
 * prepares. initData loads stored messages from a per-user MessageMetaDBHelper into a
 * SmsDetailAdapter, and may first insert an introductory message. Outgoing text goes through
 * sendMessage, which builds a NetWriter request for endpoint 41000 and hands the reply to
 * SendMessageCallback. The activity registers with PushManager so onNewMessageReceive posts to
 * newMessageHandler, and onDestroy undoes that registration along with the keyboard helpers, the
 * refresh timer and the image puller.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.push.NewMessageListener;
import com.tormelin.push.PushManager;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 用户短信详情
 *
 */
public class SmsDetailActivity extends BaseActivity implements KeyboardVisibilityListener.KeyboardCallback, NewMessageListener {
	public static final String CONTENT_URI = "content://com.tormelin.zone.personal.message";
	/**
	 * Intent extra key for the peer's serializable entry; initData finishes the activity when it
	 * is absent.
	 */
	public static final String MESSAGE_USER_KEY = "message_user";
	/**
	 * Boolean intent extra; only together with the fixed peer uid checked in initData does it
	 * trigger the introductory message insertion.
	 */
	public static final String IS_FEEDBACK_KEY = "isFeedBack";

	/** 延迟退出界面的消息 */
	private static final int CLOSE_DELAY_MSG = 1000;
	private static final int UNUSED_DELAY_MSG = 1000 * 1;
	/** 加载更多ID */
	private static final int LOAD_MORE_BUTTON_ID = 1683;
	/** 未读信息数 */
	private int unreadCount = -1;
	/** 信息数据库 */
	MessageMetaDBHelper dbHelper;
	/** 信息列表数据 */
	List<MessageMetaData.Entry> messages;
	/** 标题栏 */
	NavigationBar navigationBar;
	/** 帮助信息 */
	TextView helpInfoView;
	/** 输入框 */
	SpanEditText inputEdit;
	/** 发送按钮 */
	Button sendButton;
	/** 对方用户数据 */
	MessageMetaData.Entry peerEntry;
	/** 分页数据 */
	private BaseNdData.Pagination pagination;
	/** 自己信息 */
	private MessageMetaData.Entry selfEntry;
	/** 下载图片 */
	private IDrawablePullover drawablePuller;
	/** 是否从推送点击进该页面 */
	private boolean fromRabbitMq = false;
	/** 头部布局 */
	private FrameLayout loadMoreContainer;
	/** 刷新计时器 */
	private Timer refreshTimer;
	String inputText;
	/** 信息列表 */
	ListView messageList;
	/** 信息列表适配器 */
	SmsDetailAdapter messageAdapter;
	/** 监听软键盘显示隐藏 */
	KeyboardVisibilityListener softInputHelper;
	/** 软键盘弹出监听 */
	AndroidBug5497Workaround keyboardWorkaround;
	/** 底布局 */
	private ResizeLayout bottomPanel;
	/** 发送信息 */
	MessageMetaData.Entry sendingEntry;
	/** 是否是黑名单用户 */
	boolean inBlacklist = false;

	/**
	 * Smiley panel and its toggle; onBackPressed and onKeyboardShown hide the panel, and showing
	 * the keyboard also resets the toggle icon.
	 */
	protected ImageView smileyButton;
	protected SmileyView smileyView;
	/**
	 * Put in mode 0 with its error view hidden by initViews.
	 */
	private RefreshGroup refreshGroup;

	/** 用于控制界面的消息队列 */
	Handler uiHandler = new SmsDetailRefreshHandler(this);

	/** 标题栏监听 */
	private View.OnClickListener rightClickListener = new BlankToggleListener(this);
	/** 列表监听 */
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
	/** 信息长按监听 */
	private View.OnLongClickListener longClickListener = new CopyMessageLongClickListener(this);
	/** 信息处理监听 */
	private View.OnClickListener moreClickListener = new MessageLinkClickListener(this);
	/** 点击按钮监听 */
	private View.OnClickListener commonClickListener = new SmsInputClickListener(this);
	/**
	 * Receives CLOSE_DELAY_MSG, which onKeyDown posts 300 ms after the back key once the read
	 * state is saved and the keyboard is hidden.
	 */
	Handler messageHandler = new SmsDetailResultHandler(this);
	/** 适配器回调 */
	private SmsDetailAdapter.OnResendListener adapterListener = new SmsDetailEntryListener(this);
	/** 收到新消息显示监听 */
	private Handler newMessageHandler = new SmsDetailLoadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A logged-out user gets the screen finished.
		if (!UserSessionManager.isLoggedIn()) {
			finish();
		}

		setContentView(R.layout.usergrade_smsdetail_layout);
		// The keyboard listener reports to onKeyboardShown/onKeyboardHidden; it and the workaround
		// object are released in onDestroy.
		softInputHelper = new KeyboardVisibilityListener(this);
		softInputHelper.setCallback(this);
		keyboardWorkaround = AndroidBug5497Workaround.assistActivity(this);

		SharedPreferences preferences = getSharedPreferences("CHAT_REFRESH", Context.MODE_PRIVATE);
		// Writes true under CHAT_REFRESH in the private preferences file of the same name;
		// commit() writes synchronously.
		preferences.edit().putBoolean("CHAT_REFRESH", true).commit();

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			// Defaults to false; when true, finish() also calls AppUtil.startAppIfNeeded.
			fromRabbitMq = bun.getBoolean("isFromRabbitMq", false);
		}
		initData();
		// initData leaves peerEntry null when the extra is missing, and initViews dereferences it,
		// so setup stops here.
		if (peerEntry == null) {
			return;
		}
		initViews();
		// A peer uid of "0" hides the input panel, so no reply can be typed.
		if ("0".equals(peerEntry.uid)) {
			bottomPanel.setVisibility(View.GONE);
		} else {
			bottomPanel.setVisibility(View.VISIBLE);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under PushManager.PRIVATE_NOTIFY_ID as the conversation
		// opens.
		notificationManager.cancel(PushManager.PRIVATE_NOTIFY_ID);
		// Registers this activity for onNewMessageReceive; onDestroy removes it.
		PushManager.getInstance(this).addListener(this);
		ApplicationInit.mediaButtonRegistered = true;
		// Without push initialized, DelayedInitTask runs immediately and then every 20 s (20 *
		// 1000 ms) until onDestroy cancels the timer.
		if (!ApplicationInit.pushInitialized) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new DelayedInitTask(this), 0, 20 * 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate; the image puller is nulled after release so this activity
		// does not reach it again.
		PushManager.getInstance(this).removeListener(this);
		if (keyboardWorkaround != null) {
			keyboardWorkaround.clear();
		}
		if (softInputHelper != null) {
			softInputHelper.unregister();
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		ApplicationInit.mediaButtonRegistered = false;
		if (drawablePuller != null) {
			drawablePuller.releaseHolderCache();
			drawablePuller.releaseResource();
			drawablePuller.destroy();
			drawablePuller = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back press closes an open smiley panel first, and leaves the screen only when the
		// panel is hidden.
		if (smileyView.isPanelVisible()) {
			smileyView.setShow(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Beyond closing, hides any waiting indicator, and relaunches the app via AppUtil when the
		// screen was opened from a push.
		hideWaiting();
		if (fromRabbitMq == true) {
			AppUtil.startAppIfNeeded(this, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// dbHelper is created on demand here, since back can arrive before or without initData
			// creating it.
			if (dbHelper == null) {
				dbHelper = new MessageMetaDBHelper("" + getUid());
			}
			// Marks the peer's messages read, hides the keyboard and schedules the close;
			// returning true stops the default back handling from closing the screen at once.
			dbHelper.setReadState(peerEntry.uid);
			AppUtil.hideKeyboard(inputEdit);
			messageHandler.sendEmptyMessageDelayed(CLOSE_DELAY_MSG, 300);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/** 获取用户ID */
	public static final Long getUid() {
		// Returns 0 when nobody is logged in or the session is null; callers turn it into a
		// database name with "" + uid, e.g. "0".
		Long uid = 0L;
		if (UserSessionManager.isLoggedIn()) {
			UserInfo2 userInfo = UserSessionManager.getCurrentSession();
			if (userInfo != null) {
				uid = userInfo.getUserId();
			}
		}
		return uid;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		drawablePuller = DrawablePullerProvider.getInstance();
		// 初始化自己数据
		selfEntry = new MessageMetaData.Entry();
		UserInfo2 user = UserSessionManager.getCurrentSession();
		if (user == null)
			user = new UserInfo2();
		selfEntry.uid = "" + user.getUserId();
		selfEntry.nickName = user.getNickName();
		selfEntry.headUrl = user.getUserHeadImg();
		// 初始化对方数据
		peerEntry = (MessageMetaData.Entry) getIntent().getSerializableExtra(MESSAGE_USER_KEY);
		if (peerEntry == null) {
			finish();
			return;
		}

		// The unread count is kept for sendMessage and zeroed on the entry; e.g. noRead 3 gives
		// unreadCount 3, while the initial -1 means no Source field is sent.
		if (peerEntry.noRead > 0) {
			unreadCount = peerEntry.noRead;
			peerEntry.noRead = 0;
		}

		dbHelper = new MessageMetaDBHelper("" + getUid());
		try {// 小安第一次进来时得插入
			// The intro is added only for the feedback flag plus the fixed uid, and only once,
			// guarded by hasXiaoAnIntroduce.
			if (getIntent().getBooleanExtra(IS_FEEDBACK_KEY, false) && peerEntry.uid.equalsIgnoreCase("37535164")) {
				if (!dbHelper.hasXiaoAnIntroduce(peerEntry.uid)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = format.format(new Date());
					MessageMetaData.Entry entry = new MessageMetaData.Entry();
					entry.uid = peerEntry.uid;
					entry.nickName = peerEntry.nickName;
					entry.headUrl = peerEntry.headUrl;
					entry.isRead = true;
					entry.isReply = false;
					// Text comes from the online config key xiaoan_intro_tip, falls back to a
					// string resource when empty, and is converted by chineseConverter when
					// AppConstants.pendingFlag is set.
					String xiaoanTipFromOnline = OnlineConfigAgent.getInstance()
							.getConfigParams(this, "xiaoan_intro_tip");
					if (TextUtils.isEmpty(xiaoanTipFromOnline)) {
						xiaoanTipFromOnline = getString(R.string.xiaoan_message_introduce_tip);
					}
					entry.msg = AppConstants.pendingFlag ? ApplicationInit.chineseConverter
							.convert(xiaoanTipFromOnline) : xiaoanTipFromOnline;
					entry.sendSuccess = true;
					entry.showTime = true;
					entry.ts = date;
					// ts is formatted as yyyy-MM-dd HH:mm:ss and parsed back to millis with
					// MESSAGE_TIME_FORMAT for ts_long.
					entry.ts_long = AppUtil.parseDateToMillis(entry.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);

					MessageMetaData.Entry ete = dbHelper.getLatestMessage(peerEntry.uid);
					if (ete != null) {
						// The new entry's ts2 is one past the latest stored message's, e.g. 57
						// gives 58; with no stored message ts2 keeps its default.
						entry.ts2 = ete.ts2 + 1;
					}
					entry.msgId = 0;
					entry.msgId_s = 0;
					dbHelper.addMessage(entry);
				}
			}
		} catch (Exception e) {
			// Any exception during the insertion is printed and loading continues.
			e.printStackTrace();
		}
		// Passes 20 as getMessage's second argument, the position where reloadMessages passes a
		// page index.
		messages = dbHelper.getMessage(peerEntry.uid, 20);
		if (messages.size() > 0) {
			MessageMetaData.Entry last = messages.get(messages.size() - 1);
			// The last loaded entry always shows its time.
			last.showTime = true;
		}
		pagination = new BaseNdData.Pagination();
		pagination.pageIndex = 1;
		// The adapter is fully wired here and attached to the list later by initViews.
		this.messageAdapter = new SmsDetailAdapter(this);
		this.messageAdapter.setImagePuller(drawablePuller);
		this.messageAdapter.setSelfEntry(selfEntry);
		this.messageAdapter.setEntries(messages);
		this.messageAdapter.setResendListener(adapterListener);
		this.messageAdapter.setLongClickListener(longClickListener);
		this.messageAdapter.setClickListener(moreClickListener);

		// No message is in flight when the screen opens.
		sendingEntry = null;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
		refreshGroup.setMode(0);
		refreshGroup.hideErrorView();

		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		String nickName = peerEntry.nickName;
		// The title gets the same pendingFlag conversion as the intro text.
		navigationBar.setTitle(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(nickName) : nickName);
		navigationBar.setUpLeftListener(commonClickListener);
		navigationBar.setUpRightListener(rightClickListener);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		helpInfoView = (TextView) findViewById(R.id.tv_help_info);
		if (peerEntry != null && peerEntry.uid.equalsIgnoreCase("37535164")) {
			helpInfoView.setOnClickListener(commonClickListener);
		}
		// The blacklist state wins over the help label; inBlacklist records it for later use.
		if (dbHelper != null && dbHelper.checkUserIsInBlank(peerEntry.uid)/* true那么久加入黑名单 */) {
			navigationBar.setRightText(getString(R.string.delete_from_blank));
			inBlacklist = true;
		} else if (peerEntry.uid.equalsIgnoreCase("37535164")) {
			navigationBar.setRightText(getString(R.string.help));
		} else {
			navigationBar.setRightText(getString(R.string.add_to_blank));
		}
		messageList = (ListView) findViewById(R.id.lv_more);
		messageList.setSelector(getResources().getDrawable(R.color.transparent));
		messageList.setDivider(getResources().getDrawable(R.color.transparent));
		messageList.setFadingEdgeLength(0);
		messageList.setFastScrollEnabled(true);
		messageList.setCacheColorHint(Color.TRANSPARENT);
		// Clears the transparent divider set above, leaving no divider.
		messageList.setDivider(null);
		messageList.setOnScrollListener(scrollListener);
		messageList.setHeaderDividersEnabled(true);
		messageList.setVisibility(View.VISIBLE);
		messageList.setAdapter(messageAdapter);
		// Scrolls to the newest message, the last in the list.
		messageList.setSelection(messages.size() - 1);

		// Header container with 20 dp side padding and 10 dp top padding, holding an indeterminate
		// progress bar 30 dp high.
		loadMoreContainer = new FrameLayout(this);
		int margin = AppUtil.dpToPx(20);
		int topMargin = AppUtil.dpToPx(10);
		loadMoreContainer.setPadding(margin, topMargin, margin, 0);
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		Button loadBtn = new Button(this);
		loadBtn.setId(LOAD_MORE_BUTTON_ID);
		loadBtn.setBackgroundResource(R.drawable.sms_load_more_selector);
		loadBtn.setText(R.string.usergrade_sms_load_more);
		loadBtn.setOnClickListener(commonClickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(30));
		loadMoreContainer.addView(progressBar, params);

		bottomPanel = (ResizeLayout) findViewById(R.id.panel_bottom);
		inputEdit = (SpanEditText) findViewById(R.id.sms_edit);
		inputEdit.requestFocus();
		inputEdit.setOnFocusChangeListener(new EmptyFocusListener(this));
		inputEdit.addTextChangedListener(new SmsDetailTextWatcher(this));
		inputEdit.setOnClickListener(commonClickListener);

		sendButton = (Button) findViewById(R.id.btn_send_1);
		// The send button starts non-clickable.
		sendButton.setClickable(false);
		sendButton.setOnClickListener(commonClickListener);

		smileyButton = (ImageView) findViewById(R.id.chat_img_type_selected);
		smileyButton.setOnClickListener(commonClickListener);
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		// Binds the smiley panel to the input field, selects tab 1, and starts it hidden.
		smileyView.setParam(inputEdit);
		smileyView.selectTab(1);
		smileyView.setShow(false);

		if (peerEntry.uid.equalsIgnoreCase("37535164")) {
			String hintText = getResources().getString(R.string.official_hint);
			SpannableString spStr = new SpannableString(hintText);
			// For the fixed-uid peer, the hint text is set to 13 dip over its whole length.
			spStr.setSpan(new AbsoluteSizeSpan(13, true), 0, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputEdit.setHint(new SpannedString(spStr));
		}
	}

	/** 重加载信息列表 */
	final void reloadMessages(int pageIndex) {
		// Creates dbHelper on demand, then replaces the adapter's list with the requested page and
		// redraws.
		if (dbHelper == null) {
			dbHelper = new MessageMetaDBHelper("" + getUid());
		}
		messages = dbHelper.getMessage(peerEntry.uid, pageIndex);
		messageAdapter.setEntries(messages);
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送消息
	 * 
	 * @param toUid
	 *            发个谁
	 * @param entry
	 *            发什么信息（文字，id，用户
	 */
	void sendMessage(String toUid, MessageMetaData.Entry entry) {
		NetWriter netWriter = new NetWriter();
		// Request fields are ClientId from AppUtil.getOrCreateUuid, ToUserId, Message and, only
		// while unreadCount is positive, Source.
		String id = AppUtil.getOrCreateUuid();
		netWriter.append("ClientId", id);
		netWriter.append("ToUserId", toUid);
		netWriter.append("Message", entry.msg);
		if (unreadCount > 0) {
			netWriter.append("Source", unreadCount);
		}
		String url = netWriter.url(41000);
		NetDataLoader loader = new NetDataLoader();
		// The callback carries the entry being sent, and the async load parses the reply as
		// ProtocolData.SendMessageResponse.
		SendMessageCallback callback = new SendMessageCallback(this, entry);
		loader.fetchAsync(NetDataLoader.DataType.ACT, 41000, url.toString(),
				ProtocolData.SendMessageResponse.class, null, null, callback, true);
	}

	/**
	 * 添加加载更多布局
	 */
	protected void addLoadMoreHeader() {
		if (!hasLoadMoreHeader()) {
			// The header is added only while the list has no adapter, since older ListView
			// versions accept header views only before setAdapter.
			if (messageList.getAdapter() == null) {
				messageList.addHeaderView(loadMoreContainer);
			}
		}
	}

	/**
	 * 删除加载更多布局
	 */
	protected void removeLoadMoreHeader() {
		if (hasLoadMoreHeader())
			messageList.removeHeaderView(loadMoreContainer);
	}

	/**
	 * 是否存在加载更多布局
	 */
	protected boolean hasLoadMoreHeader() {
		// Any header view counts, not just loadMoreContainer.
		return messageList != null && messageList.getHeaderViewsCount() > 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A finger-down outside the bottom panel hides the keyboard; the event is still
			// dispatched normally afterwards.
			if (isTouchOutside(bottomPanel, ev)) {
				AppUtil.hideKeyboard(bottomPanel);
			}
		}
		// Dispatches to the window first and falls back to onTouchEvent when nothing consumed it.
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}

	public boolean isTouchOutside(View view, MotionEvent event) {
		if (view != null && view instanceof ResizeLayout) {
			int[] l = { 0, 0 };
			view.getLocationInWindow(l);
			// Compares window coordinates with strict inequalities, so a touch exactly on an edge
			// is outside; e.g. a panel at top 1000 and 200 high contains y 1100 but not y 1000 or
			// 900.
			int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
			boolean isInside = (event.getX() > left) && (event.getX() < right) && (event.getY() > top)
					&& (event.getY() < bottom);
			// A null view or one that is not a ResizeLayout returns false, so the keyboard stays.
			return isInside == false;
		} else
			return false;
	}

	@Override
	public void onNewMessageReceive() {
		// Forwards with what -1 to newMessageHandler, whose code runs on the thread that created
		// it when this activity was constructed.
		newMessageHandler.sendEmptyMessage(-1);
	}

	@Override
	public void onKeyboardShown() {
		// Showing the keyboard closes a visible smiley panel and restores the toggle icon.
		if (smileyView.isShown()) {
			smileyButton.setImageResource(R.drawable.smiley_tip_normal);
			smileyView.setShow(false);
		}
	}

	@Override
	public void onKeyboardHidden() {

	}
}
