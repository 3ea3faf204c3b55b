/*
 * Asks the server for a new random account id in the background and, on success, opens
 * UserRegisterActivity with that id. onPreExecute can show a wait dialog, doFetch calls
 * requestRandomAccount and keeps LoginManager's message, and handleResult on the UI thread hides
 * the dialog, then either starts registration for a result or shows a toast. The same message is
 * read as the new id on success and as the error text on failure.
 */
package com.tormelin.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.Wait;
import com.tormelin.zone.sessionmanage.LoginManager;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;

/**
 * 获得一个新的用户ID
 */
public class FetchAccountIdTask extends AsyncTask<String, Integer, SessionResult> {
	
	/**
	 * Intent extra key that tells UserRegisterActivity whether it should handle the login itself.
	 */
	public static final String LOGIN_AT_REGISTER_EXTRA = "loginAtRegister";
	
    private boolean loginAtRegister = false;
	private Activity activity;
	/**
	 * When true, onPreExecute shows the wait dialog.
	 */
	private boolean showWaiting;
	

    /**
     * Code 0 is success; any other code or an exception is failure. The message is copied before
     * the code is checked, and on success handleResult reads it as the new id.
     */
    protected SessionResult doFetch(String... params) {
        LoginManager loginer = new LoginManager(activity);
        SessionResult result = new SessionResult();
        result.setStatus(SessionResult.STATE_UNKNOWN);

        try {
            int code = loginer.requestRandomAccount();
            result.setMessage(loginer.getMessage());
            if(code == 0)
            	result.setStatus(SessionResult.STATE_SUCCESS);
            else
            	result.setStatus(SessionResult.STATE_FAILURE);
        } catch (Exception ex) {
            Logger.error(ex.toString());
            result.setStatus(SessionResult.STATE_FAILURE);
        }
        
        // Called here on the worker thread, and again by handleResult on the UI thread.
        Wait.stopWaiting();

        return result;
    }


    /**
     * 构造函数
     * @param activity 用于返回结果的Activity对象
     * @param showWaiting 是否显示等待提示框
     * @param loginAtRegister 是否将登陆功能交给注册页面处理
     */
    public FetchAccountIdTask(Activity activity, boolean showWaiting, boolean loginAtRegister) {
        this.activity = activity;
        this.showWaiting = showWaiting;
        this.loginAtRegister = loginAtRegister;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.showWaiting) {
            Wait.startWait(activity);
        }
    }

    /**
     * On success the register screen starts with request code 1 and gets the id under "GetResult"
     * plus the loginAtRegister flag; on failure the toast shows the message or, when it is null,
     * the generic failure string.
     */
    protected void handleResult(SessionResult result) {
        super.onPostExecute(result);
        
        Wait.stopWaiting();
        
        if (result.getStatus() == SessionResult.STATE_UNKNOWN) {
            Toast.makeText(activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
        } else if (result.getStatus() == SessionResult.STATE_SUCCESS) {
            String id = result.getMessage();
            Intent intent = new Intent(activity, UserRegisterActivity.class);
            intent.putExtra("GetResult", id);
            intent.putExtra(LOGIN_AT_REGISTER_EXTRA, loginAtRegister);
            activity.startActivityForResult(intent, 1);
        } else {
        	if (result.getMessage() != null) {
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected SessionResult doInBackground(String... params) {
        return doFetch(params);
    }
    
    @Override
    protected void onPostExecute(SessionResult result) {
        handleResult(result);
    }

}
