/*
 * Pairs a TabData, fixed at construction, with a settable flags value and key that default to 0
 * and null.
 */
package com.tormelin.zone;

import com.tormelin.common.data.TabData;

public class TabEntry {
    private TabData data;

    private int flags;

    private String key;

    public TabEntry(TabData data) {
        this.data = data;
    }

    public TabData getData() {
        return this.data;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
