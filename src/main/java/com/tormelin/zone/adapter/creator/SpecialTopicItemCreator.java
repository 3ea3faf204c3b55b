/*
 * Builds and fills list rows for a special topic: a title, an introduction of at most two lines,
 * and a cover image sized to the screen width. BaseItemCreator is built with the row layout and
 * calls createHolder and bindHolder, which cast their arguments and pass them to initHolder and
 * bindItem. initHolder sets each holder's cover size from a width-to-height ratio kept on the
 * creator. The ratio is read once from the default cover drawable. bindItem then sets the text,
 * loads the image with that same default as placeholder, and attaches the click.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class SpecialTopicItemCreator extends BaseItemCreator {
    private static final String TAG = "SpecialTopicItemCreator";
    // 封面宽高比，取自默认封面图
    public float coverRatio = 0;

    @Override
    protected ItemHolder createHolder(Context context, View itemView) {
        return initHolder(context, itemView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover drawablePullover, Context context) {
        bindItem((ViewHolder2) holder, (FormChildItem) item, drawablePullover, context);
    }

    public SpecialTopicItemCreator() {
        super(R.layout.item_form_special_topic);
    }

    protected ViewHolder2 initHolder(Context context, View base) {
        ViewHolder2 holder = new ViewHolder2();
        holder.titleView = (TextView) base.findViewById(R.id.title);
        holder.introduceView = (TextView) base.findViewById(R.id.introduce);
        holder.introduceView.setMaxLines(2);
        holder.coverImage = (ImageView) base.findViewById(R.id.image);

        holder.itemView = base;
        // The drawable is read only on the first holder. For example, a 600×300 default cover
        // gives a ratio of 2.0 that later holders reuse.
        if (coverRatio == 0) {
            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.default_special_cover);
            coverRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Resources resources = context.getResources();
        // The width is the screen width minus the left and right list padding. For example, a 1080
        // px screen with 32 px of padding on each side gives 1016, and a ratio of 2.0 then gives a
        // height of 508. Both casts truncate.
        int width = (int) (displayMetrics.widthPixels - resources.getDimension(R.dimen.uniform_list_padding_left) - resources
                .getDimension(R.dimen.uniform_list_padding_right));
        int height = (int) (width / coverRatio);
        // The layout params are changed in place and set back, so the view lays out at the new
        // size.
        ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        holder.coverImage.setLayoutParams(lp);
        return holder;
    }

    protected void bindItem(ViewHolder2 holder, FormChildItem item, IDrawablePullover drawablePullover, Context context) {
        if (!(item instanceof FormChildItem)) {
            return;
        }

        // Only the first child is read, and it must be a Style45. An empty list or a different
        // type throws here.
        ProtocolData.PortalItem_Style45 style = (ProtocolData.PortalItem_Style45) item.children.get(0);
        holder.titleView.setText(style.title);
        holder.introduceView.setText(style.introduce);

        // The placeholder is the same drawable the ratio came from, so its shape matches the sized
        // box.
        drawablePullover.pullForImageView(style.img, R.drawable.default_special_cover, holder.coverImage);
        StyleClickBinder.bindClick(holder.itemView, item, style);
    }


    public static class ViewHolder2 implements ItemHolder {
        public TextView titleView;
        public TextView introduceView;
        public ImageView coverImage;
        public View itemView;
    }
}
