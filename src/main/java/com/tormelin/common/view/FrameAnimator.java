/*
 * Drives a frame-by-frame animation on the thread whose looper the handler was created on. start()
 * picks a signed step from the direction of from to to, tells the listener, and runs a
 * StepRunnable at once. Each run reports the step, asks the listener's shouldContinue(), and
 * either reposts itself through the handler after FRAME_DELAY ms or stops and calls onAnimateEnd.
 * The animator never counts distance itself, so the listener's shouldContinue and stop() are the
 * only ways a run ends. A listener must be set before start(), since start calls it without a null
 * check.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * 原理上是让views每隔一定时间向合适的方向移动一个单位，直到移动足够的单位或被强制stop
 */
class FrameAnimator {
    private static int MSG_ANIMATE = 0x100;     // 消息码
    private static int DEFAULT_STEP = 7;        // 默认每次移动7个单位
    private static int FRAME_DELAY = 16;        // 每帧间隔(毫秒)
    
    private int startPos;           // 动画开始位置
    private int endPos;             // 结束位置
    private int step;               // 每次移动单位
    private boolean running = false;// 是否在执行
    private int stepSize = DEFAULT_STEP;
    private AnimationHandler handler = new AnimationHandler();
    private Listener listener;
    
    /**
     * 获取新的FrameAnimator实例
     */
    static FrameAnimator create() {
        return new FrameAnimator();
    }
    
    private FrameAnimator() { }
    
    /**
     * 动画监听器
     * @param listener 监听器
     */
    FrameAnimator setListener(Listener listener) {
        if (listener == null) throw new IllegalArgumentException("onAnimateListener can not be null");
        this.listener = listener;
        return this;
    }
    
    /**
     * 启动动画
     * @param from 动画开始位置
     * @param to 动画结束位置
     */
    void start(int from, int to) {
        // Drops any frame still queued from an earlier start, so two step chains never run at the
        // same time.
        handler.removeMessages(MSG_ANIMATE);
        running = true;
        startPos = from;
        endPos = to;
        step = stepSize;
        // The sign comes from the direction and the size from stepSize. For example, with stepSize
        // 7, going from 0 to 100 gives step +7 and going from 100 to 0 gives step -7.
        if (endPos > startPos) {            // 从上移到下
            step = Math.abs(stepSize);
        } else if (endPos < startPos) {     // 从下到上
            step = -Math.abs(stepSize);
        } else {                            // 原地不动
            // When the two positions are equal, onAnimateEnd fires with no onAnimateStart and no
            // step.
            running = false;
            listener.onAnimateEnd();
            return;
        }
        
        listener.onAnimateStart();
        
        // 发送动画
        new StepRunnable().run();
    }
    
    /**
     * 动画执行方法，一个runnable，在run体内发送消息让自己等一下再run
     */
    class StepRunnable implements Runnable {
        @Override
        public void run() {
            // stop() clears the flag and drops any queued frame; a stopped animator returns here
            // without calling onAnimateEnd.
            if (!running) return;
            beforeStep();
            listener.onAnimateStep(step);
            if (listener.shouldContinue()) {
                scheduleNext();
            } else {
                // stop() runs before onAnimateEnd, so a listener that calls start() from
                // onAnimateEnd is not cancelled by a stop that comes later.
                stop();
                listener.onAnimateEnd();
            }
        }
        
        private void beforeStep() {
            
        }
        
        private void scheduleNext() {
            Message msg = handler.obtainMessage();
            msg.what = MSG_ANIMATE;
            // The runnable travels in msg.obj and AnimationHandler runs it again, so one instance
            // drives every frame.
            msg.obj = this;
            handler.sendMessageDelayed(msg, FRAME_DELAY);
        }
    }
    
    /**
     * Clears the flag and removes queued frames, but does not call onAnimateEnd.
     */
    void stop() {
        running = false;
        handler.removeMessages(MSG_ANIMATE);
    }
    
    /**
     * 设置动画单位
     */
    public void setStepSize(int stepSize) {
        // Zero or negative sizes fall back to DEFAULT_STEP (7), so the step's magnitude is always
        // positive.
        if (stepSize <= 0) {
            this.stepSize = DEFAULT_STEP;
        } else {
            this.stepSize = stepSize;
        }
    }
    
    /**
     * 动画运行时监听器
     * 开始时调用onAnimateStart，每次运行都调用onAnimateStep，再询问是否可以继续：shouldContinue
     * 如果可以继续，等一定时间再运行，否则停止并调用onAnimateEnd。
     */
    static interface Listener {
        void onAnimateStart();
        void onAnimateStep(int step);
        boolean shouldContinue();
        void onAnimateEnd();
    }
    
    /**
     * 自己控制自己的运行。
     */
    private static class AnimationHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
          // Only MSG_ANIMATE messages that carry a runnable are run; any other message is ignored.
          if (msg.what == MSG_ANIMATE && msg.obj != null) {
              ((Runnable) msg.obj).run();
          }
      }
    };
}
