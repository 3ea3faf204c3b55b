/*
 * Shows one audio-book card with a cover, name, anchor and chapter count, taken from the first
 * PortalItem_Style58 child of a row. findViews lets Style58Holder look up its views and set the
 * cover style and shared image provider once. bindData, reached through bindHolder, skips rows the
 * holder already shows and otherwise binds the first child.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class Style58Creator  extends BaseItemCreator {


    /**
     * Set to the row most recently bound to any holder of this creator.
     */
    private FormChildItem currentItem;

    public Style58Creator()
    {
        super(R.layout.style_form58);
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return findViews(context,view);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, AdapterItem data,
                                  IDrawablePullover drawablePullover, Context context) {
        bindData((Style58Holder) viewHolder, (FormChildItem) data, drawablePullover, context);
    }

    /**
     * The holder finds its own views here, so bind only has to set data.
     */
    protected Style58Holder findViews(Context context, View v)
    {
        Style58Holder holder = new Style58Holder();
        holder.bindViews(v);
        return holder;
    }
    protected void bindData(Style58Holder holder, FormChildItem item,
                            IDrawablePullover drawablePullover, Context context) {

        // Rebinding is skipped when the same item is bound again to the same holder.
        if (holder != null && item != holder.boundItem) {
            currentItem = item;
            holder.boundItem = item;

            // Only the first child is shown, so the row is expected to carry at least one child.
            ProtocolData.PortalItem_Style58 portalItem_style58 = (ProtocolData.PortalItem_Style58) currentItem.children.get(0);
            holder.bind(portalItem_style58);
        }
    }

    public class  Style58Holder implements ItemHolder{
        StyleBookCoverView cover;
        TextView bookName;
        TextView anchor;
        TextView chapterNum;
        FormChildItem boundItem;

        /**
         * Runs once per view: the DEFAULT cover style, its default placeholder and the shared
         * provider are fixed here rather than on each bind.
         */
        public void bindViews(View view){
            cover = (StyleBookCoverView) view.findViewById(R.id.cover);
            cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
            cover.setDrawablePullover(DrawablePullerProvider.getInstance());
            bookName = (TextView)view.findViewById(R.id.bookName);
            anchor = (TextView)view.findViewById(R.id.anchor);
            chapterNum = (TextView)view.findViewById(R.id.num);
        }
        /**
         * A null item changes nothing, so the views keep whatever they showed before.
         */
        public void bind(ProtocolData.PortalItem_Style58 portalItem_style58) {
            if(portalItem_style58 != null){
                cover.setImageUrl(portalItem_style58.Cover);
                bookName.setText(portalItem_style58.BookName);
                anchor.setText(portalItem_style58.Anchor);
                chapterNum.setText(portalItem_style58.ChapterNum);
            }
        }
    }
}
