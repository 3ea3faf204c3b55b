/*
 * Drives the login screen: account and password login, phone login, registration, quick account
 * creation, email binding and third-party platform login. Platform login runs in two steps. First
 * loginWithPlatform parses the platform's reply into shareParams and starts a RegisterTask; then
 * onRegister starts a PostLoginTask from those same params, so the field must be set before the
 * register callback. Click handling lives in separate listener classes that get the activity
 * passed in, and the back key goes through handler.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.share.AuthApi;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.share.SharePlatforms;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 用户登录界面：账号密码登录、手机登录、注册、快速取号与第三方平台登录
 */
public class UserLoginActivity extends BaseActivity implements RegisterCallback {

	/**
	 * Needs a local part of word characters, dots, plus or minus signs, then an @, then at least
	 * two dot-separated labels; the whole string must match.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	EditText accountInput;		//账号输入框
	EditText passwordInput;		//密码输入框
	/**
	 * Passed on to LoginTask and chooses the result code 1 or 0 when the screen closes with a session.
	 */
	boolean resultFlag;
	/**
	 * The platform chosen last; the auth result is turned into a login for it.
	 */
	int authPlatform;
	Handler handler = new LoginResultHandler(this);
	AuthCallback authListener = new ShareLoginListener(this);

	private AuthApi authApi;
	private NavigationBar navigationBar;
	private View loginButton;
	private SharePlatforms.ShareParams shareParams;
	private View.OnClickListener loginSubmitListener = new LoginSubmitClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_user_login);

		// A missing extra means false.
		resultFlag = getIntent().getBooleanExtra("is_from_person", false);
		// Fetched before initViews, which configures the platform panel through it.
		authApi = ShareApiProvider.getAuthApi(this);

		initViews();
	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.login));
		navigationBar.setUpLeftListener(new ClearInputClickListener(this));

		accountInput = (EditText) findViewById(R.id.input_user);
		accountInput.setOnEditorActionListener(new FocusNextEditorListener(this));
		passwordInput = (EditText) findViewById(R.id.input_pwd);

		loginButton = findViewById(R.id.login);
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		findViewById(R.id.phone_login).setOnClickListener(new OpenPhoneLoginClickListener(this));
		findViewById(R.id.register).setOnClickListener(new OpenRegisterClickListener(this));
		findViewById(R.id.quick_register).setOnClickListener(new SessionTaskClickListener(this));
		findViewById(R.id.bind_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailDialog();
			}
		});

		ViewGroup platformPanel = (ViewGroup) findViewById(R.id.platform_panel);
		// Without auth support the platform buttons are hidden and no platform listener is set.
		if (ShareApiProvider.isAuthAvailable()) {
			authApi.configAuthView(platformPanel, new SharePlatformListener(this));
		} else {
			platformPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.user_login;
	}

	/**
	 * 账号密码登录
	 */
	void performLogin() {
		// Runs the same click handler as the login button, so both paths read and submit the
		// fields the same way.
		loginSubmitListener.onClick(loginButton);
	}

	/**
	 * Asks the platform for the user's profile; the answer goes to listener.
	 */
	void requestPlatformInfo(int platform, AuthCallback listener) {
		authApi.getPlatformInfo(this, platform, listener);
	}

	/**
	 * 第三方平台授权成功后，先以平台账号注册会话，注册完成后在onRegister中保存资料并登录
	 */
	void loginWithPlatform(int platform, Map<String, String> params) {
		shareParams = SharePlatforms.parseUserInfo(platform, params);
		new RegisterTask(this, true, shareParams.platform, shareParams.userId, shareParams.accessToken, true, false)
				.execute(new String[0]);
	}

	@Override
	public void onRegister(UserInfo2 userInfo) {
		// Reads the params saved by loginWithPlatform, which must have run first in this activity.
		SharePlatforms.ShareParams sp = shareParams;
		new PostLoginTask(this, this, new Intent(), sp.iconUrl, sp.name, sp.typeFlag, sp.province, sp.city,
				sp.extraInfo, sp.country, false, userInfo).execute();
	}

	boolean isValidEmail(String email) {
		// The empty check is on the raw text and the match on the trimmed one, so whitespace-only
		// input passes the first check and fails the match.
		return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * 绑定邮箱对话框
	 */
	void showEmailDialog() {
		View content = LayoutInflater.from(this).inflate(R.layout.session_email_input, null);
		EditText emailInput = (EditText) content.findViewById(R.id.input_email);
		ViewDialog dialog = new ViewDialog(this, R.string.usergrade_login_email, content, R.string.cancel,
				R.string.common_btn_confirm);
		dialog.setListener(new EmailBindDialogListener(this, emailInput, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the auth API first, whatever its request code.
		authApi.onActivityResult(requestCode, resultCode, data);
		// 注册页返回新账号与密码，填入后直接登录
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String account = data.getStringExtra("GetResult");
			String password = data.getStringExtra("GetPassword");
			if (!TextUtils.isEmpty(account)) {
				accountInput.setText(account);
				passwordInput.setText(password);
				// With an account but no password the fields are filled and the user has to log in
				// by hand.
				if (!TextUtils.isEmpty(password)) {
					performLogin();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and only sends message 1000 to handler; the screen closes only
			// if that handler closes it.
			handler.sendEmptyMessage(1000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
