/*
 * Runs a task on its own thread and logs anything it throws. Afterwards, even when the task
 * failed, it posts message 0 to Wait.handler to close the waiting screen.
 */
package com.tormelin.common;

import com.tormelin.changdulib.util.Logger;

final class RunnableThread extends Thread {
    final Runnable task;

    RunnableThread(Runnable task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            Logger.error(e);
        }
        // 给handler发送空消息,以便关闭等待框
        Wait.handler.sendEmptyMessage(0);
    }
}
