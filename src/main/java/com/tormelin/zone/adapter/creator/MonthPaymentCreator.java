/*
 * Builds and binds a month-payment package row with three cover images, title, count, intro, HTML
 * stats, an optional arrow and a buy button. createHolder finds the views once per row and sets
 * default cover styles, and bindMonthPayment fills them from the first child of the item, a
 * Style51 package. One BuyClickListener serves every row, because each button carries its own
 * action in its tag. currentData is shared by the whole creator and holds whichever item was
 * freshly bound last.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class MonthPaymentCreator extends BaseItemCreator {

    /**
     * Item bound most recently by any row; it is overwritten on each fresh bind, not kept per row.
     */
    private  FormChildItem currentData;
    /**
     * Shared by all rows; the action it sends comes from the clicked button's tag, not from this
     * creator.
     */
    private View.OnClickListener clickListener = new BuyClickListener(this);
    protected ItemHolder createItemHolder(Context cxt, View convertView) {
        return createHolder(cxt,convertView);
    }

    @Override
    protected void bindHolder(ItemHolder h, AdapterItem item , IDrawablePullover dp, Context  mContext) {
        bindMonthPayment((MonthPaymentHolder) h, (FormChildItem) item,dp, mContext);
    }

    public MonthPaymentCreator() {
        super(R.layout.month_payment_creator);
    }

    /**
     * View references for one row, plus the item last bound to it, which bindMonthPayment compares
     * against to skip rebinding.
     */
    public   class  MonthPaymentHolder  implements   ItemHolder{

        public StyleBookCoverView leftCover;
        public StyleBookCoverView centerCover;
        public StyleBookCoverView rightCover;

        public TextView titleView;
        public TextView introView;
        public TextView arrowView;
        public TextView totalView;
        public TextView statView;
        public TextView buyButton;
        public View     rootView;
        public FormChildItem boundData;
    }

    protected MonthPaymentHolder createHolder(Context cxt, View convertView) {
        MonthPaymentHolder h = new  MonthPaymentHolder();
        h.leftCover  = (StyleBookCoverView)convertView.findViewById(R.id.left);
        h.rightCover  = (StyleBookCoverView)convertView.findViewById(R.id.right);
        h.centerCover  = (StyleBookCoverView)convertView.findViewById(R.id.center);
        // Each cover gets the DEFAULT style and the matching placeholder resource before any image
        // URL is set.
        h.leftCover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        h.leftCover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
        h.rightCover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        h.rightCover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
        h.centerCover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
        h.centerCover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
        h.titleView = (TextView) convertView.findViewById(R.id.bagName);
        h.buyButton = (TextView) convertView.findViewById(R.id.btn_buy);
        h.introView = (TextView) convertView.findViewById(R.id.id_des);
        h.statView = (TextView) convertView.findViewById(R.id.content);
        h.arrowView = (TextView) convertView.findViewById(R.id.jiantou);
        h.totalView =  (TextView) convertView.findViewById(R.id.book_total);
        // Kept so the whole row can be bound as a click target for the package's jump link.
        h.rootView = convertView;
        return h;
    }

    protected void bindMonthPayment(MonthPaymentHolder holder, FormChildItem formItem, IDrawablePullover dp,Context  mContext) {

        // Binding is skipped when the same item is bound again, so repeated binds do not reload
        // covers or reset text. The cache is kept per holder, so each row view tracks its own
        // item.
        if(holder.boundData != formItem)
        {
            holder.boundData = formItem;
            currentData = formItem;
            // Only the first child is used, as the package data for the row.
            ProtocolData.PortalItem_Style51 pack = (ProtocolData.PortalItem_Style51)currentData.children.get(0);
            holder.leftCover.setDrawablePullover(dp);
            holder.rightCover.setDrawablePullover(dp);
            holder.centerCover.setDrawablePullover(dp);
            // Image order is center, left, right: with two images, e.g. imgs [a, b], the center
            // shows a, the left shows b and the right gets an empty URL.
            if(pack.imgs.size() > 0)
                holder.centerCover.setImageUrl(pack.imgs.get(0).img);
            else
                holder.centerCover.setImageUrl("");
            if(pack.imgs.size() > 1)
                holder.leftCover.setImageUrl(pack.imgs.get(1).img);
            else
                holder.leftCover.setImageUrl("");
            if(pack.imgs.size() > 2)
                holder.rightCover.setImageUrl(pack.imgs.get(2).img);
            else
                holder.rightCover.setImageUrl("");
            holder.titleView.setText(pack.title);
            holder.totalView.setText(pack.subTitle);
            holder.introView.setText(pack.introduce);

            // statInfo is parsed as HTML, and StyledHtmlTagHandler handles the tags the platform
            // parser does not know.
            holder.statView.setText(Html.fromHtml(pack.statInfo, null, new com.tormelin.htmltag.StyledHtmlTagHandler()));
            // The arrow shows only when isShowRightIcon is exactly 1.
            holder.arrowView.setVisibility(pack.isShowRightIcon == 1? View.VISIBLE : View.GONE );


            holder.buyButton.setText(pack.btnText);
            // The tag carries btnlink to BuyClickListener, which sends it only when it is
            // non-empty.
            holder.buyButton.setTag(pack.btnlink);
            // Visibility follows the button text, not the link, so a button with text but no link
            // is shown yet does nothing when tapped.
            if( !TextUtils.isEmpty(pack.btnText))
                holder.buyButton.setVisibility(View.VISIBLE);
            else
                holder.buyButton.setVisibility(View.GONE);
            if( ! TextUtils.isEmpty(pack.introduce))
                holder.introView.setVisibility(View.VISIBLE);
            else
                holder.introView.setVisibility(View.GONE);
            StyleClickBinder.bindItem(holder.rootView, currentData, pack, pack.jumpLink);
            holder.buyButton.setOnClickListener(clickListener);
        }

    }



}
