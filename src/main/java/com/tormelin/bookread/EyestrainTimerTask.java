package com.tormelin.bookread;

import java.util.TimerTask;

/**
 * Fires once; only while timerActive is set and a reading page is current does it post message 0
 * and then stop the timer.
 */
class EyestrainTimerTask extends TimerTask
{
	final TimerStarter starter;
	
	EyestrainTimerTask(TimerStarter starter) 
	{
		this.starter = starter;
	}

	public void run() 
	{
		if(EyestrainManager.timerActive && EyestrainManager.isReadPage())
		{		
			if(EyestrainManager.handler != null)
			{
				EyestrainManager.handler.sendEmptyMessage(0);
			}
			EyestrainManager.stopTimer();
		}
	}
}
