package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Notified with the reply when a reward succeeds, and when the dialog is dismissed.
 */
public interface RewardCallback {
    void onRewarded(ProtocolData.Response_40026 response);

    void onDismiss();
}
