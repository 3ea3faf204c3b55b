/*
 * Pairs a name string with a count; FetchCountTask builds one per positive result.
 */
package com.tormelin.bookshelf;

public class CountResult {
    public String name = null;
    public int count = 0;

    public CountResult(String name, int count) {
        this.name = name;
        this.count = count;
    }

}
