/*
 * Shows a list of FileItem2 rows, each drawn by a new IconifiedTextView_list, with the row at the
 * selected index in red and every other row in black.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names with icons, such as the chapters of a book; the selected row is shown in a
 * colour of its own.
 */
public class IconifiedTextAdapter extends BaseAdapter
{
  private final Context context;
  private List<FileItem2> items = new ArrayList<FileItem2>();
  /**
   * -1 marks no selection, since no row has that position.
   */
  private int selected = -1;

  public IconifiedTextAdapter(Context context)
  {
    this.context = context;
  }

  public void setItems(List<FileItem2> items) {
    // Null becomes an empty list, so getCount never fails; the given list is kept, not copied.
    this.items = items != null ? items : new ArrayList<FileItem2>();
  }

  public void setSelected(int position) {
    this.selected = position;
  }

  public int getCount() {
    return this.items.size();
  }

  public Object getItem(int position) {
    return this.items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    FileItem2 item = this.items.get(position);
    // A fresh view is built on every call; convertView is never reused.
    IconifiedTextView_list view = new IconifiedTextView_list(this.context, item);
    view.setColor(position == this.selected ? Color.RED : Color.BLACK);
    return view;
  }
}
