/*
 * Publishes the bound service's Messenger and a bound flag into WebCartoonPresenter's
 * package-visible fields. The presenter binds in onViewReady, sends through the messenger in
 * onViewDestroyed only while serviceBound is true, and unbinds in release.
 */
package com.tormelin.mvp.webcartoon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerConnection implements ServiceConnection {
    final WebCartoonPresenter presenter;

    MessengerConnection(WebCartoonPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.presenter.messenger = new Messenger(service);
        this.presenter.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing both fields keeps onViewDestroyed from sending through a disconnected
        // messenger.
        this.presenter.messenger = null;
        this.presenter.serviceBound = false;
    }
}
