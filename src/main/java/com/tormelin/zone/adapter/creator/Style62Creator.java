/*
 * Builds a vertical stack of rows where each row shows two images from a PortalItem_Style62, with
 * the number of rows capped by Num. getView creates a LinearLayout and Style62Holder on first use
 * and reuses them afterwards. bindStyle rebuilds the rows only when a different row is bound: it
 * inflates rows on demand, reuses existing row views through their Style62ItemHolder tag, and
 * hides rows it does not need. Each image carries its Href as a tag, which the holder's
 * Style62ClickListener reads on tap.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;

import java.util.ArrayList;

public class Style62Creator extends AbstractItemCreator<FormChildItem>{
    /**
     * Set to the row last rebuilt by bindStyle, then handed to each row holder so taps can reach
     * its style listener.
     */
    private FormChildItem currentItem = null;


    protected void bindStyle(Style62Holder holder, FormChildItem formChildItem, IDrawablePullover drawablePullover,
                             Context context) {
        // The layout is rebuilt only when a different item is bound to this holder. A new holder
        // has no item yet, so a fresh layout is always filled.
        if(holder.boundItem != formChildItem) {
            holder.boundItem = formChildItem;
            currentItem = formChildItem;
            // Only the first child is read, and it holds the whole item list.
            ProtocolData.PortalItem_Style62 data = (ProtocolData.PortalItem_Style62) ((ArrayList) currentItem.children).get(0);
            LinearLayout layout = holder.layout;

            // Captured before any rows are added, so the hiding loop below only visits rows that
            // already existed.
            int childCount = layout.getChildCount();
            int rowCnt = data.Num;
            // The item count is capped at two per allowed row. For example, with Num 3 and 8
            // items, min(8, 6) = 6; with 5 items the count stays 5.
            int itemCnt = data.Items.size() < rowCnt * 2 ? data.Items.size() : rowCnt * 2;

            // This turns the capped item count into a row count of whole rows. With Num 3 and 6
            // items: 6/2 = 3 rows. With 5 items: 5/2 = 2.
            itemCnt = itemCnt / 2;
            // Items are used in pairs: row i gets items 2i and 2i+1.
            for (int i=0; i<itemCnt; ++i) {
                Style62ItemHolder itemHolder;
                // getChildAt returns null past the last child, so a row is appended only when the
                // layout holds fewer rows than i. Rows are added in order, which keeps positions
                // contiguous.
                if(layout.getChildAt(i) == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_form_style_62, null);
                    itemHolder = new Style62ItemHolder();
                    itemHolder.bindViews(view);
                    view.setTag(itemHolder);
                    layout.addView(view);
                }else{
                    // A reused row may have been hidden by an earlier bind, so it is made visible
                    // again.
                    itemHolder = (Style62ItemHolder) layout.getChildAt(i).getTag();
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                }
                itemHolder.bind(currentItem, data.Items.get(i * 2), data.Items.get(i * 2 + 1));
            }
            // Hides leftover rows. For example, with 4 existing rows and 2 needed, rows 2 and 3
            // become GONE but stay in the layout for later reuse.
            for (int i=itemCnt; i<childCount; ++i) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(Context context, IDrawablePullover drawablePullover, FormChildItem data, View convertView, ViewGroup parent)
    {
        LinearLayout layout = null;
        Style62Holder holder = null;
        // A convertView tagged with any ItemHolder is reused, and its tag is cast to
        // Style62Holder, so convertView is expected to come from this creator.
        if(convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            layout = new LinearLayout(context);
            convertView = layout;
            layout.setOrientation(LinearLayout.VERTICAL);

            holder = new Style62Holder();
            holder.layout = layout;
            convertView.setTag(holder);
        }else{
            holder = (Style62Holder) convertView.getTag();
        }

        bindStyle(holder, data, drawablePullover, context);
        return convertView;
    }

    /**
     * Owns the vertical layout that holds the rows, plus the row it was last built for.
     */
    public static class Style62Holder implements com.tormelin.zone.adapter.creator.ItemHolder {
        public LinearLayout layout;
        FormChildItem boundItem;
    }
    /**
     * Holds one row's two images and the row they belong to. Its listener reads item when a tap
     * happens.
     */
    public static class Style62ItemHolder implements ItemHolder{
        private ImageView image1;
        private ImageView image2;
        private float width = AppUtil.dpToPxDensity(159);
        private float height = AppUtil.dpToPxDensity(73);
        /**
         * The height-to-width ratio of the 159 by 73 dp design size, about 0.459. A 477 px wide
         * image gets a height of (int)(477 × 0.459…) = 218.
         */
        private float ratio = height / width;
        FormChildItem item;
        /**
         * Created once per row holder and shared by both of its images.
         */
        private View.OnClickListener clickListener = new Style62ClickListener(this);

        public void bindViews(View view) {
            image1 = (ImageView) view.findViewById(R.id.img_1);
            image2 = (ImageView) view.findViewById(R.id.img_2);

            // Counts how many images actually changed size, so a layout pass is requested only
            // when one did.
            int cnt = 0;
            cnt += resizeImage(image2);
            cnt += resizeImage(image1);

            if(cnt > 0) {
                view.requestLayout();
            }

            image1.setOnClickListener(clickListener);
            image2.setOnClickListener(clickListener);

        }
        /**
         * For example, with a 1080 px wide screen where 13, 13 and 16 dp come to 39, 39 and 48 px,
         * the width is (1080 − 126) / 2 = 477.
         */
        private int resizeImage(ImageView image) {


            //图片宽度等于（屏幕宽度-两边填充宽度-图片之间的间隙）/2
            int imgWidth = (int) (((float) AppUtil.getScreenSize()[0] -
                    AppUtil.dpToPxDensity(13) -
                    AppUtil.dpToPxDensity(13) - AppUtil.dpToPxDensity(16)) / 2);
            // The layout params are changed in place and only when the width differs, so a row
            // that is already sized is left alone.
            if(image.getLayoutParams().width != imgWidth){
                image.getLayoutParams().width = imgWidth;
                image.getLayoutParams().height = (int)(imgWidth * ratio);
                return 1;
            }
            return 0;
        }
        /**
         * The first child fills image1 and the second fills image2, both with the style_62_default
         * placeholder while loading. Both children must be non-null.
         */
        public void bind(FormChildItem formChildItem, ProtocolData.PortalItem_Style62_Child portalItem_style62_child, ProtocolData.PortalItem_Style62_Child portalItem_style62_child1) {
            this.item = formChildItem;
            IDrawablePullover drawablePullover = DrawablePullerProvider.getInstance();
            drawablePullover.pullForImageView(portalItem_style62_child.Img, R.drawable.style_62_default, image1);
            drawablePullover.pullForImageView(portalItem_style62_child1.Img, R.drawable.style_62_default, image2);

            // The Href tags are what Style62ClickListener reads on tap.
            image1.setTag(portalItem_style62_child.Href);
            image2.setTag(portalItem_style62_child1.Href);
        }
    }
}
