/*
 * Single-method callback that receives the UserInfo2 of a registered user.
 */
package com.tormelin.zone.sessionmanage;

public interface RegisterCallback {
    void onRegister(UserInfo2 userInfo);
    
}
