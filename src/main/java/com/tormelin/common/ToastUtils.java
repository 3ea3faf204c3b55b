/*
 * Shows toasts from any thread by turning each request into a message for one lazily created
 * handler on the main looper, which builds and shows the Toast there. Plain text and resource
 * requests carry the duration in arg1; positioned and custom-view requests carry a ToastParams
 * holder instead. Before posting, each call removes pending messages with the same code and
 * object. The handler prints and drops any exception. Every public show method ends in postText,
 * postRes, postFormatted or one of the three Custom methods.
 */
package com.tormelin.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtils;

/**
 * 
 * @decription 提示框
 */
public class ToastUtils {
	/**
	 * Created on first use by getHandler; read directly only after getHandler() has run.
	 */
	private static ToastHandler handler;
	/**
	 * Message codes; each selects one branch in ToastHandler.handleMessage.
	 */
	private static int MSG_TOAST_TEXT = -1000;
	private static int MSG_TOAST_RES = -1010;
	private static int MSG_TOAST_VIEW = -1020;
	private static int MSG_TOAST_PARAMS_RES = -1030;
	private static int MSG_TOAST_PARAMS_TEXT = -1040;
	
	/**
	 * Queued like every other request, so it may be called off the main thread.
	 */
	public static void showShort(String text) {
		postText(text, Toast.LENGTH_SHORT);
	}

	public static void showLong(String text) {
		postText(text, Toast.LENGTH_LONG);
	}
	
	/**
	 * @param messageId
	 *            安参数格式化指定的字串
	 * @param messageArgs
	 *            参数
	 */
	public static void showFormattedShort(int messageId,
			Object... messageArgs) {
		postFormatted(Toast.LENGTH_SHORT, messageId, messageArgs);
	}
	
	/**
	 * @param messageId
	 *            安参数格式化指定的字串
	 * @param messageArgs
	 *            参数
	 */
	public static void showFormattedLong(int messageId,
			Object... messageArgs) {
		postFormatted(Toast.LENGTH_LONG, messageId, messageArgs);
	}

    public static void showResShort(int resId) {
        postRes(resId, Toast.LENGTH_SHORT);
    }

	public static void showResLong(int resId) {
		postRes(resId,Toast.LENGTH_LONG);
	}

	/** Short toasts under the names other callers use. */
	public static void show(String text) {
		showShort(text);
	}

	public static void show(int resId) {
		showResShort(resId);
	}

	public static void showToast(String text) {
		showShort(text);
	}

	public static void showToastRes(int resId) {
		showResShort(resId);
	}

	/**
	 * 以呀Toast.LENGTH_SHORT标识显示一个自定义view
	 * 
	 * @param view
	 */
	public static void showViewShort(View view) {
		// Gravity and offsets of 0 keep the Toast's default position in applyPlacement.
		showViewCustom(view, 0, 0,0,0,0,Toast.LENGTH_SHORT);
	}

	/**
	 * 以呀Toast.LENGTH_LONG标识显示一个自定义view
	 * 
	 * @param view
	 */
	public static void showViewLong(View view) {
		showViewCustom(view, 0, 0,0,0,0,Toast.LENGTH_LONG);
	}

	public static void showViewAt(View view,int gravity,int duration) {
		showViewCustom(view, gravity, 0,0,0,0,duration);
	}
	
	public static void showViewCustom(View view,int gravity,int xOffset,int yOffset,float horizontalMargin,float verticalMargin,int duration) {
		getHandler().removeMessages(MSG_TOAST_VIEW, view);
		ToastParams params = new ToastParams();
		params.setView(view);
		params.setGravity(gravity);
		params.setXOffset(xOffset);
		params.setYOffset(yOffset);
		params.setHorizontalMargin(horizontalMargin);
		params.setVerticalMargin(verticalMargin);
		params.setDuration(duration);
		// getHandler() is evaluated before its argument, so the static handler used for
		// obtainMessage is already set.
		getHandler().sendMessage(handler.obtainMessage(MSG_TOAST_VIEW, params));
	}
	
	/**
	 * Convenience form with no offsets and zero margins.
	 */
	public static void showResAt(int resId,int gravity,int duration) {
		showResCustom(resId, gravity, 0, 0, 0, 0, duration);
	}
	
