/*
 * After each change to the count field, works out how many coins the chosen gift would cost beyond
 * its free stock, stores it in needCoin and shows or hides the need text. Units up to the gift's
 * leftCount cost nothing; only the excess is charged, at the discounted price when discount is 1
 * to 9. RewardBuyCallback later subtracts needCoin from the shown balance.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;

class NeedCoinWatcher implements TextWatcher {
    final ChapterRewardDialog.DialogViewHolder holder;

    NeedCoinWatcher(ChapterRewardDialog.DialogViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips all work until a gift is selected, since the field can change before gifts load.
        if (holder.owner.selectedPosition >= 0) {
            BookGiftInfo gift = holder.owner.holder3.pagerAdapter
                    .getGift(holder.owner.selectedPosition);
            try {
                int sendNum = Integer.valueOf(holder.owner.holder3.numberEdit
                        .getText().toString());
                // With coin 10, discount 8, leftCount 2 and count 5: 10*8/10 = 8 per unit, times 3
                // = 24. Integer division truncates, so coin 5 with discount 7 costs 3 per unit.
                if (gift.leftCount < sendNum) {
                    if (gift.discount > 0 && gift.discount < 10) {
                        holder.owner.holder3.needCoin = (gift.coin
                                * gift.discount / 10)
                                * (sendNum - gift.leftCount);
                    } else {
                        holder.owner.holder3.needCoin = gift.coin
                                * (sendNum - gift.leftCount);
                    }

                    // Colors the first two characters of the need label, then appends the amount
                    // in buildBalanceText's format.
                    SpannableString needString = new SpannableString(
                            holder.owner.context2.getString(R.string.need_string));
                    needString.setSpan(new ForegroundColorSpan(
                            holder.owner.context2.getResources().getColor(
                                    R.color.uniform_text_3)), 0, 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append(needString);
                    span.append(holder.owner.buildBalanceText(
                            holder.owner.context2,
                            holder.owner.holder3.needCoin));
                    holder.owner.holder3.needText.setText(span);
                    holder.owner.holder3.needText
                            .setVisibility(View.VISIBLE);
                } else {
                    holder.owner.holder3.needText.setVisibility(View.GONE);
                    // A count within free stock costs nothing.
                    holder.owner.holder3.needCoin = 0;
                }
            } catch (Exception e) {
                // Empty or non-numeric text lands here; the need line is hidden but needCoin keeps
                // its last value.
                e.printStackTrace();
                holder.owner.holder3.needText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
