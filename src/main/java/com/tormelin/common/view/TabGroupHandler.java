/*
 * Runs TabGroup messages on the given looper; message 1000 reports the tab in arg1 to the group's
 * listener.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 定义一个handler主要是从非UI线程通知改动UI线程
 * 
 *
 */
class TabGroupHandler extends Handler{
	
	final TabGroup group;
	
	TabGroupHandler(TabGroup group, Looper looper){
		super(looper);
		this.group = group;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1000){
			// 切换页
			if(group.listener != null){
				// 通知当前切换完成页
				group.listener.onTabChanged(group, msg.arg1);
				// The lock is cleared only when a listener exists.
				group.locked = false;
			}
		}else if(msg.what == 1010){
		}
				
	}
	
}
