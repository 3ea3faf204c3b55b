/*
 * Handles the reply to a book purchase-info request for the EPUB recharge screen. A missing or
 * failed reply shows any error message and closes the activity. A reply that carries a download
 * URL starts the download at once. Otherwise the purchase layout is inflated and filled from the
 * reply with the book name, price, balance, discount rows and membership prompt. A network error
 * only hides the waiting indicator and logs the response code.
 */
package com.tormelin.bookread.epub;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class BuyInfoListener implements PullListener
  {
    final EpubRechargeActivity activity;

    BuyInfoListener(EpubRechargeActivity activity)
    {
      this.activity = activity;
    }

    public void onPulled(int state, Object data, NetDataLoader.LoadOptions options)
    {
      // The loader delivers the reply as a plain Object, and it is cast here to the purchase-info
      // reply type.
      ProtocolData.Response_107 buyInfo = (ProtocolData.Response_107)data;
      showBuyInfo(state, buyInfo, options);
    }

    public void showBuyInfo(int state, final ProtocolData.Response_107 response, NetDataLoader.LoadOptions options)
    {
      // Hidden first so the indicator is cleared on every path, including the early return below.
      activity.hideWaiting();

      // 10000 is the only result state treated as success; any other state, or a null reply, ends
      // the screen.
      if ((response == null) || (response.resultState != 10000)) {
        if (response != null) {
          ToastUtils.showShort(response.errMsg);
        }

        // Guarded so finish is not called again on an activity that is already closing.
        if (!activity.isFinishing()) {
          activity.finish();
        }
        return;
      }

      // A non-empty URL means the book can be downloaded now, so the purchase form is never shown.
      if (!TextUtils.isEmpty(response.url)) {
        activity.startDownload("" + response.bookId, response.bookName, response.url);
      } else {
        // The layout is set before any of the activity's view fields are used below.
        activity.setContentView(R.layout.epub_recharge);

        UserInfo2 userInfo = UserSessionManager.getCurrentSession();
        if (userInfo != null) {
          String userId = userInfo.getUserHeadImg();
          DrawablePullerProvider.getInstance().pullForImageView(userId, activity.headView);
        }

        // The VIP badge shows only when a session exists and that user is marked VIP.
        activity.vipView.setVisibility((userInfo != null) && (userInfo.isVip) ? View.VISIBLE : View.GONE);

        activity.buyBookView.setText(response.bookName);
        // Discount mode is on when the reply has a positive discounted price or is flagged VIP;
        // for example, discoutPrice 0 with isVip true still shows the discount rows.
        boolean hasDiscount = (response.discoutPrice > 0) || (response.isVip);

        if (hasDiscount) {
          String countString = response.price + activity.getString(R.string.present_yuebi);
        }
        activity.discountView.setVisibility((hasDiscount) ? View.VISIBLE : View.GONE);

        String price = "" + response.price;

        if (hasDiscount) {
          // In discount mode the price goes into the activity's priceFormat and is rendered as
          // HTML through the styled tag handler; otherwise it is plain text with the currency
          // suffix.
          activity.priceView.setText(Html.fromHtml(String.format(activity.priceFormat, new Object[] { price }), null, new StyledHtmlTagHandler()));
        } else {
          activity.priceView.setText(price + activity.getString(R.string.present_yuebi)); //bookprice
        }

        String cash = "" + response.money;
        String gift = "" + response.giftMoney;

        String curBalance = String.format(activity.countFormat, new Object[] { cash, gift });
        activity.balanceView.setText(
          activity.getBalanceString(activity.mContext, response.money));
        activity.currentCountView.setText(
          activity.getBalanceString(response.discoutPrice));
        activity.currentCountView.setVisibility((hasDiscount) ? View.VISIBLE : View.GONE);

        activity.memberView.setText(response.vipPromptStr);

        // Hidden when the prompt is empty so a blank row takes no space.
        if (!TextUtils.isEmpty(response.vipPromptStr)) {
          activity.memberView.setVisibility(View.VISIBLE);
        } else {
          activity.memberView.setVisibility(View.GONE);
        }

        // With a link, the link is stored as the view's tag and the text gets a selectable color;
        // without one, it uses the plain text color.
        if (!TextUtils.isEmpty(response.vipPromptLink))
        {
          activity.memberView.setTag(response.vipPromptLink);
          activity.memberView.setTextColor(activity.getResources().getColorStateList(R.color.btn_blue_color_sel_new));
        } else {
          activity.memberView.setTextColor(activity.getResources().getColor(R.color.uniform_text_2));
        }
      }

    }

    public void onError(int state, int responseCode, NetDataLoader.LoadOptions options)
    {
      activity.hideWaiting();

      Log.e("EupbRechargeActivity ", "pullNdData 107 error:" + responseCode);
    }
  }
