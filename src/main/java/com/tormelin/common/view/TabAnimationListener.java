/*
 * Locks the TabGroup while a tab-switch animation runs and, when it ends, posts messages to the
 * group's handler 10 ms later, one of them carrying the target index.
 */
package com.tormelin.common.view;

import android.view.animation.Animation;

class TabAnimationListener implements Animation.AnimationListener{
	final TabGroup group;
	final int index;
	
	/**
	 * 动画事件监控
	 * @param group 所属Tab组
	 * @param index 目标切换下标
	 */
	TabAnimationListener(TabGroup group, int index){
		this.group = group;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// 动画开始时，要加锁
		group.locked = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        // Message 1000 carries the target index in arg1; TabGroupHandler handles it by notifying
        // the tab listener and clearing the lock.
        if (group.handler != null)
        {
        	// 稍稍延迟一下
            group.handler.sendMessageDelayed(group.handler.obtainMessage(1000, index, 0, null), 10L);
            group.handler.sendEmptyMessageDelayed(1020, 10L);
        }		
	}

}
