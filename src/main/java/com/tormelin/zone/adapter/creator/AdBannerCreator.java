/*
 * Builds a list row of ad banners: a vertical LinearLayout holding up to two StyleHeadAdView rows,
 * each showing banner.num entries of the first child of the bound item. getView reuses a convert
 * view's holder or makes a new layout, then bindBanner fills, adds or hides rows. One shared
 * AdClickListener handles every tap. It logs analytics for bookstore tab indexes 0 and 4, then
 * routes the tapped child's href through the styleListener of the item bound most recently.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.view.StyleHeadAdView;

import java.util.ArrayList;

/**
 * Ad banner rows of a style-18 form, stacked in a vertical LinearLayout.
 */
public class AdBannerCreator extends AbstractItemCreator<FormChildItem> {

    public static final String TAG = AdBannerCreator.class.getName();

    public class AdBannerHolder implements ItemHolder {
        public LinearLayout layout;
        public FormChildItem boundItem;
    }

    /**
     * Rebinding the same item to the same holder is skipped. banner.num must be above zero, since
     * the counts below divide by it.
     */
    protected void bindBanner(AdBannerHolder holder, FormChildItem item, IDrawablePullover puller, Context context) {
        this.currentItem = item;
        if (holder.boundItem != item) {
            holder.boundItem = item;
            ProtocolData.PortalItem_Style18 banner = (ProtocolData.PortalItem_Style18) ((ArrayList) this.currentItem.children).get(0);
            LinearLayout layout = holder.layout;

            int headChildCount = layout.getChildCount();
            // At most two rows are shown, and only full rows count unless there are fewer items
            // than one row. Example: num 2 and 5 items give itemCount 4, usedCount 4 and
            // headOpenCount 2; 3 items give usedCount 2 and one row. With 1 item usedCount is 0,
            // but (0 - 1) / 2 truncates to 0, so one row still opens.
            int itemCount = banner.items.size() < 2 * banner.num ? banner.items.size() : 2 * banner.num;
            int usedCount = itemCount / banner.num * banner.num;
            int headOpenCount = (usedCount - 1) / banner.num + 1;

            for (int i = 0; i < headOpenCount; i++) {
                StyleHeadAdView headAdView;

                // Rows already in the layout are reused and shown again; only positions with no
                // child inflate a new view.
                if (layout.getChildAt(i) == null) {
                    headAdView = (StyleHeadAdView) LayoutInflater.from(context).inflate(R.layout.style_head_ad_view, null);
                    layout.addView(headAdView);
                } else {
                    headAdView = (StyleHeadAdView) layout.getChildAt(i);
                    headAdView.setVisibility(View.VISIBLE);
                }

                headAdView.setDrawablePullover(puller);
                headAdView.setColNum(banner.num);
                // Row i starts at item i * num, so row 1 of a num-3 banner shows items 3 to 5. The
                // click listener is given the same offset.
                headAdView.setData(banner.items, i * banner.num);
                headAdView.setOnItemClickListener(adClickListener, banner, i * banner.num);
            }

            // Rows left over from an earlier, larger banner are hidden rather than removed, so a
            // later bind can reuse them.
            for (int i = headOpenCount; i < headChildCount; i++) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Set on every bind, so it holds the item bound last; the shared click listener reads its
     * styleListener.
     */
    private FormChildItem currentItem;
    public AdClickListener adClickListener = new AdClickListener();


    @Override
    public View getView(Context context, IDrawablePullover puller, FormChildItem data, View convertView, ViewGroup parent) {

        AdBannerHolder holder;

        // Any ItemHolder tag is cast to AdBannerHolder, so convert views passed here must come
        // from this creator.
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            holder = (AdBannerHolder) convertView.getTag();
        } else {
            // A fresh vertical LinearLayout holds the rows; its new holder has no bound item, so it
            // is always bound.
            convertView = new LinearLayout(context);

            ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
            holder = new AdBannerHolder();
            holder.layout = (LinearLayout) convertView;

            currentItem = null;
            convertView.setTag(holder);
        }
        bindBanner(holder, data, puller, context);
        return convertView;
    }

    public class AdClickListener implements View.OnClickListener {
        private static final int CLICK_INTERVAL = 19890928;

        @Override
        public void onClick(View v) {

            // The click goes ahead only when AppUtil.hasDelegateFlags returns true for this key
            // and 1000; otherwise it is ignored.
            if (AppUtil.hasDelegateFlags(CLICK_INTERVAL, 1000)) {
                // Each banner image view carries its Style18 child as its tag; an untagged view
                // does nothing.
                ProtocolData.PortalItem_Style18_Child item_style18_child = (ProtocolData.PortalItem_Style18_Child) v.getTag();
                if (null != item_style18_child) {
                    Context context = v.getContext();
                    if (context instanceof BookStoreActivity) {
                        // Analytics are logged only inside BookStoreActivity, only for tab index 0
                        // or 4, and only for the iv_img1 or iv_img2 views. Other taps still
                        // navigate.
                        if (BookStoreActivity.currentIndex == 0) {
                            if (v.getId() == R.id.iv_img1) {
                                Analytics.trackEventValue(context, "30014", "书城_首页_左边广告");
                            } else if (v.getId() == R.id.iv_img2) {
                                Analytics.trackEventValue(context, "30015", "书城_首页_右边广告");
                            }
                        } else if (BookStoreActivity.currentIndex == 4) {
                            if (v.getId() == R.id.iv_img1) {
                                Analytics.trackEventValue(context, "30016", "书城_免费_左边广告");
                            } else if (v.getId() == R.id.iv_img2) {
                                Analytics.trackEventValue(context, "30017", "书城_免费_右边广告");
                            }
                        }
                    }
                    // Navigation needs a non-empty href and a styleListener on the most recently
                    // bound item, and it is sent as a WIN_AD style click.
                    if (!TextUtils.isEmpty(item_style18_child.href) && null != currentItem.styleListener) {
                        currentItem.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, item_style18_child.href, null, null);
                    }
                }
            }
        }

    }
}
