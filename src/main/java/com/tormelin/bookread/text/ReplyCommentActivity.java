/*
 * Lets the user write a reply to a comment and posts it. The intent supplies the reply URL and an
 * optional user name, which becomes both the editor hint and a prefix for the text. When the user
 * is not real-name verified, verification is started while the screen still builds. The editor,
 * the smiley panel and the navigation buttons are driven by small listener and handler classes
 * that each get this activity. Submitting checks the text, fills a PortalClientItem_Style9_Child
 * inside portalForm, URL-encodes the text as the "content" form field, and posts it asynchronously
 * to the resolved reply URL for ReplyDataListener to handle. The back key and the fling exit ask
 * for confirmation whenever the editor holds text.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DataFetcher;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.RealNameChecker;
import com.tormelin.util.SoftInputHelper;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复评论
 * 
 */
public class ReplyCommentActivity extends BaseActivity {
	public static final String URL_KEY = "ndAction_url";
	public static final String USERNAME_KEY = "ndAction_username";
	public static final String CALLBACK_KEY = "replay_comment_callback";
	/**
	 * The only dialog id used here; onCreateDialog ignores the id anyway.
	 */
	private static final int DIALOG_EXIT = 0;
	private static final int HANDLER_SUBMIT = 1;
	/** 最多输入的字数 */
	public static final int MAX_CONTENT_LENGTH = 1000;

	private static final int HANDLER_CLOSE = 2;
	private String replyUrl;
	private String replyToUser;
	/**
	 * PortalForm is an inner class, so it is created on the ProtocolData singleton as its outer
	 * instance.
	 */
	ProtocolData.PortalForm portalForm = ProtocolData.getInstance().new PortalForm();
	PortalClientItem_Style9_Child commentItem = new PortalClientItem_Style9_Child();

	View rootView;
	SmileyView smileyView;
	NavigationBar navigationBar;
	View smileyContainer;
	ImageView typeSelectedImage;
	Handler mainHandler = new SmileyShowHandler(this);
	Handler responseHandler = new ReplyResultHandler(this);

	/** 关闭 */
	Handler closeHandler = new ReplyFinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reply_comment);
		// 未实名验证时先进行实名验证
		if (!RealNameChecker.isRealNameVerified()) {
			RealNameChecker.verifyRealName(this, new ReplyCloseCallback(this));
		}
		readIntent();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded so RealNameChecker can pick up the outcome of the
		// verification it started.
		RealNameChecker.onActivityResult(this, requestCode, resultCode, data);
	}

	/** 有输入内容时弹出确认框，不执行滑动退出 */
	@Override
	public boolean isNeedExcuteFlingExit() {
		// Returning false stops the fling exit, and the exit confirmation is shown instead.
		boolean result = true;
		EditText editText = (EditText) findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			showDialog(DIALOG_EXIT);
			result = false;
		}
		return result;
	}

	private void readIntent() {
		Intent intent = getIntent();
		replyUrl = intent.getStringExtra(URL_KEY);
		replyToUser = intent.getStringExtra(USERNAME_KEY);
	}

	private void initViews() {
		disableFlingExit();
		rootView = findViewById(R.id.reply_comment_main);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(new ReplyClickListener(this));
		navigationBar.setRightEnable(false);
		navigationBar.setUpRightListener(new ReplySubmitClickListener(this));
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));

		final EditText editText = (EditText) findViewById(R.id.editText_content);
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		smileyContainer = findViewById(R.id.smiley_container);
		typeSelectedImage = (ImageView) findViewById(R.id.chat_img_type_selected);

		smileyView.setParam(editText);
		smileyView.selectTab(1);
		smileyView.setShow(false);
		typeSelectedImage.setOnClickListener(new SmileyToggleClickListener(this, editText));

		editText.setOnClickListener(new SmileyHideClickListener(this));

		if (!TextUtils.isEmpty(replyToUser)) {
			// The name is rewritten into the full prefix, the reply_user string plus the name plus
			// ": ", so the hint and the text that submitComment prepends are identical.
			replyToUser = getResources().getString(R.string.user_do_reply) + replyToUser + ": ";
			editText.setHint(replyToUser);
		}

		editText.setOnFocusChangeListener(new ReplyFocusChangeListener(this));

		//-- 监听输入变化
		editText.addTextChangedListener(new ReplyTextWatcher(this));
		//-- 先清除焦点
		editText.clearFocus();
	}

	final void submitComment() {
		// The editor stays disabled while the text is checked and the request is set up. Every
		// exit path turns it back on.
		findViewById(R.id.editText_content).setEnabled(false);
		// This keeps a second waiting indicator from stacking on one already shown.
		if (!isWaiting()) {
			showWaiting(false, HANDLER_SUBMIT, true);
		}
		EditText editText = (EditText) rootView.findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		// The prefix is added only to non-blank entries, so with a reply target a blank entry
		// still fails the empty check.
		if (!TextUtils.isEmpty(replyToUser) && !TextUtils.isEmpty(content.trim())) {
			content = replyToUser + content;
		}
		String userName = "";
		// The trim check catches entries made only of spaces, which are never prefixed.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			ToastHelper.showResAt(R.string.reply_comment_content_empty, Gravity.CENTER, 0);
			hideWaiting();
			findViewById(R.id.editText_content).setEnabled(true);
			return;
		}
		// The limit counts the prefix too, so a 10-character prefix leaves room for 990 typed
		// characters.
		if (content.length() > 1000) {
			ToastHelper.showResAt(R.string.comment_content_max_hint, Gravity.CENTER, 0);
			hideWaiting();
			findViewById(R.id.editText_content).setEnabled(true);
			return;
		}

		// The reply URL's parameters supply the comment id, and the same map goes to
		// ReplyDataListener.
		HashMap<String, String> map = NetWriter.splitParameters(replyUrl);
		commentItem.commentID = map.get("commentid");
		// Without a current session, the nickname is empty.
		userName = UserSessionManager.getCurrentSession() != null ? UserSessionManager.getCurrentSession().getNickName() : "";
		commentItem.userName = userName;
		commentItem.content = content;
		commentItem.replyHref = "ndaction:readuserdo(" + replyUrl + ",12)";
		portalForm.dataItemList = new ArrayList<>();
		portalForm.dataItemList.add(commentItem);
		byte[] data = null;
		try {
			// If encoding throws, data stays null and the post is still sent with it.
			data = RequestBodyBuilder.encodeParams(new RequestBodyBuilder.FormParam("content", URLEncoder.encode(content)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestUrl = UrlHelper.resolveUrl(replyUrl);
		// The post is asynchronous with request code 7001, and its response is parsed as
		// Response_7001.
		new DataFetcher().fetchAsyncPost(DataFetcher.RequestType.ACT, 7001, requestUrl, ProtocolData.Response_7001.class, null,
				null, new ReplyDataListener(this, map), data);
		// The editor is re-enabled as soon as the request is queued, not when the response
		// arrives.
		findViewById(R.id.editText_content).setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		//--返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed, so the default finish never runs.
			handleBackPress();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	final void handleBackPress() {
		EditText editText = (EditText) findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			showDialog(DIALOG_EXIT);
		} else {
			SoftInputHelper.hide(rootView);
			// The close message reaches closeHandler 200 ms after the soft keyboard is hidden.
			closeHandler.sendEmptyMessageDelayed(HANDLER_CLOSE, 200);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog created here is the exit confirmation, and its listener is given the dialog
		// itself.
		ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.reply_content_back, R.string.cancel,
				R.string.common_btn_confirm);
		dialog.setListener(new ReplyExitDialogListener(this, dialog));
		return dialog;
	}
}
