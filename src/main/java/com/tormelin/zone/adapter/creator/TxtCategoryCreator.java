/*
 * Renders a two-cell category row. Each cell shows an image, a title and an optional subtitle
 * taken from one of the item's first two children. createHolder links the left and right cells
 * from the inflated view. bindHolder runs only when the holder's stored item differs by reference;
 * it then fills both cells and binds each cell's click with the item and that cell's child. A
 * missing child leaves its cell invisible, still taking its space.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class TxtCategoryCreator extends BaseItemCreator<TxtCategoryCreator.CategoryHolder, FormChildItem> {
    public static final String TAG = TxtCategoryCreator.class.getName();
    /**
     * Last item bound by any holder; it is passed to the click bindings.
     */
    private FormChildItem data;

    public TxtCategoryCreator() {
        super(R.layout.item_form_top_txt_cell_category);
    }

    protected CategoryHolder createHolder(Context context, View convertView) {
        CategoryHolder holder = new CategoryHolder();
        /** 构建左边单元格*/
        holder.left = new CategoryCellHolder();
        holder.left.bindView(convertView.findViewById(R.id.left));
        /** 构建右边单元格*/
        holder.right = new CategoryCellHolder();
        holder.right.bindView(convertView.findViewById(R.id.right));
        return holder;
    }

    protected void bindHolder(
            CategoryHolder holder,
            FormChildItem data,
            IDrawablePullover pulDrawablePullover,
            Context context) {
        // A null holder is skipped, and the same item object bound again changes nothing.
        if (holder != null && data != holder.data) {// 新数据，刷新数据
            holder.data = data;
            this.data = data;
            // Children 0 and 1 are cast to PortalItem_Style3; with fewer than two children, the
            // missing side gets null.
            ProtocolData.PortalItem_Style3 leftData = this.data.children.size() > 0 ? (ProtocolData.PortalItem_Style3) this.data.children.get(0) : null;
            ProtocolData.PortalItem_Style3 rightDate = this.data.children.size() > 1 ? (ProtocolData.PortalItem_Style3) this.data.children.get(1) : null;
            holder.left.bindData(leftData);
            holder.right.bindData(rightDate);
            // Clicks are bound for both cells, even when a cell's child is null.
            StyleClickBinder.bindClick(holder.left.rootView, this.data, leftData);
            StyleClickBinder.bindClick(holder.right.rootView, this.data, rightDate);
        }
    }

    private class CategoryCellHolder {
        ImageView image;
        TextView title;
        TextView subTitle;
        View rootView;

        public void bindView(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subTitle);
            rootView = view;
        }

        public void bindData(ProtocolData.PortalItem_Style3 data) {
            // INVISIBLE rather than GONE, so an empty cell still takes its share of the row.
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);
            if (data != null) {
                // The image loads from img, with the default cover drawable as the fallback.
                DrawablePullerProvider
                        .getInstance()
                        .pullForImageView(data.img, BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT), image);
                title.setText(data.left);
                subTitle.setText(data.right);
                // The subtitle is hidden when the right text is empty, and shown otherwise.
                subTitle.setVisibility(StringUtils.isEmpty(data.right) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The data field records the item this row view shows, so bindHolder can skip a repeat bind.
     */
    public class CategoryHolder implements ItemHolder {
        private CategoryCellHolder left;
        private CategoryCellHolder right;
        private FormChildItem data;
    }
}
