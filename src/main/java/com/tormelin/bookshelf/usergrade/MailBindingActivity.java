/*
 * Lets the user edit an email address. The screen is prefilled with the "eMail" extra unless it
 * equals the usergrade_edit_none_email placeholder, and the navigation bar's right button submits.
 * A non-empty value that passes isValidEmail is sent in request 30011. resultState 10000 updates
 * and saves the current session, returns the address with RESULT_OK and finishes, while any other
 * outcome only shows a toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 绑定邮箱
 */
public class MailBindingActivity extends BaseActivity implements View.OnClickListener{
	private NavigationBar navigationBar;
	private EditText emailEdit;	
	private String originalEmail = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_mail_activity);
		try {
			// Missing extras throw NullPointerException, which is caught; a present bundle without
			// "eMail" yields the empty default instead.
			originalEmail = this.getIntent().getExtras().getString("eMail", "");			
		} catch (NullPointerException e) {
			e.printStackTrace();
			originalEmail = "";
		}
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the navigation bar's right view submit; other views that reach this
		// listener are ignored.
		if(navigationBar != null && navigationBar.containsRightView(v)){
			AppUtil.hideKeyboard(this);
			submitEmail();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
		navigationBar.setTitle(getResources().getString(R.string.usergrade_edit_bingding_email));
		// This activity is passed as the right view's click listener, which routes the complete
		// button to onClick.
		navigationBar.setUpRightView( 0,R.string.pad_text_complete,R.drawable.btn_topbar_edge_selector, R.color.btn_topbar_text_selector, this);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		
		emailEdit = (EditText)findViewById(R.id.et_name);		
		// When the extra equals the no-email placeholder text, the field is left empty and shows
		// an input hint instead.
		if(!originalEmail.equals(getResources().getString(R.string.usergrade_edit_none_email))){
			emailEdit.setText(originalEmail);//显示原始邮箱
		}else{//设TIP
			emailEdit.setText("");
			emailEdit.setHint(getResources().getString(R.string.usergrade_edit_imput_email));
		}
	}

	/**
	 * 与网络交互，修改邮箱，取出网络修改后的数据
	 */
	private void submitEmail() {
		String eMail = emailEdit.getText().toString();
		if(emailEdit != null && !TextUtils.isEmpty(eMail)){
			if(isValidEmail(eMail)){
				NetWriter netWriter = new NetWriter();//与服务器交互
				netWriter.append("EMail",eMail);
				String url=netWriter.url(30011);
				// fetch returns the parsed response directly, and a null result is treated as a
				// failed request.
				ProtocolData.BaseResponse responseModify = new NetDataLoader(Looper.getMainLooper()).fetch(NetDataLoader.DataType.ACT, 7001, url.toString(),ProtocolData.BaseResponse.class);
				if (responseModify != null) {					
					if(responseModify.resultState == 10000) {
						ToastUtils.showShort(getResources().getString(R.string.usergrade_edit_seccess_email));
						// The session copy is updated and saved so that later reads of the session
						// see the new address.
						UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
						userInfo2.setEMail(eMail);
						SessionHelper.saveSession(userInfo2, mContext);
						
						Intent intent=new Intent();
						intent.putExtra("eMail",eMail);
						// The caller receives the saved address under "eMail".
						setResult(Activity.RESULT_OK,intent);
						this.finish();
					}else{
						// On any result other than 10000, the server's errMsg is shown and the
						// screen stays open for another try.
						ToastUtils.showShort(responseModify.errMsg);
					}
				} else{	
					ToastUtils.showShort(getResources().getString(R.string.usergrade_edit_fail_email));
				}			
			}else{//提示格式有误
				ToastUtils.showShort(getResources().getString(R.string.usergrade_edit_error_email_add));
			}
			
		}else{//提示不能为空，请重新输入
			ToastUtils.showShort(getResources().getString(R.string.usergrade_edit_imput_email));
		}		
	}
	
	/**
	 * 判断邮箱地址是否有效
	 */
	private boolean isValidEmail(String eMail){
		// Accepts any text containing both '@' and '.' anywhere: "a.b@c" passes, while "a@b"
		// fails.
		if (eMail.contains("@") && eMail.contains(".")) {
            return true;
        } else {
            return false;
        }
	}
}
