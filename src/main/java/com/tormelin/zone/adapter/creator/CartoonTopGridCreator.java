/*
 * Builds list rows of up to three cover cards from a FormChildItem whose children are
 * PortalItem_Style59 entries. createHolder finds the left, center and right card views once per
 * row view. bindHolder sets the row's bottom padding, picks children 0 to 2 and hands each one to
 * its CoverViewHolder, which fills in the cover, the name, a tag strip coloured by BookType, an
 * optional mask image and a click binding. The creator field mChildItem is shared by every row and
 * card, and each card reads it for its click binding, so bindHolder must set it before the cards
 * bind. Mask bitmaps arrive through MaskImageCallback, which checks that the card still wants that
 * URL.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style59;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class CartoonTopGridCreator extends BaseItemCreator{
    public static final String TAG = CartoonTopGridCreator.class.getName();

    /**
     * Last child item bound by any row of this creator. CoverViewHolder.bindItem passes it to
     * StyleClickBinder, so it must be set before any card of a row is bound.
     */
    private FormChildItem mChildItem;

    /**
     * Views of one row: its three cards plus the item last bound into them, which is used to skip
     * a repeat bind.
     */
    public class GridRowHolder implements ItemHolder{
        CoverViewHolder left;
        CoverViewHolder center;
        CoverViewHolder right;
        public View root;
        FormChildItem boundItem;
    }

    private PortalItem_Style59 item;
    /**
     * Shared by every card. bindItem sets it before calling loadMask, and loadMask sends no
     * request while it is still null.
     */
    private IDrawablePullover imageLoader;
    String imageUrl;

    public CartoonTopGridCreator() {
        super(R.layout.item_form_cartoon_top_grid_image);
    }

    protected ItemHolder createItemHolder(Context context, View convertView) {
        return createHolder(context, convertView);
    }

    /**
     * The generic entry point casts its arguments, so this creator must only receive GridRowHolder
     * holders and FormChildItem items; any other type throws ClassCastException.
     */
    @Override
    protected void bindHolder(ItemHolder itemHolder, AdapterItem childItem,
            IDrawablePullover drawablePullover, Context context) {
        bindHolder((GridRowHolder)itemHolder, (FormChildItem)childItem, drawablePullover,
                context);
    }

    protected GridRowHolder createHolder(Context context, View itemView) {
        GridRowHolder tagViewHolder = new GridRowHolder();

        tagViewHolder.root=itemView;
        tagViewHolder.left=new CoverViewHolder();
        tagViewHolder.left.bindViews(itemView.findViewById(R.id.left));
        tagViewHolder.center=new CoverViewHolder();
        tagViewHolder.center.bindViews(itemView.findViewById(R.id.center));
        tagViewHolder.right=new CoverViewHolder();
        tagViewHolder.right.bindViews(itemView.findViewById(R.id.right));

        // A fresh holder has no bound item, so it is always bound.
        mChildItem = null;
        return tagViewHolder;
    }

    protected void bindHolder(GridRowHolder holder, FormChildItem childItem,
            IDrawablePullover imageLoader, Context context) {
        if (holder == null)
            return;
        // Skips rebinding when the same child item comes in again; it compares by reference and
        // the marker lives on each holder.
        if (childItem == holder.boundItem)
            return;
        holder.boundItem = childItem;
        mChildItem = childItem;
        // Bottom padding is 0 when startPos < endPos - 1 and 15dp otherwise. For example, startPos
        // 2 with endPos 4 gives 0, while startPos 3 with endPos 4 gives 15dp.
        holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(),
                holder.root.getPaddingRight(), mChildItem.startPos<mChildItem.endPos - 1
                        ? 0 : AppUtil.dpToPxDensity(15.0F));

        // A missing child becomes null; with only two children the right item is null, so its card
        // turns INVISIBLE and the row keeps its three-column layout.
        PortalItem_Style59 leftItem = mChildItem.children.size() > 0 ? (PortalItem_Style59)mChildItem.children
                .get(0) : null;
        PortalItem_Style59 centerItem = mChildItem.children.size() > 1 ? (PortalItem_Style59)mChildItem.children
                .get(1) : null;
        PortalItem_Style59 rightItem = mChildItem.children.size() > 2 ? (PortalItem_Style59)mChildItem.children
                .get(2) : null;

        // Column numbers 0 to 2 are passed so that bindItem can drop cards that lie beyond
        // form.rowCol.
        holder.left.bindItem(context,childItem.form,leftItem,0);
        holder.center.bindItem(context,childItem.form,centerItem,1);
        holder.right.bindItem(context,childItem.form,rightItem,2);
    }


    /**
     * Views of one cover card. bindViews must run before bindItem.
     */
    public class CoverViewHolder{
        LinearLayout tagLayout;
        TextView typeLeft;
        TextView typeCenter;// 评分或标签
        TextView typeRight;// 标签
        StyleBookCoverView cover;
        View root;
        TextView message;

        /**
         * When form.rowCol is positive, a column at or past it is GONE, so rowCol 2 removes the
         * right card. A rowCol of 0 or less keeps all three cards. A null item leaves the card
         * INVISIBLE so that it still takes its space.
         */
        public void bindItem(Context context, PortalForm form, PortalItem_Style59 item, int column) {
            if( form.rowCol > 0 && column >= form.rowCol){
                root.setVisibility(View.GONE);
                return ;
            }


            root.setVisibility(item == null?View.INVISIBLE:View.VISIBLE);
            if(item == null)
                return;
            // Set before loadMask, which reads it to send the request.
            imageLoader = DrawablePullerProvider.getInstance();
            loadMask(item.MskImg);
            cover.setBookCover(item.Cover, BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT), imageLoader);

            cover.setBookName(item.BookName);
            // For BookType 1 the strip has weightSum 0 and each tag wraps its content. For every
            // other type the strip splits into three equal slots, with weight 1 and width 0 each.
            boolean isHumanistics = item.BookType == 1;
            tagLayout.setWeightSum(isHumanistics ? 0 : 3);
            for (View typeView : typeViews) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)typeView.getLayoutParams();
                layoutParams.weight = isHumanistics ? 0 : 1;
                layoutParams.width = isHumanistics ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            }
            // Defaults are a pink left tag and gray-light center text. Type 1 switches to a blue
            // left tag with orange center text, and type 3 to a green left tag.
            boolean showRight = false;
            int bgResId = R.drawable.item_form_tag_bord_pink;
            int fontColorRId = R.color.font_color_cartoon_pink;
            int gray_create_account = R.color.uniform_new_gray_light;
            switch (item.BookType) {
                case 1:
                    bgResId = R.drawable.item_form_tag_bord_blue;
                    fontColorRId = R.color.font_color_cartoon_blue;
                    gray_create_account = R.color.uniform_score_font_orange;
                    break;
                case 2:
                    showRight = true;
                    break;
                case 3:
                    showRight = true;
                    bgResId = R.drawable.item_form_tag_bord_green;
                    fontColorRId = R.color.font_color_cartoon_green;
                    break;
            }
            typeRight.setVisibility(showRight?View.VISIBLE:View.INVISIBLE);
            typeLeft.setBackgroundResource(bgResId);
            typeLeft.setTextColor(context.getResources().getColorStateList(fontColorRId));
            typeCenter.setBackgroundResource(R.drawable.item_form_tag_bord_gray);
            typeCenter.setTextColor(context.getResources().getColorStateList(gray_create_account));
            typeRight.setBackgroundResource(R.drawable.item_form_tag_bord_gray);
            typeRight.setTextColor(context.getResources().getColorStateList(R.color.uniform_new_gray_light));

            // Center and right tags start hidden on every bind, so a reused card never keeps tags
            // from its previous item; the cases below show only the slots that get text.
            typeCenter.setVisibility(View.INVISIBLE);
            typeRight.setVisibility(View.INVISIBLE);
            // Type 1 shows the score followed by the point string. Types 2 and 3 show up to the
            // first two Tags, which means item.Tags must not be null for them. Any other type
            // leaves the center and right tags hidden.
            switch (item.BookType) {
                case 1:
                    typeLeft.setText(R.string.lable_humanistics);
                    typeCenter.setText(item.Score+AppConfig.getString(R.string.point_string));
                    typeCenter.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    typeLeft.setText(R.string.label_cartoon);
                    if(item.Tags.size()> 0){
                        typeCenter.setText(item.Tags.get(0).Tag);
                        typeCenter.setVisibility(View.VISIBLE);
                    }
                    if(item.Tags.size() > 1){
                        typeRight.setText(item.Tags.get(1).Tag);
                        typeRight.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    typeLeft.setText(R.string.label_sound_comic);
                    if(item.Tags.size()> 0){
                        typeCenter.setText(item.Tags.get(0).Tag);
                        typeCenter.setVisibility(View.VISIBLE);
                    }
                    if(item.Tags.size() > 1){
                        typeRight.setText(item.Tags.get(1).Tag);
                        typeRight.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // BookType -1 removes the left tag and its space.
            if (item.BookType == -1)
                typeLeft.setVisibility(View.GONE);
            else
                typeLeft.setVisibility(View.VISIBLE);

            // The click is bound with the creator-wide mChildItem, which is the item of the row
            // bound most recently.
            StyleClickBinder.bindClick(root,mChildItem,item);
        }

        /**
         * The three tag views in left-to-right order, so their layout weights can be changed
         * together.
         */
        View[] typeViews;
        /**
         * URL of this card's latest mask request. MaskImageCallback compares against it, so a
         * bitmap that arrives late for an earlier item is dropped.
         */
        String imageUrl;
        /**
         * An empty mask clears the cover mask. A non-empty one requests imageString, kept in
         * imageUrl.
         */
        public void loadMask(String imageString) {
            // Stored before the empty check, so an empty mask also cancels any request still in
            // flight: the late result no longer matches.
            imageUrl = imageString;
            if (TextUtils.isEmpty(imageString)) {
                cover.setBookMaskCover(null);
                return;
            }
            if (imageLoader == null){
                return;
            }
            // The bitmap comes back through MaskImageCallback, which applies it only if this
            // card's imageUrl is unchanged.
            imageLoader.pullDrawable(cover.getContext(), imageUrl, R.drawable.icon, 0, 0,
                    new MaskImageCallback(this));
        }

        String getImageUrl() {
            return imageUrl;
        }

        /**
         * Looks up the card's views under its root view, forces the book name onto one line and
         * sets the LARGE cover style.
         */
        public void bindViews(View rootView){
            root = rootView;
            cover = (StyleBookCoverView) rootView.findViewById(R.id.bookCover);
            cover.setBookNameSingleLine(true);
            message = (TextView) rootView.findViewById(R.id.message);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_cartoon);
            typeLeft = (TextView) rootView.findViewById(R.id.type_left);
            typeCenter= (TextView)rootView.findViewById(R.id.type_center);
            typeRight= (TextView)rootView.findViewById(R.id.type_right);
            typeViews = new View[]{typeLeft, typeCenter, typeRight};
            cover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
        }
    }

}
