/*
 * Runs a register-and-login call in the background in one of two modes chosen by useActivity. In
 * activity mode the account and password go to loginByAccount and the UI is a
 * UserRegisterActivity; otherwise account type, id and secret go to loginByOpenId or
 * loginByThirdParty, and the RegisterCallback host is used for dialogs and toasts only when it is
 * a BaseActivity. handleResult hides the wait dialog, then passes a built session to the register
 * screen or host, returns account and password as an activity result, or shows a failure toast.
 */
package com.tormelin.zone.sessionmanage.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.sessionmanage.RegisterCallback;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;
import com.tormelin.zone.sessionmanage.LoginManager;

/**
 * 用户注册任务
 */
public class RegisterTask extends AsyncTask<String, Integer, SessionResult> {
	/**
	 * Set only by the first constructor; the second leaves account and password null.
	 */
	String account;
	String password;
	boolean showProgress;
	boolean loginAfterRegister;
	/**
	 * Must match the constructor used: true relies on activity, false on host, and each
	 * constructor leaves the other one null.
	 */
	boolean useActivity;
	UserRegisterActivity activity;
	RegisterCallback host;
	
	/**
	 * The status starts as STATE_UNKNOWN, but each branch sets SUCCESS for code 0 and otherwise
	 * FAILURE with LoginManager's message, or FAILURE without a message on an exception.
	 */
	protected SessionResult doRegister(String... params) {
		LoginManager loginer = new LoginManager(this.activity);
        SessionResult result = new SessionResult();
        result.setStatus(SessionResult.STATE_UNKNOWN);
        if(useActivity){
        	try {
                //注册并登录
        		if(loginer.loginByAccount(this.account, this.password) == 0)
        			result.setStatus(SessionResult.STATE_SUCCESS);
        		else{
        			result.setStatus(SessionResult.STATE_FAILURE);
        			result.setMessage(loginer.getMessage());
        		}
            } catch (Exception ex) {
                Logger.error(ex);
                result.setStatus(SessionResult.STATE_FAILURE);
            }
        	
        }else{
        	
        	try {
        		// Account type 8 goes to loginByOpenId and every other type to loginByThirdParty;
        		// the -1 start value is overwritten by either call.
        		int code = -1;
        		//注册并登录
        		if(accountType == 8)
        			code = loginer.loginByOpenId(accountType, accountId, secret);
        		else
        			code = loginer.loginByThirdParty(accountType, accountId, secret);
        		
        		if(code == 0)
        			result.setStatus(SessionResult.STATE_SUCCESS);
        		else{
        			result.setStatus(SessionResult.STATE_FAILURE);
        			result.setMessage(loginer.getMessage());
        		}
            } catch (Exception ex) {
                Logger.error(ex);
                result.setStatus(SessionResult.STATE_FAILURE);
            }
        }
        
        return result;
    }


    /**
     * 构造函数
     * @param account 网点账号
     * @param password 密码
     * @param loginAfterRegister 注册成功后是否立即登录
     * @param useActivity 使用activity为返回结果
     */
    public RegisterTask(UserRegisterActivity activity, boolean showProgress, String account, String password
    		, boolean loginAfterRegister, boolean useActivity) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.account = account;
        this.password = password;
        this.loginAfterRegister = loginAfterRegister;
        this.useActivity = useActivity;
    }
    /**
     * Third-party credentials, set only by the second constructor.
     */
    private int accountType;
    private String accountId;
    private String secret;
    public RegisterTask(RegisterCallback activity, boolean showProgress, int accountType, String accountId, String secret
    		, boolean loginAfterRegister, boolean useActivity) {
        this.host = activity;
        this.showProgress = showProgress;
        this.accountType = accountType;
        this.accountId = accountId;
        this.secret = secret;
        this.loginAfterRegister = loginAfterRegister;
        this.useActivity = useActivity;
    }
    
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The wait dialog shows only with showProgress, and in host mode only when the host is a
		// BaseActivity.
		if(showProgress){
			if(useActivity)
				activity.showWaiting(0);
			else if(host != null && host instanceof BaseActivity)
				((BaseActivity)host).showWaiting(0);
		}
	}
    
    /**
     * Runs on the UI thread and hides the wait dialog whether or not showProgress was set.
     */
    protected void handleResult(SessionResult result) {
        super.onPostExecute(result);
        this.showProgress = false;
        if(useActivity)
        	activity.hideWaiting();
        else if(host != null && host instanceof BaseActivity)
			((BaseActivity)host).hideWaiting();
        
        if (result.getStatus() == SessionResult.STATE_UNKNOWN) {
            	if(useActivity)
            		Toast.makeText(activity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
            	else if(host != null && host instanceof BaseActivity)
        			Toast.makeText(((BaseActivity)host), R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
                
        } else if (result.getStatus() == SessionResult.STATE_SUCCESS) {
            // With loginAfterRegister, activity mode hands the register screen a session built
            // from account and password, while host mode builds one from empty strings; in either
            // mode the method returns here.
            if (loginAfterRegister) {
            	LoginManager loginManager= new LoginManager(activity);
            	if(useActivity)
            		activity.register(loginManager.buildUserSession(account, password));
            	else if(host != null)
            		host.onRegister(loginManager.buildUserSession("",""));
                return;
            } else if (activity != null || host instanceof BaseActivity) {
                // Without an activity the result goes to the host screen, as the toasts do.
                BaseActivity target = activity != null ? activity : (BaseActivity) host;
                // The account and password are returned under "GetResult" and "GetPassword" with
                // RESULT_OK before the target finishes.
                Intent intent = new Intent();
                intent.putExtra("GetResult", this.account);
                intent.putExtra("GetPassword", this.password);
                target.setResult(BaseActivity.RESULT_OK, intent);
                target.finish();
            }
        } else {
        	// A failure toast shows LoginManager's message when it is non-null, else the generic
        	// register-failure string.
        	if (result.getMessage() != null) {
            	if(useActivity)
            		Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
            	else if(host != null && host instanceof BaseActivity)
        			Toast.makeText(((BaseActivity)host), result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
            	if(useActivity)
            		Toast.makeText(activity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
            	else if(host != null && host instanceof BaseActivity)
        			Toast.makeText(((BaseActivity)host), R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected SessionResult doInBackground(String... params) {
        return doRegister(params);
    }
    
    @Override
    protected void onPostExecute(SessionResult result) {
        handleResult(result);
    }
    
}
