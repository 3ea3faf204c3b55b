package com.tormelin.common.cache;

/**
 * we use priority in specific performance
 */
public interface Priority {

    // use priority none
    public static final int PRIORITY_NONE = 0;

    // use priority lowest
    public static final int PRIORITY_LOWEST = Integer.MIN_VALUE;

    // use priority high
    public static final int PRIORITY_HIGH = 2;

    // use priority normal
    public static final int PRIORITY_NORMAL = 1;

    // use priority immediate
    public static final int PRIORITY_IMMEDIATE = 3;

    // use priority low
    public static final int PRIORITY_LOW = -1;

}
