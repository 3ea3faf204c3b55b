/*
 * Builds and binds the search result row from style_win_mix_search_common. createHolder looks up
 * each child view once and fixes the cover style and the coin-sized subtitle icon. bindHolder
 * reads the first child of the FormChildItem as a PortalItem_Style4, which must also be a
 * PortalClientItem_style4, and fills the views, hiding optional ones whose source field is empty.
 * Each holder remembers its last item, so binding the same item again does no work. The listener
 * fields delegate to MixSearchClickListener and MixSearchHideListener; the latter reads
 * rightInfoVisible and calls setPressedState.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.OnViewSelectedListener;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 搜索
 * 
 * 
 */
public class MixSearchCreator extends
		AbstractStyleCreator<MixSearchCreator.SearchViewHolder> {

	/**
	 * 右侧信息或图标是否显示
	 */
	boolean rightInfoVisible;

	/**
	 * Pixel size read from R.dimen.book_list_coin in createHolder and applied to both sides of
	 * subTitleIcon.
	 */
	private int coinSize;// 金币大小

	public MixSearchCreator() {
		super(R.layout.style_win_mix_search_common);
	}

	/**
	 * Expects the clicked view's tag to hold a PortalItem_Style4.
	 */
	public View.OnClickListener clickListener = new MixSearchClickListener(this);

	private OnViewSelectedListener pullListener = new MixSearchHideListener(this);

	@Override
	protected SearchViewHolder createHolder(Context context, View rootView) {
		SearchViewHolder h = new SearchViewHolder();
		h.cover = (StyleBookCoverView) rootView.findViewById(R.id.cover);
		h.subTitleIcon = (IconView) rootView.findViewById(R.id.subTitleIcon);
		h.subTitle = (StriketTextView) rootView.findViewById(R.id.subTitle);
		h.title = (TextView) rootView.findViewById(R.id.title);
		h.starInfo = (StriketTextView) rootView.findViewById(R.id.starInfo);
		h.moreView = rootView.findViewById(R.id.rightMore);
		h.introduce = (TextView) rootView.findViewById(R.id.introduce);
		h.root = rootView;

		// The cover style and default cover image are set once per holder, so bindHolder only
		// supplies urls.
		h.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
		h.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle
				.getResId(BookCoverLayout.CoverStyle.DEFAULT));

		h.author = (TextView) rootView.findViewById(R.id.author);
		h.anchor = (TextView) rootView.findViewById(R.id.anchor);
		h.container = rootView.findViewById(R.id.container);

		// getDimension returns pixels as a float, and the cast truncates the fraction.
		coinSize = (int) context.getResources().getDimension(
				R.dimen.book_list_coin);
		h.subTitleIcon.setIconShape(coinSize, coinSize);
		return h;
	}

	@Override
	protected void bindHolder(SearchViewHolder h, FormChildItem item,
			IDrawablePullover pullover, Context context) {
		// This compares against the last item bound to this holder. Binding the same item again is
		// skipped.
		if (h.boundItem != item) {
			h.boundItem = item;
			this.adapter = item;
			// Only the first child is used, so the item must have at least one child.
			ProtocolData.PortalItem_Style4 bean = (ProtocolData.PortalItem_Style4) this.adapter.children
					.get(0);
			PortalClientItem_style4 clientBean = (PortalClientItem_style4) bean;
			boolean infoVisible = !TextUtils.isEmpty(bean.rightInfo);
			boolean iconVisible = false;
			if (!infoVisible) {
				iconVisible = !TextUtils.isEmpty(bean.rightIcon);
			}
			// The cover is hidden only when both the image url and the mask url are empty; either
			// one alone keeps it visible.
			boolean hideCover = TextUtils.isEmpty(clientBean.img)
					&& TextUtils.isEmpty(clientBean.maskImg);
			h.cover.setVisibility(hideCover ? View.GONE : View.VISIBLE);
			if (!hideCover) {

				h.cover.setDrawablePullover(pullover);

				String url = clientBean.img;
				h.cover.setImageUrl(url);

				url = clientBean.maskImg;
				h.cover.setMaskImageUrl(url);
			}

			h.title.setText(clientBean.title_);

			// Visibility is decided by the raw bean field, while the text shown comes from the
			// client bean's underscored field.
			if (!TextUtils.isEmpty(bean.author)) {
				h.author.setText(clientBean.author_);
				h.author.setVisibility(View.VISIBLE);
			} else {
				h.author.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(bean.anchor)) {
				h.anchor.setText(clientBean.anchor_);
				h.anchor.setVisibility(View.VISIBLE);
			} else {
				h.anchor.setVisibility(View.GONE);
			}

			h.subTitle.setText(clientBean.subTitle_);
			boolean noticeVisible = !TextUtils.isEmpty(clientBean.subTitleIcon);
			h.subTitleIcon.setVisibility(noticeVisible ? View.VISIBLE
					: View.GONE);
			if (noticeVisible) {
				h.subTitleIcon.setDrawablePullover(pullover);
				h.subTitleIcon.setIcon(clientBean.subTitleIcon);
			}
			h.introduce.setText(clientBean.introduce_);
			h.starInfo.setVisibility(TextUtils.isEmpty(bean.statInfo) ? View.GONE
					: View.VISIBLE);
			h.starInfo.setText(clientBean.statInfo_);
			// With no image the container sits below the introduce text. Otherwise addRule with 0
			// clears that BELOW rule, since a reused holder would keep a rule set by an earlier
			// bind.
			if (TextUtils.isEmpty(bean.img)) {
				((RelativeLayout.LayoutParams) h.container.getLayoutParams())
						.addRule(RelativeLayout.BELOW, R.id.introduce);
			} else {
				((RelativeLayout.LayoutParams) h.container.getLayoutParams())
						.addRule(RelativeLayout.BELOW, 0);
			}

			// Wires the click on the whole row for this item and bean.
			StyleClickBinder.bindClick(h.root, adapter, bean);
		}

	}

	/**
	 * Changes the pressed state only on a non-null, VISIBLE view, so hidden right-side views are
	 * skipped.
	 */
	void setPressedState(View v, boolean clickAreaPressed) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		v.setPressed(clickAreaPressed);
	}

	public class SearchViewHolder implements ItemHolder {
		public View root;
		public StyleBookCoverView cover;
		public IconView subTitleIcon;
		public StriketTextView subTitle;
		public TextView title;
		public View moreView;
		public StriketTextView starInfo;
		private TextView author;
		private TextView anchor;
		public TextView introduce;
		public View container;
		/**
		 * Compared by identity in bindHolder; null until the first bind.
		 */
		FormChildItem boundItem;
	}
}
