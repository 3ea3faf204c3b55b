/*
 * Posted by SearchActivityHintListener to set a hint on the search activity's input once the post
 * runs.
 */
package com.tormelin.zone.search;

class SetHintTask implements Runnable {
    final SearchActivityHintListener listener;
    final String hint;

    SetHintTask(SearchActivityHintListener listener, String hint) {
        this.listener = listener;
        this.hint = hint;
    }

    @Override
    public void run() {
        // The input is checked again at run time because the post runs later than the check made
        // before posting.
        if (listener.activity.searchInput != null) {
            listener.activity.searchInput.setHint(hint);
        }
    }
}
