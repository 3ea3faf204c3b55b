/*
 * Applies the gender picked in a dialog to PersonalEditActivity, remembers it in preferences and
 * saves the profile.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.R;

/**
 * 性别选择对话框监听器
 */
class GenderSelectListener implements DialogInterface.OnClickListener {
    final PersonalEditActivity activity;

    GenderSelectListener(PersonalEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the picked item's index in R.array.gender; the stored code is one higher, so
        // item 0 gives gender 1 and item 1 gives 2. Without genderText the dialog just closes and
        // nothing is saved.
        if (activity.genderText != null) {
            activity.genderText.setText(activity.getResources().getStringArray(R.array.gender)[which]);
            activity.gender = which + 1;
            activity.sex = activity.gender;
            // commit writes the preference synchronously before UserEditSaveTask starts with the
            // activity's current fields.
            activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("first_select_gender", activity.gender).commit();
            new UserEditSaveTask(
                    activity,
                    activity.getIntent(),
                    activity.avatar,
                    activity.nickName,
                    activity.sex,
                    activity.province,
                    activity.city,
                    activity.birthday,
                    activity.country,
                    false).execute();
        }
    }
}
