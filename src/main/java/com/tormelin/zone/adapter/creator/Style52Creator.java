/*
 * Fills a three-cell row where each cell shows a cover, a title and an icon labelled with a play
 * total from a PortalItem_Style52 child. findViews builds a CellHolder for each of the left,
 * center and right subviews. bindData is skipped when the holder already shows the same row;
 * otherwise it adjusts the bottom padding, takes up to three children by position and binds each
 * with its index. currentItem is set first because each cell's click binding reads it. Cells at or
 * past a positive rowCol are removed, and a missing child leaves an invisible placeholder.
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
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class Style52Creator extends BaseItemCreator {
    public static final String TAG = Style52Creator.class.getName();
    /**
     * Updated only when a holder receives a new row, and read by CellHolder.bind for click
     * handling.
     */
    private FormChildItem currentItem = null;

    public Style52Creator() {
        // This layout must provide left, center and right cells, each containing bookCover,
        // message and book_name.
        super(R.layout.item_form_top_grid_image_xmly);
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return findViews(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, AdapterItem data,
                                  IDrawablePullover drawablePullover, Context context) {
        bindData((Style52Holder) viewHolder, (FormChildItem) data,
                drawablePullover, context);
    }

    protected Style52Holder findViews(Context context, View v) {
        Style52Holder holder = new Style52Holder();
        holder.root = v;
        holder.left = new CellHolder();
        holder.left.bindViews(v.findViewById(R.id.left));

        holder.center = new CellHolder();
        holder.center.bindViews(v.findViewById(R.id.center));

        holder.right = new CellHolder();
        holder.right.bindViews(v.findViewById(R.id.right));

        return holder;
    }

    protected void bindData(Style52Holder holder, FormChildItem item,
                            IDrawablePullover drawablePullover, Context context) {

        // The comparison is by reference: the same row object bound again to the same holder
        // changes nothing.
        if (holder != null && item != holder.boundItem) {
            holder.boundItem = item;
            currentItem = item;
            // Rows before the last in the range get no bottom padding, and the last gets 15dp. For
            // example, with startPos 2 and endPos 4, 2 < 3 gives 0; with startPos 3, 3 < 3 is
            // false and gives 15dp.
            holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(),
                    currentItem.startPos < currentItem.endPos - 1 ? 0 : AppUtil.dpToPxDensity(15)
            );
            // Child 0 goes to left, 1 to center and 2 to right; a missing child stays null.
            // Children past the third are not read.
            ProtocolData.PortalItem_Style52 left = null;
            ProtocolData.PortalItem_Style52 center = null;
            ProtocolData.PortalItem_Style52 right = null;
            if (currentItem.children.size() > 0) {
                left = (ProtocolData.PortalItem_Style52) currentItem.children
                        .get(0);
            }
            if (currentItem.children.size() > 1) {
                center = (ProtocolData.PortalItem_Style52) currentItem.children
                        .get(1);
            }
            if (currentItem.children.size() > 2) {
                right = (ProtocolData.PortalItem_Style52) currentItem.children
                        .get(2);
            }

            // The index passed in lets each cell compare itself against the form's rowCol.
            holder.left.bind(context, currentItem.form, left, 0, drawablePullover);
            holder.center.bind(context, currentItem.form, center, 1, drawablePullover);
            holder.right.bind(context, currentItem.form, right, 2, drawablePullover);
        }
    }


    public class Style52Holder implements ItemHolder {
        CellHolder left;
        CellHolder center;
        CellHolder right;
        public View root;
        FormChildItem boundItem;
    }

    public class CellHolder {
        View root;
        StyleBookCoverView cover;
        TextView title;
        IconView icon;

        public void bind(Context context, ProtocolData.PortalForm portalForm, ProtocolData.PortalItem_Style52 item, int index, IDrawablePullover drawablePullover) {
            // A positive rowCol removes cells at or beyond it. For example, rowCol 1 keeps only
            // the left cell.
            if (portalForm.rowCol > 0 && index >= portalForm.rowCol) {
                root.setVisibility(View.GONE);
                return;
            }


            // INVISIBLE keeps the empty cell's space in the layout so the other cells hold their
            // positions.
            root.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if (item != null) {
                cover.setDrawablePullover(DrawablePullerProvider.getInstance());
                cover.refreshCover();
                cover.setImageUrl(item.imgUrl);
                title.setText(item.title);

                // getDimension returns pixels as a float, which is truncated here. The same value
                // is used for both width and height, giving a square icon.
                int w = (int)context.getResources().getDimension(R.dimen.ximalaya_play_icon);
                // The icon uses the pullover passed in by the caller, while the cover above uses
                // the shared provider instance.
                icon.setDrawablePullover(drawablePullover);
                icon.setLabelTextSize(13);
                icon.setLabelColor(context.getResources().getColorStateList(R.color.uniform_text_2));
                icon.setIconShape(w, w);
                icon.setIcon(item.playTotal);
                icon.setVisibility(View.VISIBLE);
                StyleClickBinder.bindClick(root, currentItem, item);
            }
        }

        /**
         * The view with id message holds the IconView, and book_name holds the title. The cover
         * style and default placeholder are set here once per cell.
         */
        public void bindViews(View v) {
            root = v;
            cover = (StyleBookCoverView) v.findViewById(R.id.bookCover);
            cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.LARGE));
            icon = (IconView) v.findViewById(R.id.message);
            title = (TextView) v.findViewById(R.id.book_name);
        }
    }
}
