/*
 * Opens the scheme operation dialog for a tapped row with no option preselected (-1), and stores
 * it in font.dialog so SchemeDialogClickListener can close it.
 */
package com.tormelin.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;

class SchemeItemClickListener implements AdapterView.OnItemClickListener {
	final SettingFont font;
	
	SchemeItemClickListener(SettingFont font){
		this.font = font;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		font.dialog = new AlertDialog.Builder(font).setTitle(
				R.string.save_setting_scheme).setSingleChoiceItems(
				R.array.scheme_operation, -1, new SchemeDialogClickListener(this,position))
				.create();
		font.dialog.show();
	}

}
