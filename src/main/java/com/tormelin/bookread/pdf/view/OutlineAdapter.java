/*
 * Supplies list rows for a document outline, drawing each OutlineItem as a chapter row whose
 * indent, height and expand state follow the item's level and flags. The row at selectedIndex gets
 * a selected background and text color and is tagged "selected"; setSelectedIndex changes which
 * row that is, taking effect when rows are next built.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.NdEpubChapterView;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class OutlineAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row heights in pixels: 60 dp for top-level items and 50 dp for nested ones.
     */
    private int parentHeight;
    private int childHeight;
    private ArrayList<OutlineItem> items;
    private int selectedIndex;

    public OutlineAdapter(Context context, ArrayList<OutlineItem> items, int selectedIndex) {
        this.context = context;
        this.parentHeight = AppUtil.dpToPx(60.0f);
        this.childHeight = AppUtil.dpToPx(50.0f);
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built on every call; convertView is not used.
        NdEpubChapterView view = new NdEpubChapterView(this.context, position);
        int unPadding = AppUtil.dpToPx(10.0f);
        // Indent grows 10 dp per level on top of a 10 dp base: level 1 gives 20 dp of left
        // padding, level 3 gives 40 dp. The right padding is a raw 10 px.
        int realPadding = this.items.get(position).level * unPadding;
        view.setChapterName(this.items.get(position).title);
        view.setHasChild(this.items.get(position).hasSubItem);
        view.setExpanded(this.items.get(position).isExpanded);
        view.setIsChild(this.items.get(position).level > 1);
        if (this.items.get(position).level > 1) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.childHeight));
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.parentHeight));
        }
        if (position == this.selectedIndex) {
            view.setTag(new String("selected"));
            view.setBackgroundResource(R.drawable.list_height_selector);
            view.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
        } else {
            view.setBackgroundResource(R.drawable.list_selector);
            view.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
        }
        view.setPadding(unPadding + realPadding, 0, 10, 0);
        return view;
    }
}