	public static void showResCustom(int resId,int gravity,int xOffset,int yOffset,float horizontalMargin,float verticalMargin,int duration) {
		getHandler().removeMessages(MSG_TOAST_PARAMS_RES, resId);
		ToastParams params = new ToastParams();
		// Gravity, offsets and margins are applied by the handler when the toast is shown.
		params.setResId(resId);
		params.setGravity(gravity);
		params.setXOffset(xOffset);
		params.setYOffset(yOffset);
		params.setHorizontalMargin(horizontalMargin);
		params.setVerticalMargin(verticalMargin);
		params.setDuration(duration);
		getHandler().sendMessage(handler.obtainMessage(MSG_TOAST_PARAMS_RES, params));
	}
	
	public static void showTextAt(String text,int gravity,int duration) {
		showTextCustom(text, gravity, 0, 0, 0,0,duration);
	}
	
	public static void showTextCustom(String text,int gravity,int xOffset,int yOffset,float horizontalMargin,float verticalMargin,int duration) {
		getHandler().removeMessages(MSG_TOAST_PARAMS_TEXT, text);
		ToastParams params = new ToastParams();
		params.setText(text);
		params.setGravity(gravity);
		params.setXOffset(xOffset);
		params.setYOffset(yOffset);
		params.setHorizontalMargin(horizontalMargin);
		params.setVerticalMargin(verticalMargin);
		params.setDuration(duration);
		getHandler().sendMessage(handler.obtainMessage(MSG_TOAST_PARAMS_TEXT, params));
	}
	
	/**
	 * Calling this early creates the handler before the first toast request.
	 */
	public static void ensureHandler(){
		getHandler();
	}
	
	private static void postText(String text,int duration){
		// Handler.removeMessages matches the object by reference, so only a queued request holding
		// this same String instance is dropped before the new one is sent.
		getHandler().removeMessages(MSG_TOAST_TEXT, text);
		// arg1 carries the duration into handleMessage.
		getHandler().sendWithArg(handler.obtainMessage(MSG_TOAST_TEXT, text), duration);
	}
	
	private static void postRes(int resId,int duration){
		getHandler().removeMessages(MSG_TOAST_RES, resId);
		// resId is boxed to an Integer here and unboxed by the cast in handleMessage.
		getHandler().sendWithArg(handler.obtainMessage(MSG_TOAST_RES, resId), duration);
	}
	
	private static void postFormatted(int duration, int resId, Object... args) {
		// Formatting happens on the caller's thread with the application context's string, and the
		// result is sent as an ordinary text toast.
		String text = String.format(ApplicationInit.appContext.getString(resId), args);
		getHandler().removeMessages(MSG_TOAST_TEXT, text);
		getHandler().sendWithArg(handler.obtainMessage(MSG_TOAST_TEXT, text), duration);
	}

	@SuppressLint("HandlerLeak")
	private static final class ToastHandler extends Handler {
		public ToastHandler(Looper looper) {
			super(looper);
		}

		public final boolean sendWithArg(Message msg,int arg){
			if(msg!=null){
				msg.arg1 = arg;
			}
			return sendMessage(msg);
		}

