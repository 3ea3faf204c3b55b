/*
 * A Comparator plus clearCache, which callers invoke once a sort is done.
 */
package com.tormelin.browser.sort;

import java.util.Comparator;

/**
 * 文件排序比较器；用完后调用 clearCache 释放排序时缓存的数据。
 */
public interface SortComparator<T> extends Comparator<T> {
    void clearCache();
}
