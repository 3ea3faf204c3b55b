/*
 * Creates and binds the featured row from style_win_mix_special. createHolder looks up the views
 * and fixes the cover style. bindHolder records the bound item in adapter after an identity check
 * against the previous one. bindRightInfo shows at most one of rightInfo text (parsed as HTML) or
 * rightIcon, tags it with rightAction for tagClickListener, and shows rightMore only when neither
 * is shown. Four listener fields delegate to small Special* classes, which read rightInfoVisible,
 * call setPressedState or reset, or route actions.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.OnViewSelectedListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 精选
 * 
 * 
 */
public class MixSpecialCreator extends
		AbstractStyleCreator<MixSpecialCreator.SpecialViewHolder> {

	/**
	 * 右侧信息或图标是否显示
	 */
	boolean rightInfoVisible;

	/**
	 * Pixel size read from R.dimen.book_list_coin in createHolder.
	 */
	private int coinSize;// 金币大小

	public MixSpecialCreator() {
		super(R.layout.style_win_mix_special);
	}

	protected SpecialViewHolder createHolder(Context context, View rootView) {
		SpecialViewHolder h = new SpecialViewHolder();
		h.cover = (StyleBookCoverView) rootView.findViewById(R.id.cover);
		h.subTitleIcon = (IconView) rootView.findViewById(R.id.subTitleIcon);
		h.title = (TextView) rootView.findViewById(R.id.title);
		h.star = (RatingBar) rootView.findViewById(R.id.star);
		h.starInfo = (StriketTextView) rootView.findViewById(R.id.starInfo);
		h.rightInfo = (TextView) rootView.findViewById(R.id.rightInfo);
		/** 右边的图标 */
		h.rightIcon = (IconView) rootView.findViewById(R.id.rightIcon);
		h.rightMore = rootView.findViewById(R.id.rightMore);
		h.introduce = (SmartTextView) rootView.findViewById(R.id.introduce);
		h.bottom = rootView.findViewById(R.id.bottom);
		h.root = rootView;

		h.cover.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
		h.cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle
				.getResId(BookCoverLayout.CoverStyle.DEFAULT));

		coinSize = (int) context.getResources().getDimension(
				R.dimen.book_list_coin);
		return h;
	}

	private OnViewSelectedListener pullListener = new SpecialPullListener(this);

	/**
	 * 不做任何处理的点击监听
	 */
	private View.OnClickListener noopClickListener = new SpecialNoopClickListener(this);

	public View.OnClickListener actionClickListener = new SpecialActionClickListener(this);

	private View.OnClickListener tagClickListener = new SpecialTagClickListener(this);

	@Override
	protected void bindHolder(SpecialViewHolder h, FormChildItem item,
			IDrawablePullover pullover, Context context) {
		// The check uses the creator's adapter field, shared by every holder this creator binds,
		// rather than a per-holder value.
		if (adapter != item) {
			this.adapter = item;
			ProtocolData.PortalItem_Style4 bean = (ProtocolData.PortalItem_Style4) this.adapter.children
					.get(0);
		}

	}

	/**
	 * Changes the pressed state only on a non-null, VISIBLE view.
	 */
	void setPressedState(View v, boolean clickAreaPressed) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		v.setPressed(clickAreaPressed);
	}

	/**
	 * 绑定右边的图标,进度条,或数字
	 * 
	 * @param holder
	 * @param bean
	 */
	private void bindRightInfo(SpecialViewHolder holder,
			ProtocolData.PortalItem_Style4 bean, IDrawablePullover pullover) {
		View view = null;
		// Both views start GONE on each call, since holders are reused and a view shown for an
		// earlier bean would otherwise stay visible.
		holder.rightInfo.setVisibility(View.GONE);
		holder.rightIcon.setVisibility(View.GONE);
		// Text takes priority: rightIcon is used only when rightInfo is empty.
		if (!TextUtils.isEmpty(bean.rightInfo)) {
			holder.rightInfo.setText(Html.fromHtml(bean.rightInfo));
			holder.rightInfo.setVisibility(View.VISIBLE);
			view = holder.rightInfo;
		} else if (!TextUtils.isEmpty(bean.rightIcon)) {
			holder.rightIcon.setDrawablePullover(pullover);
			holder.rightIcon.setIconShape(-2, -2);
			holder.rightIcon.setIcon(bean.rightIcon);
			holder.rightIcon.setVisibility(View.VISIBLE);
			view = holder.rightIcon;
		}

		if (view != null) {
			// The action url travels in the tag, which SpecialTagClickListener reads on click.
			view.setTag(bean.rightAction);
			view.setOnClickListener(tagClickListener);
		}
		// For example, a bean with empty rightInfo and empty rightIcon leaves view null, so
		// rightMore is VISIBLE; any shown right view hides it.
		holder.rightMore.setVisibility(view == null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Run from ReadUserDoCallback2 when a readuserdo request fails; its body does nothing.
	 */
	final void reset() {
	}

	public class SpecialViewHolder implements ItemHolder {
		public View root;
		public StyleBookCoverView cover;
		public IconView subTitleIcon;
		public StriketTextView subTitle;
		public TextView title;
		public RatingBar star;
		public StriketTextView starInfo;
		public TextView rightInfo;
		public IconView rightIcon;
		public View rightMore;
		public SmartTextView introduce;
		public View bottom;
	}
}
