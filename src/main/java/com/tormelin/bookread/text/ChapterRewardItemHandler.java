/*
 * Handles a tap on a gift in the reward dialog's pager. It looks up the gift and works out the
 * price after any discount. It then either sends the gift request or shows an alert that states
 * the price. Whether the request goes out depends on AppUtil.isChargeConfirm and on the gift's
 * leftCount.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class ChapterRewardItemHandler extends ReadRewardDialog.PositionClickListener {
    final ReadRewardDialog.GiftPagerAdapter holder;

    ChapterRewardItemHandler(ReadRewardDialog.GiftPagerAdapter holder, int index) {
        // PositionClickListener is an inner class of ReadRewardDialog, so its constructor needs an
        // enclosing instance, and holder.dialog supplies it.
        holder.dialog.super(index);
        this.holder = holder;
    }

    @Override
    public void onItemSelected(int index) {
        // When true, the request is sent directly whatever leftCount is; otherwise it goes out
        // only while leftCount is above zero.
        boolean oncePerConfirm = AppUtil.isChargeConfirm();
        
        ProtocolData.BookGiftInfo gift = holder.dialog.views.pagerAdapter.getGift(index);
        if (gift != null) {
            holder.dialog.views.alertView.setTag(index);
            // discount is in tenths, so 8 on 100 coins gives 80; the cast truncates toward zero.
            // A discount outside 1 to 9 means no discount, so the full price is charged.
            final int discountAmount = (gift.discount > 0 && gift.discount < 10)
                    ? (int) (gift.discount * 0.1F * gift.coin) : gift.coin;
            if (oncePerConfirm) {              
                holder.dialog.sendGiftRequest(
                        holder.dialog.dataManager, holder.dialog.bookId, gift.id,
                        discountAmount, gift.msg, index, gift.leftCount);
            } else {
                if (gift.leftCount > 0) {
                    holder.dialog.sendGiftRequest(
                        holder.dialog.dataManager, holder.dialog.bookId, gift.id,
                        discountAmount, gift.msg, index, gift.leftCount);
                } else {
                    // With no gifts left, the hint shows the price the request would have charged;
                    // for example, coin 100 with discount 8 shows 80.
                    String hint = holder.context.getString(R.string.chapter_reward_hint_txt, gift.coin);
                    if (gift.discount > 0 && gift.discount < 10) {
                        hint = holder.context.getString(R.string.chapter_reward_hint_txt,
                                (int)(gift.discount * 0.1F * gift.coin));
                    }
                    holder.dialog.views.rewardText.setText(hint);
                    holder.dialog.showAlert();
                }
            }
        }
    }
}
