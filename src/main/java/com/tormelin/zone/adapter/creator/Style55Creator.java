/*
 * Fills a user row from the first child of a form item: a round avatar, a VIP mark, a name, a
 * label and a button-like text. The base class inflates the layout and calls createHolder and
 * bindHolder, which forward to initHolder and bindItem. The holder is an inner class, so bindData
 * reads the creator's currentItem when it sets up the button click. For that reason bindItem sets
 * currentItem before calling bindData.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class Style55Creator extends BaseItemCreator {
    @Override
    protected ItemHolder createHolder(Context context, View itemView) {
        return initHolder(context, itemView);
    }


    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover drawablePullover, Context context) {
        bindItem((ViewHolder2) holder, (FormChildItem) item, drawablePullover, context);
    }

    public Style55Creator() {
        super(R.layout.style_form_55);
    }

    protected ViewHolder2 initHolder(Context context, View base) {
        // this.new is needed because ViewHolder2 is an inner class tied to this creator instance.
        ViewHolder2 holder = this.new ViewHolder2();
        holder.bindViews(base);
        return holder;
    }


    /**
     * One field is shared by every row and set on each bind. bindData reads it for the click
     * target.
     */
    private FormChildItem currentItem;

    protected void bindItem(ViewHolder2 holder, FormChildItem item, IDrawablePullover drawablePullover, Context context) {
        currentItem = item;

        // Only the first child is read, and it must be a Style55.
        ProtocolData.PortalItem_Style55 style = (ProtocolData.PortalItem_Style55) currentItem.children.get(0);
        holder.bindData(style);
    }

    public class ViewHolder2 implements ItemHolder {
        private RoundedImageView avatarView;
        private ImageView vipView;
        private TextView nameView;
        private TextView labelView;
        private TextView jumpView;

        public void bindViews(View base) {
            avatarView = (RoundedImageView) base.findViewById(R.id.avatar);
            avatarView.setOval(true);
            vipView = (ImageView) base.findViewById(R.id.vip);
            nameView = (TextView) base.findViewById(R.id.name);
            labelView = (TextView) base.findViewById(R.id.label);
            jumpView = (TextView) base.findViewById(R.id.jump);
        }

        public void bindData(ProtocolData.PortalItem_Style55 data) {
            // The image loads through the global DrawablePullerProvider instance rather than the
            // drawablePullover passed to bindItem, with the default avatar as placeholder.
            DrawablePullerProvider.getInstance().pullForImageView(data.headImgUrl, R.drawable.default_avatar, avatarView);
            nameView.setText(data.userName);
            labelView.setText(data.subTitle);
            jumpView.setText(data.btnText);
            // Only the jump text is clickable, and it opens btnLink.
            StyleClickBinder.bindItem(jumpView, currentItem, data, data.btnLink);
            // Here isVip is a boolean, shown as VISIBLE when true and GONE otherwise.
            vipView.setVisibility(data.isVip ? View.VISIBLE : View.GONE);
        }
    }
}
