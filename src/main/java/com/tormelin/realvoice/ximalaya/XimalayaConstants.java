/*
 * Shared numbers and intent keys for the Ximalaya screens.
 */
package com.tormelin.realvoice.ximalaya;

/**
 * Constants for Ximalaya player activities.
 */
public class XimalayaConstants {

    /**
     * Pages start at 1, and OrdersRefreshListener refreshes from this page.
     */
    public static final int REQUEST_PAGE_START = 1;
    public static final int PAGE_SIZE_DEFAULT = 20;
    public static final int PAGE_SIZE_MAX = 200;
    /**
     * Matches the 100 tracks per page that XimalayaTrackPresenter uses in its index math.
     */
    public static final int PAGE_SIZE = 100;

    public static final int CLICK_INTERVAL_MS = 1000;

    public static final int REQUEST_CODE_CHAPTER = 1001;
    public static final int REQUEST_CODE_PLAY = 1002;
    public static final int REQUEST_CODE_PAGE = 1003;

    // Intent extras
    public static final String EXTRA_BOOK_ID = "bookId";
    /**
     * These keys, along with bookId above, match the literals read by
     * XimalayaTrackPresenter.handleIntent.
     */
    public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
    public static final String EXTRA_CURRENT_PAGE = "currentPage";
    public static final String EXTRA_TOTAL_PAGE = "totalPage";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_TOTAL_COUNT = "totalCount";
    public static final String EXTRA_PLAYING = "playing";
    public static final int REQUEST_CODE_ORDER = 123322;
}
