/*
 * Registers one broadcast receiver for clock ticks, time and time zone changes, and battery
 * updates; the receiver is built with this monitor, whose listener field it can reach. A flag
 * guards register and unregister, so repeated calls neither register twice nor unregister an
 * inactive receiver.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class TimeBatteryMonitor {

	private Context context;
	private BroadcastReceiver receiver = new HeaderRefreshListener(this);
	private boolean registered;
	TimeBatteryListener listener;
	public TimeBatteryMonitor(Context context) {
		this.context = context;
		resetRegistered();
	}

	private void resetRegistered() {
		registered = false;
	}
	
	public void setListener(TimeBatteryListener listener) {
		this.listener = listener;
	}
	public void register(){

		if (!registered) {
			registered = true;
			IntentFilter timeChangeFilter = new IntentFilter();
			timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
			timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			timeChangeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// Broadcasts arrive on a Handler for the thread calling register, which therefore
			// needs a Looper.
			timeChangeFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			context.registerReceiver(receiver, timeChangeFilter, null,
					new Handler());
			
		}
		
		
	}
	
	public  void unregister(){
		// Clearing the flag before unregistering leaves it false even if unregisterReceiver
		// throws.
		if (registered) {
			 this.registered = false;
				context.unregisterReceiver(receiver);
				
			}

	}
	public interface TimeBatteryListener{
		public void onTimeTick();
		public void onBatteryLevel(float level);
	}
	
}
