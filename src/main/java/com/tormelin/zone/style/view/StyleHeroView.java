package com.tormelin.zone.style.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class StyleHeroView extends FrameLayout {
	private IDrawablePullover drawablePullover;
	private HeroColor colorState;

	public HeroHolder holder;

	NewLayoutHolder newHolder;

	LegacyHolder legacyHolder;

	public static enum HeroColor {
		NONE(-1),
		GRAY(0),
		ORANGE(1),
		BLUE(2),
		GREEN(3);

		public final int code;

		private HeroColor(int code) {
			this.code = code;
		}

		/**
		 * Unknown codes fall back to GRAY.
		 */
		public static HeroColor fromCode(int code) {
			HeroColor c = HeroColor.GRAY;
			switch (code) {
			case -1:
				c = HeroColor.NONE;
				break;
			case 0:
				c = HeroColor.GRAY;
				break;
			case 1:
				c = HeroColor.ORANGE;
				break;
			case 2:
				c = HeroColor.BLUE;
				break;
			case 3:
				c = HeroColor.GREEN;
				break;
			default:
				break;
			}
			return c;
		}

		public static int getTextColorRes(HeroColor color) {
			int resid = R.color.hero_hint_gray_color;

			// NONE (-1) and unknown codes keep the default hint gray color.
			switch (color.code) {
			case 0:// HeroColor.GRAY:
				resid = R.color.no_other;
				break;
			case 1:// HeroColor.ORANGE:
				resid = R.color.no_1;
				break;
			case 2:// HeroColor.BLUE:
				resid = R.color.no_2;
				break;
			case 3:// HeroColor.GREEN:
				resid = R.color.no_3;
				break;
			}

			return resid;
		}

		public static int getBackgroundRes(HeroColor color) {
			int resid = R.drawable.hero_hint_gray;

			// GRAY and NONE both use the gray background.
			switch (color.code) {
			case 1:// HeroColor.ORANGE:
				resid = R.drawable.hero_hint_orange;
				break;
			case 2:// HeroColor.BLUE:
				resid = R.drawable.hero_hint_blue;
				break;
			case 3:// HeroColor.GREEN:
				resid = R.drawable.hero_hint_green;
				break;
			}

			return resid;
		}
	}

	/**
	 * Binds the shared avatar area, which exists in both layouts; colorState must already be set
	 * because it is read here.
	 */
	class HeroHolder {

		private TextView hintView;
		private TextView accountView;
		private TextView statInfoView;
		private ImageView levelImage;
		public ImageView avatarImage;

		private ImageView vipIcon;

		// 您好
		private TextView helloView;

		public HeroHolder(View parent) {
			bindViews(parent);
		}

		public void bindViews(View parent) {
			hintView = (TextView) parent.findViewById(R.id.hint);
			hintView.setTextColor(getResources()
					.getColor(HeroColor.getTextColorRes(colorState)));
			hintView.setVisibility(colorState != HeroColor.NONE ? View.VISIBLE : View.INVISIBLE);

			// style_hero_view holds a StyleAvatarView, style_hero_view_new a RoundedImageView.
			View avatar = parent.findViewById(R.id.avatar);
			avatarImage = avatar instanceof StyleAvatarView ? ((StyleAvatarView) avatar).getAvatarView() : (ImageView) avatar;
			//头像改为圆形
			if (avatarImage instanceof RoundedImageView) ((RoundedImageView) avatarImage).setOval(true);
			vipIcon = (ImageView) parent
					.findViewById(R.id.vip_icon);
			accountView = (TextView) parent.findViewById(R.id.userAccount);
			//“您好”
			helloView = (TextView)parent.findViewById(R.id.formatHello);
			
			// 统计信息
			statInfoView = (TextView) parent.findViewById(R.id.statInfo);
			levelImage = (ImageView) parent.findViewById(R.id.level);
		}
	}

	class NewLayoutHolder {
		HeroHolder avatarHolder;

		public NewLayoutHolder(View parent) {
			avatarHolder = new HeroHolder(parent);
			bindViews(parent);
		}

		public void bindViews(View parent) {
			vipIcon = (ImageView) parent.findViewById(R.id.vip_v);
			authorIcon = (ImageView) parent.findViewById(R.id.author);
		}

		public ImageView vipIcon;
		public ImageView authorIcon;

		public void show() {
			authorIcon.setVisibility(View.VISIBLE);
			vipIcon.setVisibility(View.VISIBLE);
		}

		public void hide() {
			authorIcon.setVisibility(View.GONE);
			vipIcon.setVisibility(View.GONE);
		}
	}

	class LegacyHolder {
		HeroHolder avatarHolder;

		public LegacyHolder(View parent) {
			avatarHolder = new HeroHolder(parent);
			bindViews(parent);
		}

		public void bindViews(View parent) {
			levelTip = (TextView) parent.findViewById(R.id.my_level_tip);
			rankView = (TextView) parent.findViewById(R.id.id_rank);
			needView = (TextView) parent.findViewById(R.id.need_fen);
		}

		public TextView levelTip;
		public TextView rankView;
		public TextView needView;

		public void show() {
			levelTip.setVisibility(View.VISIBLE);
			rankView.setVisibility(View.VISIBLE);
			needView.setVisibility(View.VISIBLE);
		}

		public void hide() {
			levelTip.setVisibility(View.GONE);
			rankView.setVisibility(View.GONE);
			needView.setVisibility(View.GONE);
		}
	}

	public StyleHeroView(Context context) {
		this(context, null, false);
	}

	public StyleHeroView(Context context, boolean newlayout) {
		this(context, null, newlayout);
	}

	public StyleHeroView(Context context, AttributeSet attrs, boolean newlayout) {
		super(context, attrs);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL));
		// The color must be initialized before the views are bound, since HeroHolder reads it.
		initColorState();
		initViews(newlayout);
	}

	private void initColorState() {
		this.colorState = HeroColor.GRAY;
	}

	/**
	 * 加载控件：来自于布局文件
	 * 
	 * @param isNewLayout
	 */
	private void initViews(boolean isNewLayout) {
		View view = null;
		if (isNewLayout) {
			view = View.inflate(getContext(), R.layout.style_hero_view_new, null);
			newHolder = new NewLayoutHolder(view);
			
		} else {
			view = View.inflate(getContext(), R.layout.style_hero_view, null);
			legacyHolder = new LegacyHolder(view);
		}
		
		// Exactly one of newHolder or legacyHolder is non-null, depending on the chosen layout;
		// legacy-only setters check legacyHolder.
		if(newHolder != null){
			holder = newHolder.avatarHolder;
		}else{
			holder = legacyHolder.avatarHolder;
		}
		addView(view, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/**
	 * 设置头像样式
	 * 
	 * @param hintColor
	 *            提示颜色
	 */
	public void setStyle(HeroColor hintColor) {
		this.colorState = hintColor;

		// The background resource is looked up but not applied to any view.
		int resid = HeroColor.getBackgroundRes(hintColor);

		holder.hintView
				.setTextColor(getResources().getColor(HeroColor.getTextColorRes(hintColor)));
		holder.hintView.setVisibility(hintColor != HeroColor.NONE ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置温馨提示
	 * 
	 * @param remainFee
	 */
	public void setHint(int remainFee) {
		holder.hintView.setText(String.valueOf(remainFee));
	}

	/**
	 * 设置头像
	 * 
	 * @param avatarUrl
	 *            头像链接
	 */
	public void setAvatarUrl(String avatarUrl) {
		// drawablePullover must be set before any avatar or level call; these methods have no null
		// check. The avatar is loaded at 71dp square, setAvatarUrl2 at 48dp.
		drawablePullover.pullForImageView(
				avatarUrl,
				R.drawable.default_head,
				AppUtil.dpToPxDensity(71), AppUtil.dpToPxDensity(71),
				AppUtil.dpToPxDensity(3),
                holder.avatarImage);
	}

	
	public void setAvatarUrl2(String avatarUrl) {
		int size = AppUtil.dpToPxDensity(48);
		drawablePullover.pullForImageView(
				avatarUrl,
				R.drawable.default_head,
				size, size,
				AppUtil.dpToPxDensity(3),
				holder.avatarImage);
	}

	/**
	 * 设置用户名
	 * 
	 * @param account
	 */
	public void setUserAccount(String account) {
		holder.accountView.setText(account);
		
	}

	/**
	 * 设置统计信息
	 * 
	 * @param statInfo
	 */
	public void setStatInfo(String statInfo, String levelUrl) {
		// Empty text leaves the previous stat info on screen.
		if (!TextUtils.isEmpty(statInfo)) {
			// The level icon is only set from here for the legacy layout.
			if (!TextUtils.isEmpty(levelUrl) && legacyHolder != null) {
				setLevel(levelUrl, 0);
			}
			SpannableStringBuilder builder = ViewHelper.buildLinkText(getContext(), statInfo);
			// 将statInfo里的数字进行变色
			SpannableString spannableString = ViewHelper.highlightNumbers(getContext(), builder);
			holder.statInfoView.setText(spannableString);
			holder.statInfoView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setStatInfo(String statInfo) {
		setStatInfo(statInfo, null);
	}

	public void setStatInfo(ProtocolData.PortalItem_Style10 item) {
		setStatInfo(item.statInfo);
		if (legacyHolder != null) {
			legacyHolder.show();
		}
	}

	/**
	 * 设置排行信息
	 * 
	 * @param levelInfo
	 */
	public void setRank(String levelInfo) {
		if (legacyHolder != null) {
			SpannableStringBuilder builder = ViewHelper.buildLinkText(getContext(), levelInfo);
			// 将rank里的数字进行变色
			SpannableString spannableString = ViewHelper.highlightNumbers(getContext(), builder);
			legacyHolder.rankView.setText(spannableString);
			legacyHolder.rankView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置等级图标
	 * 
	 * @param levelUrl
	 *            等级图标链接
	 */
	public void setLevel(String levelUrl, int leveType) {
		// Hidden for an empty URL, though the load request is still sent.
		holder.levelImage.setVisibility(!TextUtils.isEmpty(levelUrl) ? View.VISIBLE : View.GONE);
		drawablePullover.pullForImageView(levelUrl, holder.levelImage);

		if (legacyHolder != null && !TextUtils.isEmpty(levelUrl)) {

			legacyHolder.levelTip.setVisibility(View.VISIBLE);
		}
	}

	public void setLevel(ProtocolData.PortalItem_Style10 item, int levelType) {
		setLevel(item.heroLevelImg, levelType);
	}

	public void setFormatHello(int value) {
		// Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
		holder.helloView.setVisibility(value);
	}
	/**
	 * 设置是否加v
	 * @param vipShowIcon 1 显示VIP标示，0 隐藏
	 */
	public void setVipShowIcon( int vipShowIcon) {
		// Values other than 1 and 0 leave the icon as it is.
		if (vipShowIcon == 1) {
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else if (vipShowIcon == 0) {
			holder.vipIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 校验控件结构
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkChildCount();
	}

	private void checkChildCount() {
		// The view inflates its own content in the constructor, so any child declared in XML
		// raises this error.
		if (getChildCount() > 1)
			throw new IllegalArgumentException(getClass().getSimpleName()
					+ " Usage Error!");
	}

	/**
	 * 设置升级还需的信息
	 * @param remainFee
	 */
	public void setNeed(String remainFee) {
		if (legacyHolder != null) {
			SpannableStringBuilder builder = ViewHelper.buildLinkText(getContext(), remainFee);
			// 将其中的数字进行变色
			SpannableString spannableString = ViewHelper.highlightNumbers(getContext(), builder);
			legacyHolder.needView.setText(spannableString);
			legacyHolder.needView.setVisibility(View.VISIBLE);
		}
	}
}
