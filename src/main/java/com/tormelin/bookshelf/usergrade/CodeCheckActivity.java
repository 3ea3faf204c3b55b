/*
 * Shows a redemption-code entry screen whose text box is prefilled from the "code" intent extra.
 * Pressing submit sends the entered text as "sn" in an asynchronous 40032 request, and
 * CodeCheckCallback handles the reply. The code field is set in onCreate before initViews reads
 * it, and submitCode later overwrites it with the current text.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 兑换码
 */
public class CodeCheckActivity extends BaseActivity implements View.OnClickListener{
	private TextView submitButton;
	private EditText nameEdit;	
	private NavigationBar navigationBar;	
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_check_activity);
		try {
			code = this.getIntent().getStringExtra("code");//接收传递的兑换码
			// Turning null into "" lets initViews test only for emptiness.
			code = (code == null)?"":code;					
		} catch (Exception e) {
			e.printStackTrace();
			code = "";
		}		
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			AppUtil.hideKeyboard(this);
			finish();
			break;
		// 兑奖
		case R.id.submit_dui:
			// The submit path runs only when AppUtil.hasDelegateFlags returns true for this view
			// id and 1000.
			if (AppUtil.hasDelegateFlags(v.getId(), 1000)) {
				AppUtil.hideKeyboard(this);
				submitCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
		submitButton = (TextView)findViewById(R.id.submit_dui);
		submitButton.setOnClickListener(this);				
		nameEdit = (EditText)findViewById(R.id.et_name);
		if(!TextUtils.isEmpty(code)){//若有兑换码不为空，则显示兑换码
			nameEdit.setText(code);
		}else{
			nameEdit.setText("");
		}
	}
	
	/**
	 * 提交兑换码信息
	 */
	private void submitCode() {
		code = nameEdit.getText().toString();
		if(nameEdit != null && !TextUtils.isEmpty(code)){
			// The waiting indicator is shown before the asynchronous request starts, and the
			// callback is handed this activity.
			showWaiting(false, 1, true);
			NetWriter acEncrypt = new NetWriter();
			acEncrypt.append("sn", code);			
			String url=acEncrypt.url(40032);
			
			NetDataLoader loader=new NetDataLoader(Looper.getMainLooper());
			loader.fetchAsync(NetDataLoader.DataType.ACT, 40032, url, ProtocolData.Response_40032.class, null, null, new CodeCheckCallback(this), true);
			
		}else{
			// An empty field sends no request and only shows the code_check_none toast.
			ToastUtils.showShort(getResources().getString(R.string.code_check_none));
		}
	}
}
