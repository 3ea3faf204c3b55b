/*
 * When the timer fires, only calls AdManager.markInitialized, on the timer's thread.
 */
package com.tormelin.zone;

import java.util.TimerTask;

final class CacheCleanTask extends TimerTask {

    @Override
    public void run() {
        AdManager.markInitialized();
    }
}
