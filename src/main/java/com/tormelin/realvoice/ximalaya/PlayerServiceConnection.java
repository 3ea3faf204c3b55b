/*
 * Completes the controller's asynchronous bind to the notification service. The binder is stored
 * first, because the controller's service-facing methods do nothing while it is null. The service
 * is then given the player, the current track info, the request receiver and the clock listener,
 * and the play-start handler runs last to fill the notification from the current sound.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlayerServiceConnection implements ServiceConnection {
    final XimalayaPlaybackController owner;

    PlayerServiceConnection(XimalayaPlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.service = (NotificationService.ServiceControl) service;
        owner.service.setPlayer(owner.playerManager);
        owner.service.updateAlbum(owner.trackInfo);
        owner.service.registerRequestReceiver();
        owner.service.setClockListener(owner.serviceCallback);

        owner.notifyPlayStart();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
