/*
 * Polls a scrolled view every 200 ms using messages with what 100 and the view as object. Each
 * time it compares getScrollY with the stored scrollOffset. An equal reading calls
 * scrollToDefault; otherwise it stores the new offset and polls again. Other what codes are
 * ignored.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollSettleHandler extends Handler {
    final BookShelfScrollView scrollView;

    ScrollSettleHandler(BookShelfScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        View scroller = (View) message.obj;
        // wait until the scroll position stops changing before settling
        if (message.what == 100) {
            if (scrollView.scrollOffset == scroller.getScrollY()) {
                scrollView.scrollToDefault(scroller);
            } else {
                scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(100, scroller), 200L);
                scrollView.scrollOffset = scroller.getScrollY();
            }
        }
    }
}
