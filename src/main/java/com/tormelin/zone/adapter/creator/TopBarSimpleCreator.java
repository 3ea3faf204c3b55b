/*
 * Binds a simple top bar row for a StyleItem's form group. The focused form supplies the caption,
 * an optional right icon or new label, a night welfare subtitle and a countdown. The layout id is
 * passed to BaseItemCreator, and onCreateHolder and bindHolder forward to createHolder and
 * bindView. The bottom padding depends on the type of the group's first form. A tap on the right
 * icon, or on the new label when there is no icon, is routed through StyleClickBinder with that
 * form's action.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.text.HtmlFormatter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.CountdownView;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceArrayUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormItemBuilder;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.adapter.TypeCreatorRegistry;
import com.tormelin.zone.style.view.IconView;

public class TopBarSimpleCreator extends BaseItemCreator {

    protected ItemHolder onCreateHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover puller, Context context) {
        bindView((TopBarSimpleHolder) holder, (StyleItem) item, puller, context);
    }

    public TopBarSimpleCreator() {
        super(R.layout.style_panel_top_bar_simple);
    }

    /**
     * Looks up the row's views once and styles the right icon and label with the skin's
     * uniform_red_gray_selector colours, a 12sp label and a 13dp icon. bindView checks
     * nightWelfare and countdown for null before using them.
     */
    protected TopBarSimpleHolder createHolder(Context context, View view) {
        TopBarSimpleHolder holder = new TopBarSimpleHolder();
        holder.rightIcon = (IconView) view.findViewById(R.id.top_label_right);
        holder.rightLabel = (TextView) view.findViewById(R.id.top_new_label_right);
        holder.caption = (TextView) view.findViewById(R.id.caption);
        holder.countdown = (CountdownView) view.findViewById(R.id.top_lefttime);

        ColorStateList csl = SkinManager.getInstance().getColorStateList("uniform_red_gray_selector");
        holder.rightIcon.setLabelColor(csl, csl);

        holder.rightLabel.setTextColor(csl);
        holder.rightIcon.setLabelTextSize(12f);
        holder.rightIcon.setIconShape(AppUtil.dpToPxDensity(13), AppUtil.dpToPxDensity(13));
        holder.rightIcon.setHorizontalGap(0);
        holder.rightIcon.setIconHorizontalAlign(false);
        holder.nightWelfare = (TextView) view.findViewById(R.id.night_welfare);
        holder.root = view;

        return holder;
    }

    /**
     * Holds the item bound last; it is written on each new bind and shared by all holders of this
     * creator.
     */
    private StyleItem currentItem;

    protected void bindView(TopBarSimpleHolder holder, StyleItem item, IDrawablePullover puller, Context context) {


        // Rebinding the same item to the same holder is skipped. The item's content is assumed not
        // to change while the same reference is held.
        if (holder.boundItem != item) {
            int nextItemType = 0;
            holder.boundItem = item;
            currentItem = item;
            if (currentItem.styleItem != null && currentItem.styleItem.getForms() != null
                    && currentItem.styleItem.getForms().size() > 0) {
                // The item type of the group's first form picks the bottom padding: 10dp for the
                // three text-cell types, 0 for any other type or for a group with no forms.
                nextItemType = FormItemBuilder.getItemType(currentItem.styleItem.getForms().get(0));
            }

            boolean isTextLayout = nextItemType == TypeCreatorRegistry.TOP_TXT_4_TYPE || nextItemType == TypeCreatorRegistry.TOP_TXT_CATEGORY_TYPE || nextItemType == TypeCreatorRegistry.ITEM_TOP_TXT_CELL_CATEGORY_XMLY_TYPE;

            holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(), isTextLayout ? AppUtil.dpToPxDensity(10) : 0);

            // The form at the group's focusIndex supplies all shown text. Its caption must have at
            // least two characters, because the first two are split off and compared with the
            // menu_label_comment string.
            ProtocolData.PortalForm f = currentItem.styleItem.getForm(currentItem.styleItem.focusIndex);
            String captionPre = f.caption.substring(0, 2);
            String captionSuffix = f.caption.substring(2);
            String tempCount = ResourceArrayUtil.getString(R.string.comment_count_title);
            // A comment caption is shown through the comment_count_title HTML format with the rest
            // of the caption filled in. For example, that two-character label followed by "128"
            // puts "128" into the format.
            if (context.getString(R.string.menu_label_comment).equals(captionPre)) {
                holder.caption.setText(HtmlFormatter.fromHtml(String.format(tempCount, captionSuffix), null, new StyledHtmlTagHandler()));
            } else {
                holder.caption.setText(f.caption);
            }
            boolean hasRight = !TextUtils.isEmpty(f.tabButtonCaption);
            holder.rightIcon.setVisibility(hasRight ? View.VISIBLE : View.GONE);
            if (hasRight) {
                holder.rightIcon.setDrawablePullover(puller);
                holder.rightIcon.setIcon(f.tabButtonCaption);
            }

            //夜间福利
            if (holder.nightWelfare != null) {
                if (!TextUtils.isEmpty(f.subCaption)) {
                    holder.nightWelfare.setText(f.subCaption);
                    holder.nightWelfare.setVisibility(View.VISIBLE);
                } else {
                    holder.nightWelfare.setVisibility(View.GONE);
                }
            }

            //倒计时
            if (holder.countdown != null) {
                // leftTime only decides whether the countdown shows. The duration is endTimeStamp
                // in seconds times 1000 minus the current time in milliseconds, so an end 90
                // seconds away starts it at about 90000.
                if (f.leftTime > 0) {
                    holder.countdown.start(f.endTimeStamp * 1000L - System.currentTimeMillis());
                    holder.countdown.setVisibility(View.VISIBLE);
                } else {
                    holder.countdown.setVisibility(View.GONE);
                }
            }

            boolean hasNew = !TextUtils.isEmpty(f.newTabButtonCaption);
            holder.rightLabel.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            if (hasNew) {
                holder.rightLabel.setText(f.newTabButtonCaption);
            }

            // The right icon's action wins over the new label's. When both are shown, only the
            // icon gets the click; when neither is shown, nothing is bound.
            String rightTab = hasRight ? f.tabButtonAction : (hasNew ? f.newTabButtonAction : "");
            if (hasRight || hasNew) {
                StyleClickBinder.bindForm(hasRight ? holder.rightIcon : holder.rightLabel, currentItem, rightTab);
            }
        }

    }


    public static class TopBarSimpleHolder implements ItemHolder {
        public IconView rightIcon;
        public TextView rightLabel;
        public TextView caption;
        public View root;
        public TextView nightWelfare;
        public CountdownView countdown;
        /**
         * The item last bound to this holder, compared by reference to skip rebinding.
         */
        StyleItem boundItem;
    }


}
