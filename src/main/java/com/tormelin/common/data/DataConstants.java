/*
 * Shared constants for the data layer: numeric codes, handler message values, request parameter
 * keys, image cache path pieces and time spans. As interface fields they are implicitly public,
 * static and final, so classes read them directly by name.
 */
package com.tormelin.common.data;

public interface DataConstants {

    static final int PULL_CODE_3003 = 3003;
    static final int PULL_CODE_3004 = 3004;
    static final int PULL_CODE_3005 = 3005;
    static final int PULL_CODE_10011 = 10011;
    static final int PULL_CODE_7001 = 7001;

    /**
     * This group overlaps the CODE_ group, e.g. PULL_CODE_2001 and CODE_2001 are both 2001, so
     * either name matches the same value.
     */
    static final int PULL_CODE_2001 = 2001;
    static final int PULL_CODE_2002 = 2002;
    static final int PULL_CODE_2003 = 2003;
    static final int PULL_CODE_2004 = 2004;
    static final int PULL_CODE_2005 = 2005;
    static final int PULL_CODE_2006 = 2006;
    static final int PULL_CODE_2011 = 2011;

    static final int PULL_CODE_5001 = 5001;
    static final int PULL_CODE_5002 = 5002;
    static final int PULL_CODE_5003 = 5003;
    static final int PULL_CODE_5011 = 5011;

    static final int PULL_CODE_40002 = 40002;

    static final int RESULT_CODE_5 = 5;
    static final int RESULT_CODE_6 = 6;
    static final int RESULT_CODE_8 = 8;
    static final int RESULT_CODE_11 = 11;
    /**
     * Ten minutes; the cache tasks use it as the freshness span for QT data before asking isStale.
     */
    static final long CACHE_EXPIRE_MILLIS = 600000;                // 10 * 60 * 1000

    /**
     * All error codes are negative, which keeps them apart from the positive result and pull
     * codes.
     */
    static final int ERROR_CODE_100 = -100;
    static final int ERROR_CODE_101 = -101;
    static final int ERROR_CODE_102 = -102;
    static final int ERROR_CODE_103 = -103;
    static final String ID_99999 = "99999";
    static final String ID_1000001 = "1000001";
    static final long HALF_DAY_MILLIS = 43200000L;                // 12 * 60 * 60 * 1000
    static final String SMS_AVATAR = "sms_avatar";
    static final String IMAGE_DIR = "Images/";
    /**
     * ImageDrawablePuller fills the argument with the hashed cache key and resolves the result
     * through StorageUtils, so a key k becomes Images/k under the storage root.
     */
    static final String IMAGE_PATH_FORMAT = "Images/%1$s";
    static final int ERROR_CODE_104 = -104;
    static final int ERROR_CODE_108 = -108;
    static final int ERROR_CODE_109 = -109;
    static final int MSG_CODE_2100 = 2100;
    /**
     * MSG_PULL_DONE carries cached or fetched data to the loader's handler; MSG_PULL_EMPTY reports
     * that no usable cache exists, and CacheOnlyTask always sends it with null data.
     */
    static final int MSG_PULL_DONE = 2101;
    static final int MSG_PULL_EMPTY = 2102;
    /**
     * ImageDrawablePuller.handleMessage acts only on this value, and finish removes pending ones.
     */
    static final int MSG_IMAGE_READY = 2220;
    static final String KEY_PAGE_SIZE = "ps";
    static final String KEY_PAGE_INDEX = "pi";
    static final String KEY_RES_TYPE = "resType";
    static final String KEY_AUTO_ID = "autoid";
    static final String KEY_SEND_ID = "sendid";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_ID = "id";
    static final String KEY_ACT_TYPE = "actType";
    static final String KEY_CONTENT = "content";
    static final String KEY_SCORE = "score";
    static final String KEY_TITLE = "title";
    static final String KEY_REWARD_NUM = "RewardNum";
    static final String KEY_TICKET_NUM = "TicketNum";
    static final String KEY_MSG = "Msg";
    static final String KEY_TICKET_COUNT = "ticketCount";
    static final String KEY_URGE_TYPE = "urgeType";
    static final String KEY_MESSAGE = "Message";
    static final String KEY_MY_COMMENT = "MyComment";
    static final String ID_1000000 = "1000000";
    static final int DEFAULT_PAGE_SIZE = 20;
    static final int INVALID_VALUE = -1;
    static final int CODE_1001 = 1001;
    static final int CODE_1002 = 1002;
    static final int CODE_1003 = 1003;
    static final int CODE_1004 = 1004;
    static final int CODE_4002 = 4002;
    static final int CODE_1005 = 1005;
    static final int CODE_40017 = 40017;
    static final int CODE_40016 = 40016;
    static final int CODE_40015 = 40015;
    static final int CODE_10005 = 10005;
    static final int CODE_1009 = 1009;
    static final int CODE_1010 = 1010;
    static final int CODE_1011 = 1011;
    static final int CODE_1012 = 1012;
    static final int CODE_1013 = 1013;
    static final int CODE_1014 = 1014;
    static final int CODE_1015 = 1015;
    static final int CODE_2001 = 2001;
    static final int CODE_2003 = 2003;
    static final int CODE_2004 = 2004;
    static final int CODE_3001 = 3001;
    static final int CODE_3002 = 3002;
}
