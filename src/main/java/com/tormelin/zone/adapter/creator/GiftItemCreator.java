/*
 * Renders a form's Style43 gift entries as one horizontally scrolling row. getView creates a
 * GiftScrollView only when no view is recycled, sizing it to the screen width and the gift item
 * height. On every call it hands the view the form's children and stored index. The scroll view
 * binds each entry through bindItem, GiftItemViewHolder and bindGiftItem. Index changes are
 * written back into the form, so the next setFormData passes them back.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class GiftItemCreator extends AbstractItemCreator<FormChildItem> {

    public static final String TAG = GiftItemCreator.class.getName();

    /**
     * Keeps the last form so onIndexChanged can store the position on it. The pullover is fixed
     * when the view is built, so a reused view keeps the pullover from its first getView.
     */
    private class GiftScrollView extends LinearScrollView<ProtocolData.PortalItem_Style43> {
        private ProtocolData.PortalForm form;
        IDrawablePullover pullover;

        public GiftScrollView(Context context, IDrawablePullover pullover) {
            super(context);
            this.pullover = pullover;
        }

        @Override
        public void bindItem(ProtocolData.PortalItem_Style43 data, View convertView) {
            GiftItemViewHolder holder;
            // An entry view gets its holder on its first bind; later binds reuse that holder and
            // only refill its views.
            if (convertView.getTag() instanceof GiftItemViewHolder) {
                holder = (GiftItemViewHolder) convertView.getTag();
            } else {
                holder = new GiftItemViewHolder();
                holder.bindViews(convertView, pullover);
                convertView.setTag(holder);
            }
            bindGiftItem(holder, data, pullover);
        }

        @Override
        public int getLayoutId() {
            return R.layout.style_gift_form_new;
        }

        public void setFormData(FormChildItem form) {
            this.form = form.form;
            setData(form.children, form.form.index);
        }

        @Override
        protected void onIndexChanged(int oldIndex, int newIndex) {
            // Before the first setFormData there is no form, so index changes are not stored.
            if (form != null)
                form.index = newIndex;
        }
    }


    @Override
    public View getView(Context context, IDrawablePullover puller, FormChildItem data, View convertView, ViewGroup parent) {
        GiftScrollView scrollView;
        if (convertView == null) {
            scrollView = new GiftScrollView(context, puller);
            scrollView.setLayoutParams(
                    createLayoutParams(context));
            scrollView.setChildWidthRatio(1f);
        } else {
            // The cast assumes this slot only ever recycles views that this creator made.
            scrollView = (GiftScrollView) convertView;
        }
        scrollView.setFormData(data);

        return scrollView;
    }

    /**
     * Also records the size in itemHeight and itemWidth. The width comes from the display through
     * ScreenSize, not from the parent view.
     */
    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        itemHeight = (int) context.getResources().getDimension(R.dimen.syt_gift_item_height);
        params.height = itemHeight;
        itemWidth = ScreenSize.fromDisplay().width;
        params.width = itemWidth;
        return params;
    }

    private int itemHeight;
    private int itemWidth;
    private int spacing;

    private FormChildItem currentData;

    /**
     * Views of one gift entry. bindViews runs once per entry view: it looks the views up, makes
     * the avatar oval and sets the selector background.
     */
    private class GiftItemViewHolder {

        RoundedImageView headImage;
        View vipIcon;
        TextView userName;
        TextView giftText;
        ImageView giftImage;

        View root;

        public void bindViews(View rootView, IDrawablePullover puller) {
            root = rootView;
            headImage = (RoundedImageView) root.findViewById(R.id.user_head);
            headImage.setOval(true);

            vipIcon = root.findViewById(R.id.vip_icon);
            userName = (TextView) root.findViewById(R.id.user_name);

            giftText = (TextView) root.findViewById(R.id.user_gift);
            giftImage = (ImageView) root.findViewById(R.id.img_gift);

            root.setBackgroundResource(R.drawable.bg_style_item_selector);
        }
    }

    private View.OnClickListener clickListener = new Style43ClickListener(this);

    private void bindGiftItem(GiftItemViewHolder holder, ProtocolData.PortalItem_Style43 style, IDrawablePullover puller) {

        puller.pullForImageView(style.leftIcon, holder.headImage);
        // The VIP badge is shown only when isVip equals 1; any other value hides it.
        holder.vipIcon.setVisibility((style.isVip == 1) ? View.VISIBLE : View.GONE);
        holder.userName.setText(style.left);
        // An empty name or an empty content hides its view, so entries that lack them collapse.
        holder.userName.setVisibility(StringUtil.isEmpty(style.left) ? View.GONE : View.VISIBLE);

        holder.giftText.setText(HtmlFormatter.format(style.content));
        holder.giftText.setVisibility(StringUtil.isEmpty(style.content) ? View.GONE : View.VISIBLE);
        // Unlike the head image, the gift image call also passes the present_ticket drawable, and
        // the gift image is made visible on every bind.
        puller.pullForImageView(style.rightIcon, R.drawable.present_ticket, holder.giftImage);
        holder.giftImage.setVisibility(View.VISIBLE);

        // The entry is stored on the root under style_form_data, and one listener instance is
        // shared by every entry.
        holder.root.setTag(R.id.style_form_data, style);
        holder.root.setOnClickListener(clickListener);
    }

}
