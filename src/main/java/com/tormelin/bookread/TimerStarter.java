/*
 * Reads the chosen interval index from ReadSettings; an off setting or a non-reading screen stops
 * any timer, otherwise one EyestrainTimerTask is scheduled on a new Timer, but only when no timer
 * exists yet, so repeated starts do not reschedule.
 */
package com.tormelin.bookread;

import com.tormelin.setting.ReadSettings;

import java.util.Timer;

/** 
*
* 类说明 定时器
*/
final class TimerStarter implements Runnable
{
	public void run() 
	{
		int selectedTime = ReadSettings.getInstance().getEyeStrainIndex();
		if(EyestrainManager.getIntervalAt(selectedTime) == EyestrainManager.NO_DELAY || !EyestrainManager.isReadPage())
		{
			EyestrainManager.stopTimer();
		}
		else if(EyestrainManager.timer == null)
		{
			EyestrainManager.timerActive = true;
			try 
			{
				EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
				EyestrainManager.timer.schedule(new EyestrainTimerTask(this), EyestrainManager.getIntervalAt(selectedTime));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
