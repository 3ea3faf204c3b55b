/*
 * Turns one form row into a portal style-4 card: createHolder caches the row's child views in a
 * ViewHolder2 through initHolder, and bindHolder hands that holder to bindData, which fills it
 * from the row's first child. That child is read both as a ProtocolData.PortalItem_Style4 and as a
 * PortalClientItem_style4. The two listeners built in the constructor keep a reference back to
 * this creator, and PressResetListener reads pressEffectEnabled and calls setPressedState. Because
 * holders are reused across rows, bindData sets the visibility of each optional view on every
 * bind, so the previous row's state does not carry over.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.OnViewSelectedListener;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.text.DecimalFormat;

/**
 * Builds rows of the style_win_mix_common layout for portal style-4 items. Binding is skipped when
 * the same item is bound again to the same holder.
 */
public class PortalStyle4Creator extends AbstractStyleCreator {
	public View.OnClickListener clickListener;
	private OnViewSelectedListener pressListener;
	/**
	 * Read by PressResetListener; while false, its selection callback does nothing.
	 */
	boolean pressEffectEnabled;


	/**
	 * Caches the views looked up once in initHolder so that bindData does not repeat findViewById
	 * on every bind.
	 */
	public class ViewHolder2 implements ItemHolder {
		private TextView capacityView;
		public View containerView;

		public IconView authorIcon;
		public IconView anchorIcon;
		public IconView iconView;
		public TextView subTitleView;
		public StriketTextView starInfoView;
		public TextView introduceView;
		public TextView starView;
		public StyleBookCoverView coverView;
		public TextView titleView;
		public View rootView;
		public View rightMoreView;
		/**
		 * The item last bound to this holder, compared by identity in bindData.
		 */
		FormChildItem boundItem;
	}

