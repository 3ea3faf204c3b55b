/*
 * Registration screen that shows the account passed in by the launching intent and collects a
 * password twice. Editor, back and submit handling live in separate listener classes and a
 * RegisterResultHandler, each given this activity, and they reach its package-visible fields.
 * onCreate builds the views before reading the loginAtRegister extra, and register hands a
 * UserInfo2 to a LoginTask.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.zone.sessionmanage.task.LoginTask;

public class UserRegisterActivity extends BaseActivity{
	
	EditText	passwordInput;	
	TextView	accountView;
	EditText	confirmPasswordInput;
	
	private Button registerButton;
	private NavigationBar navigationBar;	
	
	/**
	 * Stays false when the intent or its extras are null, or when the extra is absent.
	 */
	boolean loginAtRegister=false;
	
	private static final int REQUEST_CODE = 1000;
	Handler handler = new RegisterResultHandler(this);
	
	/**
	 * These listeners are created in field initializers, which run before onCreate, so initViews
	 * can attach them.
	 */
	private TextView.OnEditorActionListener passwordEditorListener = new RegisterEditorActionListener(this);
	private View.OnClickListener backClickListener = new RegisterDismissClickListener(this);
	private View.OnClickListener registerClickListener = new RegisterSubmitClickListener(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_user_register);
		
		initViews();
		if((null!=getIntent())&&(null!=getIntent().getExtras())){
			loginAtRegister = getIntent().getExtras().getBoolean("loginAtRegister", false);
		}
	}

	private void initViews()
	{ 
		navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.register));
		navigationBar.setUpLeftListener(backClickListener);
		
		accountView= (TextView) findViewById(R.id.input_user);
		// getStringExtra returns null when the launching intent has no GetResult extra.
		accountView.setText(getIntent().getStringExtra("GetResult"));
		
		this.passwordInput = (EditText) this.findViewById(R.id.input_pwd);
		passwordInput.setOnEditorActionListener(passwordEditorListener);
		
		this.confirmPasswordInput = (EditText) this.findViewById(R.id.confirm_pwd);		
		
		registerButton = (Button)findViewById(R.id.register);
		registerButton.setOnClickListener(registerClickListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public void register(UserInfo2 userInfo) {
        // Passes an empty String array to execute; the other constructor arguments are the same on
        // every call.
        new LoginTask(this, true, userInfo, null, true).execute(new String[0]);
    }
}
