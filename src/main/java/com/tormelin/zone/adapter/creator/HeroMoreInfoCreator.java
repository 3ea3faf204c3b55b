/*
 * Builds the "more info" header row. getView makes a padded FrameLayout for each recycled view,
 * with a HeroMoreInfoHolder that keeps one match-parent layout params. bindHolder rebinds when the
 * item changes or the holder has no hero view yet, and bindItem then fills a StyleHeroView from
 * the item's first child when that child is a Style10 of HERO_MORE_INFO type. The hero view is
 * created once per holder, attached once, and refreshed in place on later binds.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleHeroView;

/**
 * 我的空间头部 更多信息
 */
public class HeroMoreInfoCreator extends AbstractItemCreator<FormChildItem> {
    public class HeroMoreInfoHolder implements ItemHolder {
        public StyleHeroView heroView;
        public FrameLayout container;
        /**
         * Created once with the holder and reused each time the hero view is attached.
         */
        public FrameLayout.LayoutParams layoutParams;
    }

    /**
     * Shared by all rows of this creator: a row whose holder already has a hero view is skipped
     * when its item is the one last bound by any row.
     */
    private FormChildItem lastItem;

    @Override
    public View getView(Context context, IDrawablePullover drawablePullover, FormChildItem item, View convertView, ViewGroup parent) {
        HeroMoreInfoHolder h;
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            convertView = new FrameLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                                                AbsListView.LayoutParams.MATCH_PARENT,
                                                AbsListView.LayoutParams.WRAP_CONTENT,
                                                Gravity.CENTER_VERTICAL));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int dp13 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
            int dp15 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
            convertView.setPadding(dp13, dp15, dp13, dp15);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            h = new HeroMoreInfoHolder();
            h.container = (FrameLayout) convertView;
            h.layoutParams = lp;
            convertView.setTag(h);
        }

        bindHolder((HeroMoreInfoHolder) convertView.getTag(), item, drawablePullover, context);
        return convertView;
    }

    protected void bindHolder(HeroMoreInfoHolder arg0, FormChildItem arg1, IDrawablePullover arg2, Context context) {
        // The heroView == null check makes the first bind of each new holder run even for an item
        // that was already seen.
        if(lastItem != arg1 || arg0.heroView == null) {
            lastItem = arg1;
            bindItem(arg1,arg0,arg2,context);
        }
    }

    public void bindItem(FormChildItem item, HeroMoreInfoHolder holder, IDrawablePullover drawablePullover, Context context) {
        FrameLayout container = holder.container;
        if (item == null || item.children == null || item.children.isEmpty()) {
            return;
        }

        PortalItem_BaseStyle style = (PortalItem_BaseStyle) item.children.get(0);
        if (style != null && style instanceof PortalItem_Style10) {

            View heroView = createHeroView((PortalItem_Style10) style, holder, drawablePullover, context);
            // A hero view already in the container keeps its place; only a newly created one has
            // no parent and gets added.
            if(heroView.getParent() == null) {
                container.addView(heroView, holder.layoutParams);
            }
        }
    }

    private View createHeroView(PortalItem_Style10 formChild, HeroMoreInfoHolder holder, IDrawablePullover drawablePullover, Context context) {
        StyleHeroView heroView = holder.heroView;
        // For any other type, the holder's current hero view is returned unchanged, and on a first
        // bind that view is null.
        if (formChild == null || NdDataConst.HeroAreaType.toHeroAreaType(formChild.heroAreaType) != NdDataConst.HeroAreaType.HERO_MORE_INFO) {
            return heroView;
        }
        if (heroView == null) {
            heroView = new StyleHeroView(context, true);
            holder.heroView = heroView;
        }

        heroView.setDrawablePullover(drawablePullover);
        // The star value picks both the colour style and the hint.
        heroView.setStyle(StyleHeroView.HeroColor.fromCode(formChild.heroStar));
        heroView.setHint(formChild.heroStar);
        heroView.setAvatarUrl2(formChild.img);
        heroView.setVipShowIcon(formChild.isVip);
        if (!TextUtils.isEmpty(formChild.userNameHref)) {

            // bindHolder set lastItem just before this bind, so the click binding gets the item
            // being bound.
            StyleClickBinder.bindClick(heroView, lastItem,formChild);
        }

        heroView.setUserAccount(formChild.userAccount);
        heroView.setStatInfo(formChild);
        heroView.setLevel(formChild, 0);
        return heroView;
    }
}
