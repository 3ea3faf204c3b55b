/*
 * Builds the detail-style list item for a form whose first child is a Style8 book entry. The item
 * shows the title, star rating, rounded score, level badge, cover, price and linked extra text
 * over a blurred copy of the cover. The layout id goes to BaseItemCreator, and createHolder and
 * bindHolder forward to initHolder and bindData. bindData fills the views when a holder gets a new
 * item. While the holder's marker tag is still empty, it also measures the item and starts the
 * background load; CoverLoadCallback sets that tag when the load finishes.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class DetailWebItemCreator extends BaseItemCreator {

    /**
     * Also reused in initHolder: converted to px and added on top of the top-bar height to form
     * the item's top padding.
     */
    public static final int ICON_SIZE = 13;// 价格图标的大小-dp
    public static final int LABEL_SIZE = 13;// 标签的字号
    /**
     * Style8 entry of the item most recently bound by any holder; the creator shares it across
     * holders, so it only reflects the last bindData call.
     */
    ProtocolData.PortalItem_Style8 style;
    private FormChildItem currentData;
    private int padding;

    /**
     * Per-view state: the item root, the item last bound to it, and a View that is never added to
     * the layout and serves only to carry the loaded background drawable in its tag.
     */
    public class WebViewHolder implements ItemHolder {
        public View itemView;
        public View markerView;
        public FormChildItem boundData;
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return initHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem data, IDrawablePullover puller, Context context) {
        bindData((WebViewHolder) holder, (FormChildItem) data, puller, context);
    }

    public DetailWebItemCreator() {
        super(R.layout.style_detail_web);
    }

    protected WebViewHolder initHolder(Context context, View itemView) {
        WebViewHolder holder = new WebViewHolder();

        holder.itemView = itemView;
        // The content starts below the top bar and navigation offset plus 13 dp. With a 96 px bar,
        // a 0 offset and 13 dp equal to 26 px, the top padding is 96 + 0 + 26 = 122 px.
        int topPadding = (int) (context.getResources().getDimension(R.dimen.syt_top_bar_height) + SmartBarUtils
                .getNavigationBarPaddingTop(context)) + AppUtil.dpToPxDensity(ICON_SIZE); // 顶部的Padding
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), topPadding, holder.itemView.getPaddingRight(),
                holder.itemView.getPaddingBottom());
        holder.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        // 用Tag记录背景是否已加载
        holder.markerView = new View(context);

        return holder;
    }

    protected void bindData(WebViewHolder holder, FormChildItem data, IDrawablePullover puller, final Context context) {
        // Rebinding the same item to the same holder is skipped by reference, so changes made
        // inside an unchanged item are not redrawn.
        if (holder.boundData != data) {
            holder.boundData = data;
            currentData = data;

            // Precondition: the form has at least one child, and the first child is a Style8 item;
            // only that child is displayed.
            style = (ProtocolData.PortalItem_Style8) currentData.children.get(0);

            WebBookCache.cacheImageName(style.resID, style.img);

            setTitleText(holder.itemView, R.id.title, style.title, style.titleMessage); // 书名
            setRatingValue(holder.itemView, R.id.star, style.star); // 评级的星色
            setScoreText(holder.itemView, R.id.score, style.star); // 评级数字
            setBookLevelImage(holder.itemView, R.id.book_level, style.titleMessage, puller); // 书本等级
            setCover(holder.itemView, R.id.cover, style.img, style.maskImg, puller); // 封面
            // 是否为批量购买
            if (style.priceIcon.contains(context.getResources().getString(R.string.batch_buy_old_price))) {
                setPriceIcons(holder.itemView, R.id.price1, R.id.price2, R.id.price3, style.priceIcon, puller);
                ((IconView) holder.itemView.findViewById(R.id.price)).setVisibility(View.GONE);
            } else {
                setPriceIcon(holder.itemView, R.id.price, style.priceIcon, puller); // 价格
            }

            setStyledText(holder.itemView, R.id.bookOtherInfo, style.bookOtherInfo, puller);

            // A null tag means no background has arrived for this holder yet. Once
            // CoverLoadCallback has set it, later binds of this holder skip the load and keep the
            // background already installed.
            if (holder.markerView.getTag() == null) {
                // Measures the item with at most the screen width and unbounded height, so a real
                // size is available before layout has run; that size fixes the crop ratio of the
                // blurred background.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = holder.itemView.getMeasuredWidth();
                int height = holder.itemView.getMeasuredHeight();

                // Passes the measured size to CoverBitmapProcessor and the holder to
                // CoverLoadCallback, which installs the resulting drawable and fades it in.
                puller.pullDrawable(context, style.img,
                        BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT), null, new CoverBitmapProcessor(this, width, height), new CoverLoadCallback(this, context, holder));

            }
        }
    }

    /**
     * Sets the star rating from a decimal string. An empty value leaves the bar as it was, and a
     * non-numeric value makes parseFloat throw NumberFormatException.
     */
    private void setRatingValue(View view, int viewId, String value) {
        if (view != null && viewId != 0) {
            RatingBar ratingBar = (RatingBar) view.findViewById(viewId);
            if (!TextUtils.isEmpty(value) && ratingBar != null) {
                ratingBar.setRating(Float.parseFloat(value));
            }
        }
    }

    private void setScoreText(View view, int viewId, String value) {
        if (view != null && viewId != 0) {
            TextView scoreTextView = (TextView) view.findViewById(viewId);
            if (!TextUtils.isEmpty(value) && scoreTextView != null) {
                // Rounds to one decimal place: "4.26" gives round(42.6) = 43, and 43 / 10f shows
                // "4.3". A whole score such as "4" shows as "4.0".
                scoreTextView.setText("" + Math.round(Float.parseFloat(value) * 10f) / 10f);
            }
        }
    }

    /**
     * Runs only with a non-null cover URL. The found view is used without a null check, so the
     * layout must hold viewId as a StyleBookCoverView.
     */
    private void setCover(View view, int viewId, String coverUrl, String maskUrl, IDrawablePullover puller) {
        if (view != null && viewId != 0 && coverUrl != null) {
            StyleBookCoverView coverView = (StyleBookCoverView) view.findViewById(viewId);
            coverView.setCoverStyleWithoutShadow(BookCoverLayout.CoverStyle.LARGER);
            coverView.setDrawablePullover(puller);
            coverView.setDefaultBookCoverResId(R.drawable.shelf_default_cover1);
            coverView.setMainImageUrl(coverUrl);
            coverView.setMaskImageUrl(maskUrl);
            coverView.setIsNeedImageSelector(false);
        }
    }

    private void setTitleText(View view, int viewId, String title, String subTitle) {
        if (view != null && viewId != 0) {
            TextView titleTextView = (TextView) view.findViewById(viewId);
            if (!TextUtils.isEmpty(title) && titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

    /**
     * The cursor is hidden on any found view. Non-empty text has its line breaks normalized and is
     * shown with colored links, and taps on those links go to DetailWebUrlClickListener.
     */
    private void setStyledText(View view, int viewId, String text, IDrawablePullover puller) {
        if (view != null && viewId != 0) {
            TextView textView = (TextView) view.findViewById(viewId);
            if (textView != null)
                textView.setCursorVisible(false);
            if (!TextUtils.isEmpty(text) && textView != null) {
                ViewHelper.setColoredLinkText(view.getContext(), textView,
                        StyleHelper.normalizeBreaks(text),
                        new DetailWebUrlClickListener(this), Color.WHITE);
            }
        }
    }

    private void setBookLevelImage(View view, int viewId, String levelImageUrl, IDrawablePullover puller) {
        if (view != null && viewId != 0) {
            ImageView levelImageView = (ImageView) view.findViewById(viewId);

            // The message carries an img tag. Removing "&nbsp;", the opening "<img src='" and the
            // closing "'/>" leaves the bare URL, so "&nbsp;<img src='u.png'/>" becomes "u.png".
            if (!TextUtils.isEmpty(levelImageUrl)) {
                levelImageUrl = levelImageUrl.replace("&nbsp;", "");
                levelImageUrl = levelImageUrl.replace("<img src='", "");
                levelImageUrl = levelImageUrl.replace("'/>", "");
            } else {
                // A null or empty message becomes an empty URL, and that empty URL is still passed
                // to pullForImageView for the view.
                levelImageUrl = "";
            }
            puller.pullForImageView(levelImageUrl, levelImageView);
        }
    }

    private void setPriceIcon(View view, int viewId, String priceIcon, IDrawablePullover puller) {
        if (view != null && viewId != 0 && puller != null) {
            IconView iconView = (IconView) view.findViewById(viewId);
            if (iconView != null) {
                iconView.setDrawablePullover(puller);
                iconView.setLabelColor(Color.WHITE, Color.WHITE);
                iconView.setLabelTextSize(LABEL_SIZE);
                iconView.setIconShape(AppUtil.dpToPxDensity(ICON_SIZE), AppUtil.dpToPxDensity(ICON_SIZE));
                iconView.setIcon(priceIcon);
            }
        }
    }

    /**
     * Splits the batch-buy markup. oldBody runs from the last old-price label to the last
     * new-price label, and barBody runs from that new-price label to the end. newBody is barBody
     * from its last "<font" on, and the new icon text is barBody with newBody removed. With labels
     * O and N, "O1<img>N2<img><font>x</font>" gives old "O1<img>", new icon "N2<img>", and
     * "<font>x</font>" rendered as HTML in the third view.
     */
    private void setPriceIcons(View view, int viewId1, int viewId2, int viewId3, String priceIcon, IDrawablePullover puller) {
        Context context = view.getContext();
        if (view != null && viewId1 != 0 && viewId2 != 0 && puller != null) {
            String oldBody = priceIcon.substring(priceIcon.lastIndexOf(context.getResources().getString(R.string.batch_buy_old_price)),
                    priceIcon.lastIndexOf(context.getResources().getString(R.string.batch_buy_new_price))); // 得到上一行内容
            String barBody = priceIcon.substring(priceIcon.lastIndexOf(context.getResources().getString(R.string.batch_buy_new_price)));
            String newBody = barBody.substring(barBody.lastIndexOf("<font"));
            String newPriceIcon = barBody.replaceAll(newBody, "");

            IconView oldIconView = ((IconView) view.findViewById(viewId1));
            IconView newIconView = ((IconView) view.findViewById(viewId2));
            TextView futureView = ((TextView) view.findViewById(viewId3));

            if (oldIconView != null) {
                oldIconView.setVisibility(View.VISIBLE);
                oldIconView.setDrawablePullover(puller);
                oldIconView.setLabelColor(Color.WHITE, Color.WHITE);
                oldIconView.setLabelTextSize(LABEL_SIZE);
                oldIconView.setIconShape(AppUtil.dpToPxDensity(ICON_SIZE), AppUtil.dpToPxDensity(ICON_SIZE));
                oldIconView.setIcon(oldBody);
            }

            if (newIconView != null) {
                newIconView.setVisibility(View.VISIBLE);
                newIconView.setDrawablePullover(puller);
                newIconView.setLabelColor(Color.WHITE, Color.WHITE);
                newIconView.setLabelTextSize(LABEL_SIZE);
                newIconView.setIconShape(AppUtil.dpToPxDensity(ICON_SIZE), AppUtil.dpToPxDensity(ICON_SIZE));
                newIconView.setIcon(newPriceIcon);
            }

            if (futureView != null) {
                futureView.setVisibility(View.VISIBLE);
                futureView.setText(Html.fromHtml(newBody));
                futureView.setTextSize(LABEL_SIZE);
            }
        }
    }
}
