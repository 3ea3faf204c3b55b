/*
 * Handles the result of the popup's update-remind request. On success it flips the popup's
 * selected flag, shows it on the view and shows the toast for the new state. Any other result
 * state or a network error shows the error toast and leaves the flag unchanged.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class UpdateCallback implements PullListener {
    final RealVoiceActivity.VoiceMenuPopup popup;
    final View view;

    UpdateCallback(RealVoiceActivity.VoiceMenuPopup popup, View view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public void onPulled(
            int resultCode, Object obj, NetDataLoader.LoadOptions loadOptions) {
        // The result object is cast to BaseResponse without a check, so the request must return
        // that type.
        handleResponse(resultCode, (ProtocolData.BaseResponse) obj, loadOptions);
    }

    public void handleResponse(int resultCode, ProtocolData.BaseResponse response,
                               NetDataLoader.LoadOptions options) {
        // 10000 is the only result state treated as success; resultCode is not looked at.
        if (response.resultState == 10000) {
            popup.selected = !popup.selected;
            // The flag is flipped even when no view was given.
            if (view != null) {
                view.setSelected(popup.selected);
            }
            if (popup.selected) {
                ToastUtils.showResShort(R.string.menu_update_tip);
            } else {
                ToastUtils.showResShort(R.string.menu_update_tip2);
            }
        } else {
            ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
        }
    }

    @Override
    public void onError(int errorCode, int extra, NetDataLoader.LoadOptions options) {
        ToastUtils.showResShort(R.string.notify_me_by_new_chapter_error);
    }
}
