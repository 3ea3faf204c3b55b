/*
 * Handles the reply to a purchase order for the EPUB recharge screen. A success with a download
 * URL starts the download, shows a confirmation toast and sends an order statistic. A success
 * without a URL opens login instead. A failure shows any error message and leaves the screen open.
 * Network errors hide the waiting indicator and log the code.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;
import com.tormelin.zone.ndaction.NdActionRouter;

class BuyResultListener
    implements PullListener
  {
    final EpubRechargeActivity activity;

    BuyResultListener(EpubRechargeActivity activity)
    {
      this.activity = activity;
    }

    public void onPulled(int state, Object data, NetDataLoader.LoadOptions options)
    {
      ProtocolData.Response_108 buyResult = (ProtocolData.Response_108)data;
      handleBuyResult(state, buyResult, options);
    }

    public void handleBuyResult(int state, ProtocolData.Response_108 response, NetDataLoader.LoadOptions options)
    {
      activity.hideWaiting();

      // Unlike the purchase-info reply, a failed order does not finish the activity.
      if ((response == null) || (response.resultState != 10000)) {
        if (response != null) {
          ToastUtils.showShort(response.errMsg);
        }
        return;
      }

      // An empty URL on a successful result routes to login instead of downloading.
      if (TextUtils.isEmpty(response.url))
      {
        NdActionRouter.create((Activity)activity.mContext)
                .startLogin();
      } else {
        activity.startDownload("" + response.bookId, response.bookName, response.url);
        ToastUtils.showResShort(R.string.download_epub_buy);

        BookStatUploader.sendStat("" + response.bookId, BookStatUploader.DO_TYPE_ORDER, BookStatUploader.DO_TYPE_NONE, "", "", "");
      }
    }

    public void onError(int state, int responseCode, NetDataLoader.LoadOptions options)
    {
      activity.hideWaiting();

      Log.e("EupbRechargeActivity ", "pullNdData 108 error:" + responseCode);
    }
  }
