/*
 * Fills a list row with two images and two lines of text taken from the first child of a form
 * item, then makes the whole row clickable. The base class inflates the layout and calls
 * createHolder and bindHolder, which forward to initHolder and bindItem.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class Style46Creator extends BaseItemCreator {
    @Override
    protected ItemHolder createHolder(Context context, View itemView) {
        return initHolder(context, itemView);
    }


    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover drawablePullover, Context context) {
        bindItem((ViewHolder2) holder, (FormChildItem) item, drawablePullover, context);
    }

    public Style46Creator() {
        super(R.layout.item_form_style46);
    }

    /**
     * Views are looked up once per holder, so repeated binds only set data.
     */
    protected ViewHolder2 initHolder(Context context, View base) {
        ViewHolder2 holder = new ViewHolder2();
        holder.rightImage = (ImageView) base.findViewById(R.id.rightImage);
        holder.leftImage = (ImageView) base.findViewById(R.id.leftImage);
        holder.titleView = (TextView) base.findViewById(R.id.title);
        holder.messageView = (TextView) base.findViewById(R.id.message);
        holder.rootView = base;
        return holder;
    }


    protected void bindItem(ViewHolder2 holder, FormChildItem item, IDrawablePullover drawablePullover, Context context) {
        // Only the first child is used, and it must be a Style46.
        ProtocolData.PortalItem_Style46 style = (ProtocolData.PortalItem_Style46) item.children.get(0);
        // The left image loads with no placeholder. The right image uses the small book-cover
        // resource as its placeholder.
        drawablePullover.pullForImageView(style.leftImg, holder.leftImage);
        drawablePullover.pullForImageView(style.rightImg, BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.SMALL), holder.rightImage);
        holder.titleView.setText(style.title);
        holder.messageView.setText(style.subTitle);

        // The click is attached to the root view, so the whole row responds.
        StyleClickBinder.bindClick(holder.rootView, item, style);

    }


    public class ViewHolder2 implements ItemHolder {
        public View rootView;
        ImageView leftImage;
        ImageView rightImage;
        TextView titleView;
        TextView messageView;
    }
}
