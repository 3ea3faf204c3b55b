package com.tormelin.zone.sessionmanage.task;

import com.tormelin.netprotocol.ProtocolData;

/**
 * 会话结果
 */
public class SessionResult {

    public static final int STATE_SUCCESS = 1;                        //成功的
    public static final int STATE_FAILURE = 2;                        //失败的
    public static final int STATE_UNKNOWN = 3;                        //未知的
    public static final int STATE_NEW_ACCOUNT = 4;                    //创建了新的帐号

    private int status;                                //结果
    private String message;                            //说明
    /**
     * Filled only when a first launch creates an account, and then handed to the caller's
     * callback.
     */
    private ProtocolData.GetUserInfoResponse userInfo;            //用户信息

    public ProtocolData.GetUserInfoResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ProtocolData.GetUserInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return the status
     */
    public final int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the message
     */
    public final String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public final void setMessage(String message) {
        this.message = message;
    }

}
