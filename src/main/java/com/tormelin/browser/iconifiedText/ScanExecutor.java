/*
 * Scanner thread pool that, after each task, removes any pending completion message and posts a
 * new one 30 ms later, so ScanHandler runs after a pause in task completions rather than once per
 * directory.
 */
package com.tormelin.browser.iconifiedText;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ScanExecutor extends ThreadPoolExecutor {
    final BookImportAdapter owner;

    ScanExecutor(BookImportAdapter owner, int corePoolSize,
                 int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                 BlockingQueue<Runnable> queue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue);
        this.owner = owner;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        owner.handler.removeMessages(0x00FF00FF);
        owner.handler.sendEmptyMessageDelayed(0x00FF00FF, 30);
    }
}
