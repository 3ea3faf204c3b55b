/*
 * Holds the current user session in a single static field shared across the process and hands out
 * a client id. Setting a session also copies its recharge option and VIP flag into PayConfig's
 * pendingCount and debugEnabled. All three client-id methods return AppUtil.getSessionIdDefault
 * and ignore their argument.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Context;

import com.tormelin.util.AppUtil;

/**
 * 用户身份会话管理类
 */
public class UserSessionManager {
    public static final String GUEST_TAG = "COM.ND.ANDROID.GUEST";

	private static UserInfo2 currentSession;
	
    private UserSessionManager() {
    }

    public static UserInfo2 getCurrentSession() {
        return currentSession;
    }

    /**
     * A null argument keeps the stored session, so this method never clears it. The payment fields
     * are still refreshed from whatever session is stored.
     */
    public static void setCurrentSession(UserInfo2 info) {
        if (info !=  null) {
            currentSession = info;
        }
        if (currentSession!=null) {
        	com.ralmetix.payment.PayConfig.pendingCount = currentSession.getRechargeOption();
        	com.ralmetix.payment.PayConfig.debugEnabled = currentSession.isVip;
        }
    }
    
    public static String getUserName() {
    	String name = ""; 
    	if (currentSession != null) {
    		// The name returned is the session's getPayUrl value. A missing session or a null
    		// value gives an empty string.
    		name = currentSession.getPayUrl();
    		if (name == null) {
    			name = "";
    		}
    	}
    	return name;
    }
    
    public static boolean isLoggedIn() {
    	return currentSession != null;
    }
    
    /** 返回默认的clientId **/
    public static String getClientId(Context activity) {
    	return AppUtil.getSessionIdDefault();
    }
    
    /**
     * 获取默认的guestId
     */
    public static String getClientIdDefault() {
    	return AppUtil.getSessionIdDefault();
    }

    /** 返回默认的clientId **/
    public static String getClientIdFromActivity(Activity activity) {
    	// 所有的sessionId都是使用默认的
    	return AppUtil.getSessionIdDefault();
    }

}
