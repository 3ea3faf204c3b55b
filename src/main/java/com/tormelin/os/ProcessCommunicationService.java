/*
 * Lets other processes bind and send messages; a MSG_UPDATE message makes this process reload its
 * settings through ReadSettings.refresh. onCreate builds the handler and messenger, and onBind
 * returns the messenger's binder, so binding relies on onCreate having run.
 */
package com.tormelin.os;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tormelin.setting.ReadSettings;

public class ProcessCommunicationService extends Service {

    public static final int MSG_UPDATE = 1;

    private CommandHandler handler;

    /**
     * Static, so all instances share one messenger and each onCreate replaces it.
     */
    private static Messenger messenger;
    public ProcessCommunicationService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler uses the looper of the thread running onCreate, so messages are
        // handled there.
        handler = new CommandHandler();
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public static class CommandHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    ReadSettings.refresh();
            }
        }
    }
}
