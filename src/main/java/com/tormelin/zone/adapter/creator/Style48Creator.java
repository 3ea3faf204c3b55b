/*
 * Shows up to six round avatar slots, each with a level badge and a VIP mark, plus an
 * icon-and-label link, all from the first child of a form item. getView inflates the layout when
 * there is no recycled view or the recycled view has no holder tag. It then fills a holder with
 * six-element arrays of slot views and calls bindHolder. bindHolder keeps the last bound item in
 * one field on the creator, shared by every row it serves, and returns early when that same item
 * arrives again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 6个头像的模板
 */
public class Style48Creator extends AbstractItemCreator<FormChildItem> {
    public static final String TAG = PagedGridCreator.class.getName();
    private static final boolean DEBUG4 = false;

    /**
     * This one field is shared by every row. It is reset to null whenever a new view is inflated,
     * so a new holder is always bound.
     */
    private FormChildItem currentItem;

    protected void bindHolder(ViewHolder2 holder, FormChildItem item, IDrawablePullover drawablePullover, Context context) {
        // This is a reference comparison: the same item object passed twice in a row is bound only
        // the first time.
        if (currentItem != item) {
            currentItem = item;
        } else {
            return;
        }

        ArrayList children = (ArrayList) currentItem.children;
        int imgSize = 0;
        ProtocolData.PortalItem_Style48 style48 = null;
        // Any failure reading the first child is swallowed: an empty list, the wrong type, or a
        // null imgList. style48 then stays null, or it is set with imgSize left at 0.
        try {
            style48 = (ProtocolData.PortalItem_Style48) children.get(0);
            imgSize = style48.imgList.size();
        } catch (Throwable e) {
        }

        // When this returns, the views keep whatever the previous binding showed, although
        // currentItem already points to this item.
        if ((style48 == null) || (style48.imgList == null) || (style48.imgList.isEmpty())) {
            return;
        }

        // The dimensions come back in pixels and are truncated. The level width and height are
        // passed to the badge load as an explicit size.
        int iconSize = (int) context.getResources().getDimension(R.dimen.default_hero_icon_size);
        int levelWidth = (int) context.getResources().getDimension(R.dimen.default_hero_level_width);
        int levelHeight = (int) context.getResources().getDimension(R.dimen.default_hero_level_height);
        // The loop always covers all six slots. For example, with 4 images, slots 0 to 3 are
        // loaded and shown and slots 4 and 5 are hidden. Entries past the sixth are ignored.
        for (int i = 0; i < 6; i++) {
            if (i < imgSize) {
                drawablePullover.pullForImageView(style48.imgList.get(i).headUrl, R.drawable.default_avatar, holder.heroImages[i]);
                drawablePullover.pullForImageView(style48.imgList.get(i).levelUrl, R.drawable.default_avatar, levelWidth, levelHeight, 0, holder.levelImages[i]);
                // The VIP mark is shown only when isVip equals 1. For slots past imgSize it is
                // left unchanged.
                holder.vipViews[i].setVisibility(style48.imgList.get(i).isVip == 1 ? View.VISIBLE : View.GONE);
            }

            holder.heroImages[i].setVisibility(i < imgSize ? View.VISIBLE : View.GONE);
            holder.levelImages[i].setVisibility(i < imgSize ? View.VISIBLE : View.GONE);
            holder.heroLayouts[i].setVisibility(i < imgSize ? View.VISIBLE : View.GONE);
        }
        // The icon text comes from rightText, and only the icon, not the whole row, gets the
        // click.
        holder.rightIcon.setIcon(style48.rightText);
        StyleClickBinder.bindClick(holder.rightIcon, currentItem, style48);
    }

    @Override
    public View getView(Context context, IDrawablePullover drawablePullover, FormChildItem item, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A recycled view with no holder tag is replaced by a new inflation.
        if ((convertView == null) || (!(convertView.getTag() instanceof ItemHolder))) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_form_hero_area_more, (ViewGroup) null);

            holder = new ViewHolder2();
            holder.heroImages = new RoundedImageView[6];
            holder.levelImages = new ImageView[6];
            holder.heroLayouts = new View[6];
            holder.vipViews = new View[6];

            // The ids hero1 to hero6 fill indices 0 to 5. bindHolder pairs index i with imgList
            // entry i, so this order sets the display order.
            holder.heroImages[0] = (RoundedImageView) convertView.findViewById(R.id.hero1);
            holder.vipViews[0] = convertView.findViewById(R.id.vip1);
            holder.levelImages[0] = (ImageView) convertView.findViewById(R.id.hero_1_level);
            holder.heroLayouts[0] = convertView.findViewById(R.id.rl_hero1);

            holder.heroImages[1] = (RoundedImageView) convertView.findViewById(R.id.hero2);
            holder.vipViews[1] = convertView.findViewById(R.id.vip2);
            holder.levelImages[1] = (ImageView) convertView.findViewById(R.id.hero_2_level);
            holder.heroLayouts[1] = convertView.findViewById(R.id.rl_hero2);

            holder.heroImages[2] = (RoundedImageView) convertView.findViewById(R.id.hero3);
            holder.vipViews[2] = convertView.findViewById(R.id.vip3);
            holder.levelImages[2] = (ImageView) convertView.findViewById(R.id.hero_3_level);
            holder.heroLayouts[2] = convertView.findViewById(R.id.rl_hero3);

            holder.heroImages[3] = (RoundedImageView) convertView.findViewById(R.id.hero4);
            holder.vipViews[3] = convertView.findViewById(R.id.vip4);
            holder.levelImages[3] = (ImageView) convertView.findViewById(R.id.hero_4_level);
            holder.heroLayouts[3] = convertView.findViewById(R.id.rl_hero4);

            holder.heroImages[4] = (RoundedImageView) convertView.findViewById(R.id.hero5);
            holder.vipViews[4] = convertView.findViewById(R.id.vip5);
            holder.levelImages[4] = (ImageView) convertView.findViewById(R.id.hero_5_level);
            holder.heroLayouts[4] = convertView.findViewById(R.id.rl_hero5);

            holder.heroImages[5] = (RoundedImageView) convertView.findViewById(R.id.hero6);
            holder.vipViews[5] = convertView.findViewById(R.id.vip6);
            holder.levelImages[5] = (ImageView) convertView.findViewById(R.id.hero_6_level);
            holder.heroLayouts[5] = convertView.findViewById(R.id.rl_hero6);

            holder.rightIcon = (IconView) convertView.findViewById((R.id.textView));
            // The label uses size 13 and a 13 dp icon converted to pixels.
            holder.rightIcon.setLabelTextSize(13);
            holder.rightIcon.setIconShape(AppUtil.dpToPxDensity(13), AppUtil.dpToPxDensity(13));
            holder.rightIcon.setDrawablePullover(drawablePullover);
            // The label color is a selector looked up by name from the current skin.
            holder.rightIcon.setLabelColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));
            holder.rightIcon.setIconHorizontalAlign(false);

            RoundedImageView[] array = holder.heroImages;
            // Every avatar is drawn as an oval.
            for (RoundedImageView r : array) {
                r.setOval(true);
            }

            currentItem = null;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        bindHolder(holder, item, drawablePullover, context);
        return convertView;
    }


    /**
     * The four arrays run in parallel, one entry per slot, indexed 0 to 5.
     */
    public class ViewHolder2 implements ItemHolder {
        public View[] heroLayouts;
        public RoundedImageView[] heroImages;
        public ImageView[] levelImages;
        public View[] vipViews;
        private IconView rightIcon;
    }
}
