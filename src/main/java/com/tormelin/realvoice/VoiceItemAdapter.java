/*
 * Base list adapter that recycles row views through a holder. A new row gets its holder from
 * createViewHolder, builds its view and stores the holder in the view's tag, while a recycled row
 * takes the holder back from the tag. Each row is then bound to the item at its position.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.zone.adapter.ListAdapter2;

public abstract class VoiceItemAdapter<T> extends ListAdapter2<VoiceItem<T>> {
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2<T> holder;
        if (convertView == null) {
            holder = createViewHolder();
            convertView = holder.createItemView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2<T>) convertView.getTag();
        }

        holder.bindItem(getItem(position));

        return convertView;
    }

    protected abstract ViewHolder2<T> createViewHolder();

    public VoiceItemAdapter(Context context) {
        super(context);
    }

    public abstract class ViewHolder2<T> {
        public abstract View createItemView();

        public abstract void bindItem(VoiceItem<T> item);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
    }
}
