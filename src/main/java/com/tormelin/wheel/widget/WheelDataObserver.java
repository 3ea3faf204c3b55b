/*
 * Forwards adapter notifications to the wheel: a data change calls invalidateWheel(false), and
 * invalidation calls invalidateWheel(true).
 */
package com.tormelin.wheel.widget;

import android.database.DataSetObserver;

/**
 * WheelView的数据变化观察者
 * */
class WheelDataObserver extends DataSetObserver
{
	final WheelView wheelView;
	
	WheelDataObserver(WheelView activity)
    {
		wheelView = activity;
    }

	@Override
	public void onChanged() {
		wheelView.invalidateWheel( false );
	}

	@Override
	public void onInvalidated() {
		wheelView.invalidateWheel( true );
	}
}
