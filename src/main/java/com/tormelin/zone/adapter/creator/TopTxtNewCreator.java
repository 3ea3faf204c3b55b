/*
 * Binds one book row from a form item whose first child is a PortalItem_Style3: cover, right-side
 * info, title, author, introduction, category, score and a sort badge. The base class takes the
 * layout id, createHolder finds the views once through initHolder, and bindHolder passes each
 * holder and item to updateViews. Each holder remembers the item it last showed, so binding the
 * same item again does no work.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.BackgroundHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FlagUtils;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class TopTxtNewCreator extends BaseItemCreator {

    /**
     * The last item bound; a repeat bind of the same item to the same holder is skipped.
     */
    private FormChildItem currentData;

    public View.OnClickListener clickListener = new TopTxtClickListener(this);

    @Override
    protected ItemHolder createHolder(Context context, View root) {
        return initHolder(context, root);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem formItem, IDrawablePullover pullover, Context context) {
        updateViews((TopTxtNewHolder) holder, (FormChildItem) formItem, pullover, context);
    }

    public TopTxtNewCreator() {
        super(R.layout.style_top_txt_new);
    }

    /**
     * Looks up the row views and applies the styling that does not change per item: the default
     * cover style and placeholder, the row's selector background, the author label size and the
     * skin's sort badge drawable.
     */
    protected TopTxtNewHolder initHolder(Context context, View root) {
        TopTxtNewHolder holder = new TopTxtNewHolder();
        holder.cover = (StyleBookCoverView) root.findViewById(R.id.cover);
        holder.rightInfo = (IconView) root.findViewById(R.id.rightInfo);
        holder.name = (TextView) root.findViewById(R.id.name);
        holder.author = (IconView) root.findViewById(R.id.author);
        holder.introduce = (TextView) root.findViewById(R.id.introduce);
        holder.category = (TextView) root.findViewById(R.id.category);
        holder.score = (TextView) root.findViewById(R.id.score);
        holder.styLabelRight = (TextView) root.findViewById(R.id.sty_label_right);
        holder.sort = (TextView) root.findViewById(R.id.sort);


        holder.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        holder.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
        holder.itemView = root;
        holder.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        holder.author.setLabelTextSize(9, 9);

        // The sort badge background comes from the current skin; updateViews later sets its level
        // from the item's startPos.
        BackgroundHelper.setBackground(holder.sort, SkinManager.getInstance().getDrawable("icon_sort_spec_selector"));
        return holder;
    }

    /**
     * Does nothing when formItem is the item this holder shows. A new item must have at least one
     * child, and that child must be a PortalItem_Style3.
     */
    protected void updateViews(TopTxtNewHolder holder, FormChildItem formItem, IDrawablePullover pullover, Context context) {
        if (holder.boundData != formItem) {
            holder.boundData = formItem;
            // currentData is shared by every holder this creator binds, so it holds whichever item
            // was bound last.
            currentData = formItem;
            ProtocolData.PortalItem_Style3 data = (ProtocolData.PortalItem_Style3) currentData.children.get(0);
            holder.cover.setDrawablePullover(pullover);
            holder.cover.setImageUrl(data.img);
            holder.cover.setVisibility(View.VISIBLE);

            holder.rightInfo.setDrawablePullover(pullover);
            holder.rightInfo.setLabelTextSize(11f);
            ColorStateList csl = context.getResources().getColorStateList(R.color.uniform_text_21);
            holder.rightInfo.setLabelColor(csl);
            holder.rightInfo.setIconShape(AppUtil.dpToPxDensity(10), AppUtil.dpToPxDensity(10));
            holder.rightInfo.setIcon(data.rightInfo);

            boolean mixPorlarity = FlagUtils.PortalFormHelper.isTrue(data.hasSort);
            holder.sort.setVisibility(mixPorlarity ? View.VISIBLE : View.GONE);

            // hasSort only decides whether the level is set; this line makes the badge visible for
            // every item.
            holder.sort.setVisibility(View.VISIBLE);
            if (mixPorlarity) {
                // Level is startPos + 1, e.g. an item with startPos 0 sets level 1 and startPos 2
                // sets level 3.
                holder.sort.getBackground().setLevel(currentData.startPos + 1);
            }

            // Trims the intro and strips its \r\n line breaks; introduce and left must be non-null
            // because they are trimmed.
            holder.introduce.setText(data.introduce.trim().replace("\r\n", ""));
            holder.introduce.setVisibility(View.VISIBLE);
            holder.name.setText(data.left.trim());
            holder.name.setVisibility(View.VISIBLE);
            int icon_size = (int) context.getResources().getDimension(R.dimen.book_list_icon_author);
            holder.author.setDrawablePullover(pullover);
            holder.author.setIconShape(icon_size, icon_size);
            holder.author.setIcon(data.author);
            holder.author.setLabelTextSize(12f);
            holder.author.setLabelColor(context.getResources().getColorStateList(R.color.win_mix_author_color));
            holder.author.setVisibility(View.VISIBLE);

            holder.category.setText(data.cName);
            // Shows the star value directly followed by the point_string resource text.
            holder.score.setText(data.star + context.getString(R.string.point_string));

            StyleClickBinder.bindClick(holder.itemView, currentData, data);
        }
    }

    public class TopTxtNewHolder implements ItemHolder {
        public StyleBookCoverView cover;
        public IconView rightInfo, author;
        public TextView name, introduce, category, score, styLabelRight, sort;
        public View itemView;
        /**
         * Item this holder last displayed; updateViews compares it by identity.
         */
        FormChildItem boundData;
    }
}
