/*
 * Keeps the IBinder handed over when a client binds to the voice service and exposes it as a
 * PlayerControl. getPlayerControl returns null before the connection completes, or when the binder
 * does not implement PlayerControl.
 */
package com.tormelin.realvoice.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class VoiceServiceConnection implements ServiceConnection {

    IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public PlayerControl getPlayerControl() {
        if (this.binder instanceof PlayerControl) {
            return (PlayerControl) this.binder;
        }

        return null;
    }
}
