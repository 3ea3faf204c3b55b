/*
 * Draws a magnifier: the content bitmap, clipped to a rounded rectangle inside the frame, followed
 * by the frame bitmap drawn unclipped on top. setZoomBitmap must come before setMagnifierDown
 * because the clip rectangle is built from the frame bitmap's size, and magnifierDown selects
 * whether the content is drawn 5 dp or 16 dp from the top. When the view is attached it switches
 * to a software layer and clears the hardware-acceleration fields of its attach info through
 * reflection.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.util.AppUtil;

import java.lang.reflect.Field;

public class ZoomView extends View {
	
	private boolean magnifierDown = true;
	private Bitmap contentBitmap; 
	private Bitmap zoomBitmap;
	private Paint paint = new Paint();
	/**
	 * addRoundRect appends a contour and the path is never reset, so every setZoomBitmap or
	 * setMagnifierDown call adds to the clip region rather than replacing it.
	 */
	private Path clipPath;
	
	public ZoomView(final Context context){
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(0xff008000);
		paint.setStyle(Paint.Style.STROKE);
		clipPath = new Path();
	}
	  
	public void setZoomBitmap(final Bitmap bitmap){
		zoomBitmap = bitmap; 
		// The rectangle is inset 3 dp at the left and top, 5 dp at the right and 13 dp at the
		// bottom of the frame; the corner radius of 5 is in raw pixels.
		clipPath.addRoundRect(new RectF(AppUtil.dpToPx(3), AppUtil.dpToPx(3), zoomBitmap.getWidth()-AppUtil.dpToPx(5), zoomBitmap.getHeight() - AppUtil.dpToPx(13)), 5, 5, Path.Direction.CW);
	}
	
	/**
	 * 放大的内容
	 * @param bitmap
	 */
	public void setContentBitmap(final Bitmap bitmap){
		contentBitmap = bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// save and restore limit the clip to the content, so the frame bitmap below is drawn
			// over the full view.
			canvas.save();
			canvas.clipPath(clipPath);
			paint.setAlpha(255);
			if(contentBitmap != null && !contentBitmap.isRecycled()){ 
				if(magnifierDown){ 
					canvas.drawBitmap(contentBitmap, AppUtil.dpToPx(5), AppUtil.dpToPx(5), paint);
				} else {
					canvas.drawBitmap(contentBitmap, AppUtil.dpToPx(5), AppUtil.dpToPx(16), paint); 
				}
			}
			canvas.restore();
			// The frame is drawn at alpha 220 of 255, so it is slightly see-through.
			paint.setAlpha(220);
			if(zoomBitmap != null && !zoomBitmap.isRecycled()){
				canvas.drawBitmap(zoomBitmap, 0, 0, paint);
			}
		} catch (Exception e) {
			// Any exception during drawing is logged, and the rest of that frame is skipped.
			LogUtil.logException(e);
		}
	}
	  
	public void setMagnifierDown(boolean down) {
		magnifierDown = down;
		// Needs zoomBitmap to be set first, because its width and height set the rectangle, inset
		// 3 dp at the sides and top and 9 dp at the bottom.
		if(magnifierDown){
			clipPath.addRoundRect(new RectF(AppUtil.dpToPx(3), AppUtil.dpToPx(3), zoomBitmap.getWidth()-AppUtil.dpToPx(3), zoomBitmap.getHeight() - AppUtil.dpToPx(9)), 5, 5, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(new RectF(AppUtil.dpToPx(3), AppUtil.dpToPx(3), zoomBitmap.getWidth()-AppUtil.dpToPx(3), zoomBitmap.getHeight() - AppUtil.dpToPx(9)), 5, 5, Path.Direction.CW);
		}
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		
		// 关闭硬件加速
		AppUtil.setLayerTypeDefault(this, View.LAYER_TYPE_SOFTWARE);
		// Reads View's hidden mAttachInfo, sets its mHardwareAccelerated to false and its
		// mHardwareRenderer to null; if any field is missing the exception is logged, and only the
		// software layer set above remains.
		try {
			Field atachInfoField = View.class.getDeclaredField("mAttachInfo");
			atachInfoField.setAccessible(true);
			Object attachInfo = atachInfoField.get(this);

			Class<?> attachInfoCls = Class.forName("android.view.View$AttachInfo");
			Field hardwareAcceleratedField = attachInfoCls.getDeclaredField("mHardwareAccelerated");
			hardwareAcceleratedField.setAccessible(true);
			hardwareAcceleratedField.setBoolean(attachInfo, false);
			Field hardwareRendererField = attachInfoCls.getDeclaredField("mHardwareRenderer");
			hardwareRendererField.setAccessible(true);
			hardwareRendererField.set(attachInfo, null);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