		private static void applyPlacement(Toast toast, ToastParams params) {
			// Placement changes only when gravity or an offset is non-zero. For example, gravity 0
			// with yOffset 100 keeps the toast's own gravity and moves it 100 down. Margins are
			// set in every case, so zeros reset them to 0.
			if (params.getGravity() != 0 || params.getXOffset() != 0 || params.getYOffset() != 0) {
				int gravity = params.getGravity() != 0 ? params.getGravity() : toast.getGravity();
				toast.setGravity(gravity, params.getXOffset(), params.getYOffset());
			}
			toast.setMargin(params.getHorizontalMargin(), params.getVerticalMargin());
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Any exception while building or showing a toast is printed and dropped instead of
			// being thrown out of the main looper.
			try {
				// Empty text is ignored: such a message matches none of the later branches and
				// shows nothing.
				if (MSG_TOAST_TEXT == msg.what && !StringUtils.isEmpty((String) msg.obj)) {
					Toast.makeText(ApplicationInit.appContext,
							(String) msg.obj, msg.arg1).show();
				} else if (MSG_TOAST_RES == msg.what) {
					Toast.makeText(ApplicationInit.appContext,(Integer)msg.obj,msg.arg1).show();
				} else if(MSG_TOAST_VIEW== msg.what && msg.obj!=null){
					ToastParams params = (ToastParams)msg.obj;
					// A custom-view toast starts from a bare Toast, so both the view and the
					// duration are set here before show.
					Toast toast = new Toast(ApplicationInit.appContext);
					toast.setView(params.getView());
					toast.setDuration(params.getDuration());
					applyPlacement(toast, params);
					toast.show();
				} else if(MSG_TOAST_PARAMS_TEXT == msg.what && msg.obj != null){
					ToastParams params = (ToastParams)msg.obj;
					// Text and resource param requests build a standard text toast and then
					// reposition it.
					Toast toast = Toast.makeText(ApplicationInit.appContext,params.getText(),params.getDuration());
					applyPlacement(toast, params);
					toast.show();
				} else if(MSG_TOAST_PARAMS_RES == msg.what && msg.obj != null){
					ToastParams params = (ToastParams)msg.obj;
					Toast toast = Toast.makeText(ApplicationInit.appContext,params.getResId(),params.getDuration());
					applyPlacement(toast, params);
					toast.show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Double-checked creation: the lock is taken only while the field is still null, and the
	 * handler is bound to the main looper whichever thread calls first.
	 */
	private static ToastHandler getHandler() {

		if (handler == null) {

			synchronized (ToastHandler.class) {
				if (handler == null) {
					handler = new ToastHandler(Looper.getMainLooper());
				}
			}
		}

		return handler;
	}
	
	
	/**
	 * Plain value holder filled by the Custom methods and read by ToastHandler. Zero gravity and
	 * offsets mean the Toast keeps its default placement. The resId, text and duration accessors
	 * are protected, so only this package reaches them.
	 */
	public static final class ToastParams{
		private View view;
		private int resId;
		private String text;
		private int gravity;
		private int xOffset;
		private int yOffset;
		private float horizontalMargin;
		private float verticalMargin;
		private int duration;
		
		/**
		 * @return the resId
		 */
		protected int getResId() {
			return resId;
		}
		/**
		 * @param resId the resId to set
		 */
		protected void setResId(int resId) {
			this.resId = resId;
		}
		/**
		 * @return the text
		 */
		protected String getText() {
			return text;
		}
		/**
		 * @param text the text to set
		 */
		protected void setText(String text) {
			this.text = text;
		}
		/**
		 * @return the view
		 */
		public View getView() {
			return view;
		}
		/**
		 * @param view the view to set
		 */
		public void setView(View view) {
			this.view = view;
		}
		/**
		 * @return the gravity
		 */
		public int getGravity() {
			return gravity;
		}
		/**
		 * @param gravity the gravity to set
		 */
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}
		/**
		 * @return the xOffset
		 */
		public int getXOffset() {
			return xOffset;
		}
		/**
		 * @param xOffset the xOffset to set
		 */
		public void setXOffset(int xOffset) {
			this.xOffset = xOffset;
		}
		/**
		 * @return the yOffset
		 */
		public int getYOffset() {
			return yOffset;
		}
		/**
		 * @param yOffset the yOffset to set
		 */
		public void setYOffset(int yOffset) {
			this.yOffset = yOffset;
		}
		/**
		 * @return the horizontalMargin
		 */
		public float getHorizontalMargin() {
			return horizontalMargin;
		}
		/**
		 * @param horizontalMargin the horizontalMargin to set
		 */
		public void setHorizontalMargin(float horizontalMargin) {
			this.horizontalMargin = horizontalMargin;
		}
		/**
		 * @return the verticalMargin
		 */
		public float getVerticalMargin() {
			return verticalMargin;
		}
		/**
		 * @param verticalMargin the verticalMargin to set
		 */
		public void setVerticalMargin(float verticalMargin) {
			this.verticalMargin = verticalMargin;
		}
		/**
		 * @return the duration
		 */
		protected int getDuration() {
			// Read by handleMessage as the Toast length for view, text and resource param
			// requests.
			return duration;
		}
		/**
		 * @param duration the duration to set
		 */
		protected void setDuration(int duration) {
			this.duration = duration;
		}
	}
	
}
