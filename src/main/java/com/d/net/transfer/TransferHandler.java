package com.d.net.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A {@link Handler} subclass that dispatches transfer events to typed listener interfaces. Instances are registered via setter methods (e.g.
 * {@link #setStartListener}, {@link #setProgressListener}) and invoked on this handler's looper thread.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class TransferHandler extends Handler {

	// These codes are matched against Message.what; the same value may not be reused for two kinds
	// of event.
	protected static final int MSG_CODE = 0;
	protected static final int MSG_HEADER = 1;
	protected static final int MSG_START = 2;
	protected static final int MSG_STATE = 3;
	protected static final int MSG_PROGRESS = 4;
	protected static final int MSG_ERROR = -1;
	protected static final int MSG_EXCEPTION = -2;
	protected static final int MSG_FINISH = 5;

	/** Receives messages with code {@link #MSG_FINISH}. */
	public interface ResponseListener {
		void onResponse(int id, String response);
	}

	/** Receives messages with code {@link #MSG_PROGRESS}. */
	public interface ProgressListener {
		void onProgress(int id, long elapsedTime, long progress);
	}

	/** Receives messages with code {@link #MSG_START}. */
	public interface StartListener {
		void onStart(int id, int code);
	}

	/** Receives messages with code {@link #MSG_HEADER}. */
	public interface HeaderListener {
		void onHeaders(int id, int code);
	}

	/** Receives messages with code {@link #MSG_CODE}. */
	public interface CallbackListener {
		void onData(int id, int code);
	}

	/** Receives messages with code {@link #MSG_STATE}. */
	public interface CompleteListener {
		void onComplete(int id, int code);
	}

	/** Receives messages with code {@link #MSG_ERROR}. */
	public interface ErrorListener {
		void onError(int id, int code, Exception exception);
	}

	/** Receives messages with code {@link #MSG_EXCEPTION}. */
	public interface FailListener {
		void onFail(int id);
	}

	/**
	 * Default constructor.
	 */
	public TransferHandler() {
	}

	public TransferHandler(Looper looper) {
		super(looper);
	}

	public TransferHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	/**
	 * Default implementation.
	 *
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 *
	 * @param message Message
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_CODE:
			if (callbackListener != null) {
				callbackListener.onData(message.arg1, message.arg2);
			}
			break;
		case MSG_HEADER:
			if (headerListener != null) {
				headerListener.onHeaders(message.arg1, message.arg2);
			}
			break;
		case MSG_START:
			// Start events are dropped once the task is no longer in TransferRegistry, even if a
			// listener is set.
			if (startListener != null && TransferRegistry.getInstance().getTask(message.arg1) != null) {
				startListener.onStart(message.arg1, message.arg2);
			}
			break;
		case MSG_STATE:
			if (completeListener != null) {
				completeListener.onComplete(message.arg1, message.arg2);
			}
			break;
		case MSG_PROGRESS:
			// Progress events are delivered only while the task is still in TransferRegistry.
			if (progressListener != null && TransferRegistry.getInstance().getTask(message.arg1) != null) {
				// The sender must supply a Long[] of at least two entries, elapsed time first and
				// progress second; anything else throws here on the looper thread.
				Long[] longs = (Long[]) message.obj;
				progressListener.onProgress(message.arg1, longs[0], longs[1]);
			}
			break;
		case MSG_ERROR:
			if (errorListener != null) {
				// obj must be null or an Exception; an Error such as OutOfMemoryError placed in
				// obj would fail this cast.
				errorListener.onError(message.arg1, message.arg2, (Exception) message.obj);
			}
			break;
		case MSG_EXCEPTION:
			if (failListener != null) {
				failListener.onFail(message.arg1);
			}
			break;
		case MSG_FINISH:
			if (responseListener != null) {
				// obj must be null or a String.
				String response = (String) message.obj;
				responseListener.onResponse(message.arg1, response);
			}
			break;
		// Unknown codes are ignored, as is any message whose listener is null.
		default:
			break;
		}
	}

	// Listeners are plain fields with no synchronization; set them on the looper thread or before
	// messages arrive. Setting one to null silences that event.
	private CallbackListener callbackListener;
	private HeaderListener headerListener;
	public StartListener startListener;
	private CompleteListener completeListener;
	public ResponseListener responseListener;
	private ErrorListener errorListener;
	private FailListener failListener;
	public ProgressListener progressListener;

	/**
	 * Registers a listener for {@link #MSG_CODE} messages.
	 *
	 * @param listener the callback for {@link #MSG_CODE} messages
	 */
	public void setCallbackListener(CallbackListener listener) {
		callbackListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_HEADER} messages.
	 *
	 * @param listener the callback for {@link #MSG_HEADER} messages
	 */
	public void setHeaderListener(HeaderListener listener) {
		headerListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_START} messages.
	 *
	 * @param listener the callback for {@link #MSG_START} messages
	 */
	public void setStartListener(StartListener listener) {
		startListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_STATE} messages.
	 *
	 * @param listener the callback for {@link #MSG_STATE} messages
	 */
	public void setCompleteListener(CompleteListener listener) {
		completeListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_ERROR} messages.
	 *
	 * @param listener the callback for {@link #MSG_ERROR} messages
	 */
	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_EXCEPTION} messages.
	 *
	 * @param listener the callback for {@link #MSG_EXCEPTION} messages
	 */
	public void setFailListener(FailListener listener) {
		failListener = listener;
	}

	/**
	 * Registers a listener for {@link #MSG_PROGRESS} messages.
	 *
	 * @param listener the callback for {@link #MSG_PROGRESS} messages
	 */
	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	/**
	 * Registers the listener for each event type that it implements.
	 *
	 * @param listener one or more of the listener interfaces above
	 */
	public void addListener(Object listener) {
		if (listener instanceof CallbackListener) callbackListener = (CallbackListener) listener;
		if (listener instanceof HeaderListener) headerListener = (HeaderListener) listener;
		if (listener instanceof StartListener) startListener = (StartListener) listener;
		if (listener instanceof CompleteListener) completeListener = (CompleteListener) listener;
		if (listener instanceof ResponseListener) responseListener = (ResponseListener) listener;
		if (listener instanceof ErrorListener) errorListener = (ErrorListener) listener;
		if (listener instanceof FailListener) failListener = (FailListener) listener;
		if (listener instanceof ProgressListener) progressListener = (ProgressListener) listener;
	}

	/**
	 * Registers a listener for {@link #MSG_FINISH} messages.
	 *
	 * @param listener the callback for {@link #MSG_FINISH} messages
	 */
	public void setResponseListener(ResponseListener listener) {
		responseListener = listener;
	}

}
