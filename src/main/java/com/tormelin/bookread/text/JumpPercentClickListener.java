/*
 * Builds and shows the percent jump dialog. It inflates the input layout and stores its edit text
 * on the activity, where the other jump listeners read it. It sets up the hint, the text watcher
 * and the editor action, wraps the view in a JumpDialog with a button listener, keeps it as the
 * activity's search dialog and shows the keyboard after 300 ms.
 */
package com.tormelin.bookread.text;

import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ViewDialog;

//上-页数跳转
class JumpPercentClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpPercentClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        View view = LayoutInflater.from(activity).inflate(R.layout.jump_percent, null);
        activity.gotoEditText = (EditText) view.findViewById(R.id.input_percent);
        String percentString = activity.percentText.getText().toString();
        // The hint is the current percent label without its last character; for example, a label
        // of 42.5% gives 42.5.
        activity.gotoEditText.setHint(percentString.substring(0, percentString.length() - 1));
        activity.gotoEditText.setHintTextColor(activity.getResources().getColor(R.color.alpha_gray));
        activity.gotoEditText.setSelection(0);

        // Puts the cursor at the end of any existing text.
        if (activity.gotoEditText.getText() instanceof Spannable)
            Selection.setSelection(activity.gotoEditText.getText(), activity.gotoEditText.getText().toString().length());


        activity.gotoEditText.addTextChangedListener(activity.percentTextWatcher);
        activity.gotoEditText.setOnEditorActionListener(new JumpEditorActionListener(this));

        ViewDialog dialog = new JumpDialog(this, activity, R.string.jump, view, R.string.cancel, R.string.common_btn_confirm);
        dialog.setListener(new JumpDialogButtonListener(this,dialog));

        activity.searchDialog = dialog;
        activity.searchDialog.show();
        AppUtil.showKeyboardDelayed(activity.gotoEditText, 300);
    }
}
