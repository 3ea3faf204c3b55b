/*
 * Shows an item as a row of text: the unsupport_type string followed by the item's string form.
 * createHolder and bindHolder forward to initHolder and bindData, and the holder keeps the item it
 * last showed so that repeat binds do nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.AdapterItem;

public class EmptyItemCreator extends BaseItemCreator {
    private static final String TAG = "EmptyCreator";
    private AdapterItem currentData;

    /**
     * boundData starts as null and afterwards holds the item currently shown by this view.
     */
    public static class EmptyViewHolder implements ItemHolder {
        public TextView textView;
        public AdapterItem boundData;
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return initHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem data, IDrawablePullover puller, Context context) {
        bindData((EmptyViewHolder) holder, data, puller, context);
    }

    public EmptyItemCreator() {
        super(R.layout.common_item_empty);
    }

    protected EmptyViewHolder initHolder(Context context, View itemView) {
        EmptyViewHolder holder = new EmptyViewHolder();

        holder.textView = (TextView) itemView.findViewById(R.id.tv);

        return holder;
    }

    protected void bindData(EmptyViewHolder holder, AdapterItem data, IDrawablePullover puller, final Context context) {
        // Reference check per holder; a repeat bind of the same item keeps the current text.
        if (holder.boundData != data) {
            holder.boundData = data;
            currentData = data;

            // Concatenation uses the item's toString. A null item bound to a fresh holder equals
            // the initial null boundData, so the text is never set in that case.
            holder.textView.setText(context.getString(R.string.unsupport_type) + data);
        }
    }

}
