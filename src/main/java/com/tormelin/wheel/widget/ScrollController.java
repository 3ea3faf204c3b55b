/*
 * Drives vertical scrolling for the wheel. Drags go straight to the listener from
 * handleTouchEvent, while flings and smooth scrolls run on a Scroller that ScrollHandler steps
 * through with repeated handler messages. The package-private scroller, scrollOffset, handler and
 * listener are shared with FlingGestureListener and ScrollHandler. When a fling (what 0) ends,
 * onFlingEnd lets the listener start an alignment scroll and then posts a finish message (what 1);
 * ScrollHandler calls endScroll once that run completes. beginScroll and endScroll make sure the
 * started and ended callbacks come in pairs.
 */
package com.tormelin.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚动控制：处理触摸拖动、惯性滑动与回滚
 * */
public class ScrollController {
	public static final int MESSAGE_STOP = 1;
	private static final int DEFAULT_DURATION = 400;//默认回滚动画时间长度
	
	private GestureDetector gestureDetector;//手势处理
	
	private final int MESSAGE_FLING = 0;//滚动中发送的消息
	private final int MESSAGE_FINISH = 1;//动画结束后发送的消息
	
	Scroller scroller;//实现动画
	/**
	 * Every new scroller run starts at Y 0, so this is reset to 0 before each one.
	 */
	int scrollOffset;//scroller 上次的Y位置
	Handler handler = new ScrollHandler(this);//消息处理器
	private Context context;
	private boolean scrolling;//是否正在滚动
	ScrollListener listener;//滚动监听器
	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingGestureListener(this);
	private float lastTouchY;//上次触摸的Y坐标

	/** 
	 * Scrolling listener interface
	 */
	public interface ScrollListener
	{
		/**
		 * Scrolling callback
		 * @param distance the distance to scroll
		 */
		void onScrolled(int distance);
	
		/**
		 * Starting callback
		 */
		void onScrollStarted();
		
		/**
		 * Ending callback
		 */
		void onScrollEnded();
	
		/**
		 * 拖动或惯性滑动结束后回弹对齐的回调
		 */
		void onFlingStarted();
	}
	
	public ScrollController(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
	    gestureDetector.setIsLongpressEnabled(false);
	    
	    scroller = new Scroller(context);
	    this.listener = listener;
	    this.context = context;
	}
	
	/**
	 * Stops the running animation before replacing the scroller. It relies on context, which the
	 * constructor sets.
	 */
	public void setInterpolator(Interpolator interpolator) {
	    scroller.forceFinished(true);
	    scroller = new Scroller(context, interpolator);
	}
	
	/**
	 * A duration of 0 means 400 ms. For example, smoothScrollBy(30, 0) animates Y from 0 to 30,
	 * and ScrollHandler reports deltas of scrollOffset minus currY, so onScrolled receives a total
	 * of -30.
	 */
	public void smoothScrollBy(int distance, int duration) {
	    scroller.forceFinished(true);
	    scrollOffset = 0;
	    scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : DEFAULT_DURATION);
	    sendMessage(0);
	    beginScroll();
	}
	
	public void stopScrolling() {
	    scroller.forceFinished(true);
	}
	
	public boolean handleTouchEvent(MotionEvent event) {
	    switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // A new touch stops any fling or alignment and drops pending step messages, so the
	            // wheel follows the finger at once.
	            lastTouchY = event.getY();
	            scroller.forceFinished(true);
	            removeMessages();
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	            // 检测竖直滚动距离
	            int delta = (int) (event.getY() - lastTouchY);
	            // lastTouchY only moves when the truncated delta is nonzero, so small moves below
	            // one pixel add up until they reach a whole pixel.
	            if (delta != 0) {
	            	beginScroll();//标记正在滚动状态
	            	listener.onScrolled(delta);
	                lastTouchY = event.getY();
	            }
	            break;
	    }
	    
	    // If the detector does not report the up event as handled, for example because no fling
	    // started, alignment begins straight away. A fling instead reaches onFlingEnd through
	    // ScrollHandler when it finishes.
	    if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
	        onFlingEnd();//结束滚动处理
	    }
	    
	    // Always consumes the event, so the rest of the gesture keeps arriving here.
	    return true;
	}
	
	
	void sendMessage(int what) {
		// Clearing both pending whats first means only one step loop runs at a time.
		removeMessages();
	    handler.sendEmptyMessage(what);
	}
	
	
	private void removeMessages() {
	    handler.removeMessages(MESSAGE_FLING);
	    handler.removeMessages(MESSAGE_FINISH);
	}
	
	 /**
	  * onFlingStarted may call smoothScrollBy, which posts what 0. The sendMessage that follows
	  * removes that message and posts what 1 instead, so the alignment run ends in endScroll and
	  * not in another onFlingEnd.
	  */
	 final void onFlingEnd() {
		listener.onFlingStarted();
	    sendMessage(MESSAGE_FINISH);
	}
	
	
	private void beginScroll() {
	    // The guard makes onScrollStarted fire once per scroll, however many moves or steps call
	    // this.
	    if (!scrolling) {
	        scrolling = true;
	        listener.onScrollStarted();
	    }
	}
	
	
	void endScroll() {
	    // Only reports an end after a matching start.
	    if (scrolling) {
	    	listener.onScrollEnded();
	        scrolling = false;
	    }
	}
	
	
}
