/*
 * Lets the user edit a nickname passed in the intent extra "name". The right navigation button
 * calls exitWithCheck(0) to return a changed, trimmed name as RESULT_OK. The left button and the
 * back key call exitWithCheck(1), which asks to discard unsaved changes through a dialog. An empty
 * name only shows a toast and keeps the screen open, and an unchanged name closes the screen with
 * no result.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

public class UserEditNameActivity extends BaseActivity implements
		View.OnClickListener {
	EditText nameEdit;
    NavigationBar navigationBar;
	private ImageView clearButton;
	private String originalName;
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_name_activity);
		resultIntent = new Intent();
        // The launching intent must carry a "name" string; initViews calls length() on it.
        originalName = getIntent().getExtras().getString("name");
		initViews();
	}

	private void initViews() {
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(R.string.usergrade_edit_changename));
        navigationBar.setUpRightView(null, getString(R.string.common_button_save),
                                     getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
                                     R.color.btn_topbar_text_selector, this);
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
		clearButton = (ImageView) findViewById(R.id.iv_clear_name);
		clearButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.setText(originalName);
		// Puts the cursor after the existing name.
		nameEdit.setSelection(originalName.length());
		nameEdit.addTextChangedListener(new NameLengthWatcher(this));
	}

	@Override
	public void onClick(View view) {
        // The left navigation view means leave (type 1) and the right view means save (type 0);
        // both are checked before view ids.
        if ((navigationBar != null) && (navigationBar.containsView(view)))
            exitWithCheck(1);
        else if ((navigationBar != null) && (navigationBar.containsRightView(view)))
            exitWithCheck(0);
        else
            switch (view.getId()) {
                case R.id.iv_clear_name:{
                    this.nameEdit.setText("");
                    break;
                }
            }

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitWithCheck(1);
			return true;
		}
		// Back is consumed here so that exitWithCheck decides whether the screen closes; other
		// keys use the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With a name trimmed of blanks, an empty name shows a toast, a changed name is saved (type 0)
	 * or queued behind the discard dialog, and an unchanged one finishes; e.g. original "Tom" and
	 * input " Tom " finish with no result.
	 */
	public void exitWithCheck(int type) {
        AppUtil.hideKeyboard(this);
		String name = null;
		if (nameEdit != null && nameEdit.getText() != null
				&& nameEdit.getText().toString() != null) {
			name = nameEdit.getText().toString().trim();
		}
		if ("".equals(name)) {
			ToastUtils.showResAt(R.string.usergrade_edit_null_alert,
					Gravity.CENTER, android.widget.Toast.LENGTH_SHORT);
		} else if (isNameChanged(name)) {
			if (type == 0) {
				Intent data = new Intent();
				data.putExtra("name", name);
				this.setResult(RESULT_OK, data);
				this.finish();
			} else {
				this.showDiscardDialog();
			}
		} else {
			this.finish();
		}
	}

	private boolean isNameChanged(String name) {
		// originalName is the untrimmed extra, so a stored name with spaces always differs from
		// its trimmed form.
		return !name.equals(originalName);
	}

	public void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog can't be dismissed without a choice; the yes and no buttons go to
		// UserEditNameSaveListener and UserEditNameCancelListener.
		builder.setMessage(R.string.show_nickname_change)
				.setCancelable(false)
				.setPositiveButton(mContext.getString(R.string.dialog_yes),
						new UserEditNameSaveListener(this))
				.setNegativeButton(mContext.getString(R.string.dialog_no),
						new UserEditNameCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
