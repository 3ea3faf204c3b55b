/*
 * Keeps one screen-sized RGB_565 bitmap as the reading background and shares it through a lazily
 * created singleton. prepare records the size and the caller's activity hash, builds the buffer if
 * needed, and paints it from the read settings. The paint is a flat color or a texture (stretched
 * for the default asset, tiled otherwise), plus book-box edge images in box mode 1. Page drawing
 * copies the whole buffer, a rectangle of it, or a side-trimmed copy. release frees every bitmap
 * and drops the singleton, but only for the activity that last called prepare.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenUtil;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TextBackgroundPainter {

	private static TextBackgroundPainter instance;
	/**
	 * Holds the hash of the activity that last called prepare; a release from any other activity
	 * is ignored.
	 */
	private int activityHash = 0;

	/**
	 * Holds the full background buffer and a copy with side margins cut off. The copy is built on
	 * demand and dropped whenever the buffer is repainted.
	 */
	private Bitmap backgroundBitmap,croppedBitmap;

	private int bufferHeight,bufferWidth;

	private Bitmap textureBitmap;
	
	private BitmapDrawable bookBoxDrawable;
	
	private Bitmap bookBoxBitmap;
	private String textureKey;

	private TextBackgroundPainter() {}

	public static TextBackgroundPainter getInstance() {
		if (instance == null) {
			synchronized (TextBackgroundPainter.class) {
				if (instance == null)
					instance = new TextBackgroundPainter();
			}
		}
		return instance;
	}
	

	public void onAttach(Activity activity) {
	}

	public void release(Activity activity) {
		if(activity.hashCode() != activityHash)
			return;

		onAttach(activity);
		
		if (!BitmapUtils.isNullOrRecycled(bookBoxBitmap)) {
			bookBoxBitmap.recycle();
			bookBoxBitmap = null;
		}
		
		if (!BitmapUtils.isNullOrRecycled(textureBitmap)) {
			textureBitmap.recycle();
			textureBitmap = null;
		}
		if (!BitmapUtils.isNullOrRecycled(backgroundBitmap)) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		if (!BitmapUtils.isNullOrRecycled(croppedBitmap)) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
		instance = null;
	}
	
	public void prepare(Activity activity, int sw, int sh) {
		bufferWidth = sw;
		bufferHeight = sh;
		activityHash = activity.hashCode();
		// The buffer is rebuilt only when it is missing, recycled, or not exactly sw by sh;
		// otherwise the existing bitmap is repainted in place.
		if (BitmapUtils.isNullOrRecycled(backgroundBitmap) || backgroundBitmap.getHeight() != sh || backgroundBitmap.getWidth() != sw) {
			BitmapUtils.recycleBitmap(backgroundBitmap);
			backgroundBitmap = null;
			backgroundBitmap = createBuffer();
			// There is no buffer when the size is not positive or memory runs out twice, and the
			// repaint below is skipped.
			if(backgroundBitmap == null)
				return;
			backgroundBitmap.eraseColor(Color.WHITE);
		}
		drawBackground(sw, sh);
		
		// A cropped copy is stale after a repaint, so it is dropped here and rebuilt by the next
		// getCroppedBitmap.
		if (!BitmapUtils.isNullOrRecycled(croppedBitmap)) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
	}
	
	private void drawBackground(int sw, int sh) {
		Canvas backgroundCanvas = new Canvas(backgroundBitmap);
		
		// Background type 2 is a flat color; any other type paints the configured texture.
		if (ReadSettings.getInstance().getBackgroundType() == 2) {
			backgroundBitmap.eraseColor(ReadSettings.getInstance().getBackgroundColor());
		} else {
			textureBitmap = loadTextureBitmap(ApplicationInit.appContext);
			if (!BitmapUtils.isNullOrRecycled(textureBitmap)) {
				drawTiled(backgroundCanvas, textureBitmap, sw, sh, null);
			}
		}
		// Book-box edges are painted into the buffer only in box mode 1 with the box enabled.
		if ( ReadSettings.getInstance().getBookBoxMode() == 1
				&& ReadSettings.getInstance().isBookBoxEnabled()) {
			drawBookBoxLeft(backgroundCanvas,false);
			drawBookBoxRight(backgroundCanvas,false);
		}
	}

	public Bitmap getBitmap() {
		return backgroundBitmap;
	}

	public Bitmap getCroppedBitmap() {
		// With box mode non-zero and the box enabled, the screen rect's left value, converted from
		// dp, is trimmed from both sides; a 1080-pixel buffer with a 30-pixel margin gives a
		// 1020-pixel copy.
		if (BitmapUtils.isNullOrRecycled(croppedBitmap)) {
			
			Bitmap bitmap = createBuffer();
			if (bitmap != null) {
				boolean bool = ReadSettings.getInstance().getBookBoxMode() != 0
						&& ReadSettings.getInstance().isBookBoxEnabled();
				int left = bool ? ScreenUtil.dpToPx(ScreenUtil.getScreenRect().left) : 0;

				int right = bool ? ScreenUtil.dpToPx(ScreenUtil.getScreenRect().left) : 0;
				croppedBitmap = Bitmap
						.createBitmap(
								bitmap,
								left,
								0,
								bitmap.getWidth() - left - right,
								bitmap.getHeight()
								);
			}
		}
		return croppedBitmap;
	}
	
	/**
	 * The isVertical branch rotates about (width/2, width/2) and stretches the image over the
	 * canvas width; both calls here pass false.
	 */
	private void drawBookBoxLeft(Canvas backgroundCanvas, boolean isVertical) {
		Bitmap left;
		if(isVertical){
			left = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(),R.drawable.bookbox_hori_left);
		}else{
			left = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(),R.drawable.bookbox_left);
		}
		backgroundCanvas.save();
		RectF rect = new RectF(0,0,left.getWidth(),backgroundCanvas.getHeight());
		if(isVertical){
			backgroundCanvas.rotate(90f, backgroundCanvas.getWidth()/2,backgroundCanvas.getWidth()/2);
			rect.bottom = backgroundCanvas.getWidth();
		}
		backgroundCanvas.drawBitmap(left ,null ,rect, null);
		backgroundCanvas.restore();
	}
	
	private void drawBookBoxRight(Canvas backgroundCanvas,boolean isVertical) {
		// The right-edge image is decoded once and kept until release.
		if (BitmapUtils.isNullOrRecycled(bookBoxBitmap)) {
			bookBoxBitmap = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.bookbox_right);
		}
		backgroundCanvas.save();
		RectF rect = new RectF(backgroundCanvas.getWidth() - bookBoxBitmap.getWidth(),0,backgroundCanvas.getWidth(),backgroundCanvas.getHeight());
		if(isVertical){
			backgroundCanvas.rotate(90f, backgroundCanvas.getWidth()/2,backgroundCanvas.getWidth()/2);
			rect.left = backgroundCanvas.getHeight() - bookBoxBitmap.getWidth();
			rect.right = backgroundCanvas.getHeight();
			rect.bottom = backgroundCanvas.getWidth();
		}
		backgroundCanvas.drawBitmap(bookBoxBitmap ,null,rect , null);
		backgroundCanvas.restore();
	}
	
	public void drawTiled(Context context, Canvas canvas, Bitmap tile, int dWidth, int dHeight, Paint paint) {
		drawTiled(canvas, tile, dWidth, dHeight, paint);
	}

	/**
	 * 平铺图形到画布上
	 * @param canvas 画布，为null时不绘制
	 * @param tile 图形，为null时不绘制
	 * @param dWidth 区域宽度
	 * @param dHeight 区域高度
	 * @param paint 画笔，可以为null
	 * 
	 */
	public void drawTiled(Canvas canvas, Bitmap tile, int dWidth, int dHeight, Paint paint) {
		if (canvas == null || tile == null) {
			return;
		}
		
		// The default texture is stretched over the whole canvas instead of tiled, using the
		// canvas size rather than dWidth and dHeight.
		if (isDefaultBackground()) {
			canvas.drawBitmap(tile, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
			return;
		}

		final int tileWidth = tile.getWidth();
		final int tileHeight = tile.getHeight();

		// 如果区域宽度是图宽度的整数倍,则宽度方向(xCount)的重复数就是整数倍
		// 否则,整数倍多一次
		int xCount = (dWidth % tileWidth == 0) ? (dWidth / tileWidth) : (dWidth / tileWidth + 1);//平铺贴图数
		// Counts are rounded up: width 1080 with a 256-pixel tile gives 4 full tiles and a
		// remainder of 56, so 5 columns, the last one clipped at the edge.
		int yCount = (dHeight % tileHeight == 0) ? (dHeight / tileHeight) : (dHeight / tileHeight + 1);

		for (int i = 0; i < yCount; i++) {
			for (int j = 0; j < xCount; j++) {
				canvas.drawBitmap(tile, j * tileWidth, i * tileHeight, paint);
			}
		}
	}

	public Bitmap loadTextureBitmap(Context context) {
		String textureAsset = ReadSettings.getInstance().getTextureImagePath();
		// If the configured path equals the last loaded path and that bitmap is still live, it is
		// returned without reopening the source.
		if (null != textureKey && textureKey.equals(textureAsset)
				&& null != textureBitmap && !textureBitmap.isRecycled())
			return null == textureBitmap ? null : textureBitmap;
		try {
			InputStream i;
			// Paths under the custom image folder are read from the file system; all other paths
			// are app assets.
			if(textureAsset.contains("/smiley_image/Custom/")){
				i = new FileInputStream(new File(textureAsset));
			}else{
				i = context.getAssets().open(textureAsset);
			}
			// The old texture is freed only after the new source opens, so a failed open keeps the
			// previous texture; a failed decode leaves it null.
			if (!BitmapUtils.isNullOrRecycled(textureBitmap)) {
				textureBitmap.recycle();
				textureBitmap = null;
			}
			textureBitmap = BitmapFactory.decodeStream(i);
			textureKey = textureAsset;
		} catch (Throwable e) {
			Logger.error(e);
		}
		return null == textureBitmap ? null : textureBitmap;
	}
	
	public void drawBackground(Canvas canvas) {
		if (!BitmapUtils.isNullOrRecycled(backgroundBitmap)){
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
	}
	
	public void drawBackground(Canvas canvas, Rect rect) {
		if (!BitmapUtils.isNullOrRecycled(backgroundBitmap)) {
			canvas.drawBitmap(backgroundBitmap, rect, rect, null);
		}
	}
	
	private Bitmap createBuffer() {
		// A live buffer is returned unchanged; a new one is made only after the old one was
		// recycled or cleared.
		if(!BitmapUtils.isNullOrRecycled(backgroundBitmap)) {
			return backgroundBitmap;
		}
		
		// 缓冲区尺寸无效时不创建
		if (bufferWidth <= 0 || bufferHeight <= 0) {
			return null;
		}
		
		// On out-of-memory it requests garbage collection and tries once more; if that also fails,
		// the method returns null.
		try {
			backgroundBitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			java.lang.System.gc();
			e.printStackTrace();
			try {
				backgroundBitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			}
		}
		if(backgroundBitmap == null)
			return null;
		backgroundBitmap.eraseColor(Color.WHITE);
		drawBackground(bufferWidth,bufferHeight);
		
		return backgroundBitmap;
	}

	public boolean isDefaultBackground() {
		return "TextBackImage/1/image.jpg".equals(ReadSettings.getInstance().getTextureImagePath());
	}
	
	/**
	 * Frees the buffer and the cropped copy but keeps the texture and box image; release frees
	 * those.
	 */
	public void recycle() {
		BitmapUtils.recycleBitmap(backgroundBitmap);
		backgroundBitmap = null;
		
		if (croppedBitmap != null && !BitmapUtils.isNullOrRecycled(croppedBitmap)) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
	}

	public void resize(int sw, int sh) {
		if (sw <= 0 || sh <= 0)
			return;
		if (bufferWidth == sw && bufferHeight == sh)
			return;
		
		this.bufferWidth = sw;
		this.bufferHeight = sh;
		recycle();
		backgroundBitmap = createBuffer();
	}
}
