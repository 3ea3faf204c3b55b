/*
 * Produces full-width divider rows one pixel high, drawn with a repeating line background. The
 * views are built in code, and the data item is passed to an empty bindHolder, so it never affects
 * what is drawn.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.AdapterItem;

public class DividerItemCreator extends AbstractItemCreator<AdapterItem> {

    public static final String TAG = DividerItemCreator.class.getName();

    public class DividerViewHolder implements ItemHolder {
        public View itemView;
    }

    protected void bindHolder(DividerViewHolder holder, AdapterItem data, IDrawablePullover puller, Context context) {

    }

    @Override
    public View getView(Context context, IDrawablePullover puller, AdapterItem data, View convertView, ViewGroup parent) {
        DividerViewHolder holder;
        // A recycled view is reused only when its tag is an ItemHolder. Any other view, or no
        // view, is replaced by a new View, which is tagged with its holder so that it can be
        // reused later.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            convertView = new View(context);
            holder = new DividerViewHolder();
            holder.itemView = convertView;
            convertView.setBackgroundResource(R.drawable.line_row_new_style_repeat);
            // The height is 1 raw pixel, not dp; AbsListView layout params let the row sit
            // directly in a list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            convertView.setTag(holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag();
        }
        bindHolder(holder, data, puller, context);

        return convertView;
    }
}
