/*
 * Turns sensor readings into tilt messages. A y value strictly between 7 and 10 in magnitude sends
 * what 1; otherwise an x value in that range sends what 2; any other reading sends nothing.
 */
package com.tormelin.bookread.ndb;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TiltSensorListener implements SensorEventListener
{
	final ComicActivity activity;

	TiltSensorListener(ComicActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Called when the accuracy of the registered sensor has changed.
	 */

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		float eventValue[] = sensorEvent.values;
		float eventValueX = eventValue[0];
		float eventValueY = eventValue[1];

		// Y is tested first, so a reading with x 8 and y 8 sends only what 1.
		if ((eventValueY > 7 && eventValueY < 10) || (eventValueY > -10 && eventValueY < -7))
		{
			ComicActivity.handlerRelay.sendWhat(1);
		}
		else if ((eventValueX > 7 && eventValueX < 10) || (eventValueX > -10 && eventValueX < -7))
		{
			ComicActivity.handlerRelay.sendWhat(2);
		}
	}
}
