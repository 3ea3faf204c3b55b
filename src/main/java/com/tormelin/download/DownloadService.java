/*
 * Defines the download service's remote interface over Android Binder. The stub decodes numbered
 * transactions into calls on a concrete service, and the proxy encodes the same calls into parcels
 * for a service in another process. Several client-facing names travel as other transactions and
 * come back under their own name. A proxy call to the four-argument startTask is sent as
 * addTaskWithPath, which the stub delivers to startTask. waitTask and resumeTask pair the same
 * way, as do setCallback and registerCallback. The default methods only delegate to these.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadService extends IInterface {
	void startTask(DownloadClient2 client) throws RemoteException;
	void pauseTask(int taskId, String filePath) throws RemoteException;
	void cancelTask(int taskId, String filePath) throws RemoteException;
	void resumeTask(int taskId, String filePath) throws RemoteException;
	void addTaskWithPath(int taskId, String filePath, String url, String s3) throws RemoteException;
	void removeTask(int taskId, String filePath) throws RemoteException;
	void registerCallback(DownloadClient2 callback) throws RemoteException;
	boolean isDownloading(String s) throws RemoteException;

	// The names the service implements and its clients call; the transactions above carry them.
	void setCallback(DownloadClient2 client) throws RemoteException;
	void startTask(int taskId, String name, String url, String filePath) throws RemoteException;
	void waitTask(int taskId, String name) throws RemoteException;
	void addTask(DownloadInfo download) throws RemoteException;

	/**
	 * Carried by the addTask transaction like any other DownloadInfo.
	 */
	default void addDownload(DownloadData download) throws RemoteException {
		addTask(download);
	}

	default void submitTask(DownloadData download) throws RemoteException {
		addTask(download);
	}

	default void registerListener(DownloadClient2 client) throws RemoteException {
		setCallback(client);
	}

	/**
	 * Passes null to setCallback whatever client is given. Through the proxy this becomes a
	 * registerCallback transaction carrying a null binder.
	 */
	default void unregisterCallback(DownloadClient2 client) throws RemoteException {
		setCallback(null);
	}

	/**
	 * On a proxy this is sent as the addTaskWithPath transaction.
	 */
	default void start(int type, String id, String name, String url) throws RemoteException {
		startTask(type, id, name, url);
	}

	default void resume(int type, String id) throws RemoteException {
		resumeTask(type, id);
	}

	/** Cancels the download of this type and id. */
	default void cancelDownload(int type, String id) throws RemoteException {
		cancelTask(type, id);
	}
	
	abstract class DownloadServiceStub extends Binder implements DownloadService {
		/**
		 * Transaction codes identify the call on the wire. The proxy's transact and the stub's
		 * switch must use the same number for each method, and unknown codes fall through to
		 * Binder's own handling.
		 */
		static final int TRANSACTION_startTask = 1;
		static final int TRANSACTION_pauseTask = 2;
		static final int TRANSACTION_cancelTask = 3;
		static final int TRANSACTION_resumeTask = 4;
		static final int TRANSACTION_addTaskWithPath = 5;
		static final int TRANSACTION_removeTask = 6;
		static final int TRANSACTION_registerCallback = 7;
		static final int TRANSACTION_isDownloading = 8;
		static final int TRANSACTION_addTask = 9;

		/**
		 * This token is written by every proxy call and checked by enforceInterface in each stub
		 * case. It is also the key under which the stub registers itself for queryLocalInterface.
		 */
		private static final String DESCRIPTOR = "com.tormelin.download.DownloadService";

		/**
		 * An incoming startTask transaction carries only a client binder, so it is handled as a
		 * callback registration.
		 */
		@Override
		public void startTask(DownloadClient2 client) throws RemoteException {
			setCallback(client);
		}

		@Override
		public void registerCallback(DownloadClient2 callback) throws RemoteException {
			setCallback(callback);
		}

		/**
		 * Receives the addTaskWithPath transaction and passes its four values to startTask on the
		 * concrete service, in the order they were read.
		 */
		@Override
		public void addTaskWithPath(int taskId, String name, String url, String filePath) throws RemoteException {
			startTask(taskId, name, url, filePath);
		}

		/**
		 * Receives the resumeTask transaction and delivers it to waitTask on the concrete service.
		 */
		@Override
		public void resumeTask(int taskId, String name) throws RemoteException {
			waitTask(taskId, name);
		}

		/** Construct the stub at attach it to the interface. */
		public DownloadServiceStub() {
			// Registering under DESCRIPTOR lets asInterface in the same process find this object
			// through queryLocalInterface and skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.tormelin.download.DownloadService interface, generating a proxy if needed.
		 */
		public static DownloadService asInterface(IBinder obj) {
			// With no binder there is nothing to talk to, so null is returned rather than a proxy.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In the same process the binder is the stub itself, so calls go straight to it
			// without parceling.
			if ((iin != null) && (iin instanceof DownloadService)) {
				return (DownloadService) iin;
			}
			// In another process the remote binder is wrapped, so each call is marshalled into a
			// transaction.
			return new DownloadServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Every handled case leaves this true. Only codes the switch does not know take the
			// superclass's answer.
			boolean result = true;
			switch (code) {
				// This is the framework's interface query. It is answered with the descriptor
				// alone, with no exception header.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					break;

				case TRANSACTION_startTask: {
					// enforceInterface throws a SecurityException when the parcel's token is not
					// DESCRIPTOR, before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					DownloadClient2 _arg0;
					// The client arrives as a binder and is turned back into a DownloadClient2:
					// the local object itself, or a proxy to it.
					_arg0 = DownloadClient2.DownloadClientStub
							.asInterface(data.readStrongBinder());
					this.startTask(_arg0);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_pauseTask: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					// Arguments are read in the order the proxy wrote them, the int first and then
					// the string.
					_arg0 = data.readInt();
					String _arg1;
					_arg1 = data.readString();
					this.pauseTask(_arg0, _arg1);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_cancelTask: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					String _arg1;
					_arg1 = data.readString();
					this.cancelTask(_arg0, _arg1);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_resumeTask: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					String _arg1;
					_arg1 = data.readString();
					this.resumeTask(_arg0, _arg1);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_addTaskWithPath: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					// The int is read first, then three strings in the order the proxy wrote them.
					_arg0 = data.readInt();
					String _arg1;
					_arg1 = data.readString();
					String _arg2;
					_arg2 = data.readString();
					String _arg3;
					_arg3 = data.readString();
					this.addTaskWithPath(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_removeTask: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					String _arg1;
					_arg1 = data.readString();
					this.removeTask(_arg0, _arg1);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					DownloadClient2 _arg0;
					_arg0 = DownloadClient2.DownloadClientStub
							.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_addTask: {
					data.enforceInterface(DESCRIPTOR);
					IBinder binder = data.readStrongBinder();
					// The argument is passed only if the binder read back is an instance of
					// DownloadInfo; any other binder, or none, becomes null.
					this.addTask(binder instanceof DownloadInfo ? (DownloadInfo) binder : null);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_isDownloading: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isDownloading(data.readString());
					// The no-exception header must come before the result, because the proxy calls
					// readException before readInt.
					reply.writeNoException();
					// The boolean travels as an int, 1 for true and 0 for false.
					reply.writeInt((_result ? 1 : 0));
					break;
				}
				default: {
					result = super.onTransact(code, data, reply, flags);
				}
			}

			return result;
		}

		/**
		 * Used when the service lives in another process. Each remote method writes the token and
		 * arguments into a parcel, sends it with transact and rethrows any exception the service
		 * recorded.
		 */
		private static class DownloadServiceProxy implements DownloadService {
			private IBinder remote;

			DownloadServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder, so asBinder on a proxy identifies the service it
				// talks to.
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void startTask(DownloadClient2 client) throws RemoteException {
				// Parcels come from the shared pool and go back to it in the finally block, even
				// if transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null client is sent as a null binder, which the stub's asInterface turns
					// back into null.
					data.writeStrongBinder((client != null ? client.asBinder() : null));
					// Flags 0 makes the call synchronous: transact returns once the service has
					// filled the reply.
					remote.transact(TRANSACTION_startTask, data, reply, 0);
					// Rethrows an exception that the service side wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pauseTask(int taskId, String filePath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(taskId);
					data.writeString(filePath);
					remote.transact(TRANSACTION_pauseTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelTask(int taskId, String filePath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(taskId);
					data.writeString(filePath);
					remote.transact(TRANSACTION_cancelTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resumeTask(int taskId, String filePath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(taskId);
					data.writeString(filePath);
					remote.transact(TRANSACTION_resumeTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addTaskWithPath(int taskId, String filePath, String url, String ua)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(taskId);
					data.writeString(filePath);
					data.writeString(url);
					data.writeString(ua);
					remote.transact(TRANSACTION_addTaskWithPath, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public void removeTask(int taskId, String filePath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(taskId);
					data.writeString(filePath);
					remote.transact(TRANSACTION_removeTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setCallback(DownloadClient2 client) throws RemoteException {
				// Sent as the registerCallback transaction, which the stub turns back into
				// setCallback on the service.
				registerCallback(client);
			}

			@Override
			public void startTask(int taskId, String name, String url, String filePath) throws RemoteException {
				// Sent as addTaskWithPath; the stub maps it back to startTask with the same
				// argument order.
				addTaskWithPath(taskId, name, url, filePath);
			}

			@Override
			public void waitTask(int taskId, String name) throws RemoteException {
				// Sent as the resumeTask transaction, which the stub delivers to waitTask.
				resumeTask(taskId, name);
			}

			@Override
			public void addTask(DownloadInfo download) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only the DownloadInfo's binder crosses the process boundary; null is sent as
					// a null binder.
					data.writeStrongBinder(download != null ? download.asBinder() : null);
					remote.transact(TRANSACTION_addTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(DownloadClient2 callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					remote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isDownloading(String filePath) throws RemoteException {
				boolean isDownloading = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(filePath);
					remote.transact(TRANSACTION_isDownloading, data, reply, 0);
					reply.readException();
					// Any non-zero int counts as true. For example, a reply of 1 gives true and 0
					// gives false.
					isDownloading = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return isDownloading;
			}

		}

	}
}
