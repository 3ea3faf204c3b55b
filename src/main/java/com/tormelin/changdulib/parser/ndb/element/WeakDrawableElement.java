/*
 * Reads an image record: a '$' marker, the image length (kept in left), a second int (kept in top)
 * passed on to loadDrawable, the image bytes, then four trailing bytes. The decoded image is held
 * only through a WeakReference, so the garbage collector may reclaim it at any time. getDrawable
 * reloads it through NdbBook's shared reader when that happens.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 使用弱引用的图片元素容器:尽量避免缓存data,避免OOM
 */
public class WeakDrawableElement extends Layer{
	
	private WeakReference<Drawable> drawableRef;

	@Override
	public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
		boolean result = false;
		if ((char) reader.read() != '$') {
			Logger.warn("invalid format");
			return false;
		}
		left = reader.readInt();
		top = reader.readInt();
		lastOffset = (int) reader.getPosition();
		
		if (lazy) {
			// Skips the image bytes and the four trailing bytes.
			reader.skip(left + 4);
			result = true;
		}else{
			result = readContent(reader);
			reader.skip(4);
		}
		
		return result;
	}
	
	@Override
	public boolean readContent(StreamReader reader) throws IOException {
		boolean result = true;
		// Reloads when the image was never loaded or has been collected.
		if (drawableRef == null || drawableRef.get() == null) {
			try{
				reader.seek(lastOffset);
				drawableRef = new WeakReference<Drawable>(loadDrawable(reader, left, top, -1, -1));
			}catch(Throwable e){
				Logger.error(e);
				result = false;
			}
		}
		
		return result;
	}

	@Override
	public void skipPayload(StreamReader reader) throws IOException {
		reader.skip(1);
		left = reader.readInt();
		// 8 covers the top int and the four trailing bytes; left covers the image bytes.
		reader.skip(8 + left);
	}
	
	@Override
	public void recycle() {
		super.recycle();
		drawableRef = null;
	}

	/** Length of the image data; the whole record is 13 bytes longer. */
	public int getLength() {
		return left;
	}

	public Drawable getDrawable() {
		if (drawableRef == null || drawableRef.get() == null) {
			try{
				loadData(NdbBook.getInstance().getReader());
			}catch(Exception e){
				Logger.error(e);
			}
		}
		// Can still be null if loading failed or the image was collected again.
		return drawableRef == null ? null :drawableRef.get();
	}
}
