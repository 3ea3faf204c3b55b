/*
 * Fills a card with a title and up to four clickable icons taken from the first PortalItem_Style64
 * child of a row. findViews collects the title and four image views into a fixed array. bindData,
 * reached through bindHolder, loads jumIcons entry i into image i, tags it with that entry's url
 * and attaches the shared clickListener. It hides images that have no matching entry.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;

import java.util.ArrayList;

public class Style64Creator  extends BaseItemCreator{
    public static class Style64Holder implements ItemHolder {
        public TextView title;
        public ImageView[] images;
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return findViews(context,view);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, AdapterItem data,
                                  IDrawablePullover drawablePullover, Context context) {
        bindData((Style64Holder) viewHolder, (FormChildItem) data, drawablePullover, context);
    }

    public Style64Creator()
    {
        super(R.layout.style64_item_layout);
    }

    protected Style64Holder findViews(Context context, View v)
    {
        Style64Holder holder = new Style64Holder();
        holder.title = (TextView)v.findViewById(R.id.title);
        // The array length sets the maximum number of icons shown.
        holder.images = new ImageView[4];
        holder.images[0] = (ImageView)v.findViewById(R.id.image0);
        holder.images[1] = (ImageView)v.findViewById(R.id.image1);
        holder.images[2] = (ImageView)v.findViewById(R.id.image2);
        holder.images[3] = (ImageView)v.findViewById(R.id.image3);
        return holder;
    }

    protected void bindData(Style64Holder holder, FormChildItem item, IDrawablePullover drawablePullover, Context context)
    {
        ProtocolData.PortalItem_Style64 child = null;
        // A null item fails the instanceof check and gives null. An empty children list or a child
        // of another type throws, and the error is logged and caught, so child also stays null.
        try{
            child = item instanceof FormChildItem ? (ProtocolData.PortalItem_Style64)((ArrayList)item.children).get(0) : null;
        }catch(Throwable t){
            Logger.error(t);
        }
        // With no child, nothing is bound and the views keep their previous content.
        if (child != null)
        {
            holder.title.setText(child.title);
            // For example, with 2 icons, images 0 and 1 are filled and shown while 2 and 3 become
            // GONE. With 6 icons, only the first four are used.
            int len1 = holder.images.length;
            int len2 = child.jumIcons.size();
            for(int i = 0; i < len1; ++i)
            {
                if(i < len2)
                {
                    // This uses the drawablePullover passed by the caller directly, without
                    // falling back to a shared provider.
                    drawablePullover.pullForImageView(child.jumIcons.get(i).icon, holder.images[i]);
                    holder.images[i].setTag(child.jumIcons.get(i).url);
                    holder.images[i].setOnClickListener(clickListener);
                }
                holder.images[i].setVisibility(i < len2?View.VISIBLE : View.GONE);
            }
        }
    }
    /**
     * Built once per creator instance and shared by every image it binds.
     */
    public View.OnClickListener clickListener = new Style64ClickListener(this);
}
