/*
 * Defines the Binder contract for a chapter-splitting service with four calls: set a client
 * callback, start, stop and release. The nested stub is the service side and dispatches each
 * transaction code to the matching abstract method. Its asInterface gives callers either the local
 * object or a proxy that packs the same calls into parcels, and both sides must agree on the
 * descriptor and the codes.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmartSplitChapterService extends IInterface {

	void setCallback(SplitChapterClient callback) throws RemoteException;

	void start() throws RemoteException;

	void stop() throws RemoteException;

	void release() throws RemoteException;

	public static abstract class SmartSplitChapterServiceStub extends Binder implements SmartSplitChapterService {

		private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterService";

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and the proxy and stub
		 * must use the same numbers.
		 */
		static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 3;

		public SmartSplitChapterServiceStub() {
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static SmartSplitChapterService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder in the same process yields the stub itself and calls go directly to it; a
			// remote binder is wrapped in the proxy; a null binder yields null.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof SmartSplitChapterService))) {
				return ((SmartSplitChapterService) iin);
			}
			return new SmartSplitChapterServiceProxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setCallback: {
				// Each case checks the interface token the proxy wrote first, so a parcel meant
				// for another interface is rejected before any method runs.
				data.enforceInterface(DESCRIPTOR);
				SplitChapterClient callback;
				// The received binder is turned back into a callback object through the client's
				// stub.
				callback = (SplitChapterClient.Stub.asInterface(data.readStrongBinder()));
				this.setCallback(callback);
				// Writing no exception tells the proxy's readException that the call succeeded.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_start: {
				data.enforceInterface(DESCRIPTOR);
				this.start();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_release: {
				data.enforceInterface(DESCRIPTOR);
				this.release();
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class SmartSplitChapterServiceProxy implements SmartSplitChapterService {
			private IBinder remote;

			SmartSplitChapterServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setCallback(SplitChapterClient callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Flag 0 makes this a blocking two-way call; readException then rethrows any
					// exception the service wrote.
					remote.transact(TRANSACTION_setCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void start() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_start, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void release() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_release, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

}
