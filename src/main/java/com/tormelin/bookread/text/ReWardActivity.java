/*
 * Reward screen for spending coins on a book. onCreate restores a saved login session if it can;
 * otherwise it opens the login screen and defers loading to onResume. Loading runs
 * RewardLoadThread behind a waiting indicator, and populateView then fills the header from
 * rewardInfo and lays out a two-column grid of preset coin amounts. submitReward checks the preset
 * or typed amount and sends it one of two ways. With no action URL, a NetWriter URL is run on
 * RewardResultThread. Otherwise the signed action URL is posted with the message in the body.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 打赏页面
 *
 */
public class ReWardActivity extends BaseActivity {

	public static final String EXTRA_REWARD = "reward";
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String REWARD_CALLBACK = "reward_callback";

	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_READY = 2;
	/**
	 * Third preset by default; populateView wraps it to the number of rewards, so with two rewards
	 * it becomes 0.
	 */
	private static final int DEFAULT_INDEX = 2;

	private static final long REFRESH_INTERVAL_MS = 5000;
	/**
	 * Static, so a new instance of this activity starts from the preset chosen earlier in the same
	 * process.
	 */
	private static int lastSelectedIndex = DEFAULT_INDEX;
	private static int[] rewardCoins = null;

	int selectedIndex = lastSelectedIndex;
	private String actionUrl;
	String rewardActionUrl;
	ProtocolData.Response_40010 rewardInfo;
	NdActionRouter ndActionHelper;
	SharedPreferences prefs;
	String hintMessage;
	long submitTimeMs = 0;
	private String bookId;
	private int resType = -1;
	String TAG = "ReWardActivity";
	View mainView;
	Boolean showReward;
	Handler rewardHandler = new RewardLoadHandler(this);
	Handler coinHandler = new RewardResultHandler(this);
	Handler finishHandler = new RewardFinishHandler(this);
	private IDrawablePullover imagePuller;
	private ArrayList<View> selectorViews = new ArrayList<View>();
	private NetDataLoader dataLoader;
	/**
	 * pendingLoad defers readIntentExtras and loading until a resume with a logged-in user;
	 * pendingFlag lets the first resume after opening the login screen pass without finishing.
	 */
	private boolean pendingFlag;
	private boolean pendingLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward);
		imagePuller = DrawablePullerProvider.getInstance();
		prefs = getPreferences(MODE_PRIVATE);
		int index = prefs.getInt(TAG, lastSelectedIndex);
		if (index >= 0) {
			lastSelectedIndex = selectedIndex = index;
		}
		initViews();
		// If no user is logged in, the session saved in SessionDatabase is tried first, so the
		// login screen opens only when that yields no login.
		if(!UserSessionManager.isLoggedIn()){
			UserSessionManager.setCurrentSession(new SessionDatabase().getLoginSession());
		}

		if (UserSessionManager.isLoggedIn()) {
			pendingLoad = false;
			readIntentExtras();
			loadRewardInfo();
		} else {
			pendingLoad = true;
			pendingFlag = true;
			startActivity(new Intent(this, UserLoginActivity.class));
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: onCreate opens the login screen with both flags set, and the first resume
		// clears pendingFlag. If the user comes back still logged out, the next resume shows
		// please_login and finishes. If logged in, it loads once and clears pendingLoad.
		if (UserSessionManager.isLoggedIn()) {
			if (pendingLoad) {
				readIntentExtras();
				loadRewardInfo();
				pendingLoad = false;
			}
		} else if (pendingFlag) {
			// The first resume comes right after onCreate opened the login screen.
			pendingFlag = false;
		} else {
			ToastUtils.showResAt(R.string.please_login, Gravity.CENTER, 0);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}
	}

	private void initViews() {
		mainView = findViewById(R.id.reward_main);
		View backLabel = mainView.findViewById(R.id.tv_back);
		backLabel.setOnClickListener(new RewardDelayedFinishClickListener(this));

	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		actionUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		showReward = intent.getBooleanExtra(EXTRA_REWARD, true);
		// Example: a URL with actionid=40012 becomes actionid=40006, and rewardActionUrl is the
		// same URL with actionid=40010; a URL with neither leaves rewardActionUrl unchanged.
		if (actionUrl != null && actionUrl.indexOf("actionid=40012") != -1) {
			actionUrl = actionUrl.replaceFirst("actionid=40012", "actionid=40006");
		}
		if(actionUrl != null && actionUrl.indexOf("actionid=40006") != -1){
			rewardActionUrl = actionUrl.replaceFirst("actionid=40006","actionid=40010");
		}
		// Only without an action URL are the book id and resource type (default -1) taken from the
		// intent; resType feeds the NetWriter request in buildRequestUrl.
		if (StringUtils.isEmpty(actionUrl)) {
			bookId = intent.getStringExtra(EXTRA_BOOK_ID);
			resType = intent.getIntExtra(EXTRA_RES_TYPE, -1);
		}
		hintMessage = getString(R.string.reward_message_comment);

	}

	private void loadRewardInfo() {

		// The indicator is shown only if not already up; populateView reads rewardInfo, so it must
		// follow the load.
		if (!isWaiting())
			showWaiting(false, STATE_LOADING);
		new RewardLoadThread(this).start();
	}

	final void populateView() {
		String[] rewardCommentArray = getResources().getStringArray(R.array.rewardComment);
		mainView.findViewById(R.id.tv_send).setOnClickListener(new RewardButtonClickListener(this));
		mainView.findViewById(R.id.btn_recharge).setOnClickListener(new RewardLoginClickListener(this));

		final EditText coinEdit = (EditText) mainView.findViewById(R.id.editText_coin);
		coinEdit.setOnFocusChangeListener(new RewardInputFocusListener(this, coinEdit, rewardCommentArray));

		EditText contentEdit = (EditText) mainView.findViewById(R.id.editText_content);
		// Hint order: the server's superMsg wins, then the default comment when showReward is
		// false, else the rewardComment entry for the last preset wrapped by the array length
		// (index 5 with 3 entries picks entry 2). This runs before lastSelectedIndex is wrapped by
		// the reward count below.
		if (!TextUtils.isEmpty(rewardInfo.superMsg)) {
			hintMessage = rewardInfo.superMsg;
			contentEdit.setHint(hintMessage);
		} else {
			if (!showReward) {
				contentEdit.setHint(hintMessage);
			} else {
				contentEdit.setHint(rewardCommentArray[lastSelectedIndex % rewardCommentArray.length]);
			}
		}

		contentEdit.setOnFocusChangeListener(new HintFocusListener(this, contentEdit));
		contentEdit.setOnTouchListener(new ScrollTouchListener(this));

		final ImageView imageViewUser = (ImageView) mainView.findViewById(R.id.img_user);
		ScreenSize sizeDef = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		imagePuller.pullForImageView(rewardInfo.uImg, R.drawable.default_big_avatar, sizeDef.width, sizeDef.height,
				AppUtil.dpToPx(9.0f), imageViewUser);
		((TextView) mainView.findViewById(R.id.tv_userName)).setText(rewardInfo.nickName);
		((TextView) mainView.findViewById(R.id.tv_balance)).setText(Integer.toString(rewardInfo.coin));
		((TextView) mainView.findViewById(R.id.reward_to)).setText(rewardInfo.bookName);

		mainView.findViewById(R.id.panel_content)
				.setOnClickListener(new HintClickListener(this, contentEdit, imageViewUser));

		boolean isHighDensity = getResources().getDisplayMetrics().densityDpi > 240;
		int offset = AppUtil.dpToPx(-5.0f);
		rewardCoins = new int[rewardInfo.rewards.size()];
		// The remembered index is wrapped to the reward count and copied into selectedIndex, e.g.
		// index 2 with 2 rewards becomes 0; rewards must not be empty here.
		selectedIndex = lastSelectedIndex %= rewardInfo.rewards.size();
		for (int i = 0; i < (rewardInfo.rewards.size()); i++) {
			rewardCoins[i] = rewardInfo.rewards.get(i).reward;
		}

		// With 5 amounts this is 1, so the cell at index 4 (row 2) loses its bottom divider.
		int lastRowIndex = rewardCoins.length / 2 - 1;

		LinearLayout itemsLayout = (LinearLayout) mainView.findViewById(R.id.layout_coin_item);
		LinearLayout.LayoutParams lp;
		LinearLayout rowLayout = null;
		for (int i = 0; i < rewardCoins.length; i++) {
			int column = i % 2;
			int row = i / 2;
			// A new row starts at each even index, pairing cells two per row; equal weights share
			// the width, and an odd last cell fills its row.
			if (column == 0) {
				rowLayout = new LinearLayout(this);
				itemsLayout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout item = (LinearLayout) View.inflate(this, R.layout.meta_hasten_exchange_item, null);
			item.findViewById(R.id.line_right).setVisibility(column <= 1 ? View.VISIBLE : View.GONE);
			item.findViewById(R.id.line_bottom).setVisibility(row <= lastRowIndex ? View.VISIBLE : View.GONE);
			item.findViewById(R.id.line_left).setVisibility(column == 0 ? View.VISIBLE : View.GONE);
			item.findViewById(R.id.line_top).setVisibility(row == 0 ? View.VISIBLE : View.GONE);

			if (isHighDensity) {
				View panelSelector = item.findViewById(R.id.panel_selector);
				panelSelector.setPadding(panelSelector.getPaddingLeft(), panelSelector.getPaddingTop(), 0,
						panelSelector.getPaddingBottom());
			}
			if (i < rewardInfo.rewards.size() && rewardInfo.rewards.get(i).ticket > 0) {
				item.findViewById(R.id.give_ticket).setVisibility(View.VISIBLE);
			}

			View selectView = item.findViewById(R.id.selector);
			selectorViews.add(selectView);

			if (i == lastSelectedIndex)
				selectView.setSelected(true);

			selectView.setOnClickListener(new RewardPresetClickListener(this, i, rewardCommentArray));
			item.setOnClickListener(new RewardPresetDuplicateClickListener(this, i, rewardCommentArray));

			TextView scale = (TextView) item.findViewById(R.id.scale);
			scale.setText(String.valueOf(rewardCoins[i]));

			scale.getViewTreeObserver().addOnGlobalLayoutListener(
					new RewardTextShrinkListener(this, scale, isHighDensity, offset));

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			rowLayout.addView(item, lp);
		}
		initNdActionHelper();
		clearWindowFlags();
		mainView.setVisibility(View.VISIBLE);
	}

	final void submitReward() {
		String urlString = buildRequestUrl();
		// buildRequestUrl returns null after showing its own toast when the amount is invalid, so
		// nothing is sent and no waiting indicator appears.
		if (!StringUtils.isEmpty(urlString)) {
			if (!isWaiting()) {
					showWaiting(false, STATE_LOADING, true);
			}
			// With no action URL, the NetWriter URL is run on RewardResultThread. Otherwise the
			// signed action URL is posted with the message body from buildContentParam.
			if (StringUtils.isEmpty(actionUrl)) {
				submitRewardInBackground(urlString);
			} else {
				postReward(urlString, buildContentParam());
			}
		}
	}

	private void postReward(String urlString, byte[] body) {
		dataLoader = new NetDataLoader();
		dataLoader.fetchAsyncPost(NetDataLoader.DataType.ACT, 7001, urlString, ProtocolData.Response_40006.class,
				null, null, new RewardPullCallback(this), body);
	}

	private void submitRewardInBackground(String urlString) {

		new RewardResultThread(this, urlString).start();
	}

	private String buildRequestUrl() {
		int rewardCoin = 0;
		// The amount starts from the preset at selectedIndex when it is in range, and any typed
		// text replaces it.
		if (selectedIndex >= 0 && selectedIndex < rewardCoins.length) {
			rewardCoin = rewardCoins[selectedIndex];
		}

		EditText coinEdit = (EditText) mainView.findViewById(R.id.editText_coin);
		String inputText = coinEdit.getText().toString();

		if (!TextUtils.isEmpty(inputText)) {
			// Text that is not an integer shows reward_coin_not_enough, resets submitTimeMs to 0
			// and returns null, as the two checks below also do.
			try {
				rewardCoin = Integer.valueOf(inputText);
			} catch (Exception e) {
				Logger.logError(e);
				Toast warningToast = Toast.makeText(this, R.string.reward_coin_not_enough, Toast.LENGTH_SHORT);
				warningToast.setGravity(Gravity.CENTER, 0, 0);
				warningToast.show();
				submitTimeMs = 0;
				return null;
			}

		}

		// Example: preset 100 with "15" typed gives 15, which passes this check but fails the
		// minimum of 20 below.
		if (rewardCoin <= 0) {
			Toast warningToast = Toast.makeText(this, R.string.reward_coin_hint, Toast.LENGTH_SHORT);
			warningToast.setGravity(Gravity.CENTER, 0, 0);
			warningToast.show();
			submitTimeMs = 0;
			return null;
		}

		if (rewardCoin < 20) {
			Toast warningToast = Toast.makeText(this, R.string.reward_min_hint, Toast.LENGTH_SHORT);
			warningToast.setGravity(Gravity.CENTER, 0, 0);
			warningToast.show();
			submitTimeMs = 0;
			return null;
		}

		String content;
		EditText contentEdit = (EditText) mainView.findViewById(R.id.editText_content);
		String inputContent = contentEdit.getText().toString();
		// The typed message is used if it has non-blank text or there is no hint. Otherwise the
		// hint is sent, so "   " typed with a hint present sends the hint.
		if (!TextUtils.isEmpty(inputContent) && !TextUtils.isEmpty(inputContent.trim())
				|| TextUtils.isEmpty(contentEdit.getHint())) {
			content = inputContent;
		} else {
			content = contentEdit.getHint().toString();
		}
		String url;
		if (StringUtils.isEmpty(actionUrl)) {
			// Without an action URL, only resType and the coin amount go into a NetWriter URL with
			// code 30007; the message is not included.
			NetWriter netWriter = new NetWriter();
			netWriter.append("resType", resType);
			netWriter.append("resCoin", rewardCoin);

			url = netWriter.url(30007);
		} else {
			StringBuffer buffer = new StringBuffer(actionUrl);
			// RewardNum and the URL-encoded message are appended as query parameters and the whole
			// URL is signed; the one-argument URLEncoder.encode uses the platform default charset.
			buffer.append("&RewardNum=").append(rewardCoin);

			buffer.append("&Msg=").append(URLEncoder.encode(content));

			url = UrlHelper.signUrl2(buffer.toString());
		}

		return url;
	}

	/**
	 * Builds the form body for postReward using the same message rule as buildRequestUrl. The
	 * message is URL-encoded before form encoding, and a failed encoding yields null.
	 */
	private byte[] buildContentParam() {
		String content;
		EditText contentEdit = (EditText) mainView.findViewById(R.id.editText_content);
		String inputContent = contentEdit.getText().toString();
		if (!TextUtils.isEmpty(inputContent) && !TextUtils.isEmpty(inputContent.trim())
				|| TextUtils.isEmpty(contentEdit.getHint())) {
			content = inputContent;
		} else {
			content = contentEdit.getHint().toString();
		}
		byte[] postData = null;
		try {
			postData = RequestBodyBuilder.encodeParams(
					new RequestBodyBuilder.FormParam("content", URLEncoder.encode(content)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postData;
	}

	final void updateSelection() {
		if (selectorViews != null && selectorViews.size() > 0) {
			int size = selectorViews.size();
			for (int i = 0; i < size; i++) {
				View currentSelection = selectorViews.get(i);
				if (currentSelection != null) {
					currentSelection.findViewById(R.id.selector).setSelected(i == selectedIndex);
				}
			}
		}
	}

	private void initNdActionHelper() {
		ndActionHelper = NdActionRouter.create(this);
	}

	private void clearWindowFlags() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// isPortrait is true when FLAG_FULLSCREEN is set; that flag is then removed, and
		// FLAG_LAYOUT_NO_LIMITS is cleared in every case, so the window is no longer full screen
		// or laid out past the screen limits.
		boolean isPortrait = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (isPortrait) {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	protected boolean finishSpecify() {
		// The keyboard is hidden first, then message 2 reaches finishHandler 200 ms later instead
		// of the activity finishing at once.
		AppUtil.hideKeyboard(mainView);
		finishHandler.sendEmptyMessageDelayed(2, 200);
		return true;
	}

}
