/*
 * Re-authenticates the session saved on the device, synchronously, through one lazily created
 * shared instance. refreshSession reads the active session, logs in again with its stored
 * credentials or only fetches user info when getAcc is empty, and on code 0 saves the same session
 * object and makes it current. It returns true only on that path; a missing session, a null
 * outcome, a non-zero code or an exception all give false.
 */
package com.tormelin.zone.sessionmanage.task;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.sessionmanage.LoginManager;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 用于自动登陆的方法调用
 */
public class AutoLoginManager {
 
	
	/**
	 * Private so the holder below creates the only instance.
	 */
	private AutoLoginManager(){}
	
	/**
	 * Holder idiom: the class, and so the instance, is initialised on the first getInstance call,
	 * and class initialisation runs once even under concurrent first calls.
	 */
	private static final class InstanceHolder {
		public static final AutoLoginManager INSTANCE = new AutoLoginManager();
	}
	
	/**
	 * 获得AutoLoginManager的实例
	 * @return AutoLoginManager
	 */
	public static AutoLoginManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 刷新用户登陆状态
	 * @return boolean true 刷新Session成功,否则为false
	 */
	public boolean refreshSession(){
		boolean flag = false;
        //检查上次是否已经登录
        UserInfo2 lastUser = SessionHelper.getActiveSession(ApplicationInit.appContext);
        // The result starts as STATE_UNKNOWN, so with no saved session the final comparison yields
        // false without any login attempt.
        SessionResult result = new SessionResult();
    	result.setStatus(SessionResult.STATE_UNKNOWN);
        if (lastUser != null) {
            //自动登陆
            LoginManager loginer = new LoginManager(ApplicationInit.appContext);
            try {
            	LoginOutcome record = null;
                // A non-empty getAcc value selects a full login with account, getAcc and account
                // type; otherwise only user info is fetched for the saved session.
                if(!android.text.TextUtils.isEmpty(lastUser.getAcc()))
                	record = loginer.login(lastUser.getAccount(), lastUser.getAcc(), lastUser.getAccountType());
                else
                	record = loginer.fetchUserInfo();
                
            	// Only code 0 counts as success; unlike AutoLoginTask, the saved session is stored
            	// unchanged and nothing from the login response is merged into it.
            	if(record != null && record.code == 0){
                	SessionHelper.saveSession(lastUser, ApplicationInit.appContext);
                	UserSessionManager.setCurrentSession(lastUser);
                	result.setStatus(SessionResult.STATE_SUCCESS);
            	}else{
					Logger.error(loginer.getMessage());
            		result.setStatus(SessionResult.STATE_FAILURE);
            	}
            	
			} catch (Exception ex) {
				Logger.error(ex);
            	result.setStatus(SessionResult.STATE_FAILURE);
			}
        }
        
        flag = result.getStatus() == SessionResult.STATE_SUCCESS;
        return flag;
	}
	
}
