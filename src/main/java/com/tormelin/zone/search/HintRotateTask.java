/*
 * One timed step of SearchHintManager's hint rotation.
 */
package com.tormelin.zone.search;

class HintRotateTask implements Runnable {
    final SearchHintManager owner;

    HintRotateTask(SearchHintManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Advances and broadcasts only while listeners exist, but reposts itself every 10000 ms
        // either way, until stopRotation removes it.
        if (owner.listeners != null && owner.listeners.size() > 0) {
            owner.nextWord();
            owner.notifyListeners();
        }
        owner.handler.postDelayed(owner.rotateTask, 10000);
    }
}
