/*
 * Fills a three-cell row where each cell shows an image, a title and a total taken from a
 * PortalItem_Style47 child. findViews builds one CellHolder for each of the left, center and right
 * subviews. bindData, reached through bindHolder, does nothing when the holder already shows the
 * same row. Otherwise it takes children 0 to 2 by position and binds each cell. The creator-wide
 * currentItem is set before the cells bind, because each cell's click binding reads it.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class Style47Creator extends BaseItemCreator {

    /**
     * Assigned only when a holder gets a new row. CellHolder.bind passes it to StyleClickBinder.
     */
    private FormChildItem currentItem = null;

    public Style47Creator() {
        super(R.layout.item_form_style_47);
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return findViews(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, AdapterItem data,
                                  IDrawablePullover drawablePullover, Context context) {
        bindData((Style47Holder) viewHolder, (FormChildItem) data,
                drawablePullover, context);
    }

    protected Style47Holder findViews(Context context, View v) {
        Style47Holder holder = new Style47Holder();

        holder.left = new CellHolder();
        holder.left.bindViews(v.findViewById(R.id.left));

        holder.center = new CellHolder();
        holder.center.bindViews(v.findViewById(R.id.center));

        holder.right = new CellHolder();
        holder.right.bindViews(v.findViewById(R.id.right));

        return holder;
    }

    protected void bindData(Style47Holder holder, FormChildItem item,
                            IDrawablePullover drawablePullover, Context context) {
        // Binding runs only when the item changes. It is tracked per holder.
        if (holder != null && item != holder.boundItem) {
            // The check is by reference, so a distinct FormChildItem with equal contents is still
            // rebound. A skipped bind also leaves currentItem as it was.
            holder.boundItem = item;
            currentItem = item;

            // Child 0 goes to left, 1 to center and 2 to right. A missing child stays null, and
            // its cell is hidden in bind.
            ProtocolData.PortalItem_Style47 left = null;
            ProtocolData.PortalItem_Style47 center = null;
            ProtocolData.PortalItem_Style47 right = null;
            if (currentItem.children.size() > 0) {
                left = (ProtocolData.PortalItem_Style47) currentItem.children
                        .get(0);
            }
            if (currentItem.children.size() > 1) {
                center = (ProtocolData.PortalItem_Style47) currentItem.children
                        .get(1);
            }
            if (currentItem.children.size() > 2) {
                right = (ProtocolData.PortalItem_Style47) currentItem.children
                        .get(2);
            }

            holder.left.bind(left, drawablePullover);
            holder.center.bind(center, drawablePullover);
            holder.right.bind(right, drawablePullover);
        }
    }


    public class Style47Holder implements ItemHolder {

        FormChildItem boundItem;
        CellHolder left;
        CellHolder center;
        CellHolder right;
    }

    public class CellHolder {
        ImageView image;
        TextView title;
        TextView total;
        View root;


        public void bind(ProtocolData.PortalItem_Style47 item, IDrawablePullover drawablePullover) {
            // GONE takes an empty cell out of the layout entirely, so the remaining cells can take
            // its space.
            root.setVisibility(item == null? View.GONE: View.VISIBLE);
            if (item != null) {
                // Falls back to the shared provider when the caller passes null. Reassigning the
                // parameter only affects this call.
                if (drawablePullover == null) {
                    drawablePullover = DrawablePullerProvider.getInstance();
                }
                drawablePullover.pullForImageView(item.imgUrl, image);
                title.setText(item.title);
                total.setText(item.total);
                StyleClickBinder.bindClick(root, currentItem, item);
            }
        }

        /**
         * Finds the image, title and total views once per cell so bind only sets data.
         */
        public void bindViews(View v) {
            this.root = v;
            image = (ImageView) v.findViewById(R.id.id_img);
            title = (TextView) v.findViewById(R.id.id_title);
            total = (TextView) v.findViewById(R.id.id_total);
        }
    }
}
