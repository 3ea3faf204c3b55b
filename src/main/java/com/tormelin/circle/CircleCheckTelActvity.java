/*
 * Lets the user submit one phone number for a server check. onCreate loads a prefix list and the
 * "circletel" preference file, binds the views, then calls updateViewState. That method locks the
 * form once a number is stored, and otherwise attaches the text watcher and click listener. Typing
 * checks the first three characters against the prefix list and sets phoneValid. A click sends the
 * number only when it is non-empty and valid, and the form stays disabled until
 * CheckTelPullListener reports back.
 */
package com.tormelin.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

public class CircleCheckTelActvity extends BaseActivity implements TextWatcher, View.OnClickListener{
	
	NavigationBar navigationBar;
	
	TextView failureView;
	TextView successView;
	EditText phoneInput;
	Button submitButton;
	
	/**
	 * Filled from the china_mobile_value array; while it is null or empty, every prefix is
	 * rejected.
	 */
	String[] chinaMobilePrefixes = null;	
	/**
	 * Changed only in afterTextChanged once at least three characters exist; shorter input keeps
	 * the previous value.
	 */
	boolean phoneValid = false;
	
	/**
	 * Serves both as the preference file name and as the key inside it.
	 */
	final String prefKey = "circletel";
	SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reader_circle_check_tel);
		this.loadPrefs();
		this.initViews();
	}
	
	private void loadPrefs(){
		this.chinaMobilePrefixes = this.getResources().getStringArray(R.array.china_mobile_value);
		this.prefs = getSharedPreferences(prefKey, Context.MODE_PRIVATE);
	}

	private void initViews(){
		this.navigationBar = (NavigationBar) findViewById(R.id.navigationBar);	
		this.navigationBar.setTitle(getString(R.string.reader_circle_check_tel));
		
		this.successView = (TextView)findViewById(R.id.success);
		this.failureView = (TextView)findViewById(R.id.failure);
		this.phoneInput = (EditText)findViewById(R.id.phone_no);
		this.submitButton = (Button)findViewById(R.id.submit);		
		this.updateViewState();
	}
	
	/**
	 * Called after setup and after each server reply. The watcher and click listener are removed
	 * before setText, so showing the stored number neither runs afterTextChanged nor allows
	 * another submit.
	 */
	final void updateViewState(){
		if(this.prefs.contains(prefKey)){
			phoneInput.removeTextChangedListener(this);
			submitButton.setOnClickListener(null);
			phoneInput.setText(prefs.getString(prefKey, ""));
			phoneInput.setEnabled(false);
			submitButton.setEnabled(false);
			submitButton.setText(R.string.reader_circle_check_tel_validated);
		}else{
			phoneInput.setEnabled(true);
			submitButton.setEnabled(true);
			phoneInput.addTextChangedListener(this);
			submitButton.setOnClickListener(this);
			submitButton.setText(R.string.reader_circle_check_tel_validate);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit:
			// The trimmed text is what gets sent, and what CheckTelPullListener saves on success.
			String phoneNo = phoneInput.getText().toString().trim();
			if(TextUtils.isEmpty(phoneNo)){
				ToastUtils.showResShort(R.string.lk_request_no_empty);
			}else{
				if (!phoneValid) {
					ToastUtils.showResShort(R.string.edit_phone_text10);
				} else {
					NetWriter netWriter = new NetWriter();
					netWriter.append("Phone", phoneNo);
					String url = netWriter.url(50029);
					NetDataLoader loader = new NetDataLoader();
					// Both controls are disabled so no second request starts; updateViewState
					// enables them again once the listener finishes.
					this.submitButton.setEnabled(false);
					phoneInput.setEnabled(false);
					loader.fetchAsync(NetDataLoader.DataType.ACT, 50029, url, ProtocolData.CheckNewUserPhoneResponse.class, 
							null, null, new CheckTelPullListener(this, phoneNo), true);
				}
			}
			break;
		}
	}
	
	final void showFailure(String text){
		successView.setVisibility(View.INVISIBLE);
		failureView.setVisibility(View.VISIBLE);
		failureView.setText(text);		
	}
	
	final void showSuccess(String text){
		successView.setVisibility(View.VISIBLE);
		failureView.setVisibility(View.INVISIBLE);	
		successView.setText(text);
	}
	
	private void hideResults(){
		successView.setVisibility(View.INVISIBLE);
		failureView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// Hides the soft keyboard before the screen stops.
		AppUtil.hideKeyboard(phoneInput);
		super.onStop();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String phoneText = phoneInput.getText().toString().trim();
		
		// Only the first three characters are tested, e.g. "1381234" checks "138"; shorter input
		// just clears the messages.
		if(phoneText.length() >= 3){
			String  prefix = phoneText.substring(0, 3);				
			if(!isValidPrefix(prefix)){
				phoneValid = false;
				showFailure(getResources().getString(R.string.edit_phone_text10));
			}else{
				phoneValid = true;
				hideResults();
			}				
		}else{
			hideResults();
		}
	}
	
	/**
	 * A prefix passes when any array entry contains it as a substring, not only when the two are
	 * equal, so one longer entry can accept several prefixes.
	 */
	private boolean isValidPrefix(String text){
		if(this.chinaMobilePrefixes != null && this.chinaMobilePrefixes.length > 0){
			for(int i = 0; i < chinaMobilePrefixes.length; i++){
				if(chinaMobilePrefixes[i].contains(text)){
					return true;
				}
			}	
		}
    	return false;
    }
}
