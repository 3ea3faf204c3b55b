/*
 * Applies a loaded page response to StyleActivity. The first item of the first form picks the
 * setup: Style9 builds the comment page from the Response_9002 controls and subscribes to
 * "input_event", Style10 shows the fens button, Style58 locks the page behind an add-comment
 * button, and Style8 sets up sharing, collect state and the Style19 items.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.floating.FloatRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.StyleLayout;

class LayoutCallback implements StyleLayout.StyleDataListener {

	final StyleActivity activity;

	LayoutCallback(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ProtocolData.Response_8001 response) {
		// A null response changes nothing. A null formList keeps only the new title and toasts a
		// non-empty errMsg.
		if (response != null){
			activity.title = response.title;
			if (response.formList == null) {
				if (!TextUtils.isEmpty(response.errMsg)) {
					ToastUtils.showShort(response.errMsg);
				}
			} else {
				// An empty formList or a null first form skips the updates below.
				if (!response.formList.isEmpty() && response.formList.get(0) != null
						&& response.formList.get(0).dataItemList != null) {

					if (response.formList.get(0).dataItemList.size() > 0
							&& response.formList.get(0).dataItemList
									.get(0) instanceof ProtocolData.PortalItem_Style50) {
						// 区别有没有被选择
						activity.bookDetailView.setTitleClickListener();
					}
					// 底部工具栏是否显示
					try {
						if (response.formList.get(0).dataItemList.size() > 0) {
							activity.baseStyleI = response.formList.get(0).dataItemList.get(0);
							if (activity.baseStyleI instanceof ProtocolData.PortalItem_Style9) {
								// 我来说两句显示
								activity.inShareMode = true;
								// 悬浮窗隐藏
								FloatRegistry.getInstance().pauseAll();
								activity.keyboardWorkaround = AndroidBug5497Workaround.assistActivity(activity);
								
								activity.isSubPage = false;
								activity.response9002 = (new ProtocolData()).new Response_9002(response.data);
								response.data = null;
								if (activity.response9002!=null){
									// Controls index 0 supplies extraUrl and the page index
									// caption, and index 1 supplies jumpUrl and the mode caption.
									// Both must exist and both captions must parse as integers, or
									// the catch below ends the setup.
									activity.extraUrl = activity.response9002.controls.get(0).href;
									activity.jumpUrl = activity.response9002.controls.get(1).href;
									activity.pageIndex = Integer
											.valueOf(activity.response9002.controls.get(0).caption);
									activity.mode = Integer
											.valueOf(activity.response9002.controls.get(1).caption);
									activity.bookDetailView.setUpvoteTag(activity.jumpUrl);

									// The readuserdo_url parameter of extraUrl becomes both the
									// send tag and the draft author.
									String commentAuthor = NdAction.ActionUrl.parse(
											activity.extraUrl).getParam("readuserdo_url");
									activity.bookDetailView.setSendTag(commentAuthor);
									activity.replyHelper.setAuthor(commentAuthor);
									// 获取排序类型
									activity.sortOrder = activity.response9002.isSortAsc;
									// 更新Title
									activity.applyPageIndex();
									activity.bookDetailView
											.setUpvoteSelected(((ProtocolData.PortalItem_Style9) activity.baseStyleI).hasUpVote == 1);
									// 订阅input_event
									CallbackRegistry.getInstance().register(
											"input_event",
											activity.eventCallback);
								}
							} else if (activity.baseStyleI instanceof ProtocolData.PortalItem_Style10){
								String jumpUrl = response.buttonAction;
								activity.bookDetailView.setRewardTag(jumpUrl);
								activity.isSubPage = true;
								activity.bookDetailView.showFensButton();
								activity.inShareMode = false;
							}
							else {
								activity.bookDetailView.hideFensButton();
								activity.inShareMode = false;
								activity.isSubPage = false;
							}

							// These checks test the same first item, so a Style58 or Style8 item
							// has already gone through the final else above, which hides the fens
							// button and clears inShareMode and isSubPage.
							if (activity.baseStyleI instanceof ProtocolData.PortalItem_Style58) {
								activity.title = response.title;
								activity.isLocked = true;
								ProtocolData.PortalItem_Style58 s58 = (ProtocolData.PortalItem_Style58) activity.baseStyleI;
								activity.bookDetailView.setRightButton(s58.AddCommentWord, new CommentClickListener(this, s58));
							} else {
								activity.isLocked = false;
							}

							if (activity.baseStyleI instanceof ProtocolData.PortalItem_Style8) {
								activity.isPortalLoaded = true;
								// The share tip shows only when firstShare is set and the tip is
								// still enabled, and disableShareTip is called right after showing
								// it.
								if (response.firstShare && 
										AppUtil.isShareTipEnabled()) {
									activity.bookDetailView.setShareTipVisible(true);
									AppUtil.disableShareTip();
								} else {
									activity.bookDetailView.setShareTipVisible(false);
								}
								// 是否显示share
								activity.bookDetailView.setShareButtonVisible(true);
								// 基础信息
								activity.portalStyle8 = (ProtocolData.PortalItem_Style8) activity.baseStyleI;
								// 是否显示收藏状态
								activity.bookDetailView
										.setCollectSelected(activity.portalStyle8.hasCollect == 1);
								// 分享信息
								activity.shareTitle = activity.portalStyle8.title;
								activity.shareImage = activity.portalStyle8.img;
								activity.shareParam = activity.portalStyle8.resID;
								// Share text comes from form 1's first item when it is Style5, or
								// from form 2 if that gave none. With fewer forms an exception is
								// thrown here, and the catch skips the rest of the Style8 setup.
								activity.baseStyleJ = response.formList.get(1).dataItemList.get(0);
								if (activity.baseStyleJ instanceof ProtocolData.PortalItem_Style5) {
									// 分享内容
									activity.shareContent = ((ProtocolData.PortalItem_Style5) activity.baseStyleJ).introduce;
									activity.customShareUrl = ((ProtocolData.PortalItem_Style5) activity.baseStyleJ).ShareLink;
								}
								// 第二个表单中无分享内容时，从第三个表单中取
								if (TextUtils.isEmpty(activity.shareContent)) {
									activity.baseStyleK = response.formList.get(2).dataItemList.get(0);
									if (activity.baseStyleK instanceof ProtocolData.PortalItem_Style5) {
										activity.shareContent = ((ProtocolData.PortalItem_Style5) activity.baseStyleK).introduce;
										activity.customShareUrl = ((ProtocolData.PortalItem_Style5) activity.baseStyleK).ShareLink;
									}
								}
								// doShare runs only after the title, image, param, content and
								// link fields are filled from this response.
								activity.doShare();
								// The last form's first item holds the Style19 entries. newCount
								// comes from the last entry whose actionUrl contains
								// "actionid=30001", and the items are shown with both flags true
								// when any exist, false otherwise.
								ProtocolData.PortalItem_BaseStyle style19 = response.formList
										.get(response.formList.size() - 1).dataItemList.get(0);
								if (style19 instanceof ProtocolData.PortalItem_Style19) {
									activity.portalStyle19 = (ProtocolData.PortalItem_Style19) style19;
									if (activity.portalStyle19.items!=null &&activity.portalStyle19.items.size()>0){
										for (int i = 0; i < activity.portalStyle19.items.size(); i++) {
											if (activity.portalStyle19.items.get(i).actionUrl.contains("actionid=30001")) {
												activity.newCount = activity.portalStyle19.items
														.get(i).newCount;
											}
										}
										activity.showStyle19Items(activity.portalStyle19, true, true);
									}else {
										activity.showStyle19Items(activity.portalStyle19, false, false);
									}
								}
								// 跳转到评论
								activity.getStyleLayout().setScrollToCommont(activity.fromRead);
								activity.fromRead = false;
								activity.refreshVisitUrl();
							} else {
								activity.isPortalLoaded = false;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// headButton 1 hides search, stores buttonAction as pendingUrl and sets the
					// right button to title_old_subject. Any other value leaves the top bar as it
					// is.
					int action = response.headButton;
					switch (action) {
					case 1:
						activity.bookDetailView.setSearchButtonVisible(false);
						activity.pendingUrl = response.buttonAction;
						if (activity.pendingUrl.contains("actionid=3006")) {
							activity.bookDetailView.setEdgeRightButton(R.string.title_old_subject);							
						} else {
							// 原作
							activity.bookDetailView.setEdgeRightButton(R.string.title_old_subject);
						}
						break;
					default:
						break;
					}

					// These calls come after the try block, so the title, bottom bar and guide are
					// still updated when the per-style setup throws.
					activity.applyTitle();
					// 更新底部栏
					activity.updateBottomBar();
					GuideManager.showAfterLayout(activity, activity.bookDetailView.topBar, GuideManager.GuideType.back_right);
				}
			}
		}
	}

	/**
	 * On failure the title becomes the error string and navigation is restored. The response
	 * argument is never read.
	 */
	@Override
	public void onFailed(ProtocolData.Response_8001 response) {
		// 显示Title
		activity.title = activity.getResources().getString(R.string.error_title);
		activity.applyTitle();
		activity.restoreNav();
		GuideManager.showAfterLayout(activity, activity.bookDetailView.topBar, GuideManager.GuideType.back_right);
	}
}
