/*
 * Pauses the voice player when earphones are unplugged, after the base receiver's own handling,
 * but only if a player exists and the service has marked it prepared.
 */
package com.tormelin.realvoice.service;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

class EarphoneUnplugHandler extends EarphoneChangeBroadcastReceiver.EarphoneUnplugReceiver {
    final VoiceManagerService service;

    EarphoneUnplugHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onUnplugged() {
        super.onUnplugged();
        if (this.service.player != null && this.service.prepared) {
            this.service.player.pausePlayback();
        }

    }
}
