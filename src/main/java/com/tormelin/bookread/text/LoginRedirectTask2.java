/*
 * Receives a Boolean result and, only when it is true, opens the login screen for a result; null
 * or false does nothing.
 */
package com.tormelin.bookread.text;

import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginRedirectTask2 extends LayerListener<Boolean> {
    final TextViewerActivity activity;
    final boolean autoScroll;
    final int autoPlaybook;
    final int jumpState;
    final int requestCode;

    /**
     * The auto scroll, auto playbook and jump state values are captured here and sent as extras,
     * so the login screen gets the reading state as it was when the task was made.
     */
    LoginRedirectTask2(TextViewerActivity activity, boolean autoScroll, int autoPlaybook, int jumpState, int requestCode) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.autoPlaybook = autoPlaybook;
        this.jumpState = jumpState;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(Boolean result) {
        if(result != null && result) {
            Intent intent = new Intent(activity, UserLoginActivity.class);
            intent.putExtra("request", "ro");
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", autoPlaybook);
            intent.putExtra("key_jump_state", jumpState);
            // requestCode routes the login result back to the activity's onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
