/*
 * Fills two-column rows of category cards, each card showing an icon, a tag name and a description
 * taken from a PortalItem_Style42 child. createHolder looks up the left and right card views once
 * per row view. bindHolder takes the first two children of a FormChildItem, binds each into its
 * card and attaches a click through StyleClickBinder. A row holder remembers the item it last
 * bound, so passing the same item reference again leaves the row untouched.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style42;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class CategorySpecItemCreator extends BaseItemCreator{
    private static final String TAG = "CategoryTagItemCreator";
    
    /**
     * Views of one row: its two cards and the item last bound into them.
     */
    public class SpecRowHolder implements ItemHolder
    {
        private SpecViewHolder left;
        private SpecViewHolder right;
        private FormChildItem boundItem;
    }
    
    private FormChildItem itemData;

    public CategorySpecItemCreator() {
        super(R.layout.item_form_category_spec);
    }

    protected ItemHolder createItemHolder(Context context, View convertView) {
        return createHolder(context, convertView);
    }

    /**
     * The arguments are cast, so only SpecRowHolder holders and FormChildItem items may reach this
     * creator.
     */
    @Override
    protected void bindHolder(ItemHolder itemHolder, AdapterItem childItem,
            IDrawablePullover drawablePullover, Context context) {
        bindHolder((SpecRowHolder)itemHolder, (FormChildItem)childItem, drawablePullover,
                context);
    }

    protected SpecRowHolder createHolder(Context context, View itemView) {
        SpecRowHolder tagViewHolder = new SpecRowHolder();
        tagViewHolder.left = new SpecViewHolder();
        tagViewHolder.left.bindViews(itemView.findViewById(R.id.left));
        tagViewHolder.right = new SpecViewHolder();
        tagViewHolder.right.bindViews(itemView.findViewById(R.id.right));
        // itemData is shared by all rows of this creator; it is cleared here and set again by the
        // next bindHolder.
        itemData = null;
        return tagViewHolder;
    }

    protected void bindHolder(SpecRowHolder holder, FormChildItem childItem,
            IDrawablePullover imageLoader, Context context) {
        if (holder == null)
            return;
        // Rebinding is skipped when the same item reference comes in again for this holder; a new
        // holder starts with no marker.
        if (childItem == holder.boundItem)
            return;
        holder.boundItem = childItem;
        itemData = childItem;
        // Only entries 0 and 1 are read. With a single child, item2 is null, so the right card
        // becomes INVISIBLE but keeps its width.
        PortalItem_Style42 item1 = itemData.children.size() > 0 ? (PortalItem_Style42)itemData.children
                .get(0) : null;
        PortalItem_Style42 item2 = itemData.children.size() > 1 ? (PortalItem_Style42)itemData.children
                .get(1) : null;
        holder.left.bindItem(item1);
        holder.right.bindItem(item2);
        StyleClickBinder.bindClick(holder.left.root,childItem,item1);
        StyleClickBinder.bindClick(holder.right.root,childItem,item2);
    }

    private class SpecViewHolder{
        ImageView image;
        TextView title;
        TextView subTitle;
        View root;

        /**
         * A null item hides the card and returns before the image loader is used. Otherwise the
         * icon is loaded into the image view through the shared puller.
         */
        public void bindItem(PortalItem_Style42 item) {
            root.setVisibility(item==null?View.INVISIBLE:View.VISIBLE);
            if(item==null)
                return;
            IDrawablePullover drawablePullover = DrawablePullerProvider.getInstance();
            drawablePullover.pullForImageView(item.icon, image);
            title.setText(item.tagName);
            subTitle.setText(item.desc);
        }

        /**
         * Must run before bindItem; it finds the card's views under rootView.
         */
        public void bindViews(View rootView){
            image = (ImageView) rootView.findViewById(R.id.image);
            title = (TextView) rootView.findViewById(R.id.title);
            subTitle = (TextView) rootView.findViewById(R.id.subTitle);
            root=rootView;
        }
    }

}
