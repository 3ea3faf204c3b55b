/*
 * Lays out one row of up to four coloured category tags from a FormChildItem's PortalItem_Style42
 * children. createHolder finds four tag views and three dividers and gives each tag its own
 * selector background. bindHolder shows one tag per child and sets its text, its click binding and
 * a fill colour taken from the item's tagColor. It hides each unused tag together with the divider
 * in front of it. No bound-item marker is kept, so every call rebinds the row.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style42;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class CategoryTagItemCreator extends BaseItemCreator {
    private static final String TAG = "CategoryTagItemCreator";

    public static class TagViewHolder implements ItemHolder {
        public TextView[] tagViews;
        public View[] dividerViews;
    }

    public CategoryTagItemCreator() {
        super(R.layout.item_form_category_tag);
    }

    protected ItemHolder createItemHolder(Context context, View convertView) {
        return createHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder itemHolder, AdapterItem childItem,
            IDrawablePullover drawablePullover, Context context) {
        bindHolder((TagViewHolder)itemHolder, (FormChildItem)childItem, drawablePullover,
                context);
    }

    protected TagViewHolder createHolder(Context context, View itemView) {
        TagViewHolder tagViewHolder = new TagViewHolder();
        // Four tag slots, so any child after the fourth is never shown.
        tagViewHolder.tagViews = new TextView[4];
        tagViewHolder.tagViews[0] = (TextView)itemView.findViewById(R.id.tag1);
        tagViewHolder.tagViews[1] = (TextView)itemView.findViewById(R.id.tag2);
        tagViewHolder.tagViews[2] = (TextView)itemView.findViewById(R.id.tag3);
        tagViewHolder.tagViews[3] = (TextView)itemView.findViewById(R.id.tag4);
        // The array has five slots but only the first three are filled; bindHolder reads only
        // indices 0 to 2.
        tagViewHolder.dividerViews = new View[5];
        tagViewHolder.dividerViews[0] = itemView.findViewById(R.id.divider1);
        tagViewHolder.dividerViews[1] = itemView.findViewById(R.id.divider2);
        tagViewHolder.dividerViews[2] = itemView.findViewById(R.id.divider3);
        // Each tag gets its own drawable so it can be recoloured alone; the mutate() call in
        // bindHolder keeps that colour change from spreading to other views that share the
        // resource's state.
        for (int i = 0; i < 4; i++) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.bg_form_tag_selector);
            ViewBackgrounds.setBackground(tagViewHolder.tagViews[i], drawable);
        }
        return tagViewHolder;
    }

    protected void bindHolder(TagViewHolder holder, FormChildItem childItem,
            IDrawablePullover imageLoader, Context context) {
        FormChildItem formChildItem = childItem;
        // This check fails only when childItem is null, and then the views are left as they are.
        if (formChildItem instanceof FormChildItem) {
            // A null children list counts as zero, which hides all four tags and their dividers.
            int size = formChildItem.children == null ? 0 : formChildItem.children
                    .size();
            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    PortalItem_Style42 item;
                    item = (PortalItem_Style42)formChildItem.children.get(i);
                    StyleClickBinder.bindClick(holder.tagViews[i],childItem,item);
                    holder.tagViews[i].setText(item.tagName);
                    // 0x88888888 is kept when tagColor is null or not accepted by Integer.decode.
                    // The OR forces full alpha, so "#3366CC" becomes 0xFF3366CC.
                    int colorValue = 0x88888888;
                    try {
                        colorValue = 0xff000000 | Integer
                                .decode(item.tagColor);
                    } catch (Throwable err) {}
                    // The tag background must be a LayerDrawable containing a layer with id
                    // bg_tag; the fill is recoloured only when that layer is a GradientDrawable.
                    Drawable drawable = ((LayerDrawable)holder.tagViews[i]
                            .getBackground().mutate()).findDrawableByLayerId(R.id.bg_tag);
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable)drawable).setColor(colorValue);
                    }
                }
                holder.tagViews[i].setVisibility(i < size ? View.VISIBLE
                        : View.GONE);
                // Divider i-1 sits in front of tag i. With two children, tags 3 and 4 disappear
                // along with dividers 2 and 3, leaving only the divider between the first two
                // tags.
                if (i > 0)
                    holder.dividerViews[i - 1]
                            .setVisibility(i < size ? View.VISIBLE
                                    : View.GONE);
            }
        }
    }

}
