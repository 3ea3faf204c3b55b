package com.ralmetix.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;

import com.ralmetix.net.NetTransfer;
import com.ralmetix.net.RequestBody;
import com.ralmetix.payment.CallbackResult;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.payment.OrderRegistry;
import com.ralmetix.payment.PaymentRouter;

public class ImageLoader 
{	
	private static ImageLoader instance = null;
	/**
	 * This lazy singleton is not synchronized, so it assumes first use happens on one thread.
	 */
	public  static ImageLoader getInstance()
	{
		if(instance == null)
		{
			instance = new ImageLoader();
		}
		return instance;
	}
	
	private static MainThreadHandler mainHandler = null;
	/**
	 * Double-checked lock; the field is not volatile.
	 */
	static MainThreadHandler getMainHandler() {
		if (mainHandler == null) {
			synchronized (MainThreadHandler.class) {
				if (mainHandler == null) {
					mainHandler = new MainThreadHandler(Looper.getMainLooper());
				}
			}
		}
		return mainHandler;
	}
	
	private ArrayList<PendingImage> pendingImages = null;
	private ImageLoader()
	{
		pendingImages = new ArrayList<PendingImage>();
		// image answers (9998) come to this loader's response handler
		PayDispatcher.getInstance().getHandler().setErrorNotifyListener(responseListener);
	}
	
	public class PendingImage
	{
		public PendingImage(ImageView imageView, String url, BitmapCallback callback, int requestId)
		{
			this.imageView = imageView;
			this.url = url;
			this.callback = callback;
			this.requestId = requestId;
		}
		ImageView imageView = null;
		String url = "";
		BitmapCallback callback = null;
		int requestId = 0;
	}
	
	public void display(ImageView imageView, String url, BitmapCallback callback,int requestId) 
	{
		if(imageView == null || url == null)
			return;
		
		PendingImage pending = new PendingImage(imageView, url, callback,requestId);
		// Entries are held only while the request is submitted; the registered result carries
		// the PendingImage to the response handler.
		pendingImages.add(pending);
		
		submitRequest(pending);
		pendingImages.remove(pending);
	}
		
	private int submitRequest(PendingImage pending)
	{
		RequestBody request = new RequestBody();
		// Tags the request with code 9998 and the PendingImage so the response handler can find
		// the target view.
		CallbackResult result = new CallbackResult(9998, request);
		result.extraData = pending;
	
		// The returned order id registers the result so the response can be routed back to it.
		int orderId = NetTransfer.getInstance().request(pending.url, request,
			null,	PaymentRouter.getInstance().getBridge(), AppContext.getContext());

		OrderRegistry.getInstance().register(orderId, result);
		return orderId;
	}
	
	
	static final class MainThreadHandler extends Handler {

		public MainThreadHandler(Looper looper) {
			super(looper);
		}
	}	
	
	private MessageRouter.ErrorNotifyListener responseListener = 
	new ImageResponseHandler(this);
		
	/**
	 * Single shared slot handed from the response handler to displayRunnable; each response fills
	 * it only when its own post runs, so a second response cannot overwrite the first.
	 */
	PendingImage currentImage = null; 
	Bitmap currentBitmap = null;
	Runnable displayRunnable = new DisplayRunnable(this); 
}
