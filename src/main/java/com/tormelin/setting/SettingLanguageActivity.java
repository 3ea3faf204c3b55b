/*
 * Lets the user choose system, simplified or traditional Chinese and marks the saved choice with a
 * check image. The choice lives in the private preferences file "current_language" under a key of
 * the same name. onCreate only reads it and shows the check, keeping an editor on the same
 * preferences in a field. The static applySavedLanguage reads the same key to set the app's
 * locale, and postDelayedFinish schedules a LaunchHomeRunnable.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActivity {
	String currentLanguage;
	ImageView systemCheck;
	ImageView simplifiedCheck;
	ImageView traditionalCheck;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language);
		findViewById(R.id.setting_language_system).setOnClickListener(
				clickListener);
		findViewById(R.id.setting_language_simplified).setOnClickListener(
				clickListener);
		findViewById(R.id.setting_language_traditional).setOnClickListener(
				clickListener);
		systemCheck = (ImageView) findViewById(R.id.sign_language_system);
		simplifiedCheck = (ImageView) findViewById(R.id.sign_language_simplified);
		traditionalCheck = (ImageView) findViewById(R.id.sign_language_traditional);
		SharedPreferences settings = getSharedPreferences("current_language", Context.MODE_PRIVATE);
		editor = settings.edit();
		// The fallback "defaultLanguage" matches none of the three values, so with nothing saved
		// no check is shown.
		currentLanguage = settings.getString("current_language",
				"defaultLanguage");
		if ("language_system".equals(currentLanguage) || currentLanguage.equals(null)) {
			systemCheck.setVisibility(View.VISIBLE);
		} else if ("language_simplified".equals(currentLanguage)) {
			simplifiedCheck.setVisibility(View.VISIBLE);
		} else if ("language_traditional".equals(currentLanguage)) {
			traditionalCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener, built with this activity, serves all three language rows.
	 */
	private View.OnClickListener clickListener = new LanguageClickListener(this);

	/** Applies the language saved here to the app's resources, as the app starts; the system one needs nothing. */
	public static void applySavedLanguage(Context context) {
		// With nothing saved, or with the system choice, locale stays null and no resources
		// change.
		String language = context.getSharedPreferences("current_language", Context.MODE_PRIVATE)
				.getString("current_language", null);
		Locale locale = null;
		if ("language_simplified".equals(language)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("language_traditional".equals(language)) {
			locale = Locale.TRADITIONAL_CHINESE;
		}
		if (locale != null) {
			// Both the application resources and the given context's resources are updated, so
			// strings loaded through either use the chosen locale.
			for (Resources resources : new Resources[] { context.getApplicationContext().getResources(), context.getResources() }) {
				Configuration config = resources.getConfiguration();
				config.locale = locale;
				resources.updateConfiguration(config, resources.getDisplayMetrics());
			}
		}
	}

	final void postDelayedFinish(){
        // The Handler binds to the calling thread's looper, and the runnable runs there after 2000
        // ms.
        new Handler().postDelayed(new LaunchHomeRunnable(this), 2000);
	}

}
