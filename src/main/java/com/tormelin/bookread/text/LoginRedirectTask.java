/*
 * Opens the login screen from the text viewer when the delivered result is a Boolean true, and
 * does nothing for null or false.
 */
package com.tormelin.bookread.text;

import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * 处理登录跳转逻辑
 */
class LoginRedirectTask extends LayerListener<Boolean> {
    final TextViewerActivity activity;

    LoginRedirectTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean param) {
        if (param != null && param)
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
    }
}
