/*
 * Recharge callback that, only on success, attaches the held extras to the held intent and starts
 * it from the helper's activity; until then the intent is left untouched.
 */
package com.tormelin.browser.filebrowser;

import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.epub.EpubRechargeHelper;

class StartActivityCallback implements EpubRechargeHelper.RechargeCallback {

    final FileBrowserHelper mHelper;
    final Intent mIntent;
    final Bundle mExtras;

    StartActivityCallback(FileBrowserHelper helper, Intent intent, Bundle data) {
        this.mHelper = helper;
        this.mIntent = intent;
        this.mExtras = data;
    }

    public void onRechargeSuccess() {
        mIntent.putExtras(mExtras);
        mHelper.activity.startActivity(mIntent);
    }
}
