package com.tormelin.bookread.chm.loader.adapter;

import com.tormelin.changdulib.parser.chm.CHMIndex;

import java.util.ArrayList;

/**
 * The index of a CHM without its own index file: the archive entries that passed the filter.
 */
public class ChmListAdapter extends ChmBaseAdapter {
    private final ArrayList<CHMIndex> items;

    public ChmListAdapter(ArrayList<CHMIndex> items) {
        this.items = items != null ? items : new ArrayList<CHMIndex>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CHMIndex getChapter(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
