/*
 * Builds the header row of a list for a single form item. getView makes or reuses a padded
 * FrameLayout tagged with a HeroViewHolder, and bindHolder skips the work when the same item and
 * holder come back. bindItem hands the item's first child, when it is a Style10 of HERO type, to
 * bindHeroArea. bindHeroArea clears the container and fills it with a login link when the child
 * has neither account nor stat text, or otherwise with a StyleHeroView kept in the holder, and in
 * both cases then adds a small text at the bottom right. fillStatInfo splits the ';'-separated
 * stat text into display text, link and rank for the hero view.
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
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleHeroView;

/**
 * 我的空间头部 我登录了话
 */
public class HeroAreaCreator extends AbstractItemCreator<FormChildItem> {
    /**
     * Last item and holder bound by this creator instance, shared by every row it serves.
     * bindHolder sets them before calling bindItem, so bindHeroArea reads lastItem as the item
     * being bound.
     */
    private FormChildItem lastItem;
    private HeroViewHolder lastHolder;

    public class HeroViewHolder implements ItemHolder {
        public StyleHeroView heroView;
        public FrameLayout container;

    }

    @Override
    public View getView(Context context, IDrawablePullover drawablePullover, FormChildItem item, View convertView, ViewGroup parent) {
        HeroViewHolder h;
        // A fresh view is built when there is none or its tag is not a holder; otherwise the
        // recycled view and its holder are rebound as they are.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            convertView = new FrameLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                                                AbsListView.LayoutParams.MATCH_PARENT,
                                                AbsListView.LayoutParams.WRAP_CONTENT,
                                                Gravity.CENTER_VERTICAL));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 13dp is
            // 19.5 and becomes 20, and 15dp is 22.5 and becomes 23.
            int dp13 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
            int dp15 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
            convertView.setPadding(dp13, dp15, dp13, dp15);

            h = new HeroViewHolder();

            h.container = (FrameLayout) convertView;

            convertView.setTag(h);
        }

        bindHolder((HeroViewHolder) convertView.getTag(), item, drawablePullover, context);
        return convertView;
    }

    protected void bindHolder(HeroViewHolder arg0, FormChildItem arg1, IDrawablePullover arg2, Context context) {
        // A creator instance binds only when the item object or the holder changes, so showing the
        // same item in the same view again keeps the views it already has.
        if(lastItem != arg1 || lastHolder != arg0) {
            lastItem = arg1;
            lastHolder = arg0;
            bindItem(arg1,arg0,arg2,context);
        }
    }

    public void bindItem(FormChildItem item,HeroViewHolder holder, IDrawablePullover drawablePullover, Context context) {
        // Rows with no item or no children are left showing whatever they held before.
        if (item == null || item.children == null || item.children.isEmpty()) {
            return;
        }
        // Only the first child is read; any further children are ignored, as is any style other
        // than Style10.
        PortalItem_BaseStyle style = (PortalItem_BaseStyle) item.children.get(0);
        if (style != null) {
            if (style instanceof PortalItem_Style10) {
                bindHeroArea((PortalItem_Style10) style, holder, drawablePullover, context);
            }
        }
    }

    private void bindHeroArea(PortalItem_Style10 formChild, HeroViewHolder holder, IDrawablePullover drawablePullover, Context context) {
        FrameLayout container = holder.container;
        if (formChild == null) {
            return;
        }

        // Types other than HERO leave the container untouched, including views from an earlier
        // bind.
        if (NdDataConst.HeroAreaType.toHeroAreaType(formChild.heroAreaType) == NdDataConst.HeroAreaType.HERO) {
            // Removing all views also detaches a hero view from an earlier bind, so it has no
            // parent when it is added again below.
            container.removeAllViews();

            if (TextUtils.isEmpty(formChild.userAccount) && TextUtils.isEmpty(formChild.statInfo)) {
                // The format string receives the opening and closing anchor tags, and a tap on the
                // link goes to LoginClickListener.
                String loginStr = context.getResources().getString(R.string.format_login,
                                                                   "<a href='ndaction:login'>","</a>"
                                                                  );
                TextView textView = new TextView(context);
                textView.setTextSize(16);
                textView.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
                ViewHelper.setLinkText(context, textView, loginStr, new LoginClickListener(this, context));
                container.addView(textView, new FrameLayout.LayoutParams(
                                          FrameLayout.LayoutParams.WRAP_CONTENT,
                                          FrameLayout.LayoutParams.WRAP_CONTENT,
                                          Gravity.CENTER_VERTICAL | Gravity.LEFT));
            } else {
                // The hero view is created once per holder and kept there, so later binds only
                // reset its fields.
                StyleHeroView heroView = holder.heroView;
                if (heroView == null) {
                    heroView = new StyleHeroView(context);
                    holder.heroView = heroView;
                }

                heroView.setDrawablePullover(drawablePullover);
                heroView.setStyle(StyleHeroView.HeroColor.NONE);
                heroView.setHint(0);
                heroView.setAvatarUrl(formChild.img);
                if (!TextUtils.isEmpty(formChild.userNameHref)) {
                    // The click binding is made only when the child has a user link.
                    StyleClickBinder.bindClick(heroView, lastItem,formChild);
                }
                heroView.setUserAccount(formChild.userAccount);
                heroView.setFormatHello(8);
                // Runs after setUserAccount and before setNeed.
                fillStatInfo(formChild, heroView);
                heroView.setNeed(formChild.extInfo);
                heroView.setVipShowIcon(formChild.isVip);

                container.addView(heroView, new FrameLayout.LayoutParams(
                                          FrameLayout.LayoutParams.WRAP_CONTENT,
                                          FrameLayout.LayoutParams.WRAP_CONTENT,
                                          Gravity.CENTER_VERTICAL | Gravity.LEFT));
            }

            // The right-hand text is added in both branches, anchored to the bottom-right corner
            // over the other content.
            TextView redirectView = new TextView(context);
            redirectView.setTextSize(12);
            redirectView.setTextColor(context.getResources().getColor(R.color.uniform_text_3));
            ViewHelper.setHtmlText(context, redirectView, formChild.rightInfo);
            container.addView(redirectView, new FrameLayout.LayoutParams(
                                  FrameLayout.LayoutParams.WRAP_CONTENT,
                                  FrameLayout.LayoutParams.WRAP_CONTENT,
                                  Gravity.BOTTOM | Gravity.RIGHT));
        }
    }


    public void fillStatInfo(PortalItem_Style10 formChild, StyleHeroView heroView) {
        // A null stat text leaves the view's stat and rank as they were, and so does a text with
        // fewer than three ';' parts.
        if (formChild.statInfo == null) {
            return;
        }
        String infos[] = formChild.statInfo.split(";");
        if (infos.length > 2) {
            String mUrl = infos[1];
            // Anything before "http" in the second part is dropped from the link, but it stays in
            // the display text, because only the link itself is removed from that text.
            int index = mUrl.indexOf("http");
            if (index != -1) {
                mUrl = mUrl.substring(index);
            }
            String rankInfo = infos[2];
            String statInfo = formChild.statInfo;
            statInfo = statInfo.replace(mUrl, "");
            // replace removes every occurrence of the rank text, not only the third part.
            statInfo = statInfo.replace(rankInfo, "");
            // Text is cut at the first '&' left after the URL and rank are removed; with no '&'
            // the text is kept whole.
            int len = statInfo.indexOf("&");
            if (len != -1) {
                statInfo = statInfo.substring(0, len);
            }
            statInfo = statInfo.replace(";", "");
            // The field keeps its three ';' parts, so a new view bound to this item gets them too.
            heroView.setStatInfo(statInfo, mUrl);
            heroView.setRank(infos[2]);
        }

    }
}
