/*
 * Base class for layers parsed from a stream of records, each headed by a '$' tag byte, two ints
 * (left, top) and a short type code that createLayer maps to a concrete subclass. readLayer,
 * readLayerOfType and skipLayer read that header, then let the subclass read or skip its payload;
 * readLayer keeps the stream in reader so loadData can later reread content, restoring the stream
 * position afterwards. Embedded images go through loadCachedBitmap, which sizes them with
 * fitSampleOptions and keeps a JPEG copy in a cache path built from the source file name, stream
 * offset and target size. The stream is left positioned just past the image bytes. release tears
 * down the child tree, and recycle is the hook for freeing resources.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.io.ByteUtil;
import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.BitmapUtil;
import com.tormelin.changdulib.parser.ndb.ParseException2;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class Layer {

	/**
	 * offset is the stream position of the layer's '$' tag, set by the read methods.
	 */
	protected int offset = -1, lastOffset = -1;
	protected int left;
	protected int top;
	protected List<Layer> children;
	protected short width, height;
	/**
	 * Stream the layer was parsed from; readLayer sets it, and loadData falls back to it when
	 * given null.
	 */
	protected StreamReader reader;

	// *** bitmap ***
	public static final int MAX_BITMAP_BYTES = 1024 * 64;
	/**
	 * Smaller image caps that fitSampleOptions uses while the pool holds a live bitmap; otherwise
	 * it uses 320x480.
	 */
	public final static int SMALL_SCREEN_WIDTH = 240;
	public final static int SMALL_SCREEN_HEIGHT = 320;

	private int id;
	// *** layer type ***
	public final static int
		TYPE_BITMAP = 1,
		TYPE_STRING = 2,
		TYPE_PALETTE = 3,
		TYPE_TILE = 4,
		TYPE_GROUP = 5,
		TYPE_FRAME = 6,
		TYPE_REGION = 7;
	// *** flags for fill/stroke ***
	public final static byte
		FLAG_FILLED = 1,
		FLAG_STROKED = 1 << 1,
		FLAG_CLIPPED = 1 << 2,
		FLAG_HIDDEN = 1 << 3,
		FLAG_COMPRESSED = (byte) (1 << 6);
	// *** flags for pixel format (bitmap) ***
	public final static byte
		FLAG_ALPHA = 1 << 1,		// supporting transparency (alpha channel)
		FLAG_TILED = 1 << 2;		// clipped to tile map

	/**
	 * Overridable; the default reads only the children.
	 */
	protected boolean readContent(StreamReader stream)
		throws IOException {
		return readChildren(stream);
	}

	/**
	 * Reads content from the given stream, or from the stored reader when given null. The stream
	 * position is restored in finally, so the caller's position is unchanged even when reading
	 * throws. The thread CPU time spent is logged.
	 */
	public final boolean loadData(StreamReader stream)
	throws IOException {
		if(stream == null) {
			stream = reader;
		}
		long tempPos = stream.getPosition();
		long threadTimerBk = SystemClock.currentThreadTimeMillis();
		try {
			return readContent(stream);
		}
		finally {
			stream.setPosition(tempPos);
			Logger.debug(
				"[loadData2]use " + (SystemClock.currentThreadTimeMillis() - threadTimerBk)
					+ "ms load data of " + this.toString());
		}
	}

	/**
	 * Stops at the first child whose content or children fail to read and returns false;
	 * hasChildren is false by default, so the base class reads nothing here.
	 */
	protected boolean readChildren(StreamReader stream)
		throws IOException {
		if(hasChildren() && children != null) {
			for(Layer child : children) {
				if(!child.readContent(stream) || !child.readChildren(stream)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reads exactly cipherLen bytes after checking they remain in the stream, applies the cipher
	 * (a zero key leaves the bytes as read) and converts them with ByteUtil.bytesToString.
	 */
	protected String readString(StreamReader stream, int cipherLen, int fileKey)
		throws IOException {
		checkLength(stream, cipherLen);
		byte[] data = new byte[cipherLen];
		stream.readFully(data);
		return ByteUtil.bytesToString(BitmapUtil.applyCipher(data, fileKey));
	}

	/**
	 * Rejects negative lengths and lengths past the bytes remaining; for example, with size 1000
	 * and file pointer 900, length 200 throws and length 100 passes.
	 */
	private static void checkLength(StreamReader stream, int length)
		throws IOException {
		if (length < 0 || length > stream.getSize() - stream.getFilePointer()) {
			throw new IOException("data length: " + length);
		}
	}

	public abstract boolean readPayload(StreamReader stream,
		int payloadOffset, boolean preloadHint)
		throws Exception;
	
	public abstract void skipPayload(StreamReader stream) throws IOException;

	/**
	 * Releases children depth-first, drops the list, then calls recycle; because children is
	 * already null, the base recycle finds nothing to recurse into at that point.
	 */
	public void release() {
		if (children != null) {
			for (Layer layer : children) {
				layer.release();
			}
		}
		children = null;
		recycle();
	};

	public void recycle() {
		if (children != null) {
			for (Layer layer : children) {
				layer.recycle();
			}
		}
	}

	/**
	 * Maps a header's type code to a new, empty layer; an unknown code throws ParseException2,
	 * which aborts the read.
	 */
	private static Layer createLayer(int type) {
		Layer layer;
		switch (type) {
		case TYPE_FRAME:
			layer = new GroupElement();
			break;
		case TYPE_BITMAP:
			layer = new TextElement();
			break;
		case TYPE_GROUP:
			layer = new TileSetElement();
			break;
		case TYPE_REGION:
			layer = new RegionLayer();
			break;
		case TYPE_STRING:
			layer = new PictureElement();
			break;
		case TYPE_PALETTE:
			layer = new RawDataElement();
			break;
		case TYPE_TILE:
			layer = new TileLayer();
			break;
		default:
			throw new ParseException2("layer type: " + type);
		}
		return layer;
	}

	public static Layer readLayer(StreamReader stream, boolean preloadHint)
		throws Exception {
		return readLayer(stream, preloadHint, null, false);
	}

	/**
	 * Reads one layer header and its payload. When tiles is non-null, a further tile-set record is
	 * skipped and the given tiles are returned instead, so repeated tile sets collapse into the
	 * one passed in. preloadTileBitmaps turns off preloadHint for a tile-set record only.
	 */
	public static Layer readLayer(StreamReader stream,
			boolean preloadHint, TileSetElement tiles, boolean preloadTileBitmaps)
			throws Exception {
		Layer layer = tiles;
		int offset = (int) stream.getPosition();
		// A tag byte other than '$' throws ParseException2.
		char tag = (char) stream.readByte();
		if (tag != '$') {
			throw new ParseException2();
		}
		int left = stream.readInt(), top = stream
				.readInt();
		int type = stream.readShort();
		Layer created = createLayer(type);
		created.offset = offset;
		created.left = left;
		created.top = top;
		if(created instanceof TileSetElement) {
			// 已有tile集合时跳过新的tile集合
			if(tiles != null) {
				created.skipPayload(stream);
				return layer;
			}
			if(preloadTileBitmaps) {
				preloadHint = false;
			}
		}
		// Stored before the payload read so the layer can reload later from the same stream
		// through loadData.
		created.reader = stream;
		created.readPayload(stream, top, preloadHint);
		layer = created;
		return layer;
	}
	
	/**
	 * Returns the first of up to count consecutive records whose layer class is clazz or a
	 * subclass, skipping and releasing the others. Returns null when count is 0 or none of the
	 * count records match. Each mismatch recurses with count - 1, so the recursion depth is at
	 * most count.
	 */
	public static <T extends Layer> T readLayerOfType(StreamReader stream,
			Class<T> clazz, boolean preloadHint, int count) throws Exception {
		T layer = null;
		if(count > 0) {
			int offset = (int) stream.getPosition();
			char tag = (char) stream.readByte();
			if (tag != '$') {
				throw new ParseException2();
			}
			int left = stream.readInt(), top = stream
					.readInt();
			int type = stream.readShort();
			Layer tmp = createLayer(type);
			tmp.offset = offset;
			tmp.left = left;
			tmp.top = top;
			if(clazz.isAssignableFrom(tmp.getClass())) {
				@SuppressWarnings("unchecked")
				T layer2 = (T)tmp;
				layer = layer2;
				layer.readPayload(stream, top, preloadHint);
			}
			else {
				tmp.skipPayload(stream);
				tmp.release();
				layer = readLayerOfType(stream, clazz, preloadHint, count - 1);
			}
		}
		return layer;
	}
	
	/**
	 * Reads a header, skips the payload and returns a layer with only its header fields set,
	 * leaving the stream at the next record.
	 */
	public static Layer skipLayer(StreamReader stream) throws IOException {
		int offset = (int) stream.getPosition();
		char tag = (char) stream.readByte();
		if (tag != '$') {
			throw new ParseException2();
		}
		int left = stream.readInt(), top = stream
				.readInt();
		int type = stream.readShort();
		Layer layer = createLayer(type);
		layer.offset = offset;
		layer.left = left;
		layer.top = top;
		layer.skipPayload(stream);
		Logger.log((Object) ("[skipInstance]" + layer.toString()));
		return layer;
	}

	public int getOffset() {
		return offset;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public short getWidth2() {
		return width;
	}

	public short getHeight2() {
		return height;
	}

	public List<Layer> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String toString() {
		return getClass().getSimpleName() + '@' + id + "[width=" + width + ", height=" + height + ']';
	}
	
	/**
	 * The cache name combines the source file's base name, the current file pointer (the image's
	 * start) and the target size. An .ndb source puts the file in a folder under /temp/Mgz/ named
	 * after that base name, an .ndp source puts it beside the source file, and any other extension
	 * gives null.
	 */
	private static String buildCachePath(StreamReader page, int targetWidth,
			int targetHeight) {
		long offset = page.getFilePointer();
		StringBuffer sb = new StringBuffer("");
		String path = null;
			if (page.getFilePath().endsWith("ndb")) {
				sb.append("/temp/Mgz/").append(page.getFilePath().substring(page.getFilePath().lastIndexOf("/"), page.getFilePath().lastIndexOf(".")))
				.append("/").append(offset)
				.append("_").append(targetWidth)
				.append("_").append(targetHeight)
				.append(".jpg");
			
				path = StoragePaths.resolvePath(sb.toString());
			} else if (page.getFilePath().endsWith("ndp")) {
				String fileName = page.getFilePath().substring(0, page.getFilePath().length() - 4);
				sb.append(fileName
						.substring(fileName.lastIndexOf('/'), fileName.length()))
						.append("_").append(offset)
						.append("_").append(targetWidth)
						.append("_").append(targetHeight)
						.append(".jpg");
				path = StoragePaths.resolvePath(page.getFilePath().substring(0,
						page.getFilePath().lastIndexOf("/") + 1)
						+ sb.toString());
			}
		return path;
	}

	// 优先读取缓存的jpg，否则从流中解码并写入缓存
	public static Bitmap loadCachedBitmap(StreamReader page, int cipherLen,
			int fileKey, int targetWidth, int targetHeight) throws IOException {
		// offset marks the start of the image bytes; the finally block seeks to offset +
		// cipherLen, so the stream ends past the image after a cache hit, a decode or a failure
		// alike.
		long offset = page.getFilePointer();
		Bitmap bitmap = null;
		checkLength(page, cipherLen);

		// A width of -1 forces the height to -1 as well, so the cache name uses -1_-1, and
		// fitSampleOptions then applies its default caps.
		if(targetWidth == -1){
			targetHeight = -1;
		}
		String path = buildCachePath(page, targetWidth, targetHeight);	//文件名称为默认名称
		File file = new File(path);

		try {
		// An empty cache file is deleted, not returned, so the image is decoded again and the
		// cache file is rewritten.
		if(file.exists()) {			//取缓存图片
			if(file.length() != 0){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(path, opt);
				if(bitmap == null)
				{
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					bitmap = BitmapFactory.decodeFile(path, opt);
				}
				return bitmap;
			}else{
				file.delete();		//删除空的缓存图片文件
			}
		}else {
			// Creates the cache folder now so saveBitmap in the finally block can create the file.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			} 
		}
		
		if (cipherLen <= MAX_BITMAP_BYTES) {
			byte[] raw = new byte[cipherLen];
			page.readFully(raw);
			raw = BitmapUtil.applyCipher(raw, fileKey);
			// Bounds are probed on the deciphered bytes; -1 sizes mean the decoder can't read
			// them, so null is returned, and the finally block still seeks past the data.
			BitmapFactory.Options opt = BitmapUtil.getBoundsOptions(raw);
			if (opt.outWidth == -1 || opt.outHeight == -1) {
				return null;
			}
			// fitSampleOptions sets the sample size and stores the final target in outWidth and
			// outHeight, which decodeByteArrayScaled then uses as its limits.
			fitSampleOptions(opt, targetWidth, targetHeight);
			bitmap = BitmapUtil.decodeByteArrayScaled(raw, opt,
					opt.outWidth, opt.outHeight);
		} else {
			byte[] raw = new byte[cipherLen];
			page.readFully(raw);
			raw = BitmapUtil.applyCipher(raw, fileKey);
			BitmapFactory.Options opt = BitmapUtil.getBoundsOptions(raw);
			if (opt.outWidth == -1 || opt.outHeight == -1) {
				return null;
			}
			fitSampleOptions(opt, targetWidth, targetHeight);
			bitmap = BitmapUtil.decodeByteArrayScaled(raw, opt,
					opt.outWidth, opt.outHeight);
		}
		return bitmap;
		} catch (Throwable e) {
			Logger.error(e);

		}finally{
			// Writes the cache only when the file is still missing and a bitmap exists, so a cache
			// hit isn't rewritten.
			if(file != null && !file.exists() && bitmap != null) {
				saveBitmap(file, bitmap);
			}
			page.seek(offset + cipherLen);

		}
		return null;
	}
	
	/**
	 * Stores the bitmap as a JPEG at quality 100, which drops any alpha channel; an existing file
	 * is never overwritten.
	 */
	public static void saveBitmap(File bitmapFile, Bitmap bitmap) throws IOException{
		if(bitmapFile != null && !bitmapFile.exists() && bitmap != null) {
			bitmapFile.createNewFile();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(bitmapFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);		//图片生成到缓存路径
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Expects options filled by a bounds probe. The request is clamped to 320x480, or to 240x320
	  * while BitmapPool has a live bitmap, and a non-positive request takes the cap. inSampleSize
	  * is the integer ratio of source to request, and outWidth and outHeight are rewritten to the
	  * sampled size fitted to the cap. Example: 1280x1920 with no request and no live bitmap gives
	  * inSampleSize 4 and out 320x480.
	  */
	 public static void fitSampleOptions(final BitmapFactory.Options options,int reqWidth,int reqHeight) {
		boolean hasBitmap = BitmapPool.getInstance().hasLiveBitmap();
		int maxWidth = hasBitmap ? SMALL_SCREEN_WIDTH : 320;
		int maxHeight = hasBitmap ? SMALL_SCREEN_HEIGHT : 480;
		reqWidth = reqWidth > 0 ? Math.min(reqWidth, maxWidth) : maxWidth;
		reqHeight = reqHeight > 0 ? Math.min(reqHeight, maxHeight) : maxHeight;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {		// 超过允许最大图片大小
			options.inSampleSize = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
        }

		float targetWidth = (float) Math.floor(options.outWidth*1.0f/options.inSampleSize);
		float targetHeight = (float) Math.floor(options.outHeight*1.0f/options.inSampleSize);
		// With a live bitmap this branch always runs, so the out size is fitted to the 240x320
		// cap.
		if(targetWidth> maxWidth  || targetHeight > maxHeight || hasBitmap)
		{
			// ratio is the larger overshoot, so dividing both sides by it keeps the aspect ratio;
			// for example, 400x300 against 320x480 gives ratio 1.25 and out 320x240.
			float ratio = Math.max(targetWidth/ maxWidth, targetHeight/ maxHeight);
			options.outWidth = (int)Math.floor(targetWidth/ratio);
			options.outHeight = (int)Math.floor(targetHeight/ratio);
		}
		else
		{
			options.outWidth = (int)Math.floor(targetWidth);
			options.outHeight = (int)Math.floor(targetHeight);
		}
		options.inJustDecodeBounds = false;
	 }
	

	/**
	 * Builds the drawable with the app's resources so it takes the display density; returns null
	 * when the image can't be decoded.
	 */
	public static Drawable loadDrawable(StreamReader page, int cipherLen,
			int fileKey, int width, int height) throws IOException {
		 Bitmap bitmap = Layer.loadCachedBitmap(page, cipherLen, fileKey, width, height);
		 Drawable drawable  = null;
		 if(bitmap != null) {
			 drawable = new BitmapDrawable(AppContext.getInstance().getResources(),bitmap);
		 }
		return drawable;
	}
	
	// saveCache为true时另外把位图写入/temp/bitmap.jpg
	public static Drawable loadDrawableCached(StreamReader page, int cipherLen,
			int fileKey,int width, int height, boolean saveCache) throws IOException {
		 BitmapDrawable drawable = null;
		 Bitmap bitmap = Layer.loadCachedBitmap(page, cipherLen, fileKey, width, height);
		 if(saveCache){
				// When no storage is available the path is null and the cache is skipped.
				CacheEntry cacheInfo = StoragePaths.selectStorage("/temp/bitmap.jpg", page.getSize());
				String path = cacheInfo.available ? cacheInfo.getPath() : null;
				if(path != null) {
					File bitmapFile = new File(path);
					FileOutputStream fos = new FileOutputStream(bitmapFile);
					try {
						if(bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}
		 }
		 // Unlike loadDrawable, the drawable is built without resources.
		 if(bitmap != null) {
			 drawable = new BitmapDrawable(bitmap);
		 }
		return drawable;
	}

}
