/*
 * Each event names a download by type and id. DownloadClientStub lets a Binder in the same process
 * act as a client: its constructor registers it under the descriptor, and asInterface turns an
 * IBinder back into a DownloadClient2, first by that local lookup and then by a direct type check.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the download service tells a client about a download, named by its type and id. Progress
 * is in tenths of a percent.
 */
public interface DownloadClient2 extends IInterface {

    void reset() throws RemoteException;

    void register(int type, String id) throws RemoteException;

    void updateProgress(int type, String id, int progress) throws RemoteException;

    void updateSize(int type, String id, long size) throws RemoteException;

    void finish(int type, String id) throws RemoteException;

    void cancel(int type, String id) throws RemoteException;

    void pause(int type, String id) throws RemoteException;

    void fail(int type, String id) throws RemoteException;

    void remove(int type, String id) throws RemoteException;

    /** Bytes received so far; reported as progress to clients that only follow the progress. */
    default void updateBytes(int type, String id, long length, long totalLength) throws RemoteException {
        // Nothing is reported until the total is known. 250 of 1000 bytes gives 250, that is
        // 25.0%. The multiplication is done in long, so large sizes do not overflow before the
        // division.
        if (totalLength > 0) {
            updateProgress(type, id, (int) (length * 1000 / totalLength));
        }
    }

    /** Base of a client that lives in the service's process. */
    abstract class DownloadClientStub extends Binder implements DownloadClient2 {
        private static final String DESCRIPTOR = "com.tormelin.download.DownloadClient2";

        public DownloadClientStub() {
            // Lets queryLocalInterface on this binder return this object itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadClient2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadClient2) {
                return (DownloadClient2) local;
            }
            // A binder not registered under the descriptor may still implement the interface
            // itself; anything else, such as a proxy to another process, gives null.
            return obj instanceof DownloadClient2 ? (DownloadClient2) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
