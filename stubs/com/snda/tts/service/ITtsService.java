// Stand-in for the SNDA TTS service's remote interface. The speech engine is another app and is not
// rebuilt: a binder that is not a local ITtsService gets an interface whose every call fails with
// RemoteException, so the caller reports the engine as not available.
package com.snda.tts.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITtsService extends IInterface {

    String DESCRIPTOR = "com.snda.tts.service.ITtsService";

    /** Queues the task; 0 or more when taken, -1 when busy. */
    int speak(TtsTask task) throws RemoteException;

    void stop(String callbackAction) throws RemoteException;

    void activate() throws RemoteException;

    final class ITtsServiceStub {

        public static ITtsService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITtsService) {
                return (ITtsService) local;
            }
            return new ITtsService() {
                @Override
                public int speak(TtsTask task) throws RemoteException {
                    throw new RemoteException("TTS service not available");
                }

                @Override
                public void stop(String callbackAction) throws RemoteException {
                    throw new RemoteException("TTS service not available");
                }

                @Override
                public void activate() throws RemoteException {
                    throw new RemoteException("TTS service not available");
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
