/*
 * Shows the current time as 24-hour "HH:mm" text and can follow system clock broadcasts through a
 * receiver built once in the constructor. The receiver is only created there: the owner calls
 * registerTimeReceiver to start listening and unregisterTimeReceiver to stop, in that order,
 * because Android throws when unregistering a receiver that was never registered.
 */
package com.tormelin.cartoon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HourAndMinText extends TextView{
    private Context context;
    private BroadcastReceiver timeReceiver;
    /**
     * The pattern gives zero-padded 24-hour time, e.g. 9:05 PM becomes "21:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public HourAndMinText(Context context, AttributeSet set, int defValue) {
        super(context, set, defValue);
        this.context = context;
        initReceiver();
        // Sets the text at once so the view is not blank before the first broadcast arrives.
        updateTime();
    }
    
    public HourAndMinText(Context context) {
        this(context, null);
    }
    public HourAndMinText(Context context, AttributeSet set) {
        this(context,set,0);
    }
    
    private void initReceiver() {
        if (timeReceiver == null) {
            timeReceiver = new HourAndMinReceiver(this);
        }
    }
    
    final void updateTime() {
        setText(timeFormat.format(new Date(System.currentTimeMillis())));
    }

    public void registerTimeReceiver() {
        IntentFilter infoFilter = new IntentFilter();
        infoFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code, as here.
        infoFilter.addAction(Intent.ACTION_TIME_TICK);
        infoFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(timeReceiver, infoFilter);
    }
    public void unregisterTimeReceiver() {
        if (context != null && timeReceiver != null) {
            context.unregisterReceiver(timeReceiver);
        }
    }
}
