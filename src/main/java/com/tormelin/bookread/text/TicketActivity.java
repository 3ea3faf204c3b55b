/*
 * Screen for spending tickets on a book: it makes sure the user is logged in, loads the ticket
 * information on TicketInfoThread, builds the view from ticketResponse, and submits the chosen
 * amount with a message on TicketSubmitThread. Login is handled across onCreate and onResume
 * through needLogin and loginPending. Option cells form a two-column grid whose selection state
 * lives in selectedIndex and selectorViews. Click, focus and layout listeners are each built with
 * this activity.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends BaseActivity {
	/**
	 * Intent extra keys; readIntent reads only EXTRA_ACTION_URL and EXTRA_RES_TYPE.
	 */
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String EXTRA_CALLBACK = "ticket_callback";
	public static final String EXTRA_VISIT_URL = "code_visit_url";
	public static final String EXTRA_RES_TYPE = "resType";

	public static final String EXTRA_BOOK_ID = "bookId";

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_DONE = 2;

	private static final int MODE_DEFAULT = 0;

	/**
	 * Compared as the string "6" against the resType extra to label the author line as a
	 * publisher.
	 */
	private static final int TYPE_PUBLISHER = 6;// 出版社

	private static final long TIMEOUT_MS = 5000;

	private static final int COLUMN_COUNT = 2;

	/**
	 * needLogin stays true while ticket data still has to be loaded after login. loginPending
	 * marks that the login screen was just started, so the first onResume does not treat the
	 * logged-out state as a cancelled login.
	 */
	private boolean needLogin;
	private boolean loginPending;
	String actionUrl;
	private String resType;
	View ticketMain;
	ProtocolData.Response_40013 ticketResponse;
	private IDrawablePullover imagePuller;
	String[] ticketCounts;
	String[] ticketComments;
	String resultMessage;
	/**
	 * Index of the chosen ticket option; it starts at 0 to match the first cell, which
	 * bindTicketView marks selected.
	 */
	int selectedIndex = 0;
	private ArrayList<View> selectorViews = new ArrayList<View>();
	long lastRequestTime = 0;

	String inputHint = "";
	Handler ticketResultHandler = new TicketResultHandler(this);
	Handler networkResultHandler = new NetworkResultHandler(this);
	Handler finishHandler = new FinishActivityHandler(this);

	static void access$5100(TicketActivity activity, int ticketNum) {
		activity.submitTicket(ticketNum);
	}

	static boolean access$5200(TicketActivity activity, int[] location) {
		return activity.isTitleBarBelow(location);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ticket);
		imagePuller = DrawablePullerProvider.getInstance();
		bindBackButton();
		// Logged-in users load at once; others are sent to the login screen, and loading waits for
		// onResume.
		if (UserSessionManager.isLoggedIn()) {
			needLogin = false;
			setupTitleBarListener();
			readIntent();
			loadTicketInfo();
		} else {
			needLogin = true;
			loginPending = true;
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Trace: the first onResume after the login screen starts finds loginPending true and only
		// clears it. On return, a logged-in user gets the deferred setup once, since needLogin is
		// then cleared. A user still logged out sees a toast, and the activity finishes.
		if (UserSessionManager.isLoggedIn()) {
			if (needLogin) {
				setupTitleBarListener();
				readIntent();
				loadTicketInfo();
				needLogin = false;
			}
		} else if (loginPending) {
			loginPending = false;
		} else {
			ToastUtils.showResAt(R.string.please_login, Gravity.CENTER, Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image puller's caches and resources and nulls it so it is not released
		// twice.
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}
	}

	int[] titleBarLocation;

	private void setupTitleBarListener() {
		titleBarLocation = new int[2];
		View titlebar = this.findViewById(R.id.titlebar);
		if (titlebar != null) {
			ViewTreeObserver vto = titlebar.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewLocationListener(this, titlebar));
		}
	}

	/**
	 * True when the title bar's current on-screen y is greater than lg[1], so it sits lower than
	 * the given point. A null or short array, or a missing title bar, gives false.
	 */
	boolean isTitleBarBelow(final int[] lg) {
		if (lg == null || lg.length < 2) {
			return false;
		}
		View titlebar = this.findViewById(R.id.titlebar);
		if (titlebar != null) {
			int[] coords = new int[2];
			titlebar.getLocationOnScreen(coords);
			if (null == coords || coords.length < 2) {
				return false;
			}
			return coords[1] > lg[1];
		}
		return false;
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		actionUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		resType = intent.getStringExtra(EXTRA_RES_TYPE);

	}

	private void bindBackButton() {
		findViewById(R.id.tv_back)
				.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Shows the waiting view only if one is not already up, then starts TicketInfoThread.
	 */
	private void loadTicketInfo() {
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING);
		}
		new TicketInfoThread(this).start();
	}

	/**
	 * Needs ticketResponse to be set before it runs. The send button is wired only when the
	 * balance is above 0 and is hidden otherwise; the help button and user details are always
	 * filled in.
	 */
	final void bindTicketView() {
		ticketMain = this.findViewById(R.id.ticket_main);

		if (ticketResponse.ticket > 0) {
			ticketMain.findViewById(R.id.tv_send).setOnClickListener(
					new TicketSubmitClickListener(this));
		} else {
			ticketMain.findViewById(R.id.tv_send).setVisibility(View.GONE);
		}

		ticketMain.findViewById(R.id.btn_recharge).setOnClickListener(
				new TicketHelpClickListener(this));

		ImageView imgView = (ImageView) ticketMain.findViewById(R.id.img_user);
		ScreenSize size = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		this.imagePuller.pullForImageView(ticketResponse.uImg,
				R.drawable.default_big_avatar, size.width, size.height,
				AppUtil.dpToPx(9), imgView);
		((TextView) ticketMain.findViewById(R.id.tv_userName))
				.setText(ticketResponse.nickName);
		((TextView) ticketMain.findViewById(R.id.tv_balance))
				.setText(getString(R.string.over_hasten_ticket,
						ticketResponse.ticket));
		((TextView) ticketMain.findViewById(R.id.ticket_title))
				.setText(getString(R.string.ticket_title, ticketResponse.bookName));
		// resType "6" uses the publisher label for authorName; any other or missing value uses the
		// author label.
		if (resType != null
				&& resType.equals(String.valueOf(TYPE_PUBLISHER))) {
			((TextView) ticketMain.findViewById(R.id.ticket_author))
					.setText(getString(R.string.ticket_publisher,
							ticketResponse.authorName));
		} else {
			((TextView) ticketMain.findViewById(R.id.ticket_author))
					.setText(getString(R.string.ticket_author,
							ticketResponse.authorName));
		}

		((TextView) ticketMain.findViewById(R.id.ticket_currentCount))
				.setText(String.valueOf(ticketResponse.ticketMonth)); // 月票
		((TextView) ticketMain.findViewById(R.id.ticket_currentCount_today))
				.setText(String.valueOf(ticketResponse.ticketDay)); // 日票
		((TextView) ticketMain.findViewById(R.id.ticket_monthLeave))
				.setText(String.valueOf(ticketResponse.caughtup));

		EditText userInputContent = ((EditText) ticketMain.findViewById(R.id.ticket_content));
		userInputContent.setOnFocusChangeListener(new HintFocusListener2(this));
		userInputContent.setOnTouchListener(new ScrollTouchListener2(this));
		ticketMain.findViewById(R.id.panel_content).setOnClickListener(new FocusRequestClickListener(this, userInputContent, imgView));
		
		// With no ticket options, or a balance of 0 or less, it shows the no-ticket panel with the
		// coin amount for the next ticket and an underlined reward link, and builds no option
		// grid.
		if ((null == ticketResponse.ticketCfgs) || (ticketResponse.ticket <= 0)) {
			//显示无票的
			((TextView) ticketMain.findViewById(R.id.content_to_autor)).setVisibility(View.GONE);
			((EditText) ticketMain.findViewById(R.id.ticket_content)).setVisibility(View.GONE);
			((LinearLayout) ticketMain.findViewById(R.id.noticket_show_info)).setVisibility(View.VISIBLE);
			((LinearLayout) ticketMain.findViewById(R.id.layout_ticket_input)).setVisibility(View.GONE);
			
			TextView tvTicketCount = (TextView) findViewById(R.id.need_coins);
			tvTicketCount.setVisibility(View.VISIBLE);
			tvTicketCount.setText(String.valueOf(ticketResponse.nextTicketCoin));
			
			TextView tvReword = (TextView) findViewById(R.id.reward_now);
			tvReword.setVisibility(View.VISIBLE);
			tvReword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			tvReword.setOnClickListener(new RewardClickListener(this));
		} else {
			List<?> list = ticketResponse.ticketCfgs;
			int count = list.size();
			ticketCounts = new String[count];
			ticketComments = new String[count];
			String[] texts = getResources().getStringArray(R.array.ticketComment);
			// ticketComments is replaced by the string-array resource, so hint text for an index
			// comes from that array and not from the response.
			ticketComments = texts;
			for (int i = 0; i < count; i++) {
				ticketCounts[i] = String.valueOf(list.get(i));
			}

			int densityDPI = getResources().getDisplayMetrics().densityDpi;
			// Densities above 240 dpi zero the selector panel's right padding and pass that flag
			// to WrapTextSizeListener with a -5dp bottom padding.
			boolean dpi320 = (densityDPI > 240) ? true : false;
			int paddingBottom = AppUtil.dpToPx(-5);

			// rows up to this index draw a bottom line
			int lastBottomLineRow = count / COLUMN_COUNT - 1;
			
			LinearLayout container = (LinearLayout) ticketMain.findViewById(R.id.layout_coin_item);
			LinearLayout row = null;
			for (int i = 0; i < count; i++) {
				// Cells fill rows left to right, and a new row LinearLayout starts whenever col is
				// 0, so row is set before any cell is added to it.
				int col = i % COLUMN_COUNT;
				int r = i / COLUMN_COUNT;
				if (col == 0) {
					row = new LinearLayout(this);
					container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				LinearLayout cell = (LinearLayout) View.inflate(this, R.layout.meta_hasten_item_1, null);
				// With two columns col is 0 or 1, so every cell shows its right line; only the
				// first column shows a left line, and only the first row a top line.
				cell.findViewById(R.id.line_right).setVisibility((col <= 1) ? View.VISIBLE : View.GONE);
				cell.findViewById(R.id.line_bottom).setVisibility((r <= lastBottomLineRow) ? View.VISIBLE : View.GONE);
				cell.findViewById(R.id.line_left).setVisibility((col == 0) ? View.VISIBLE : View.GONE);
				cell.findViewById(R.id.line_top).setVisibility((r == 0) ? View.VISIBLE : View.GONE);
				if (dpi320) {
					View selectorPanel = cell.findViewById(R.id.panel_selector);
					selectorPanel.setPadding(selectorPanel.getPaddingLeft(), selectorPanel.getPaddingTop(), 0, selectorPanel.getPaddingBottom());
				}

				View selector = cell.findViewById(R.id.selector);
				selectorViews.add(selector);
				// The first option starts selected, and the message hint comes from superMsg when
				// present, else from the first comment text.
				if (i == 0) {
					selector.setSelected(true);
					if (!TextUtils.isEmpty(ticketResponse.superMsg)) {
						userInputContent.setHint(ticketResponse.superMsg);
					} else {
						userInputContent.setHint(ticketComments[0]);
					}
				}

				selector.setOnClickListener(new CoinResetClickListener(this, i, userInputContent));
				cell.setOnClickListener(new CoinSelectClickListener(this, i, userInputContent));
				TextView typeSelect = (TextView) cell.findViewById(R.id.scale);
				typeSelect.setText(getString(R.string.ticket_urge_type, ticketCounts[i]));
				ViewTreeObserver vto = typeSelect.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new WrapTextSizeListener(this, typeSelect, dpi320,paddingBottom));
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llp.weight = 1;
				row.addView(cell, llp);
			}

			// The balance fills the number field's hint format, and the same text is kept in
			// inputHint.
			inputHint = String.format(getString(R.string.ticket_input_num_hint), ticketResponse.ticket);
			EditText editText = (EditText) ticketMain.findViewById(R.id.editText_ticket);
			editText.setOnFocusChangeListener(new EditFocusHintListener(this, editText));
			editText.setHint(inputHint);
		}
		ticketMain.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs actionUrl and ticketMain to be set. Blank or whitespace-only content falls back to the
	 * field's hint, which is then sent as the message. The URL appends TicketNum and the
	 * URL-encoded Msg to actionUrl and is signed with UrlHelper.signUrl2 before TicketSubmitThread
	 * is started with it.
	 */
	void submitTicket(int ticketNum) {
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING, true);
		}
		EditText edit = (EditText) ticketMain.findViewById(R.id.ticket_content);
		String content = edit.getText().toString();
		if ((TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()))
				&& !TextUtils.isEmpty(edit.getHint())) {
			content = edit.getHint().toString();
		}
		String url = new StringBuffer(actionUrl).append("&TicketNum=")
				.append(ticketNum).append("&Msg=")
				.append(URLEncoder.encode(content)).toString();
		url = UrlHelper.signUrl2(url);
		if (!isWaiting()) {
			showWaiting(false, STATE_LOADING);
		}
		new TicketSubmitThread(this, url).start();
	}

	/**
	 * Marks only the selector at selectedIndex as selected and clears the rest, so it must run
	 * after selectedIndex changes.
	 */
	final void updateSelection() {
		if (null != selectorViews && selectorViews.size() > 0) {
			int size = selectorViews.size();
			for (int i = 0; i < size; i++) {
				View parent = selectorViews.get(i);
				if (parent != null) {
					View itemSlector = parent.findViewById(R.id.selector);
					itemSlector.setSelected((i == selectedIndex) ? true : false);
				}
			}
		}
	}

}
