/*
 * Receives the gift-list response requested by loadGifts. On result 10000 it records where the
 * GIFT_ID gift sits, hands the list to the pager, shows balance and notice, hides the loading view
 * and selects position 1. Other results and network errors only show a toast and leave the loading
 * view visible.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40018;

import java.util.ArrayList;

class GiftLoadCallback implements PullListener {

    final ChapterRewardDialog dialog;
    final ChapterRewardDialog.DialogViewHolder holder;

    GiftLoadCallback(ChapterRewardDialog dialog, ChapterRewardDialog.DialogViewHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onPulled(int actionCode, Object returnValue,
                         LoadOptions options) {
        handleGiftsResponse(actionCode, (Response_40018) returnValue,
                options);
    }

    @Override
    public void onError(int actionCode, int httpStatus,
                        LoadOptions loadOptions) {
        com.tormelin.common.ToastUtils
                .showResShort(R.string.network_request_error);
    }

    public void handleGiftsResponse(int actionCode, Response_40018 response,
                                    LoadOptions options) {
        // 10000 is the result state treated as success here and in RewardBuyCallback.
        if (10000 == response.resultState) {
            ArrayList<BookGiftInfo> gifts = response.gifts;
            for (int i = 0; i < gifts.size(); i++) {// 查找 GIFT_ID 对应的礼物位置
                if (gifts.get(i).id == ChapterRewardDialog.GIFT_ID) {
                    dialog.giftIndex = i;
                    // Stops at the first match, so a later gift with the same id is ignored; with
                    // no match giftIndex keeps its previous value, -1 at first.
                    break;
                }
            }
            holder.pagerAdapter.setGifts(gifts);
            // Runs after setGifts so the page count and indicator reflect the new list.
            holder.pagerAdapter.notifyDataSetChanged();
            // Passes the coin balance, which setSelectedIndex shows in balanceText.
            holder.setSelectedIndex(response.coin);
            holder.noticeText.setText(response.noticeWord);
            holder.loadingView.setVisibility(View.GONE);
            dialog.selectGift(1);// 默认选中第二个礼物
        } else {
            ToastUtils.showShort(response.errMsg);
        }

    }
}
