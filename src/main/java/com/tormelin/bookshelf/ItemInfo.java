/*
 * Plain mutable holder with two public fields and no behavior.
 */
package com.tormelin.bookshelf;

public class ItemInfo {
    /**
     * 分组名字
     */
    public String name;

    /**
     * 更新数
     */
    public int count;
}
