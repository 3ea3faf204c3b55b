/*
 * Lets the user write a scored comment and submits it by one of two paths, chosen by whether the
 * intent carries an action URL. Without one, buildRequestData packs resType, bookId, rating and
 * content into a NetWriter request (code 30001), and a CommentSubmitThread posts it. With one,
 * score, title and content are appended to that URL as query parameters, the URL is signed, and
 * NetDataLoader posts it (code 7001) with a form body. The back key, the left navigation button
 * and the fling-exit check all show the same confirm dialog while content is non-empty. The
 * keyboard helpers registered in onCreate are released in onDestroy.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.RealNameChecker;

import java.net.URLEncoder;

public class CommentActivity extends BaseActivity {

	public static final String COMMENT_CALLBACK_EXTRA = "comment_callback";
	public static final String RES_TYPE_EXTRA = "resType";
	public static final String BOOK_ID_EXTRA = "bookId";
	public static final String NDACTION_URL_EXTRA = "ndAction_url";
	public static final String RECORD_STRING_EXTRA = "RECORD_STRING";

	private static final int MAX_CONTENT_LENGTH = 1000;
	private static final int MAX_TITLE_LENGTH = 15;
	private View recordClose;
	private TextView recordContent;
	private String recordString;
	private View recordContainer;
	
	
	private int resType = -1;
	private String bookId;
	private String ndActionUrl;
	private static final int SCORE_DEFAULT = 2;
	private static final int SCORE_MAX = 3;
	private static final int SMILEY_TYPE_DEFAULT = 1;

	private static final int DIALOG_CONFIRM_BACK = 0;
	private static final int DIALOG_CONFIRM_EXIT = 1;
	private static final int DIALOG_RETRY = 2;

	View mainView;
	EditText contentEditText;
	private EditText titleEditText;
	SmileyView smileyView;
	View smileyContainer;
	ImageView smileyToggle;

	AndroidBug5497Workaround keyboardWorkaround;
	KeyboardVisibilityListener softKeyboardHelper;
	NavigationBar navigationBar;

	private NetDataLoader requestManager;

	boolean submitting = false;

	/**
	 * Returns true to allow a fling exit only when the content box is empty; otherwise it opens
	 * the discard-confirm dialog and returns false.
	 */
	@Override
	public boolean isNeedExcuteFlingExit() {
		boolean flag = false;
		if (!StringUtils.isEmpty(contentEditText.getText().toString())) {
			showDialog(DIALOG_CONFIRM_BACK);
		} else {
			flag = true;
		}
		return flag;
	}


	/**
	 * All three handlers are built during field initialisation, so they exist before onCreate
	 * runs.
	 */
	Handler uploadHandler = new CommentResultHandler(this);
	Handler submitHandler = new CommentStateHandler(this);
	Handler dismissHandler = new CommentCloseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment);
		// The verification result comes back through onActivityResult, which forwards it to
		// RealNameChecker.
		if (!RealNameChecker.isRealNameVerified()) {
			RealNameChecker.verifyRealName(this, new LoginCallback(this));
		}
		keyboardWorkaround = AndroidBug5497Workaround.assistActivity(this);
		softKeyboardHelper = new KeyboardVisibilityListener(this);
		softKeyboardHelper.setCallback(new CommentStateListener(this));
		// Must run before setupViews, which reads ndActionUrl to decide whether to show the title
		// row.
		readIntentExtras();

		setupViews();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RealNameChecker.onActivityResult(CommentActivity.this, requestCode, resultCode, data);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		ndActionUrl = intent.getStringExtra(NDACTION_URL_EXTRA);
		recordString = intent.getStringExtra(RECORD_STRING_EXTRA);
		// bookId and resType are read only in plain mode; in action-URL mode they stay null and
		// -1.
		if (StringUtils.isEmpty(ndActionUrl)) {
			bookId = intent.getStringExtra(BOOK_ID_EXTRA);
			resType = intent.getIntExtra(RES_TYPE_EXTRA, -1);
		}

	}

	@SuppressWarnings("deprecation")
	private void setupViews() {
		disableFlingExit();

		final String[] texts = getResources().getStringArray(R.array.commentScore);

		mainView = findViewById(R.id.comment_main);


		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(new CommentCloseClickListener(this));
		navigationBar.setUpRightListener(new CommentSubmitClickListener(this));
		// The submit button starts disabled and is given skin-provided background and text
		// selectors.
		navigationBar.setRightEnable(false);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		contentEditText = (EditText) findViewById(R.id.editText_content);
		smileyContainer = findViewById(R.id.smiley_container);
		smileyToggle = (ImageView) findViewById(R.id.chat_img_type_selected);
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		smileyToggle.setOnClickListener(new EmojiToggleClickListener(this));
		contentEditText.setOnClickListener(new EmojiHideClickListener(this));
		smileyView.setParam(contentEditText);
		smileyView.selectTab(SMILEY_TYPE_DEFAULT);
		smileyView.setShow(false);
		contentEditText.setOnFocusChangeListener(new ContentFocusListener(this));
		contentEditText.addTextChangedListener(new CommentTextWatcher(this));
		contentEditText.requestFocus();

		titleEditText = (EditText) mainView.findViewById(R.id.editText_title);
		// The title row is shown only in action-URL mode, the only mode whose request carries a
		// title.
		if (!StringUtils.isEmpty(ndActionUrl)) {
			findViewById(R.id.title_line).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			titleEditText.setOnFocusChangeListener(new CommentFocusListener(this));
			titleEditText.clearFocus();
		}
		TextView tvRatingStr = (TextView) findViewById(R.id.tv_rating_str);

		// The label starts at entry 0 of the commentScore array; RatingChangeListener receives the
		// same array to update it.
		tvRatingStr.setText(texts[0]);

		RatingBar bar = (RatingBar) findViewById(R.id.ratingBar);
		bar.setOnRatingBarChangeListener(new RatingChangeListener(this, tvRatingStr, texts));
		
		recordContainer = findViewById(R.id.record_container);
		recordContent = (TextView) findViewById(R.id.record_content);
		recordClose = findViewById(R.id.record_close);
		if(!TextUtils.isEmpty(recordString)){
		
		}

	}

	/**
	 * buildRequestData returns null when validation fails, so nothing is sent and the toast it
	 * showed is the only feedback. The waiting indicator is shown only if one is not already up.
	 */
	final void submitComment() {
		final String requestURL = buildRequestData();
		if (!StringUtils.isEmpty(requestURL)) {
			((EditText) findViewById(R.id.editText_content)).setEnabled(false);
			if (!isWaiting()) {
				showWaiting(false, 1, true);
			}
			if(StringUtils.isEmpty(ndActionUrl)){
				postCommentAsync(requestURL);	
			}
			else{
				sendCommentRequest(requestURL, buildCommentBody());
			}
			((EditText) findViewById(R.id.editText_content)).setEnabled(true);
		}
	}
	
	/**
	 * A new loader is created on each call and posts to protocol 7001, with the form body from
	 * buildCommentBody.
	 */
	private void sendCommentRequest(String url, byte[] body) {
		requestManager = new NetDataLoader();
		requestManager.fetchAsyncPost(NetDataLoader.DataType.ACT, 7001, url, ProtocolData.Response_7001.class, null, null,
				new CommentPullListener(this), body);
	}

	private void postCommentAsync(String requestURL) {
		new CommentSubmitThread(this, requestURL).start();
	}

	/**
	 * Both modes reject content whose trimmed length exceeds 1000, e.g. 1001 non-space characters
	 * gives a toast and null. Action-URL mode also rejects a non-blank title longer than 15
	 * characters, measured untrimmed, so a 16-character title fails.
	 */
	private String buildRequestData() {
		String title = "";
		final String bookContent = contentEditText.getText().toString();


		if (StringUtils.isEmpty(ndActionUrl)) {

			if (bookContent.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtils.showResAt(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		} else {
			if (bookContent.trim().length() > MAX_CONTENT_LENGTH) {
				ToastUtils.showResAt(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
			title = titleEditText.getText().toString();
			if (!(TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) && title.length() > MAX_TITLE_LENGTH) {
				ToastUtils.showResAt(R.string.comment_title_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
				return null;
			}
		}

		RatingBar bar = (RatingBar) mainView.findViewById(R.id.ratingBar);

		String requestJsonStr = "";
		if (StringUtils.isEmpty(ndActionUrl)) {
			NetWriter writer = new NetWriter();
			writer.append("resType", resType);
			writer.append("BookId", bookId);
			// Plain mode sends the raw float rating; action-URL mode casts it to int, so 2.5
			// becomes 2.
			writer.append("Score", bar.getRating());
			writer.append("Content", bookContent);

			requestJsonStr = writer.url(30001);
		} else {
			StringBuffer buf = new StringBuffer(ndActionUrl);
			buf.append("&score=");
			buf.append((int) bar.getRating());
			if (!TextUtils.isEmpty(title)) {
				// The single-argument URLEncoder.encode uses the platform default charset and
				// turns spaces into '+'; the title parameter is added only when non-empty.
				buf.append("&title=").append(URLEncoder.encode(title));
			}
			buf.append("&content=").append(URLEncoder.encode(bookContent));
			requestJsonStr = UrlHelper.signUrl2(buf.toString());
		}
		return requestJsonStr;
	}
	
	/**
	 * Encodes content and title again as form parameters; if encoding throws, the stack trace is
	 * printed and a null body is returned.
	 */
	private byte[] buildCommentBody() {

		byte[] body = null;
		String bookContent = contentEditText.getText().toString();
		String title = titleEditText.getText().toString();
		try {
			body = RequestBodyBuilder.encodeParams(new RequestBodyBuilder.FormParam("content", URLEncoder.encode(bookContent)), new RequestBodyBuilder.FormParam(
					"title", URLEncoder.encode(title)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return body;
	}

	/**
	 * With empty content the keyboard is hidden first and message 2 reaches dismissHandler 200 ms
	 * later; with content the discard dialog is shown instead.
	 */
	final void confirmExit() {
		if (!StringUtils.isEmpty(((EditText) findViewById(R.id.editText_content)).getText().toString())) {
			showDialog(DIALOG_CONFIRM_BACK);
		} else {
			AppUtil.hideKeyboard(mainView);
			dismissHandler.sendEmptyMessageDelayed(2, 200L);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed here, so the system never finishes the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		ConfirmDialog dialog = null;
		dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.comment_content_back, R.string.cancel, R.string.common_btn_confirm);
		dialog.setListener(new CommentDialogListener(this,dialog));
		return dialog;
	}


	/**
	 * The null checks cover an onCreate that stopped before these helpers were assigned.
	 */
	@Override
	protected void onDestroy() {
		if (null != keyboardWorkaround) {
			keyboardWorkaround.clear();
		}
		if (null != softKeyboardHelper) {
			softKeyboardHelper.unregister();
		}
		super.onDestroy();
	}
}
