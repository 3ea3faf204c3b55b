/*
 * Runnable that reports a stopped player status to TtsListenPanel and discards any exception that
 * call throws.
 */
package com.tormelin.tts;

class DelayedCallTask implements Runnable {
    final TtsListenPanel host;

    DelayedCallTask(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            host.onPlayerStatus(false);
        } catch (Exception e) {
        }
    }
}
