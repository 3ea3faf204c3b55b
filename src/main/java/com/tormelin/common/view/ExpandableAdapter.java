package com.tormelin.common.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list where each section takes one header position followed by its
 * rows. For example, row counts 2 and 3 give 7 positions, with headers at 0 and 3.
 */
public abstract class ExpandableAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionAdapter {
    /**
     * A special <code>viewType</code> for a section
     */
    private static int sectionViewType = 0;
    /**
     * A special <code>viewType</code> for a item
     */
    private static int itemViewType = 0;
    /**
     * The extra positions handled by the adapter
     */
    private static final int DELTA = 1;

    /**
     * A cache to help translate adapter positions to section indices (Item Position -> Section Index)
     */
    private SparseArray<Integer> sectionIndexCache = new SparseArray<Integer>();
    /**
     * A cache to help convert the adapter position to 'item' position, within the section (Below)
     */
    private SparseArray<Integer> positionCache = new SparseArray<Integer>();
    /**
     * A cache to store the size (item count) of each section
     */
    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();

    /**
     * Size cache helps to ensure that all of the cached values are reset
     */
    private int cachedCount = -1;
    /**
     * Section count cache helps to ensure that all {@link #getGroupCount()} values are reset
     */
    private int cachedSectionCount = -1;

    /**
     * Clears the cache
     */
    @Override
    public void notifyDataSetChanged() {
        // Every cache is keyed by position or section, so all of them must be dropped before
        // observers query again. Otherwise stale indices and counts survive the change.
        sectionIndexCache.clear();
        positionCache.clear();
        sectionSizeCache.clear();

        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetChanged();
    }

    /**
     * Clears the cache
     */
    @Override
    public void notifyDataSetInvalidated() {
        // Same reset as notifyDataSetChanged, for the same reason.
        sectionIndexCache.clear();
        positionCache.clear();
        sectionSizeCache.clear();

        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        // -1 means not yet computed; an adapter with no sections caches 0.
        if (cachedCount >= 0) {
            return cachedCount;
        }
        int count = 0;
        for (int p = 0; p < getSectionCount(); p++) {
            // DELTA counts the header, so a section with no rows still takes one position.
            count += getCachedRowCount(p) + DELTA;
        }
        cachedCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        return getChild(section, getRowInSection(position));
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        return getChildId(section, getRowInSection(position));
    }

    @Override
    public final View getView(int adapterPosition, View convertView, ViewGroup parent) {
        if (isSectionHeader(adapterPosition)) {
            return getSectionHeaderView(getSectionForPosition(adapterPosition), convertView, parent);
        }

        int section = getSectionForPosition(adapterPosition);
        return getChildView(section, getRowInSection(adapterPosition), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // With the defaults, headers report type 1 and rows type 0, within a
            // getViewTypeCount() of 2.
            return getHeaderViewTypeCount() + getHeaderViewType(getSectionForPosition(position));
        }

        int section = getSectionForPosition(position);
        return getRowViewType(section, getRowInSection(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Only hits are cached; a position outside every section returns 0 and is searched again
        // on each call.
        Integer cachedValue = sectionIndexCache.get(position);
        if (cachedValue != null) {
            return cachedValue;
        }

        // find the section whose range (header and rows) contains the position
        int offset = 0;
        for (int i = 0, l = getSectionCount(); i < l; i++) {
            int end = offset + getCachedRowCount(i) + DELTA;
            if (position >= offset && position < end) {
                sectionIndexCache.put(position, i);
                return i;
            }
            offset = end;
        }

        // failed to find any section
        return 0;
    }

    public int getRowInSection(int position) {
        Integer cachedValue = positionCache.get(position);
        if (cachedValue != null) {
            return cachedValue;
        }

        // get section positions starting from the beginning
        int offset = 0;
        for (int section = 0, l = getSectionCount(); section < l; section++) {
            int end = offset + getCachedRowCount(section) + DELTA;
            // the position is relative to the current section
            if (position >= offset && position < end) {
                // the header is at -1, the first row at 0
                int targetPosition = position - offset - DELTA;
                // A header gives -1 and the first row 0. With sections of 2 and 3 rows, position 4
                // is row 0 of section 1 (4 - 3 - 1).
                positionCache.put(position, targetPosition);
                return targetPosition;
            }
            offset = end;
        }

        // Positions beyond the last section report row 0.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int offset = 0;
        for (int i = 0, l = getSectionCount(); i < l; i++) {
            // The walk stops early once the position lies before the next header offset.
            if (position == offset) {
                return true;
            } else if (position < offset) {
                return false;
            }

            offset += getCachedRowCount(i) + DELTA;
        }

        return false;
    }

    public int getRowViewType(int section, int position) {
        return itemViewType;
    }

    public int getHeaderViewTypeCount() {
        return 1;
    }

    /**
     * Override me only if you know what you are doing
     */
    @Override
    public int getHeaderViewType(int section) {
        return sectionViewType;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * Returns the number of rows in the given section
     */
    public abstract int getChildrenCount(int section);

    /**
     * getChildrenCount is called at most once per section until the next notify call.
     */
    private int getCachedRowCount(int section) {
        Integer cachedValue = sectionSizeCache.get(section);
        if (cachedValue != null) {
            return cachedValue;
        }
        cachedValue = getChildrenCount(section);
        sectionSizeCache.put(section, cachedValue);
        return cachedValue;
    }

    /**
     * Get the total number of sections
     *
     * @return The total count of sections
     */
    public abstract int getGroupCount();

    private int getSectionCount() {
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }

        // A negative result is not kept as cached and is recomputed on every call.
        cachedSectionCount = getGroupCount();
        return cachedSectionCount;
    }

    public abstract View getChildView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getChild(int section, int row);

    public abstract long getChildId(int section, int row);

    /** The header row of a section. */
    public abstract View getGroupView(int section, View convertView, ViewGroup parent);

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return getGroupView(section, convertView, parent);
    }
}
