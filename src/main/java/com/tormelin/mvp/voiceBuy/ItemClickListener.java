/*
 * Makes the tapped price option the only selected one and passes the option stored in its tag to
 * the presenter's selectItem. Every holder, the tapped one included, is deselected first, so the
 * toggle that follows always selects it: tapping an option that is already selected leaves it
 * selected. Nothing happens before initViews creates the holders.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class ItemClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    ItemClickListener(VoiceBuyActivity voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View view) {
        if (activity.itemHolders != null) {
            for (VoiceBuyActivity.ItemViewHolder holder : activity.itemHolders) {
                holder.nameView.setSelected(false);
            }
            view.setSelected(!view.isSelected());
            ((VoiceBuyContract.VoicePresenter) activity.getPresenter())
                    .selectItem((ProtocolData.Response_112_MulityWMLInfo) view
                        .getTag());
        }
    }
}
