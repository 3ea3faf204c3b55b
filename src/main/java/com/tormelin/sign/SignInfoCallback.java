/*
 * Fills SignActivity's sign-in page from the activity-info reply (protocol 40046). It always hides
 * the waiting indicator and collapses the refresh header. Only when resultState is 10000 does it
 * write today's gift, the counters, achievement text, back-fill details, book list, calendar,
 * banners, advert, more link and lottery section into the activity's views and fields. Links are
 * kept as view tags for click listeners, such as SignRuleClickListener, to read. It also stamps
 * the last-sign time in NdDataHelper.
 */
package com.tormelin.sign;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData.Response_40046;

import java.util.concurrent.atomic.AtomicInteger;

class SignInfoCallback implements PullListener {

	private final SignActivity activity;

	SignInfoCallback(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int resultCode, Object result, LoadOptions options) {
		Response_40046 response = (Response_40046) result;
		bindSignInfo(resultCode, response, options);
	}

	/**
	 * 40046签到活动信息返回
	 *
	 * @param resultCode
	 * @param response
	 * @param loadOptions
	 */
	public void bindSignInfo(int resultCode, Response_40046 response,
							 LoadOptions loadOptions) {
		activity.hideWaiting();
		activity.refreshGroup.collapseHeader();

		if (response.resultState == 10000) {

			activity.todayGiftText.setText("+" + response.todayGiftNum);
			// 是否可回补
			activity.backChanceCount = new AtomicInteger(response.canBackChance);
			activity.signCount = new AtomicInteger(response.signCount);

			// 签到成就：本周累计金币、超越用户百分比
			int percent = (int) (response.rank * 100);
			// achievementFormat takes the weekly coin total first, then the percent. The result is
			// parsed as HTML, with StyledHtmlTagHandler handling extra tags.
			activity.achievementText
					.setText(Html.fromHtml(
							String.format(activity.achievementFormat,
									response.weekTotalCoin, percent), null,
							new StyledHtmlTagHandler()));
			activity.achievementText.setTag(response.achievementLink);

			// 可回补数
			activity.backGiftText.setText(activity.backGiftPrefix + response.backCanGetGift);

			// 补签天数 可获得经验
			activity.backExpText.setText(activity.backExpPrefix + response.backCanGetExp);

			// 回补规则文案
			activity.backRuleText.setText(response.backRule);

			// An empty book list leaves the previously built list in place. Otherwise the
			// container is cleared first, so only one list is shown.
			if (!response.books.isEmpty()) {
				activity.bookContainer.removeAllViews();
				activity.bookContainer.addView(activity.buildSignList(response.books));
			}
			// 今日还没有签到
			if (!response.isSigned) {
				// If the user has not signed today, the last-sign time is set to now and
				// guideState to 2 before today's reward is shown.
				NdDataHelper.setLastSignTime(System.currentTimeMillis());
				Changdu.guideState = 2;
				activity.showTodayReward(response.todayGiftNum, response.todayRecommend,
						response.todayRecommendType,
						response.todayRecommend_Books,
						response.todayRecommend_Subject);
				activity.flowWxText.setText(response.flowWx);
			} else {
				// If the user has already signed, the time is stamped only while getLastSignTime()
				// still equals the NdDataHelper.lastSignTime field.
				if (NdDataHelper.getLastSignTime() == NdDataHelper.lastSignTime) {
					NdDataHelper.setLastSignTime(System.currentTimeMillis());
					Changdu.guideState = 2;
				}
			}

			// 描述
			if (TextUtils.isEmpty(response.descript)) {
				activity.descriptPanel.setVisibility(View.GONE);
				activity.descriptText.setVisibility(View.GONE);
			} else {
				activity.descriptPanel.setVisibility(View.VISIBLE);
				activity.descriptText.setVisibility(View.VISIBLE);
				activity.descriptText.setText(response.descript);
			}

			// 签到日历
			if (!response.signItems.isEmpty()) {
				// An empty signItems list leaves the earlier calendar data and count text
				// untouched. The count text uses the signCount set above.
				activity.signItems = response.signItems;
				activity.signCountText.setText(Html.fromHtml(
						String.format(activity.signCountFormat, activity.signCount.get()),
						null, new StyledHtmlTagHandler()));
				activity.showSignCalendar(true);
			}

			// A notSignCount of zero or less hides the reminder.
			if (response.notSignCount > 0) {
				// 未领取天数提醒
				activity.notSignText.setVisibility(View.VISIBLE);
				activity.notSignText.setText(Html.fromHtml(
						String.format(activity.notSignFormat, response.notSignCount),
						null, new StyledHtmlTagHandler()));
			} else {
				activity.notSignText.setVisibility(View.GONE);
			}
			if (!response.banners.isEmpty()) {
				activity.bannerLayout.setVisibility(View.VISIBLE);
				activity.showBanners(response.banners);
			} else {
				activity.bannerLayout.setVisibility(View.GONE);
			}

			// 媒体广告位
			activity.showAdvert(response.advTitle, response.advLink);
			// 更多链接
			activity.moreText.setTag(response.moreLink);
			// The link is kept as the tag even when the title is missing. The view is shown only
			// when both link and title are non-empty.
			if (!TextUtils.isEmpty(response.moreLink) && !TextUtils.isEmpty(response.moreTitle)) {
				activity.moreText.setText(response.moreTitle);
				activity.moreText.setVisibility(View.VISIBLE);
			} else {
				activity.moreText.setVisibility(View.GONE);
			}

			// 抽奖
			if (!response.lotteryItems.isEmpty()) {
				activity.lotteryLayout.setVisibility(View.VISIBLE);
				activity.showLotteryItems(response.lotteryItems);
			} else {
				activity.lotteryLayout.setVisibility(View.GONE);
			}
			// The tag is set before the visibility check, so a hidden view still carries the
			// possibly empty link.
			activity.lastLotteryView.setTag(response.lastLotteryLink);
			if (!TextUtils.isEmpty(response.lastLotteryLink)) {
				activity.lastLotteryView.setVisibility(View.VISIBLE);
			} else {
				activity.lastLotteryView.setVisibility(View.GONE);
			}
			// 关于签到
			activity.signRuleView.setTag(response.signRuleLink);
		}
	}

	@Override
	public void onError(int resultCode, int protocol, LoadOptions options) {
		Log.e("UserMessageActivity",
				"pullNdData 40046 error:" + protocol);
		ToastUtils.showResShort(R.string.network_request_error);
		// The header is collapsed here as in bindSignInfo, so a failed pull-to-refresh also closes
		// it.
		activity.refreshGroup.collapseHeader();
		activity.hideWaiting();
	}

}
