/*
 * Save button of the name editing dialog: returns the typed name to the caller under the "name"
 * extra with RESULT_OK.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class UserEditNameSaveListener implements DialogInterface.OnClickListener {
    final UserEditNameActivity activity;

    UserEditNameSaveListener(UserEditNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // TextUtils.isEmpty only tests length, so input made only of spaces is returned; an empty
        // field shows usergrade_edit_null_alert and keeps the activity open.
        if (!TextUtils.isEmpty(this.activity.nameEdit.getText().toString())) {
            Intent data = new Intent();
            data.putExtra("name", this.activity.nameEdit.getText().toString());
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
            return;
        }
        ToastUtils.showResAt(R.string.usergrade_edit_null_alert, 17, 0);
    }
}
