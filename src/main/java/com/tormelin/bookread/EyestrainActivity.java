/*
 * Shows the eye-rest screen that EyestrainManager opens, fading in on create and out on finish.
 * onCreate wires the click listeners, hides the listen panel and posts a ClockTimer message after
 * 500 ms; onResume then shows that panel only when ActivityStack finds an activity for the
 * SleepTimer query.
 */
package com.tormelin.bookread;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.common.ActivityStack;

/**
 * 
 * 类说明 护眼activity
 */
public class EyestrainActivity extends SuperViewerActivity
{
	View listenPanel;

	@Override
	public ActivityType getActivityType()
	{
		// eye_strain is not among the types EyestrainManager.isReadPage accepts, so a TimerStarter
		// run while this screen is current stops the timer.
		return ActivityType.eye_strain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.layout_eye);
		}
		catch (InflateException e)
		{
			// On a failed inflation the activity ends early and listenPanel stays null, which is
			// why onResume checks it before use.
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}
		findViewById(R.id.eye_layout).setOnClickListener(new EyeLayoutClickListener(this));

		findViewById(R.id.btn_listen_goto).setOnClickListener(new ListenGotoClickListener(this));
		
        listenPanel = findViewById(R.id.panel_listen_goto);
        listenPanel.setVisibility(View.GONE);
        listenPanel.setOnClickListener(new ListenPanelClickListener(this));
		
		new ClockTimer(this).sendEmptyMessageDelayed(0, 500);
	
		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityStack.getInstance().logStack();
		
		
		BaseActivity runReaderActivity = ActivityStack.getInstance().findActivity(new SleepTimer(this));	
     	if(listenPanel != null)
     	{
     		listenPanel.setVisibility(runReaderActivity != null ? View.VISIBLE : View.GONE);
     	}
	}




	@Override
	protected void onPause()
	{
		super.onPause();
	}


	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
