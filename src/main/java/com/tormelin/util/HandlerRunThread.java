/*
 * Runs a task on its own thread, clearing message 0 on the WaitingDialog's handler first and
 * sending it afterwards; a thrown error is logged, so the message is still sent.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.Logger;

class HandlerRunThread extends Thread
{
    final WaitingDialog owner;
    final Runnable task;

    HandlerRunThread(WaitingDialog dialog, Runnable runnable)
    {
        this.owner = dialog;
        this.task = runnable;
    }

    public void run()
    {
        this.owner.handler.removeMessages(0);
        try
        {
            this.task.run();
        }
        catch (Throwable e)
        {
            Logger.error(e);
        }
        this.owner.handler.sendEmptyMessage(0);
    }
}
