/*
 * Dialog callbacks for making a shelf folder: the second button checks the typed name and creates
 * a group under the current folder, and the first only hides the keyboard. A valid name is not
 * blank, has no slash, double quote or asterisk, does not start with a space and is at most 50
 * characters; each failure shows a toast and stops. On success the panel listener gets the new
 * path.
 */
package com.tormelin.bookshelf;

import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ViewDialog;

class CreateFolderDialogListener implements ViewDialog.Listener {
    final BookShelfEditPanel owner;
    final EditText editText;

    CreateFolderDialogListener(BookShelfEditPanel panel, EditText text) {
        owner = panel;
        editText = text;
    }

    @Override
    public void doButton2(int tag) {
        AppUtil.hideKeyboard(editText);
        String name = editText.getText().toString();
        // trim() makes a name made only of spaces, such as "   ", count as empty.
        if (name.trim().equals("")) {
            String msg = owner.activity.getString(R.string.Filenameempty);
            Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            if (!name.contains("/") && !name.contains("\"") && !name.contains("*")
                    && !name.startsWith(" ")) {
                if (name.length() > 50) {
                    String msg = owner.activity.getString(R.string.filename_over_length);
                    Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // newPath is used for the existence check and the listener; for example folder "a"
                // and name "b" give "a/b".
                String newPath = owner.activity.getCurrentFolder() + "/" + name;
                try {
                    if (DatabaseManager.getChapterCache().isGroupExist(newPath)) {
                        String msg = owner.activity.getString(R.string.group_exist);
                        Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A null return from createGroup is treated as failure and reported with a
                    // generic toast.
                    if (DatabaseManager
                            .getChapterCache()
                            .createGroup("/" + owner.activity.getCurrentFolder() + "/" + name, name,
                                    owner.activity.getCurrentFolder()) == null) {
                        ToastUtils.showResShort(R.string.operate_fail);
                        return;
                    }
                    owner.panelListener.onFolderCreated(newPath);
                } catch (Exception e) {
                    Logger.error(e);
                    return;
                }
            } else {
                String msg = owner.activity.getString(R.string.filename_contain_special_word);
                Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void doButton1(int tag) {
        AppUtil.hideKeyboard(editText);
    }
}
