/*
 * Binds one comment row in a styled portal list. bindItem treats the first child of a
 * FormChildItem as a Style9 comment and fills a CommentHolder, setting each view visible or gone
 * so that recycled rows keep no state from earlier items. Helpers handle the cover, the level
 * icons and the content text. The count views get listeners that route the item's reply link or
 * href through NdActionRouter. showControlPopup builds a floating row of controls beside a tapped
 * view, and static fields shared by every instance keep at most one popup open.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.ImgType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FlagUtils;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleAdapter;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.bookread.ndb.ui.text.HtmlFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommentItemCreator2 extends BaseItemCreator {
	private static final String TAG = "CommentItemNewCreator";
	
	/**
	 * Each listener is created once per creator and shared by every row it binds, so it takes its
	 * data from the clicked view's tag.
	 */
	private View.OnClickListener replyClickListener = new ReplyClickListener2(this);
	private View.OnClickListener upVoteClickListener = new DebouncedClickListener(this);
	private View.OnClickListener quoteClickListener = new ReplyClickListener2(this);
	private View.OnClickListener moreClickListener = new MoreClickListener(this);
	private View.OnClickListener userNameClickListener = new UserNameClickListener(this);
	public View.OnClickListener debouncedClickListener = new DebouncedClickListener(this);


	/**
	 * Static, so one popup is shared across all creators; showControlPopup dismisses the previous
	 * one before it shows another, and init() clears it.
	 */
	static PopupWindow popupWindow;
	/**
	 * When set and the same comment is tapped again, showControlPopup clears this flag and returns
	 * without showing anything.
	 */
	private static boolean skipNextPopup = false;
	private static String lastCommentId = "";
	
	/**
	 * 我的创建数据
	 */
	FormChildItem adapterData;
	
	public CommentItemCreator2() {
		super(R.layout.style_comment_detail);
	}

	@Override
	protected ItemHolder createHolder(Context context, View convertView) {
		return newCommentHolder(context, convertView);
	}
	
	/**
	 * The holder looks up each view once per row view, so later binds read fields instead of
	 * calling findViewById.
	 */
	protected CommentHolder newCommentHolder(Context context, View itemView) {
		CommentHolder holder = new CommentHolder();
		holder.bindViews(itemView);
		
		return holder;
	}

	@Override
	protected void bindHolder(ItemHolder holder, AdapterItem data, IDrawablePullover drawablePuller, Context context) {
		// The casts are unchecked, so this creator must only receive FormChildItem data and
		// holders it built itself.
		bindItem((CommentHolder)holder, (FormChildItem) data, drawablePuller, context);
	}
	
	protected void bindItem(CommentHolder holder, FormChildItem formItem, IDrawablePullover drawablePuller, Context context) {
		// This shared field is overwritten on every bind and so refers to the most recently bound
		// row; showControlPopup uses it for its data and style listener.
		adapterData = formItem;

		// The first child must be a PortalClientItem_Style9, or a ClassCastException is thrown
		// here or on the next line. Plain fields are used for the emptiness tests, and the client
		// subclass's underscore fields supply the text that is shown.
		PortalItem_Style9 item = (PortalItem_Style9) adapterData.children.get(0);
		PortalClientItem_Style9 item2 = ((PortalClientItem_Style9) item);
		int rewardCoin = FlagUtils.PortalFormHelper.toInt(item.rewardCoin);
		// The top strip is hidden only when all four are absent: no user name, no subtitle, not a
		// club and a reward of zero or less. For example, an empty name and subtitle with
		// rewardCoin parsing to 5 still shows it.
		boolean showTopView = !(TextUtils.isEmpty(item.userName) && TextUtils.isEmpty(item.subTitle) && !FlagUtils.PortalFormHelper.isTrue(item.isClub) && rewardCoin <= 0);
		holder.topView.setVisibility(showTopView? View.VISIBLE : View.GONE);

		int commentType = adapterData.form.commentType;
		String statInfo = item.statInfo;
		int msgCount = FlagUtils.PortalFormHelper.toInt(item.msgCount);
		int upCount = FlagUtils.PortalFormHelper.toInt(item.upCount);
		boolean isUp = FlagUtils.PortalFormHelper.isTrue(item.isUp);
		
		// The bottom strip follows the same rule: it is hidden only when statInfo is empty, both
		// counts are at most zero and isUp is false.
		boolean showBottomView = !(TextUtils.isEmpty(statInfo) && msgCount <= 0 && upCount <= 0 && !isUp);
		holder.bottomView.setVisibility(showBottomView ? View.VISIBLE : View.GONE);

		bindCover(holder, adapterData, item, drawablePuller);
		
		bindLevelAndImages(context, holder, item2, drawablePuller);

		// 用户昵称
		boolean showUserName = !TextUtils.isEmpty(item.userName);
		holder.userNameView.setVisibility((showUserName ? View.VISIBLE : View.GONE));
		holder.userNameView.setText((showUserName ? item2.userName_ : ""));

		// 评论标题
		boolean showCommentTitle = !TextUtils.isEmpty(item.commentTitle);
		holder.commentTitleView.setVisibility(showCommentTitle? View.VISIBLE : View.GONE);
		holder.commentTitleView.setText(showCommentTitle ? item2.commentTitle_ : "");

		bindContent(holder,item);

		boolean showRightInfo = !TextUtils.isEmpty(item.rightInfo);
		holder.rightInfoView.setVisibility(showRightInfo? View.VISIBLE : View.GONE);
		if (showRightInfo) {
			holder.rightInfoView.setText(item2.rightInfo_);
		}
		
		// For this item type both count views are given a single space, and the message-count view
		// is hidden.
		boolean blankFlag = StyleAdapter.isNTypeOne(item);

		// These tags feed the click handlers: the up-count view carries the href String that
		// bindViews reads, and the message-count view carries the item that ReplyClickListener2
		// casts back.
		holder.upCountView.setTag(item.href);
		holder.msgCountView.setTag(item);
		
		bindCountView(holder.msgCountView, item.msgCount, blankFlag);

		// bindMsgCountView receives the up-count view here: the view stays visible and is wired to
		// the debounced listener, while bindCountView above gives the message count the reply
		// listener.
		bindMsgCountView(holder.upCountView, item.upCount, blankFlag);

		// 点赞后效果
		boolean hasUpVote = item.hasUpVote == 1;
		// Only the exact value 1 counts as already voted.
		holder.upCountView.setSelected(hasUpVote);

		// 统计量信息
		boolean showStatInfo = !TextUtils.isEmpty(item.statInfo);
		holder.statInfoView.setVisibility(showStatInfo ? View.VISIBLE : View.GONE);
		holder.statInfoView.setText(showStatInfo ? item2.statInfo_ : "");

		// Only this item type makes the whole row clickable. The background is the item selector
		// when the item has an href or a reply link, and it is removed otherwise.
		if(StyleAdapter.isNTypeTwo(item)) {
			boolean haveForward = !(TextUtils.isEmpty(item.href) && TextUtils.isEmpty(item.replyHref));
			holder.itemView.setBackgroundResource(haveForward? R.drawable.bg_style_item_selector : 0);

			// A row tap is forwarded to the reply listener with the holder's message-count view,
			// whose tag is the item. The style is itemType shifted right by eight bits, so 0x0305
			// gives 3.
			ForwardingClickListener forwarding = new ForwardingClickListener(replyClickListener);
			StyleClickBinder.bindListenerWithText(holder.itemView, forwarding, FormStyle.toFormStyle(adapterData.itemType >> 8), item, item.replyHref);
			// The form is stored under its own key, so it does not replace the plain tag that
			// ForwardingClickListener reads.
			holder.itemView.setTag(R.id.style_form_data, adapterData.form);
		}
	}

	/**
	 * When showUpVote is true the view is hidden and set to a single space instead of the count.
	 * The reply listener is attached in either case.
	 */
	private void bindCountView(TextView view, String count, boolean showUpVote){
		view.setVisibility(showUpVote? View.GONE : View.VISIBLE);
		if (!showUpVote) {
			view.setText(count);
		} else {
			view.setText(" ");
		}
		view.setOnClickListener(replyClickListener);
	}

	/**
	 * Unlike bindCountView, this keeps the view visible in both cases.
	 */
	private void bindMsgCountView(TextView view, String count, boolean showUpVote){
		view.setVisibility(View.VISIBLE);
		if (!showUpVote) {
			view.setText(count);
		} else {
			view.setText(" ");
		}
		view.setOnClickListener(debouncedClickListener);
	}
	
	/**
	 * Static so that DebouncedClickListener can call it. The view's plain tag must be a String
	 * link, or the cast throws. Nothing happens unless the view sits in an Activity and the tag is
	 * non-null.
	 */
	public static void bindViews(View view) {
		Context context = view.getContext();

		String tag = (String) view.getTag();

		if (context != null && context instanceof Activity && tag != null) {
			NdActionRouter.readUserDo((Activity) context, tag, "", null, new UserDoResultListener(context, tag));
		}
	}

	private void bindContent(CommentHolder holder, PortalItem_Style9 item) {
		// Only client items are formatted, because the displayed text comes from their content_
		// field.
		if (!(item instanceof PortalClientItem_Style9)) {
			return;
		}
		PortalClientItem_Style9 item9 = (PortalClientItem_Style9)item;
		String contentMsg = item9.content_.toString();
		if (contentMsg != null) {
			// Both the ASCII colon and the full-width colon are located, and the ASCII one is
			// tried first.
			int maohao_index_b = contentMsg.indexOf(":");
			int maohao_index_s = contentMsg.indexOf("：");
			
			// A reply prefix followed by a colon past index 2 is greyed through the colon, and the
			// rest stays plain. For example, in "回复ab:hi" the colon is at 4, so "回复ab:" is grey
			// and "hi" is normal.
			if ((contentMsg.startsWith("回复") || contentMsg.startsWith("回復")) 
					&& maohao_index_b != -1 && maohao_index_b > 2) {
				String temp1 = "<font color=#a2a2a2>" + contentMsg.substring(0, maohao_index_b + 1) + "</font>";
				String temp2 = contentMsg.substring(maohao_index_b + 1);
				holder.contentView.setText(HtmlFormatter.fromHtml(temp1+temp2));
			}else if ((contentMsg.startsWith("回复") || contentMsg.startsWith("回復")) 
					&& maohao_index_s != -1 && maohao_index_s > 2) {
				String temp1 = "<font color=#a2a2a2>" + contentMsg.substring(0, maohao_index_s + 1) + "</font>";
				String temp2 = contentMsg.substring(maohao_index_s + 1);
				holder.contentView.setText(HtmlFormatter.fromHtml(temp1+temp2));
			}else {
				holder.contentView.setText(item9.content_);
			}
		}

		// Visibility follows the raw content field, not the formatted text set above.
		holder.contentView.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
	}
	/**
	 * The whole block is skipped when the layout has no level icon view, and the star icons are
	 * then left as they were.
	 */
	private void bindLevelAndImages(Context context, CommentHolder holder, PortalClientItem_Style9 item2, IDrawablePullover drawablePuller) {
		// 等级图像
		if (holder.vipVView != null) {
			boolean showVipIcon = !TextUtils.isEmpty(item2.levelImgUrl);
			holder.vipVView.setVisibility(showVipIcon ? View.VISIBLE : View.GONE);
			if (showVipIcon) {
				drawablePuller.pullForImageView(item2.levelImgUrl_, holder.vipVView);
			}

			// 显示自己设置的图片
			String[] urlArray = item2.str_img;
			boolean showVipStar = !(urlArray == null || urlArray.length == 0);
			holder.vipStarLayout.setVisibility(showVipStar ? View.VISIBLE : View.GONE);

			// The three fixed icons are reset first and shown again only by a matching id below.
			holder.subTitleIcon1.setVisibility(View.GONE);
			holder.subTitleIcon2.setVisibility(View.GONE);
			holder.subTitleIcon3.setVisibility(View.GONE);

			int iconCount = 0;
			if (showVipStar) {

				int arrayLen = urlArray.length;
				// The ids herolv, top and tag1 go to fixed icon slots, and any other id fills the
				// next of the eight stars; the loop stops once all eight are used. For example,
				// ids {top, a, b} show subTitleIcon2 and stars 0 and 1, giving iconCount 2.
				for (int i = 0; i < arrayLen && iconCount < 8; i++) {
					String id = item2.imageHasid_[i];
					if (id.equalsIgnoreCase("herolv")) {
						drawablePuller.pullForImageView(urlArray[i], holder.subTitleIcon1);
						holder.subTitleIcon1.setVisibility(View.VISIBLE);
					} else if (id.equalsIgnoreCase("top")) {
						drawablePuller.pullForImageView(urlArray[i], holder.subTitleIcon2);
						holder.subTitleIcon2.setVisibility(View.VISIBLE);
					} else if (id.equalsIgnoreCase("tag1")) {
						drawablePuller.pullForImageView(urlArray[i], holder.subTitleIcon3);
						holder.subTitleIcon3.setVisibility(View.VISIBLE);
					} else {
						drawablePuller.pullForImageView(urlArray[i], holder.vipStarIcons[iconCount++]);
					}
				}

			}
			// 判断应该有几个星
			for (int i = 0; i < 8; i++) {
				// Stars from iconCount onward are hidden so a recycled row keeps no icons from a
				// longer list. The star layout itself stays visible whenever str_img is non-empty,
				// even if every entry went to a fixed slot.
				holder.vipStarIcons[i].setVisibility(i < iconCount ? View.VISIBLE : View.GONE);
			}
		}
	}
	/**
	 * The imgType picks the cover view. A book cover appears as the round avatar when there is no
	 * book link or the item is a comment detail, and as the book cover view otherwise, so the two
	 * never show together. App logos and news covers each use their own view.
	 */
	private void bindCover(CommentHolder holder, FormChildItem formItem, PortalItem_Style9 item, IDrawablePullover drawablePuller) {
		boolean isBookCover = item.imgType == ImgType.BOOK_COVER.value;
		boolean isCommentDetail =  FlagUtils.PortalFormHelper.isTrue(item.isCommentDetail);
		boolean showAvatar = TextUtils.isEmpty(item.bookHref) || isCommentDetail;

		if (holder.avatarView != null) {
			holder.avatarView.setVisibility((isBookCover && showAvatar) ? View.VISIBLE : View.GONE);
			if (isBookCover && showAvatar) {
				drawablePuller.pullForImageView(item.img, R.drawable.default_head, holder.avatarView);
				// A null listener when there is no user link clears any listener left over from an
				// earlier row.
				View.OnClickListener avatarListener = !TextUtils.isEmpty(item.userNameHref) ? userNameClickListener : null;;
				holder.avatarView.setOnClickListener(avatarListener);
				holder.avatarView.setTag(item);
			}
			// This depends only on showAvatar and isVip, so it can show even when imgType is not a
			// book cover.
			holder.vipIconView.setVisibility(showAvatar && item.isVip == 1 ? View.VISIBLE : View.GONE);
		}

		if (holder.bookCoverView != null) {
			holder.bookCoverView.setVisibility((isBookCover && !showAvatar) ? View.VISIBLE : View.GONE);
			if (isBookCover && !showAvatar) {
				holder.bookCoverView.setDrawablePullover(drawablePuller);
				holder.bookCoverView.setImageUrl(item.img);
				StyleClickBinder.bindListener(holder.bookCoverView, formItem.clickListener, FormStyle.COMMENT,item);
			}
		}

		boolean isSoftIcon = item.imgType == ImgType.APP_LOGO.value;
		if (holder.appCoverView != null) {
			holder.appCoverView.setVisibility(isSoftIcon ? View.VISIBLE : View.GONE);
			if (isSoftIcon) {
				// 图标
				int coverWidth = AppUtil.dpToPx(53);
				int coverHeight = coverWidth;
				int starWidth = AppUtil.dpToPx(10);
				drawablePuller.pullForImageView(item.img, R.drawable.app_bg_1, coverWidth, coverHeight, starWidth, holder.appCoverView);
				StyleClickBinder.bindListener(holder.appCoverView, formItem.clickListener, FormStyle.COMMENT,item);
			}
		}

		boolean isTextCover = item.imgType == ImgType.NEWS_COVER.value;
		if (holder.newsCoverView != null) {
			holder.newsCoverView.setVisibility(isTextCover ? View.VISIBLE : View.GONE);
			if (isTextCover) {
				// 图片
				drawablePuller.pullForImageView(item.img, R.drawable.news_bg_1, holder.newsCoverView);
				StyleClickBinder.bindListener(holder.newsCoverView, formItem.clickListener, FormStyle.COMMENT, item);
			}
		}
	}
	/**
	 * Opens a horizontal popup with one MockTabRprcoFormView for each non-null control, placed to
	 * the left of v and centred on it vertically. portalItem.controlList must be non-null.
	 */
	void showControlPopup(View v, PortalItem_Style9 portalItem, PortalForm adapterForm) {

		if (portalItem == null) {
			return;
		}
		// 同一条评论再次点击时只清除标记，不再弹出
		if (skipNextPopup && lastCommentId.equals(portalItem.commentID)) {
			skipNextPopup = false;
			return;
		}
		// The id is remembered so that the skip check above can compare it with the next tap's
		// comment.
		lastCommentId = portalItem.commentID;

		Context context = v.getContext();
		
		// 设置数据给子FormView用
		adapterData.setBooleanValue("data_comment_has_up_vote", FlagUtils.PortalFormHelper.isTrue(portalItem.hasUpVote));
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundResource(R.drawable.quick_bg_bg);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		int contentWidth, contentHeight;
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		ArrayList<PortalItem_Style7> controlList = portalItem.controlList;
		int countControl = controlList.size();
		
		// Each control is 80dp by 38dp, rounded to the nearest pixel. At density 2.0 that is 160
		// by 76 px, so three controls give 480 px plus the 6dp allowance, and the height adds
		// 12dp.
		int itemWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics) + 0.5);
		int itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, metrics) + 0.5);
		contentWidth = itemWidth * countControl + AppUtil.dpToPxDensity(6);
		contentHeight = itemHeight + AppUtil.dpToPxDensity(12);
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(AppUtil.dpToPxDensity(4), AppUtil.dpToPxDensity(4), AppUtil.dpToPxDensity(4), AppUtil.dpToPxDensity(4));
		contentLayout.setLayoutParams(contentParams);
		
		// 设置子对象
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < countControl; i++) {
			PortalItem_Style7 controlItem = controlList.get(i);
			
			if(controlItem != null) {
				MockTabRprcoFormView childView = new MockTabRprcoFormView(context);
				childView.setOnStyleClickListener(adapterData.styleListener);
				childView.bindData(controlItem, new Bundle());
				childView.setTag(adapterForm);
				contentLayout.addView(childView, params);
			}
			
			// A separator follows every index except the last, even when that index's control is
			// null and added no view.
			if(i != countControl - 1) {
				TextView line = new TextView(context);
				line.setBackgroundResource(R.drawable.quick_line);
				contentLayout.addView(line, params);
			}
		}
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		// The window uses the computed size and does not measure contentLayout. A background
		// drawable is set along with outside-touchable so that a tap outside can dismiss it.
		popupWindow = new PopupWindow(contentLayout, contentWidth, contentHeight);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// x puts the popup's right edge at v's left edge, and y centres it on v. For example, v at
		// y 500 with height 100 and a popup height of 76 gives 500 + 50 - 38 = 512.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] - popupWindow.getWidth(), location[1]
						+ v.getHeight() / 2 - popupWindow.getHeight() / 2);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		
	}
	
	/**
	 * Registers a StyleNineUpdater under the comment id in the shared CallbackRegistry, and hands
	 * the context over only inside a WeakReference.
	 */
	void requestComment(Context context, PortalForm adapterForm, PortalItem_Style9 portalItem) {
		final WeakReference<Context> contextRef = new WeakReference<Context>(context);
		final StyleNineUpdater styleNineUpdater = new StyleNineUpdater(this, contextRef, portalItem, adapterForm);
		CallbackRegistry.getInstance().register(portalItem.commentID, styleNineUpdater);
	}
	
	/**
	 * The bind helpers null-check avatarView, bookCoverView, appCoverView, newsCoverView and
	 * vipVView before using them.
	 */
	class CommentHolder implements ItemHolder {
		View topView;
		View bottomView;
		RoundedImageView avatarView;
		View vipIconView;
		ImageView appCoverView;
		StyleBookCoverView bookCoverView;
		ImageView newsCoverView;
		TextView statInfoView;
		ImageView vipVView;
		public ImageView[] vipStarIcons;
		public ImageView subTitleIcon1;
		public ImageView subTitleIcon2;
		public ImageView subTitleIcon3;

		public LinearLayout vipStarLayout;
		TextView userNameView;
		TextView commentTitleView;
		TextView contentView;
		public TextView rightInfoView;
		public TextView upCountView;
		public TextView msgCountView;
		public View itemView;

		ViewStub stubView;
		public void bindViews(View root) {
			topView = root.findViewById(R.id.top);
			bottomView = root.findViewById(R.id.bottom);
			avatarView = (RoundedImageView) root.findViewById(R.id.avatar);
			avatarView.setOval(true);
			vipIconView = root.findViewById(R.id.vip_icon);
			appCoverView = (ImageView) root.findViewById(R.id.app_cover);
			newsCoverView = (ImageView) root.findViewById(R.id.news_cover);
			bookCoverView =  (StyleBookCoverView) root.findViewById(R.id.cover);
			statInfoView = (TextView) root.findViewById(R.id.statInfo);
			vipVView = (ImageView) root.findViewById(R.id.vip_v);
			subTitleIcon1 = (ImageView) root.findViewById(R.id.subTitle_new1);
			subTitleIcon2 = (ImageView) root.findViewById(R.id.subTitle_new2);
			subTitleIcon3 = (ImageView) root.findViewById(R.id.subTitle_new3);
			vipStarLayout = (LinearLayout) root.findViewById(R.id.vip_star);
			vipStarIcons = new ImageView[8];
			Resources resources = root.getResources();
			String packageName = root.getContext().getPackageName();
			// The star views are found by the resource names vip_1 to vip_8 inside vipStarLayout,
			// so the layout must define all eight.
			for (int i = 0; i < 8; i++) {
				vipStarIcons[i] = (ImageView) vipStarLayout.findViewById(resources.getIdentifier("vip_" + (i + 1), "id", packageName));
			}
			userNameView = (TextView) root.findViewById(R.id.userName);
			commentTitleView = (TextView) root.findViewById(R.id.commentTitle);
			contentView = (TextView) root.findViewById(R.id.content);
			this.rightInfoView = (TextView)root.findViewById(R.id.rightInfo);
			upCountView = (TextView) root.findViewById(R.id.upCount);
			msgCountView = (TextView) root.findViewById(R.id.msgCount);
			itemView = root;

		}

	}
	
	/**
	 * The tapped view's plain tag must be a CommentHolder. Its message-count view is passed on so
	 * that the wrapped listener reads the item from that view's tag.
	 */
	private class ForwardingClickListener implements View.OnClickListener{

		public View.OnClickListener forwardListener;

		public ForwardingClickListener(View.OnClickListener forwardListener){
			this.forwardListener = forwardListener;
		}

		@Override
		public void onClick(View view) {
			CommentHolder holder = (CommentHolder)view.getTag();
			if(this.forwardListener != null){
				this.forwardListener.onClick(holder.msgCountView);
			}
		}
	}
	
	/**
	 * Resets the static popup state only when a popup is showing; otherwise skipNextPopup and
	 * lastCommentId keep their values.
	 */
	public static void init() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			skipNextPopup = false;
			lastCommentId = "";
		}
	}
}
