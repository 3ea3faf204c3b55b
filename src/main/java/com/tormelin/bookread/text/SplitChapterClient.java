/*
 * Binder interface through which the chapter-split service reports progress and status to a
 * client, following Android's stub and proxy pattern. Stub is the receiving side: it registers
 * under DESCRIPTOR and turns incoming transactions back into onProgress and onStatus calls.
 * asInterface returns the local object for a binder in the same process and otherwise wraps it in
 * Proxy, which packs each call into a Parcel and sends it synchronously. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the order of writes and reads.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SplitChapterClient extends IInterface {
	public void onProgress(int percent) throws RemoteException;
	
	public void onStatus(int state) throws RemoteException;
	
	public static abstract class Stub extends Binder implements SplitChapterClient
	{
		private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterClient";
		
		/**
		 * Codes start at FIRST_CALL_TRANSACTION; Proxy and Stub share this numbering, so a
		 * mismatch would route calls to the wrong method.
		 */
		static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		public static SplitChapterClient asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface returns non-null only for a binder in this process, so local
			// callers skip parceling.
			if (((iin != null) && (iin instanceof SplitChapterClient))) {
				return ((SplitChapterClient) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_onProgress:
				// enforceInterface rejects a parcel whose interface token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				onProgress(data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACTION_onStatus:
				data.enforceInterface(DESCRIPTOR);
				onStatus(data.readInt());
				reply.writeNoException();
				return true;
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			default:
				break;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements SplitChapterClient {
				private IBinder remote;

				Proxy(IBinder obj) {
					this.remote = obj;
				}

				public IBinder asBinder() {
					return this.remote;
				}

				public String getInterfaceDescriptor() {
					return DESCRIPTOR;
				}

				public void onProgress(int percent) throws RemoteException {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						_data.writeInt(percent);
						this.remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
						// readException rethrows any exception the remote side recorded in the
						// reply; the finally block recycles both parcels on every path.
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				}

				public void onStatus(int state) throws RemoteException {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						_data.writeInt(state);
						this.remote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				}
			}
	}
}
