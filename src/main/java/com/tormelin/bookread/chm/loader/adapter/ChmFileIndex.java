/*
 * Supplies contents entries read from a CHM index file. The constructor loads the offset table and
 * the root node's children. When children exist, entries are served from that list in memory;
 * otherwise each entry is read through ChmFileReader at its offset on demand and kept in a small
 * loaded window. A decode key built from the titles of the first 20 entries is attached to the
 * root children or to the initially loaded entries, and it is passed to each later on-demand read.
 */
package com.tormelin.bookread.chm.loader.adapter;

import android.view.View;

import com.tormelin.bookread.chm.loader.ChmKeyGenerator;
import com.tormelin.changdulib.io.ChmFileReader;
import com.tormelin.changdulib.parser.chm.CHMIndex;

import java.io.IOException;
import java.util.ArrayList;

public class ChmFileIndex extends ChmBaseAdapter {
    private ChmFileReader reader;
    /**
     * Start offset of each entry in the index file; in on-demand mode its length is the entry
     * count.
     */
    private int[] offsets;
    /**
     * Children of the root node; null selects on-demand reading.
     */
    private ArrayList<CHMIndex> rootList;

    private String decodeKey;


    /**
     * Number of entries kept on each side of the requested one; 0 selects the single-entry branch
     * of getChapter.
     */
    public static int windowSize = 0; //只加载当前阅读字节的窗口大小
    /**
     * Computed once when the class initialises, from windowSize's value at that moment (0, giving
     * 1); assigning windowSize later does not change it.
     */
    private final static int bufferSize = windowSize * 2 + 1;

    private ArrayList<CHMIndex> loadedList;
    /**
     * Index in the full list of the first entry held in loadedList.
     */
    private int windowStart;

    public ChmFileIndex(String path, ChmKeyGenerator keyGenerator) throws IOException {
        this.reader = new ChmFileReader(path);
        this.offsets = CHMIndex.readOffsets(path);
        this.rootList = CHMIndex.readRoot(path).getChildren();
        // Without a generator, no key is built and decodeKey stays null.
        if (keyGenerator != null) {
            buildDecodeKey(keyGenerator);
        }
    }

    private void buildDecodeKey(ChmKeyGenerator keyGenerator) throws IOException {
        ArrayList<CHMIndex> list;
        if (rootList == null) {
            // In on-demand mode, the first entries are read from offsets[0] with no key, since the
            // key is not known yet.
            list = CHMIndex.readIndexes(reader, offsets[0], 20, null, 0);
        } else {
            list = rootList;
        }

        StringBuilder sb = new StringBuilder();
        final int start = 0, end = 20;
        for (int i = start, cou = Math.min(end, list.size()); i < cou; ++i) {
            sb.append(list.get(i).getTitle());
        }

        // Titles are joined and encoded as ISO-8859-1 before digesting, so each char up to U+00FF
        // becomes one byte and any other char becomes '?'.
        decodeKey = keyGenerator.generateKey(sb.toString().getBytes("ISO-8859-1"));

        if (rootList != null) {
            for (CHMIndex node : rootList) {
                node.setDecodeKey(decodeKey);
            }
        } else {
            // The entries read for the key become the first loaded window, starting at 0.
            loadedList = list;
            windowStart = start;

            for (CHMIndex node : loadedList) {
                node.setDecodeKey(decodeKey);
            }
        }
    }

    @Override
    public int getCount() {
        return rootList == null ? offsets.length : rootList.size();
    }

    @Override
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    /**
     * Returns the row's tag, which ChmBaseAdapter.getView sets to the entry path.
     */
    public String getTagText(int position, View view) {
        return (String) view.getTag();
    }


    @Override
    public CHMIndex getChapter(int position) {
        CHMIndex result = null;
        if (rootList != null) {
            result = rootList.get(position);
        } else if (loadedList != null && position >= windowStart && position != 0 && position < windowStart + loadedList.size()) {
            result = loadedList.get(position - windowStart);
        } else {
            ArrayList<CHMIndex> newList = null;
            try {
                if (windowSize == 0) {
                    // Rereads a single entry unless the cache already holds a nonzero position
                    // equal to windowStart; windowStart itself is not updated in this branch.
                    if (windowStart != position || position == 0 || loadedList == null) {
                        loadedList = CHMIndex.readIndexes(reader, offsets[position], bufferSize, decodeKey, position);
                    }
                    return loadedList.get(0);
                } else {
                    // Reloads a whole window starting windowSize before position, never below 0,
                    // when nothing is loaded or position is far from the current window; for
                    // example, position 1 with windowSize 2 starts at 0. The count is cut at the
                    // end of offsets.
                    if (loadedList == null || windowStart > position + windowSize || windowStart + bufferSize + windowSize < position) {
                        windowStart = Math.max(position - windowSize, 0);
                        loadedList = CHMIndex.readIndexes(reader, offsets[windowStart], Math.min(offsets.length - windowStart, bufferSize), decodeKey, windowStart);

                        return loadedList.get(position - windowStart);
                    } else if (windowStart > position) {
                        int newStart = Math.max(0, position - windowSize);
                        int count = windowStart - newStart;

                        newList = CHMIndex.readIndexes(reader, offsets[newStart], count, decodeKey, newStart);

                        for (int old = 0, cou = Math.min(windowSize - count, loadedList.size()); old < cou; ++old) {
                            newList.add(loadedList.get(old));
                        }

                        windowStart = newStart;
                        loadedList = newList;
                        return loadedList.get(position - windowStart);
                    } else if (windowStart < position) {
                        int newStart = windowStart + loadedList.size();
                        int count = Math.min(offsets.length, position + windowSize + 1) - newStart;

                        newList = CHMIndex.readIndexes(reader, offsets[newStart], count, decodeKey, newStart);

                        ArrayList<CHMIndex> tempList = new ArrayList<CHMIndex>();
                        int oldCount = Math.min(loadedList.size(), bufferSize - count);
                        int oldStart = loadedList.size() - oldCount;

                        for (int old = 0; old < oldCount; ++old) {
                            tempList.add(loadedList.get(oldStart + old));
                        }
                        tempList.addAll(newList);

                        windowStart = newStart - oldCount;
                        loadedList = tempList;

                        return loadedList.get(position - windowStart);
                    }
                }
            } catch (IOException e) {
            }
        }

        // A read failure leaves result null, which getView renders as an empty row.
        return result;
    }
}
