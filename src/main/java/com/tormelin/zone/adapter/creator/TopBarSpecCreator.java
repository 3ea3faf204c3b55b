/*
 * Binds a top bar that shows the focused form's caption and an optional switch icon. Tapping the
 * icon calls advanceFocus on the item's form group and fires the item's callback, so the row can
 * be rebound from the newly focused form. Unlike the other top bars, bindView rebinds on every
 * call, with no bound-item check.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.StyleItem;

public class TopBarSpecCreator extends BaseItemCreator implements View.OnClickListener {

    protected ItemHolder onCreateHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover puller, Context context) {
        bindView((TopBarSpecHolder) holder, (StyleItem) item, puller, context);
    }

    /**
     * The item is read from the tapped view's tag, and the refresh goes to that same item's
     * callback.
     */
    @Override
    public void onClick(final View v) {
        // The tag and listener are set in bindView only when a switch icon exists, so only a shown
        // icon reaches here.
        StyleItem item = (StyleItem) v.getTag();
        item.styleItem.advanceFocus();
        item.callback.onTrigger();
    }

    public TopBarSpecCreator() {
        super(R.layout.style_panel_top_bar_spec);
    }

    protected TopBarSpecHolder createHolder(Context context, View view) {
        TopBarSpecHolder holder = new TopBarSpecHolder();
        holder.caption = (TextView) view.findViewById(R.id.caption);
        holder.switchImage = (ImageView) view.findViewById(R.id.switchImage);
        holder.root = view;
        currentItem = null;

        return holder;
    }

    private StyleItem currentItem;

    protected void bindView(TopBarSpecHolder holder, StyleItem item, IDrawablePullover puller, Context context) {
        currentItem = item;
        ProtocolData.PortalForm f = currentItem.styleItem.getForm(currentItem.styleItem.focusIndex);
        holder.caption.setText(f.caption);
        boolean hasRight = !TextUtils.isEmpty(f.switchIcon);
        holder.switchImage.setVisibility(hasRight ? View.VISIBLE : View.GONE);
        if (hasRight) {
            // The creator itself is the click listener and the tag carries the item, because one
            // listener serves every row.
            puller.pullForImageView(f.switchIcon, holder.switchImage);
            holder.switchImage.setOnClickListener(this);
            holder.switchImage.setTag(currentItem);
        }
    }

    public static class TopBarSpecHolder implements ItemHolder {
        public TextView caption;
        public ImageView switchImage;
        public View root;
    }


}
