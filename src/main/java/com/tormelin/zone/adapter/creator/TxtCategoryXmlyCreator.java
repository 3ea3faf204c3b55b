/*
 * Renders a three-cell row of text titles taken from the item's first three children. createHolder
 * links the left, center and right cells from the inflated view. bindHolder runs only when the
 * holder's stored item differs by reference; it then sets each cell's title and binds its click
 * with the item and that cell's child. A missing child leaves its cell invisible, still taking its
 * space.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class TxtCategoryXmlyCreator extends BaseItemCreator<TxtCategoryXmlyCreator.XmlyHolder, FormChildItem> {
    public static final String TAG = TxtCategoryXmlyCreator.class.getName();
    /**
     * Last item bound by any holder; it is passed to the click bindings.
     */
    private FormChildItem data;

    public TxtCategoryXmlyCreator() {
        super(R.layout.item_form_top_txt_cell_category_xmly);
    }

    protected XmlyHolder createHolder(Context context, View convertView) {
        XmlyHolder holder = new XmlyHolder();
        /** 构建左边单元格*/
        holder.left = new XmlyCellHolder();
        holder.left.bindView(convertView.findViewById(R.id.left));
        /** 构建中间单元格*/
        holder.center = new XmlyCellHolder();
        holder.center.bindView(convertView.findViewById(R.id.center));
        /** 构建右边单元格*/
        holder.right = new XmlyCellHolder();
        holder.right.bindView(convertView.findViewById(R.id.right));
        return holder;
    }

    protected void bindHolder(XmlyHolder holder, FormChildItem data, IDrawablePullover pulDrawablePullover,
                              Context context) {
        // A null holder is skipped, and the same item object bound again changes nothing.
        if (holder != null && data != holder.data) {// 新数据，刷新数据
            holder.data = data;
            this.data = data;
            // Children 0, 1 and 2 are cast to PortalItem_Style54; with two children, for example,
            // the right cell gets null.
            ProtocolData.PortalItem_Style54 leftData = this.data.children.size() > 0 ? (ProtocolData.PortalItem_Style54) this.data.children.get(0) : null;
            ProtocolData.PortalItem_Style54 centerData = this.data.children.size() > 1 ? (ProtocolData.PortalItem_Style54) this.data.children.get(1) : null;
            ProtocolData.PortalItem_Style54 rightDate = this.data.children.size() > 2 ? (ProtocolData.PortalItem_Style54) this.data.children.get(2) : null;
            holder.left.bindData(leftData);
            holder.center.bindData(centerData);
            holder.right.bindData(rightDate);
            // Clicks are bound for all three cells, even when a cell's child is null.
            StyleClickBinder.bindClick(holder.left.rootView, this.data, leftData);
            StyleClickBinder.bindClick(holder.center.rootView, this.data, centerData);
            StyleClickBinder.bindClick(holder.right.rootView, this.data, rightDate);
        }
    }

    private class XmlyCellHolder {
        TextView title;
        View rootView;

        public void bindView(View view) {
            title = (TextView) view.findViewById(R.id.title);
            rootView = view;
        }

        public void bindData(ProtocolData.PortalItem_Style54 data) {
            // INVISIBLE rather than GONE, so an empty cell still takes its share of the row.
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            if (data != null) {
                title.setText(data.title);
            }
        }
    }

    /**
     * The data field records the item this row view shows, so bindHolder can skip a repeat bind.
     */
    public class XmlyHolder implements ItemHolder {
        private XmlyCellHolder left;
        private XmlyCellHolder center;
        private XmlyCellHolder right;
        private FormChildItem data;
    }
}
