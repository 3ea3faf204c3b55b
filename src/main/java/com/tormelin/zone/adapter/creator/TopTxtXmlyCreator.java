/*
 * Binds one row from a form item whose first child is a PortalItem_Style53: cover, title, intro,
 * and chapterNum and playTotal labels that are hidden when empty. The base class takes the layout
 * id, createHolder builds the holder once through initHolder, and bindHolder hands each item to
 * updateViews. Each holder remembers the item it last showed, so binding the same item again does
 * no work.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class TopTxtXmlyCreator extends BaseItemCreator {

    /**
     * The last item bound; rebinding the same item to the same holder is skipped.
     */
    private FormChildItem currentData;

    public View.OnClickListener clickListener = new XmlyClickListener(this);

    @Override
    protected ItemHolder createHolder(Context context, View root) {
        return initHolder(context, root);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem formItem, IDrawablePullover pullover, Context context) {
        updateViews((XmlyHolder) holder, (FormChildItem) formItem, pullover, context);
    }

    public TopTxtXmlyCreator() {
        super(R.layout.style_top_txt_xmly);
    }

    protected XmlyHolder initHolder(Context context, View root) {
        XmlyHolder holder = new XmlyHolder();
        holder.cover = (StyleBookCoverView) root.findViewById(R.id.cover);
        // The cover is set to LARGE here and to DEFAULT further down; the DEFAULT call is the one
        // that stands.
        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
        holder.name = (TextView) root.findViewById(R.id.name);
        holder.chapter = (IconView) root.findViewById(R.id.chapter);
        // Label size is set here in pixels converted from 13sp, then again by setLabelTextSize(13,
        // 13) below and by setLabelTextSize(13f) in updateViews.
        holder.chapter.setLabelTextSize(AppUtil.spToPxCtx(ApplicationInit.appContext, 13));
        holder.chapter.setHorizontalGap(AppUtil.dpToPxDensity(4f));
        holder.player = (IconView) root.findViewById(R.id.player);
        holder.player.setLabelTextSize(AppUtil.spToPxCtx(ApplicationInit.appContext, 13));
        holder.player.setHorizontalGap(AppUtil.dpToPxDensity(4f));
        holder.introduce = (TextView) root.findViewById(R.id.introduce);

        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
        holder.itemView = root;
        holder.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        holder.chapter.setLabelTextSize(13, 13);
        holder.player.setLabelTextSize(13, 13);
        return holder;
    }

    /**
     * Skipped when formItem is the item this holder shows. Otherwise the first child must be a
     * PortalItem_Style53.
     */
    protected void updateViews(XmlyHolder holder, FormChildItem formItem, IDrawablePullover pullover, Context context) {
        if (holder.boundData != formItem) {
            holder.boundData = formItem;
            // currentData is shared by every holder this creator binds, so it holds whichever item
            // was bound last.
            currentData = formItem;
            ProtocolData.PortalItem_Style53 data = (ProtocolData.PortalItem_Style53) currentData.children.get(0);
            // refreshCover is called on the reused cover before the new pullover and image URL are
            // applied.
            holder.cover.refreshCover();
            holder.cover.setDrawablePullover(pullover);
            holder.cover.setImageUrl(data.imgUrl);
            holder.cover.setVisibility(View.VISIBLE);

            // intro and title must be non-null because they are trimmed; the intro also loses its
            // \r\n line breaks.
            holder.introduce.setText(data.intro.trim().replace("\r\n", ""));
            holder.introduce.setVisibility(View.VISIBLE);
            holder.name.setText(data.title.trim());
            holder.name.setVisibility(View.VISIBLE);
            // One dimension resource gives the icon size for both the chapter and the player
            // labels.
            int icon_size = (int) context.getResources().getDimension(R.dimen.ximalaya_play_icon);
            holder.chapter.setDrawablePullover(pullover);
            holder.chapter.setIconShape(icon_size, icon_size);
            holder.chapter.setLabelTextSize(13f);
            holder.chapter.setLabelColor(context.getResources().getColorStateList(R.color.uniform_text_2));
            holder.chapter.setIcon(data.chapterNum);
            // Each label is filled first and then hidden when its text is empty, so an empty
            // chapterNum or playTotal takes up no space.
            if (TextUtils.isEmpty(data.chapterNum))
                holder.chapter.setVisibility(View.GONE);
            else
                holder.chapter.setVisibility(View.VISIBLE);

            holder.player.setDrawablePullover(pullover);
            holder.player.setIconShape(icon_size, icon_size);
            holder.player.setLabelTextSize(13f);
            holder.player.setLabelColor(context.getResources().getColorStateList(R.color.uniform_text_2));
            holder.player.setIcon(data.playTotal);
            if (TextUtils.isEmpty(data.playTotal))
                holder.player.setVisibility(View.GONE);
            else
                holder.player.setVisibility(View.VISIBLE);

            StyleClickBinder.bindClick(holder.itemView, currentData, data);
        }
    }

    public class XmlyHolder implements ItemHolder {
        public StyleBookCoverView cover;
        public IconView chapter, player;
        public TextView name, introduce;
        public View itemView;
        /**
         * Item this holder last displayed; updateViews compares it by identity.
         */
        FormChildItem boundData;
    }
}
