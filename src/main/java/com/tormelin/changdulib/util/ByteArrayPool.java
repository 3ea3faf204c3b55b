/*
 * Pools byte buffers for reuse in one shared instance capped at 10240 bytes in total. Each
 * recycled buffer sits in freeList in arrival order and in sortedBySize by ascending length.
 * obtain hands out the smallest buffer at least as long as requested, or a new array, and recycle
 * inserts a buffer, then evicts the oldest ones until the total fits; all of these methods
 * synchronize on the instance.
 */
package com.tormelin.changdulib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new ByteArrayComparator();

    /** The buffer pool, arranged both by last use and by buffer size */
    private List<byte[]> freeList;
    private List<byte[]> sortedBySize;
    /** The total size of the byte array pool */
    private int totalBytes;
    /** The upper bound on the pool size in bytes */
    private final int maxBytes;

    private ByteArrayPool(int maxBytes){
        this.freeList = new LinkedList<byte[]>();
        this.sortedBySize = new ArrayList<byte[]>(64);
        this.totalBytes = 0;
        this.maxBytes = maxBytes;
    }

    static ByteArrayPool INSTANCE = new ByteArrayPool(1024*10);

    public static ByteArrayPool getInstance(){
    	return INSTANCE;
    }
    
    /**
     * The size-sorted scan returns the first fit, which is the smallest: with lengths 64, 256 and
     * 1024, a request for 100 gets the 256 buffer. The buffer may be longer than len and is
     * returned with its old contents.
     */
    public synchronized byte[] obtain(int len) {
        int count = this.sortedBySize.size();
        for(int i = 0; i < count; i ++) {
            byte[] buf = this.sortedBySize.get(i);
            if(buf.length >= len) {
                this.totalBytes -= buf.length;
                this.sortedBySize.remove(i);
                this.freeList.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void recycle(byte[] buf) {
        // Don't let the pool grow unbounded
        if (buf == null || buf.length > this.maxBytes) {
            return;
        }
        this.freeList.add(buf);
        // A negative result encodes the insertion point as -(point) - 1; an equal length returns
        // an existing index and the buffer goes there, so the list stays sorted.
        int pos = Collections.binarySearch(this.sortedBySize, buf, SIZE_COMPARATOR);
        if(pos < 0) {
            pos = -pos - 1;
        }
        this.sortedBySize.add(pos, buf);
        this.totalBytes += buf.length;
        // For example, a pool holding one 6000-byte buffer that receives a 5000-byte one reaches
        // 11000, over 10240, so the older 6000-byte buffer is evicted and 5000 bytes remain.
        this.evictOverflow();
    }

    /**
     * Removes from the front of freeList, the least recently recycled buffer, and the same array
     * from sortedBySize; the loop ends because recycle never admits a single buffer larger than
     * maxBytes.
     */
    private synchronized void evictOverflow() {
        while(this.totalBytes > this.maxBytes) {
            byte[] buf = this.freeList.remove(0);
            this.sortedBySize.remove(buf);
            this.totalBytes -= buf.length;
        }
    }

}
