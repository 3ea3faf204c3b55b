/*
 * Background loop that renders the flip controller's ring. Each pass calls prepareAt for every
 * offset, nearest pages first, then sleeps until it is interrupted; stopThread ends the loop.
 */
package com.tormelin.page.flip;

import com.tormelin.changdulib.util.Logger;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrefetchThread extends Thread {
    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so in practice only an interrupt ends the sleep.
     */
    private static final int MAX_SLEEP_MS = Integer.MAX_VALUE;
    private int count;
    int[] offsets;
    private PageFlipController controller;
    public AtomicBoolean stopped = new AtomicBoolean();
    public AtomicBoolean prefetching = new AtomicBoolean();

    public PrefetchThread(PageFlipController pageFlipController, int count) {
        controller = pageFlipController;
        this.count = count;
        offsets = new int[count];
        // offsets from the center page: 0, 1, -1, 2, -2, ...
        for (int i = 0; i < count; i++) {
            // For count 7 this gives 0,1,-1,2,-2,3,-3, which prepareAt maps to slots
            // 3,4,2,5,1,6,0, covering the whole ring.
            offsets[i] = (int) (Math.pow(-1, i + 1) * ((i + 1) / 2));
        }
        String str = "";
        for (int i = 0; i < count; i++) {
            str += "" + offsets[i] + ",";
        }
        Logger.error("indexOfPage:" + str);
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            long start = Calendar.getInstance().getTimeInMillis();
            // Cleared at the start of each pass; stop() sets it again.
            prefetching.set(false);
            for (int i : offsets) {
                controller.prepareAt(i, prefetching);
            }
            Logger.error("time use in prepare:" + (Calendar.getInstance().getTimeInMillis() - start));
            try {
                Thread.sleep(MAX_SLEEP_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error("interrupt for preparing");
            }
        }
    }

    /**
     * Must not be called from this thread itself, since join would then wait on itself.
     */
    public void stopThread() {
        stopped.set(true);
        this.interrupt();
        try {
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPrefetching(boolean b) {
        prefetching.set(b);
    }
}
