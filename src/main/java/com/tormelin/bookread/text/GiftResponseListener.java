/*
 * Receives the gift list response for a ReadRewardDialog and fills the dialog's view holder. On
 * result state 10000 it selects the first gift whose id is 6, hands the list to the pager adapter,
 * shows the coin balance and hides the loading view. Any other state shows the response's error
 * message, and network errors show a fixed toast.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class GiftResponseListener implements PullListener {
    final ReadRewardDialog owner;
    final ReadRewardDialog.RewardViewHolder holder;

    GiftResponseListener(ReadRewardDialog owner, ReadRewardDialog.RewardViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onPulled(int type, Object data, NetDataLoader.LoadOptions option) {
        // The pulled data is cast to Response_40018, so any other type throws ClassCastException
        // here.
        handleResponse(type, (ProtocolData.Response_40018) data, option);
    }

    public void handleResponse(int type, ProtocolData.Response_40018 response, NetDataLoader.LoadOptions option) {
        if (10000 == response.resultState) {
            ArrayList<ProtocolData.BookGiftInfo> result = response.gifts;
            // If no gift has id 6, selectedPosition keeps its previous value.
            for (int pos = 0; pos < result.size(); pos++) {
                if (result.get(pos).id == 6) {
                    owner.selectedPosition = pos;
                    break;
                }

            }
            holder.pagerAdapter.setGifts(result);
            holder.pagerAdapter.notifyDataSetChanged();
            holder.setBalance(response.coin);
            holder.loadingView.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort(response.errMsg);
        }
    }

    @Override
    public void onError(int type, int errorCode, NetDataLoader.LoadOptions option) {
        ToastUtils.showResShort(R.string.network_request_error);
    }
}
