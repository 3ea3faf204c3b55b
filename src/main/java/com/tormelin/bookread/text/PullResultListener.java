/*
 * Receives the result of a network pull for a BuyItemInfo request and opens the chapter buy
 * dialog. handleResponse builds four dialog callbacks. Each holds this listener to reach the
 * request and the host ChapterLoadThread's activity. It also stores the close callback as the
 * activity's ttsController and resets the temporary purchase hint to false before the dialog
 * appears. onError is empty, so nothing here reacts to a failed pull.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class PullResultListener implements com.tormelin.common.data.PullListener{
    final BuyItemInfo request;
    final ChapterLoadThread host;

    PullResultListener(ChapterLoadThread thread, BuyItemInfo request){
        this.host = thread;
        this.request = request;
    }

    @Override
    public void onPulled(int code, Object object, NetDataLoader.LoadOptions loadOptions) {
        // The cast assumes the pulled object is a Response_10011; any other type throws
        // ClassCastException.
        ProtocolData.Response_10011 response = (ProtocolData.Response_10011) object;
        this.handleResponse(code, response, loadOptions);
    }

    @Override
    public void onError(int code, int error, NetDataLoader.LoadOptions loadOptions) {

    }

    public void handleResponse(int status, final ProtocolData.Response_10011 response, NetDataLoader.LoadOptions options) {
        ChapterBuyDialogs.CheckCallback toggleListener = new PanelToggleListener(this);
        ChapterBuyDialogs.ActionCallback actionCallback = new PanelCloseListener(this);
        host.activity.ttsController = actionCallback;
        ChapterBuyDialogs.ViewCallback confirmListener = new PanelConfirmListener(this);
        View.OnClickListener clickListener = new MulityWmlClickListener(this);

        // Resetting the temporary hint first means a close without touching the checkbox or
        // confirm copies false into the real setting.
        AppUtil.setPurchaseHintTmp(false);

        // The extra is read only when the activity has an intent. The book id falls back to one
        // extracted from this URL when the activity's bookId is empty.
        final String purl = AppUtil.convertFunctionCall(host.activity.getIntent() != null ? host.activity.getIntent().getStringExtra("key_primeval_url") : null);
        String bookID = host.activity.bookId;
        if (TextUtils.isEmpty(bookID)) {
            bookID = host.activity.extractBookId(purl);
        }
        // resType stays -1 unless the lowercased URL contains "restype=5", checked first, or
        // "restype=8"; for example "...&ResType=8" gives 8.
        int resType = -1;
        if (purl != null && !purl.equals("")) {
            String lowerCase2 = purl.toLowerCase();
            if (lowerCase2.contains("restype=5")) {
                resType = 5;
            } else if (lowerCase2.contains("restype=8")) {
                resType = 8;
            }
        }
        // Any earlier dialog is dismissed before its reference is replaced by the new one.
        if (host.activity.progressDialog != null) {
            host.activity.progressDialog.dismiss();
        }
        // request and its book info are read without null checks, so both must be present.
        host.activity.progressDialog = ChapterBuyDialogs.showBuyDialog(host.activity, request.getExtra(), toggleListener, actionCallback, confirmListener, clickListener, host.activity.dataRequester, bookID, resType, response.isAutoPandaMulityWML, request.isNeedPay(), request.getBookInfo().getCoverUrl(), request.getBookInfo().getAuthorName());
        host.activity.hideWaiting();
        if (host.activity.textDraw != null) {
            host.activity.textDraw.setWaiting(false);
        }
    }
}
