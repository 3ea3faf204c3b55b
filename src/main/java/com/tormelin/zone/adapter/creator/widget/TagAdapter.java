/*
 * Abstract adapter that supplies tag items and their views to a FlowLayout and keeps the set of
 * selected positions. Subclasses build each view in getView. Changing the selection calls the
 * registered OnChangedListener, so setOnChangedListener must be called before select,
 * setSelectedPositions or notifyDataChanged.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tag列表数据适配器
 *
 * @param <T> 标签Model
 */
public abstract class TagAdapter<T> {

    private List<T> items;

    /**
     * Positions are not checked against the item count, and duplicate positions collapse into one
     * entry.
     */
    private HashSet<Integer> selected = new HashSet<Integer>();

    private OnChangedListener listener;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public TagAdapter(T[] items) {
        // The array contents are copied into a new ArrayList, so later writes to the array are not
        // seen here.
        this.items = new ArrayList<T>(Arrays.asList(items));
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 根据标签位置设置标签云默认选中项
     *
     * @param position 索引位置集合
     */
    public void select(int... position) {
        Set<Integer> set = new HashSet<Integer>();
        for (int pos : position) {
            set.add(pos);
        }
        setSelectedPositions(set);
    }

    /**
     * 根据标签位置设置标签云默认选中项
     *
     * @param set 索引位置集合
     */
    public void setSelectedPositions(Set<Integer> set) {
        // The previous selection is replaced rather than merged, and a null set simply clears it.
        this.selected.clear();
        if (set != null)
            this.selected.addAll(set);
        notifyDataChanged();
    }

    /**
     * Returns the live set, so a caller that changes it alters the selection without any change
     * notice.
     */
    HashSet<Integer> getSelectedPositions() {
        return selected;
    }

    public int getCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged() {
        this.listener.onChanged();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public boolean isEnabled(int position, T item) {
        // By default no item is enabled; subclasses can override this per position.
        return false;
    }

    interface OnChangedListener {
        void onChanged();
    }
}