	@Override
	protected ItemHolder createHolder(Context context, View contentView) {
		return initHolder(context, contentView);
	}

	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover pullover, Context cxt) {
		bindData((ViewHolder2) holder, (FormChildItem) item, pullover, cxt);
	}

	/**
	 * The style_win_mix_common layout id goes to the superclass, and both listeners receive this
	 * instance so they can reach its state later.
	 */
	public PortalStyle4Creator() {
		super(R.layout.style_win_mix_common);
		clickListener = new RightActionClickListener(this);

		pressListener = new PressResetListener(this);
	}

	/**
	 * Lookups cast straight to their view types, so each id must exist in the layout with that
	 * type. Otherwise a NullPointerException or ClassCastException is thrown here.
	 */
	protected ViewHolder2 initHolder(Context context, View root) {
		ViewHolder2 holder = new ViewHolder2();
		holder.coverView = (StyleBookCoverView) root.findViewById(R.id.cover);
		// The author and anchor labels share one colour and a 12-unit text size, set once here
		// rather than on each bind.
		int color = context.getResources().getColor(R.color.win_mix_author_color);
		holder.titleView = (TextView) root.findViewById(R.id.title);
		holder.starView = (TextView) root.findViewById(R.id.star);
		holder.authorIcon = (IconView) root.findViewById(R.id.author);
		holder.authorIcon.setLabelTextSize(12.0F, 12.0F);
		holder.authorIcon.setLabelColor(color, color);
		holder.anchorIcon = (IconView) root.findViewById(R.id.anchor);
		holder.anchorIcon.setLabelTextSize(12.0F, 12.0F);
		holder.anchorIcon.setLabelColor(color, color);
		holder.starInfoView = (StriketTextView) root.findViewById(R.id.starInfo);
		holder.iconView = (IconView) root.findViewById(R.id.iconView);
		holder.iconView.setIconHorizontalAlign(false);
		holder.subTitleView = (TextView) root.findViewById(R.id.subTitle);
		holder.rightMoreView = root.findViewById(R.id.rightMore);
		holder.introduceView = (TextView) root.findViewById(R.id.introduce);
		holder.rootView = root;
		holder.coverView.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
		holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));
		holder.capacityView = (TextView) root.findViewById(R.id.capacity);
		holder.containerView = root.findViewById(R.id.container);
		return holder;

	}

	/**
	 * Only a different item object triggers a rebind, so changing fields on an item that is
	 * already bound does not refresh its views. The item must have at least one child, and that
	 * child must be a PortalClientItem_style4, or get(0) or the cast throws.
	 */
	protected void bindData(ViewHolder2 holder, FormChildItem item, IDrawablePullover pullover, Context cxt) {
		if (holder.boundItem != item) {


			holder.boundItem = item;
			adapter = item;
			// The same child object is read through two static types: the protocol type for cName,
			// bookType, star and img, and the client type for the display fields.
			ProtocolData.PortalItem_Style4 item1 = (ProtocolData.PortalItem_Style4) adapter.children
					.get(0);

			PortalClientItem_style4 mgs_item = ((PortalClientItem_style4) item1);

			// the last row gets a larger bottom padding
			holder.rootView.setPadding(holder.rootView.getPaddingLeft(), holder.rootView.getPaddingTop(), holder.rootView.getPaddingRight(), adapter.startPos < adapter.endPos - 1 ? AppUtil.dpToPx(16.0F) : AppUtil.dpToPx(19.0F));

			// The cover is hidden only when both the image URL and the mask URL are empty; either
			// one alone is enough to show it.
			boolean empty = TextUtils.isEmpty(mgs_item.img) && TextUtils.isEmpty(mgs_item.maskImg);

			holder.coverView.setVisibility(empty ? View.GONE :View.VISIBLE);
			if (!empty) {
				holder.coverView.setDrawablePullover(pullover);
				holder.coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT));


				holder.coverView.setImageUrl(mgs_item.img);
				holder.coverView.setMaskImageUrl(mgs_item.maskImg);
			}
			holder.titleView.setText(mgs_item.title_);
			holder.authorIcon.setDrawablePullover(pullover);
			// The author and anchor icons share one square size read from book_list_icon_author.
			int w = (int) cxt.getResources().getDimension(
					R.dimen.book_list_icon_author);
			holder.authorIcon.setIconShape(w, w);
			holder.authorIcon.setIcon(mgs_item.author);
			holder.anchorIcon.setDrawablePullover(pullover);
			holder.anchorIcon.setIconShape(w, w);
			holder.anchorIcon.setIcon(mgs_item.anchor);

			// A non-empty cName wins over the type tag, but for bookType 1 the capacity view is
			// hidden.
			if (!TextUtils.isEmpty(item1.cName)) {
				if (item1.bookType != 1) {
					holder.capacityView.setText(item1.cName);
					holder.capacityView.setVisibility(View.VISIBLE);
				} else {
					holder.capacityView.setVisibility(View.GONE);
				}
			} else {
				if (item1.bookType == 1) {
					holder.capacityView
							.setBackgroundResource(R.drawable.item_form_tag_bord_blue);
					holder.capacityView
							.setText(R.string.lable_humanistics);
					holder.capacityView.setTextColor(cxt.getResources()
							.getColor(R.color.font_color_cartoon_blue));
					holder.capacityView.setVisibility(View.VISIBLE);
				} else if (item1.bookType == 2) {
					holder.capacityView
							.setBackgroundResource(R.drawable.item_form_tag_bord_pink);
					holder.capacityView.setText(R.string.label_cartoon);
					holder.capacityView.setTextColor(cxt.getResources()
							.getColor(R.color.font_color_cartoon_pink));
					holder.capacityView.setVisibility(View.VISIBLE);
				} else if (item1.bookType == 3) {
					holder.capacityView
							.setBackgroundResource(R.drawable.item_form_tag_bord_green);
					holder.capacityView.setText(R.string.label_sound_comic);
					holder.capacityView.setTextColor(cxt.getResources()
							.getColor(R.color.font_color_cartoon_green));
					holder.capacityView.setVisibility(View.VISIBLE);
				} else {
					holder.capacityView.setVisibility(View.GONE);
				}
			}
			int color = cxt.getResources().getColor(R.color.uniform_text_2);

			holder.iconView.setLabelTextSize(11.0F);
			holder.iconView.setLabelColor(color, color);
			holder.iconView.setIconShape(AppUtil.dpToPx(10.0F),
					AppUtil.dpToPx(10.0F));
			holder.iconView.setDrawablePullover(pullover);
			boolean isIconShow = false;
			// A positive word count takes priority over rightInfo, which in turn takes priority
			// over subTitleIcon.
			if (mgs_item.wordCount > 0) {
				// Integer division drops the remainder: 25000 becomes "2" followed by the wan_word
				// string. Exactly 10000 is not greater than 10000, so it shows "10000" followed by
				// the word_string string.
				String w1 = mgs_item.wordCount > 10000 ? (mgs_item.wordCount / 10000) + cxt.getString(R.string.wan_word) :
						(mgs_item.wordCount + cxt.getString(R.string.word_string));
				holder.iconView.setIcon(w1);
				isIconShow = true;
			} else {
				if (!StringUtils.isEmpty(mgs_item.rightInfo)) {
					holder.iconView.setIcon(mgs_item.rightInfo);
					isIconShow = true;
				} else if (!TextUtils.isEmpty(mgs_item.subTitleIcon)) {
					isIconShow = true;
					holder.iconView.setIcon(mgs_item.subTitleIcon);
				}
			}
			holder.iconView.setVisibility(isIconShow ? View.VISIBLE : View.GONE);

			boolean isSubTitleShow = false;
			// statInfo_ takes priority over subTitle_; if both are empty, the subtitle view is
			// hidden.
			if (!TextUtils.isEmpty(mgs_item.statInfo_)) {
				isSubTitleShow = true;
				holder.subTitleView.setText(mgs_item.statInfo_);
			} else if (!TextUtils.isEmpty(mgs_item.subTitle_)) {
				isSubTitleShow = true;
				holder.subTitleView.setText(mgs_item.subTitle_);
			}
			holder.subTitleView.setVisibility(isSubTitleShow ? View.VISIBLE
					: View.GONE);
			holder.introduceView.setText(mgs_item.introduce_);

			if (!TextUtils.isEmpty(item1.star)) {
				try {
					// The pattern "0.0" always keeps one decimal place: "4.56" becomes "4.6" and
					// "5" becomes "5.0". A star value that does not parse, such as "abc", hides
					// the view instead of failing the bind.
					DecimalFormat df = new DecimalFormat("0.0");
					String starText = df.format(Double
							.parseDouble(item1.star));
					holder.starView.setText(starText
							+ cxt.getString(R.string.point_string));
					holder.starView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					holder.starView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			} else{
				holder.starView.setVisibility(View.GONE);
			}
			// With no star and no cName, starInfoView moves next to the cover and uses the
			// book_list_star_info size. The LayoutParams are shared across binds, so both branches
			// set both rules explicitly to clear what the previous row left.
			if (TextUtils.isEmpty(item1.star) && TextUtils.isEmpty(item1.cName)) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.starInfoView.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.cover);
				holder.starInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cxt.getResources().getDimension(
						R.dimen.book_list_star_info));

			} else {
				RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) holder.starInfoView.getLayoutParams();
				// The value -1 is RelativeLayout.TRUE and 0 removes a rule, so this pins the view
				// to the parent's right edge and drops RIGHT_OF.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				lp.addRule(RelativeLayout.RIGHT_OF, 0);
				holder.starInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cxt.getResources().getDimension(
						R.dimen.book_list_star_info_2));
			}

			// Without an image, the container is placed below the introduction text. With one, the
			// BELOW rule is cleared.
			if (TextUtils.isEmpty(item1.img)) {
				((RelativeLayout.LayoutParams) holder.containerView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.introduce);
			} else {
				((RelativeLayout.LayoutParams) holder.containerView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
			}

			// Runs on every rebind so the root view's click always matches the current item and
			// child.
			StyleClickBinder.bindClick(holder.rootView, adapter,item1);


		}
	}

	/**
	 * Views that are null, hidden or gone are left untouched, so callers can pass the result of
	 * findViewById directly.
	 */
	void setPressedState(View view, boolean pressed)
	{
		if ( view != null && view.getVisibility() == View.VISIBLE )
		{
			view.setPressed(pressed);
		}
	}
}
