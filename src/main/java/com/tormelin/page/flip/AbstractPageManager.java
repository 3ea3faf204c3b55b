/*
 * Base for the page controllers. It keeps the current chapter, page and page count in volatile
 * fields that the prefetch and scroll code share, along with the chapter source and the listener.
 * Position changes are reported by posting delayed messages to a MessageHandler, which calls the
 * subclass's setProgress or stop, or the listener.
 */
package com.tormelin.page.flip;

import android.os.Handler;

import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageItem;
import com.tormelin.page.view.Viewport;

public abstract class AbstractPageManager<C extends PageItem, DP extends Viewport> implements
        PageController<C, DP> {

    protected volatile int pageCount;
    protected volatile int pageIndex;
    protected volatile int currentIndex;

    protected ChapterSource<C> source;
    protected OnPageUpdateListener pageListener;

    public static final int MSG_NOTIFY_PAGE = 12345;
    public static final int MSG_SET_PROGRESS = 12346;
    public static final int MSG_REFRESH = 12347;

    protected Handler handler;

    /**
     * Handler() binds to the Looper of the constructing thread, so a manager must be built on a
     * thread that has a Looper, normally the main thread.
     */
    public AbstractPageManager() {
        handler = createHandler();
    }

    private Handler createHandler() {
        return new MessageHandler(this);
    }

    @Override
    public void setListener(OnPageUpdateListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void setSource(ChapterSource<C> source) {
        this.source = source;
    }


    @Override
    public int getPageIndex() {
        return pageIndex;
    }


    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void jumpTo(int id) {
        setPosition(id, 0);
    }

    /**
     * Neither neighbour index is range-checked: chapter 0 gives -1 from getPrevIndex, and the last
     * chapter gives one past the end here.
     */
    @Override
    public int getNextIndex() {
        return currentIndex + 1;
    }

    @Override
    public int getPrevIndex() {
        return currentIndex - 1;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Removing the pending message first merges bursts: ten calls within 50 ms give one listener
     * callback, 50 ms after the last call.
     */
    protected void scheduleNotify() {
        if (handler != null) {
            handler.removeMessages(MSG_NOTIFY_PAGE);
            handler.sendEmptyMessageDelayed(MSG_NOTIFY_PAGE, 50);
        }
    }

    protected void scheduleRefresh() {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 50);
        }
    }
}
