/*
 * Handles the three language rows of the language screen. A row acts only when it is not already
 * the saved choice. It then wipes the editor's preferences, saves the new current_language key,
 * shows a toast, moves the check mark, sets the resources' locale and calls postDelayedFinish. The
 * system row uses the device default locale; the other two use the fixed simplified and
 * traditional Chinese locales.
 */
package com.tormelin.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

import java.util.Locale;

class LanguageClickListener implements View.OnClickListener {
	
	final SettingLanguageActivity activity;
	LanguageClickListener(SettingLanguageActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Resources resources = activity.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		
		switch (v.getId()) {
		
		case R.id.setting_language_system:
			// Unlike the other rows, the system row also needs a non-null current language, so
			// with nothing saved yet, choosing it does nothing.
			if(!"language_system".equals(activity.currentLanguage)&&activity.currentLanguage != null){
				// clear drops every key in the same preferences before the new value is written,
				// and commit writes synchronously.
				activity.editor.clear();
				activity.editor.putString("current_language", "language_system");
				activity.editor.commit();
				ToastUtils.showResShort(R.string.language_setting_success_toast);
				activity.systemCheck.setVisibility(View.VISIBLE);
				activity.simplifiedCheck.setVisibility(View.INVISIBLE);
				activity.traditionalCheck.setVisibility(View.INVISIBLE);
				// Setting config.locale and calling updateConfiguration changes the locale of
				// these shared resources in place.
				config.locale = Locale.getDefault();
				resources.updateConfiguration(config, dm);
				activity.postDelayedFinish();
			}
			break;
		case R.id.setting_language_simplified:
			if(!"language_simplified".equals(activity.currentLanguage)){
				activity.editor.clear();
				activity.editor.putString("current_language", "language_simplified");
				activity.editor.commit();
				ToastUtils.showResShort(R.string.language_setting_success_toast);
				activity.systemCheck.setVisibility(View.INVISIBLE);
				activity.simplifiedCheck.setVisibility(View.VISIBLE);
				activity.traditionalCheck.setVisibility(View.INVISIBLE);
				config.locale = Locale.SIMPLIFIED_CHINESE;
				resources.updateConfiguration(config, dm);
				activity.postDelayedFinish();
			}
			break;
		case R.id.setting_language_traditional:
			if(!"language_traditional".equals(activity.currentLanguage)){
				activity.editor.clear();
				activity.editor.putString("current_language", "language_traditional");
				activity.editor.commit();
				ToastUtils.showResShort(R.string.language_setting_success_toast);
				activity.systemCheck.setVisibility(View.INVISIBLE);
				activity.simplifiedCheck.setVisibility(View.INVISIBLE);
				activity.traditionalCheck.setVisibility(View.VISIBLE);
				config.locale = Locale.TRADITIONAL_CHINESE;
				resources.updateConfiguration(config, dm);
				activity.postDelayedFinish();
			}
			break;
		}		
	}
}
