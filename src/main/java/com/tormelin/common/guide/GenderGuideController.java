/*
 * Runs a one-time gender choice screen before the splash screen. On create it checks the "setting"
 * preferences. If a gender was already chosen, it forwards that gender to SplashActivity and
 * finishes at once. Otherwise it shows the selection layout and wires three buttons. A click
 * stores the chosen gender code and the flag that marks the choice as made, then starts
 * SplashActivity with the code and finishes, so the next create takes the forwarding path.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.splash.SplashActivity;

public class GenderGuideController implements GuideController {
	/**
	 * Gender codes stored under FIRST_SELECT_GENDER_KEY and sent to SplashActivity as an extra.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int GENDER_UNKNOWN = 3;
	public static final String GENDER_FIRST_TAG_KEY = "is_gender_first_tag";
	public static final String FIRST_SELECT_GENDER_KEY = "first_select_gender";
	public static final String IS_FIRST_IN_KEY = "is_first_in";
	
	private Activity activity;
	private GenderClickListener genderListener;
	
	public GenderGuideController(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resume() {
	}

	@Override
	public void create(Bundle savedInstanceState) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean(GENDER_FIRST_TAG_KEY, false)) {
			// -1 is the fallback when the flag is set but no code was stored; it is passed on as
			// is.
			int gender = sharedPreferences.getInt(FIRST_SELECT_GENDER_KEY, -1);
			Intent intent = new Intent(activity,SplashActivity.class);
			intent.putExtra(FIRST_SELECT_GENDER_KEY, gender);
			// Only this path adds GENDER_FIRST_TAG_KEY as false; the click path sends just the
			// gender code.
			intent.putExtra(GENDER_FIRST_TAG_KEY, false);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.setContentView(R.layout.first_gender_select_layout);
			bindGenderButtons();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Written each time the picker is shown, before any choice is made.
			editor.putBoolean(IS_FIRST_IN_KEY, true);
			editor.commit();
		}
	}

	@Override
	public boolean handleBack(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void destroy() {
	}
	
	private void bindGenderButtons() {
		genderListener = new GenderClickListener();
		activity.findViewById(R.id.woman).setOnClickListener(genderListener);	/*bind 女*/
		activity.findViewById(R.id.man).setOnClickListener(genderListener);	/*bind 男*/
		activity.findViewById(R.id.bt_unknow).setOnClickListener(genderListener);	/*bind 我是大神*/
	}
	
	public class GenderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Marks the tapped button selected before the activity finishes.
			view.setSelected(true);
			switch (view.getId()) {
			case R.id.woman:
				 // These literal keys match GENDER_FIRST_TAG_KEY and FIRST_SELECT_GENDER_KEY, so
				 // create sees this choice on the next launch.
				 SharedPreferences.Editor editor = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
				 	editor.putInt("first_select_gender",GENDER_FEMALE);
					editor.putBoolean("is_gender_first_tag",true);
					editor.commit();
					Intent womanIntent = new Intent(activity,SplashActivity.class);
					womanIntent.putExtra("first_select_gender",GENDER_FEMALE);
					activity.startActivity(womanIntent);
				break;
			case R.id.man:
				SharedPreferences.Editor editor1 = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
				editor1.putInt("first_select_gender",GENDER_MALE);
				editor1.putBoolean("is_gender_first_tag",true);
				editor1.commit();
				Intent manIntent = new Intent(activity,SplashActivity.class);
				manIntent.putExtra("first_select_gender",GENDER_MALE);
				activity.startActivity(manIntent);
				break;
			case R.id.bt_unknow:
				SharedPreferences.Editor editor2 = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
				editor2.putInt("first_select_gender",GENDER_UNKNOWN);
				editor2.putBoolean("is_gender_first_tag",true);
				editor2.commit();
				Intent defaultIntent = new Intent(activity,SplashActivity.class);
				defaultIntent.putExtra("first_select_gender",GENDER_UNKNOWN);
				activity.startActivity(defaultIntent);
				break;
			}
			// Reached after every case, so an id outside the three cases finishes the activity
			// without saving a choice.
			activity.finish();
		}
		
	}

}
