/*
 * Fills a three-cell row of book covers, where each cell can show a cover, a mask image, a book
 * name and a price line. createHolder calls findViews once per inflated view, which wires one
 * CellHolder to each of the left, center and right subviews. bindHolder then casts the row and
 * calls bindData, which takes up to three PortalItem_Style41 children by position and gives each
 * one to its cell. currentItem is creator-wide state that bindData sets before any cell binds,
 * because each cell's click binding reads it. Cells past the form's rowCol are removed, and a
 * missing child leaves an invisible placeholder.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class Style41Creator extends BaseItemCreator {
    public static final String TAG = Style41Creator.class.getName();
    /**
     * Holds the row passed to the latest bindData call. CellHolder.bind reads it when attaching
     * the click handler, so it has to be assigned before the cells are bound.
     */
    private FormChildItem currentItem = null;

    public Style41Creator() {
        // The row layout must contain views with ids left, center and right, and each of those
        // must hold a bookCover and a message view.
        super(R.layout.item_form_top_grid_image);
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return findViews(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder viewHolder, AdapterItem data,
                                  IDrawablePullover drawablePullover, Context context) {
        bindData((Style41Holder) viewHolder, (FormChildItem) data,
                drawablePullover, context);
    }

    /**
     * Runs once per new view through createHolder. Each cell's bindViews looks up its cover and
     * message and sets the large cover style, so later binds only push data.
     */
    protected Style41Holder findViews(Context context, View v) {
        Style41Holder holder = new Style41Holder();
        holder.root = v;
        holder.left = new CellHolder();
        holder.left.bindViews(v.findViewById(R.id.left));

        holder.center = new CellHolder();
        holder.center.bindViews(v.findViewById(R.id.center));

        holder.right = new CellHolder();
        holder.right.bindViews(v.findViewById(R.id.right));

        return holder;
    }

    protected void bindData(Style41Holder holder, FormChildItem item,
                            IDrawablePullover drawablePullover, Context context) {

        if (holder != null) {
            currentItem = item;
            // Only the bottom padding changes. For example, with startPos 3 and endPos 5, 3 < 4
            // gives 10dp; with startPos 4, 4 < 4 is false and gives 12dp.
            holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(),
                    currentItem.startPos < currentItem.endPos - 1 ? AppUtil.dpToPxDensity(10) : AppUtil.dpToPxDensity(12)
            );
            // Children map by position: index 0 goes to left, 1 to center and 2 to right. With two
            // children, right stays null and its cell turns invisible. A fourth or later child is
            // never read.
            ProtocolData.PortalItem_Style41 left = null;
            ProtocolData.PortalItem_Style41 center = null;
            ProtocolData.PortalItem_Style41 right = null;
            if (currentItem.children.size() > 0) {
                left = (ProtocolData.PortalItem_Style41) currentItem.children
                        .get(0);
            }
            if (currentItem.children.size() > 1) {
                center = (ProtocolData.PortalItem_Style41) currentItem.children
                        .get(1);
            }
            if (currentItem.children.size() > 2) {
                right = (ProtocolData.PortalItem_Style41) currentItem.children
                        .get(2);
            }

            // All three cells are bound even when their item is null, so a view recycled from a
            // fuller row has its visibility reset.
            holder.left.bind(context, currentItem.form, left, 0);
            holder.center.bind(context, currentItem.form, center, 1);
            holder.right.bind(context, currentItem.form, right, 2);
        }
    }


    public class Style41Holder implements ItemHolder {
        CellHolder left;
        CellHolder center;
        CellHolder right;
        public View root;
    }

    public class CellHolder {
        View root;
        StyleBookCoverView cover;
        TextView message;

        public void bind(Context context, ProtocolData.PortalForm portalForm, ProtocolData.PortalItem_Style41 item, int index) {
            // When rowCol is positive it limits how many cells show. With rowCol 2, the right cell
            // (index 2) becomes GONE and gives up its space. A rowCol of 0 or less keeps all
            // three.
            if (portalForm.rowCol > 0 && index >= portalForm.rowCol) {
                root.setVisibility(View.GONE);
                return;
            }


            // INVISIBLE keeps the empty cell's space in the row layout, unlike GONE above.
            root.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if (item != null) {
                // The cover uses the shared provider instance because bindData does not pass the
                // drawablePullover parameter down to the cells.
                cover.setDrawablePullover(DrawablePullerProvider.getInstance());
                cover.setImageUrl(item.bookImg);
                cover.setMaskImageUrl(item.maskImg);
                cover.setBookName(item.bookName);
                // Any cellType above zero shows the price line. setPriceText fills text only for
                // types 1 and 2, so any other positive type leaves the line visible with empty
                // text.
                message.setVisibility(item.cellType > 0 ? View.VISIBLE : View.GONE);
                if (item.cellType > 0) {
                    setPriceText(context, item,  message);
                }
                StyleClickBinder.bindClick(root, currentItem, item);
            }
        }

        /**
         * Builds a two-part spannable. The first part is the label chosen by cellType, colored and
         * enlarged 1.2 times. The second part is the three_per_thousand format string filled with
         * pricePerThousand and struck through.
         */
        private void setPriceText(Context context, ProtocolData.PortalItem_Style41 item, TextView priceText) {
            String isFstBuyTextStr = "";
            if(item.cellType == 1){
                isFstBuyTextStr = context.getResources().getString(R.string.free_bookstore);
            }else if(item.cellType == 2){
                isFstBuyTextStr = context.getString(R.string.one_per_thousand);
            }
            // Setting empty text makes sure a recycled message view does not keep the price from
            // an earlier item.
            if (StringUtils.isEmpty(isFstBuyTextStr)) {
                priceText.setText("");
            } else {
                SpannableStringBuilder priceSpannable = new SpannableStringBuilder();
                SpannableString priceOriginal = new SpannableString(isFstBuyTextStr);
                priceOriginal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_green_auxiliary_color_new)), 0, isFstBuyTextStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceOriginal.setSpan(new RelativeSizeSpan(1.2f), 0, isFstBuyTextStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // String.format uses the default locale, and pricePerThousand has to fit the
                // placeholder in that string resource.
                String targetString = String.format(context.getString(R.string.three_per_thousand), item.pricePerThousand);
                SpannableString priceTarget = new SpannableString(targetString);
                priceTarget.setSpan(new StrikethroughSpan(), 0, targetString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The appended order fixes the display order: the highlighted label first, then
                // the struck-through price right after it with no separator added.
                priceSpannable.append(priceOriginal);
                priceSpannable.append(priceTarget);

                priceText.setText(priceSpannable);
            }
        }

        /**
         * Stores the cell root and finds its cover and message. The cover's style and default
         * placeholder are set here once instead of on every bind.
         */
        public void bindViews(View v) {
            root = v;
            cover = (StyleBookCoverView) v.findViewById(R.id.bookCover);
            message = (TextView) v.findViewById(R.id.message);
            cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
            cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.LARGE));
        }
    }
}
