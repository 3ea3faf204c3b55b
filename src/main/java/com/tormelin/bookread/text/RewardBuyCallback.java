/*
 * Handles the send response. On 10000 it shows the server message in one reused toast, updates the
 * cached stock of the GIFT_ID gift, redraws the affected cells and lowers the shown balance by
 * needCoin. Result 10011 shows a fixed resource message; other results show the server's error
 * text.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40006;

class RewardBuyCallback implements PullListener {

    final ChapterRewardDialog dialog;
    final BookGiftInfo gift;
    final int amount;

    RewardBuyCallback(ChapterRewardDialog dialog, BookGiftInfo gift,
                      int amount) {
        this.dialog = dialog;
        this.gift = gift;
        this.amount = amount;
    }

    public void handleResponse(int actionCode, Response_40006 response,
                               LoadOptions options) {
        if (response.resultState == 10000) {
            if (dialog.toast == null) {
                dialog.toast = Toast.makeText(dialog.context2,
                        response.msg, Toast.LENGTH_SHORT);
            } else {
                dialog.toast.setText(response.msg);
            }
            dialog.toast.show();
            // Captured before redrawing so the selected cell is refreshed along with the GIFT_ID
            // cell.
            int oldSelected = dialog.selectedPosition;
            BookGiftInfo cacheGift = dialog.holder3.pagerAdapter
                    .getGift(dialog.giftIndex);
            // Only sending the GIFT_ID gift consumes stock, clamped at zero: leftCount 5 minus 2
            // gives 3, while leftCount 3 minus 5 gives 0.
            if (gift.id == ChapterRewardDialog.GIFT_ID) {
                if (cacheGift.leftCount > amount) {
                    cacheGift.leftCount -= amount;
                } else {
                    cacheGift.leftCount = 0;
                }
            }
            // Any ticket count returned is added to the GIFT_ID gift's stock, whichever gift was
            // sent.
            if (response.ticket > 0) {
                cacheGift.leftCount += response.ticket;
            }
            // Pages not currently built are skipped by refreshPage.
            dialog.refreshPage(oldSelected);
            dialog.refreshPage(dialog.giftIndex);
            // needCoin comes from the watcher's last computation, not from the response.
            dialog.holder3.setSelectedIndex(dialog.holder3.selectedIndex
                    - dialog.holder3.needCoin);
        } else if (response.resultState == 10011) {
            ToastUtils.showShort(dialog.context2
                    .getString((R.string.batch_buy_no_money)));
        } else {
            ToastUtils.showShort(response.errMsg);
        }
    }

    @Override
    public void onPulled(int actionCode, Object returnValue,
                         LoadOptions options) {
        handleResponse(actionCode, (Response_40006) returnValue, options);
    }

    @Override
    public void onError(int actionCode, int httpStatus,
                        LoadOptions loadOptions) {
        com.tormelin.common.ToastUtils
                .showResShort(R.string.network_request_error);
    }

}
