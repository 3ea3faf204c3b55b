/*
 * Renders CHMIndex entries as single TextView rows and tracks one selected position, which is
 * drawn highlighted. Subclasses supply getChapter and getCount, and both getItem and getView go
 * through getChapter. setSelectedPosition, findNextChapter and findPrevChapter change the
 * selection and invalidate the list so that it redraws.
 */
package com.tormelin.bookread.chm.loader.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.common.ThemeResources;
import com.tormelin.setting.ReadSettings;

public abstract class ChmBaseAdapter extends BaseAdapter {
    private static String[] imageExtensions = {".png", ".bmp", ".gif", ".jpg", ".jpeg"};
    private static String[] textExtensions = {"txt"};
    private static String[] htmlExtensions = {"html", "htm"};

    /**
     * Row height in pixels, passed to the row layout params; PagedIndexAdapter and
     * CHMIndex2Handler replace it with 60dp converted to pixels.
     */
    public int itemHeight = 60;
    /**
     * Index of the highlighted row in this adapter's own positions; -1 or any out-of-range value
     * highlights nothing.
     */
    protected int selectedPosition;

    public abstract CHMIndex getChapter(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CHMIndex bo = getChapter(position);
        if (bo == null) {
            // Entries that cannot be loaded produce an empty row.
            return new TextView(parent.getContext());
        }

        String name = bo == null ? null : bo.getTitle();
        String path = bo == null ? null : bo.getPath();

        TextView txtView;
        // A recycled view is reused only when it is a TextView whose tag is null or differs from
        // "selected"; any other case builds a new row sized to itemHeight.
        if (convertView != null && convertView instanceof TextView && (convertView.getTag() == null || !((String) convertView.getTag()).equals("selected"))) {
            txtView = (TextView) convertView;
        } else {
            txtView = new TextView(parent.getContext());
            txtView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        final boolean isDarkTheme = ReadSettings.getInstance().isNightMode();
        // The selected row gets the highlighted background and red text; backgrounds come from the
        // night or day theme, following ReadSettings.
        if (selectedPosition == position) {
            txtView.setTag(new String("selected"));
            txtView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, isDarkTheme));
        } else {
            txtView.setTag(null);
            txtView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, isDarkTheme));
        }

        txtView.setTextSize(17f);
        txtView.setText(name);
        // The tag ends up holding the entry path, which ChmFileIndex.getTagText reads back.
        txtView.setTag(path);
        applyTextColor(txtView, position);
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        txtView.setMaxLines(2);
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        txtView.setPadding(10, 0, 10, 0);

        return txtView;
    }

    private void applyTextColor(TextView view, int position) {
        if (selectedPosition == position) {
            view.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
        } else {
            view.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
        }
    }

    /**
     * Scans forward from the entry after the selection for the first entry that loads and has a
     * path, then selects and returns it. It returns null and keeps the selection when none is
     * found or the selection is already last. Because cou stays 1, the new selection is
     * selectedPosition + pos: from 3, with entry 4 lacking a path and entry 5 having one, the
     * selection becomes 5.
     */
    public CHMIndex findNextChapter() {
        if (selectedPosition < getCount() - 1) {
            for (int pos = 1, cou = pos; ; ) {
                CHMIndex next = getChapter(selectedPosition + pos);
                if (next != null && next.getPath() != null) {
                    if (next != null) {
                        setSelectedPosition(selectedPosition + pos - cou + 1);
                    }

                    return next;
                }

                if (selectedPosition + pos + 1 < getCount()) {
                    ++pos;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Mirrors findNextChapter, going backwards: from 3, with entry 2 lacking a path and entry 1
     * having one, pos is 2 and the selection becomes 3 - 2 + 1 - 1 = 1. It returns null at
     * position 0 or when no earlier entry has a path.
     */
    public CHMIndex findPrevChapter() {
        if (selectedPosition > 0) {
            for (int pos = 1, cou = pos; ; ) {
                CHMIndex prev = getChapter(selectedPosition - pos);
                if (prev != null && prev.getPath() != null) {
                    if (prev != null) {
                        setSelectedPosition(selectedPosition - pos + cou - 1);
                    }

                    return prev;
                }

                if (selectedPosition - pos - 1 >= 0) {
                    ++pos;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
