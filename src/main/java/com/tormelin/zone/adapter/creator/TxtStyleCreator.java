/*
 * Renders a single text row from the item's first child: an optional sort badge, a left icon and
 * label, a right label with icon, and a right icon that shows rightInfo or else author.
 * createHolder looks up the views and applies fixed styling: minimum height, skin backgrounds and
 * colours, text sizes and icon shapes. bindHolder rebinds only when the holder's stored item
 * differs by reference. An item with null or empty children is recorded as bound but changes no
 * views. The whole row gets one click binding, and the right panel gets its own binding when
 * rightHref is set.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;

public class TxtStyleCreator extends BaseItemCreator<TxtStyleCreator.TxtStyleHolder, FormChildItem> {
    /**
     * Minimum row height in dp; it is converted to pixels once, when the holder is created.
     */
    private static final int MIN_HEIGHT_DP = 55;
    private FormChildItem data;

    public TxtStyleCreator() {
        super(R.layout.style_top_txt);
    }

    @Override
    protected TxtStyleHolder createHolder(Context context, View convertView) {
        TxtStyleHolder holder = new TxtStyleHolder();
        holder.leftLabel = (TextView) convertView.findViewById(R.id.sty_label_left);
        holder.rightLabel = (IconView) convertView.findViewById(R.id.sty_label_right);
        holder.rightPanel = convertView.findViewById(R.id.panel_txt_right);
        holder.rightIcon = (IconView) convertView.findViewById(R.id.icon_right);
        holder.leftIcon = (IconView) convertView.findViewById(R.id.icon_left);
        holder.sortIcon = (TextView) convertView.findViewById(R.id.sort);
        holder.rootView = convertView;

        holder.rootView.setMinimumHeight(AppUtil.dpToPx(MIN_HEIGHT_DP));
        holder.rootView.setBackgroundResource(R.drawable.bg_style_item_selector);
        // The sort badge background and the right label colours come from the skin manager by name
        // rather than from resources.
        ViewBackgrounds.setBackground(holder.sortIcon, SkinManager.getInstance().getDrawable("icon_sort_selector"));
        holder.rightLabel.setLabelColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));

        holder.leftIcon.setLabelTextSize(13f, 13f);
        holder.rightIcon.setLabelTextSize(12f);
        ColorStateList stateList = context.getResources().getColorStateList(R.color.win_mix_author_color);
        holder.rightIcon.setLabelColor(stateList);
        holder.rightLabel.setLabelTextSize(13f, 13f);
        holder.rightLabel.setIconShape(AppUtil.dpToPxDensity(11), AppUtil.dpToPxDensity(11));

        holder.rightLabel.setIconHorizontalAlign(false);
        return holder;
    }

    @Override
    protected void bindHolder(TxtStyleHolder holder, FormChildItem data,
                              IDrawablePullover pulDrawablePullover, Context context) {
        if (holder.boundData != data) {// 新数据，刷新数据
            holder.boundData = data;
            this.data = data;
            // The holder is already marked as bound, so binding the same item again will not
            // retry; the views keep whatever they showed before.
            if (null == this.data.children || 0 == this.data.children.size()) {
                return;
            }

            ProtocolData.PortalItem_Style3 bookStyle = (ProtocolData.PortalItem_Style3) this.data.children.get(0);

            // 初始化该讯息
            boolean hasSort = PortalFormHelper.isTrue(bookStyle.hasSort);
            holder.sortIcon.setVisibility(hasSort ? View.VISIBLE : View.GONE);
            if (hasSort) {
                // The badge drawable's level is startPos + 1, so startPos 0 gives level 1.
                holder.sortIcon.getBackground().setLevel(this.data.startPos + 1);
            }
            // The right icon shows when rightInfo or author is non-empty, and rightInfo wins when
            // both are set.
            boolean hasRightIcon = !(StringUtils.isEmpty(bookStyle.rightInfo) && StringUtils.isEmpty(bookStyle.author));
            holder.rightIcon.setVisibility(hasRightIcon ? View.VISIBLE : View.GONE);
            if (hasRightIcon) {
                holder.rightIcon.setDrawablePullover(pulDrawablePullover);
                holder.rightIcon.setIconShape(AppUtil.dpToPxDensity(12), AppUtil.dpToPxDensity(12));
                holder.rightIcon.setIcon(!StringUtils.isEmpty(bookStyle.rightInfo) ? bookStyle.rightInfo : bookStyle.author);
            }
            // The left icon is sized 30 dp square in pixels on every bind.
            int iconSize = AppUtil.dpToPx(30);
            holder.leftIcon.setDrawablePullover(pulDrawablePullover);
            holder.leftIcon.setIconShape(iconSize, iconSize);
            holder.leftIcon.setIcon(bookStyle.leftIcon);
            boolean hasRight = !TextUtils.isEmpty(bookStyle.right);
            holder.rightLabel.setVisibility(hasRight ? View.VISIBLE : View.GONE);
            if (hasRight) {
                holder.rightLabel.setDrawablePullover(pulDrawablePullover);
                holder.rightLabel.setIcon(bookStyle.right);
            }
            boolean hasLeft = !TextUtils.isEmpty(bookStyle.left);
            holder.leftLabel.setText(bookStyle.left.trim());//作者名称左右空格，首位空格
            holder.leftLabel.setVisibility(hasLeft ? View.VISIBLE : View.GONE);

            StyleClickBinder.bindClick(holder.rootView, this.data, bookStyle);
            // Without a rightHref, the listener is cleared and the panel made unclickable, so a
            // recycled view does not keep a previous item's handler.
            if (!TextUtils.isEmpty(bookStyle.rightHref)) {
                StyleClickBinder.bindItem(holder.rightPanel, this.data, bookStyle, bookStyle.rightHref);
            } else {
                holder.rightPanel.setOnClickListener(null);
                holder.rightPanel.setClickable(false);
            }
        }
    }

    public class TxtStyleHolder implements ItemHolder {
        public TextView sortIcon;
        public IconView leftIcon;
        public TextView leftLabel;
        public IconView rightLabel;
        public IconView rightIcon;
        public View rootView;
        public View rightPanel;
        /**
         * Item last bound to this view, used for the reference check in bindHolder.
         */
        FormChildItem boundData;
    }

}
