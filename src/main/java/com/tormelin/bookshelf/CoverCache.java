/*
 * Builds, caches and decodes bookshelf cover bitmaps through a single shared instance from
 * getInstance. A book's progress and position fields pick a cover, which is either a built-in
 * drawable or an image file scaled or cropped to the default cover's size. Generated covers are
 * stored as raw pixel cache files, written by writeBitmap and read back by readBitmap. Folder
 * covers are composites of up to four children drawn in a 2x2 grid, saved under a path derived
 * from those children. The pixel buffers and the cached directory listing are instance state, and
 * the buffer code locks on INSTANCE.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CoverCache {
	/**
	 * Folder thumbnail drawable, loaded on first use by getFolderDrawable and then reused.
	 */
	private Drawable folderCover = null;

	/**
	 * Cover size in pixels, taken from the default cover drawable on first use; 0 means it has not
	 * been measured yet.
	 */
	private int coverWidth = 0;
	private int coverHeight = 0;

	/**
	 * Upper limit that readBitmap accepts for the stored pixel size: 1024 * 2048 = 2,097,152
	 * bytes. A 1024x1024 ARGB_8888 bitmap needs 4,194,304 bytes and is rejected.
	 */
	private static final int MAX_BITMAP_BYTES  = 1024 * 2048;
	/**
	 * Scratch buffers reused by writeBitmap and readBitmap. They only grow, so a buffer's length
	 * can exceed the current bitmap's pixel size.
	 */
	private ByteBuffer pixelBuffer = null;
	private byte[] pixelBytes = null;
	/**
	 * Cached listing of the covers directory, used to look up group cover files. It is set to null
	 * after each cache write so that the next lookup lists the directory again.
	 */
	private String[] coverFileNames = null;
	private BookShelfDbHelper coverStore = null;
	/**
	 * Shared decode options for loadScaledDrawable, which changes inSampleSize before each decode.
	 */
	private BitmapFactory.Options decodeOptions;
	private int folderWidth;
	private int folderHeight;
	/**
	 * Lazily created singleton. writeBitmap and readBitmap synchronize on it, so both depend on
	 * getInstance having already run.
	 */
	private static CoverCache INSTANCE = null;
	
	/**
	 * With inSampleSize 4, decoding gives a quarter of the source width and height, so a 400x600
	 * image decodes as 100x150.
	 */
	private CoverCache() {
		coverStore = DatabaseManager.getChapterCache();
		decodeOptions =	new BitmapFactory.Options();
		//setting sampeing param to reduce the cover pic size
		decodeOptions.inSampleSize = 4;
	}
	
	/**
	 * Lazy creation with no locking. Two threads calling this for the first time at the same
	 * moment could each build an instance.
	 */
	public final static CoverCache getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CoverCache();
		}
		
		return INSTANCE;
	}
	
	/**
	 * The cover type of the book
	 * 
	 * @param book
	 * @return 0,1,2,3,4,5,6, -1;
	 */
	public int getCoverType(BookItem book) {
		// Only books with progress 2 carry a cover type, and then only positions 0 through 6
		// count. Every other book gets -1.
		if(book != null && book.progress == 2 && book.position > -1 && book.position <= 6){
			return book.position;
		}
		
		return -1;
	}
	
	/**
	 * Get the cover drawable of the book
	 * 
	 * @param book
	 * @return
	 */
	public Drawable getCoverDrawable(BookItem book) {
		// For progress 2, positions 0 to 5 and anything above 100 map to built-in drawables, and
		// position 6 loads the image file named by digest. getShelfDefaultCover only knows 101
		// among the values above 100, so it returns null for the others. Any book that falls
		// through these cases gets the default cover.
		if(book != null && book.progress == 2){
			if(book.position > -1 && book.position <= 5){
				return getShelfDefaultCover(book.position);
			}
			if(book.position == 6){
				return loadScaledDrawable(book.digest);
			}
			// A position such as 150 reaches getShelfDefaultCover and gives null, so callers must
			// check the result.
			if(book.position > 100){
				return getShelfDefaultCover(book.position);
			}
		}
		return getDefaultCover();
	}
	
	public final Drawable getDefaultCover(){
		Resources res = ApplicationInit.appContext.getResources();
		return res.getDrawable(R.drawable.shelf_default_cover);
	}
	
	/**
	 * A book is a placeholder when it is null or its progress is not 2. Only placeholders are
	 * looked up in the pixel cache.
	 */
	public boolean isPlaceholder(BookItem book) {
		return book == null ||
			book.progress != 2;
	}
	
	/**
	 * True for progress-2 books whose cover is a built-in drawable, meaning any position other
	 * than 6.
	 */
	public boolean isLocalCover(BookItem book){
		return book != null && book.progress == 2 && book.position != 6;
	}
	
	public final boolean isCoverFile(String filePath) {
		return BookShelfOps.isCoverFile(filePath);
	}
	
	/**
	 * A book's source field holds the path of its cover file. The book has a cover file only when
	 * source is non-empty and names an existing file.
	 */
	public boolean hasCoverFile(BookItem coverBook) {
		boolean exist = false;
		File coverFile = null;
		if (!TextUtils.isEmpty(coverBook.source)) {
			coverFile = new File(coverBook.source);
			if (coverFile != null && coverFile.exists()) {
				exist = true;
			}
		}
		
		return exist;
	}
	
	/**
	 * Load cover file. Return null if file donot exist
	 * 
	 * @param src
	 * @return
	 */
	public Bitmap loadCoverFile(String src) {
		// Returns null when the file is absent. Otherwise the file is expected to be in the raw
		// pixel cache format, not a regular image.
		File coverFile = new File(src);
		if (coverFile != null && coverFile.exists()) {
			if (coverFile != null && coverFile.exists()) {
				return decodeCacheFile(coverFile);
			}
		}
		
		return null;
	}
	
	/**
	 * The cache path is derived from book.path. When the file is missing and generateBitmap is
	 * true, generateCover tries to create it, and existence is checked again before decoding. The
	 * result is null if generation produced nothing.
	 */
	public Bitmap loadCachedCover(BookItem book, boolean generateBitmap) {
		String cachePath = BookShelfOps.getCoverCachePath(book.path);
		File cacheFile = new File(cachePath);
		if (cacheFile == null ||
			!cacheFile.exists())
		{
			// With generateBitmap false, a missing cache file gives null without doing any work.
			if (generateBitmap == false) {
				return null;
			}
			
			generateCover(book);
		}
		
		Bitmap bitmap = null;
		if (cacheFile != null && cacheFile.exists()) {
			bitmap = decodeCacheFile(cacheFile);
		}

		return bitmap;
	}
	
	/**
	 * Returns a bitmap of exactly width x height. For a placeholder this is the cached cover;
	 * otherwise it is the drawable from getCoverDrawable with the title, or the book's title when
	 * title is empty, drawn on it. Any exception during scaling or drawing yields null.
	 */
	public Bitmap createCoverBitmap(BookItem book, String title, int width, int height) {
		Bitmap bitmap = null;
		boolean isDefaultCover = false;
		// Only placeholders, books whose progress is not 2, are looked up in the pixel cache.
		// Other books go straight to a drawable.
		if(book != null && isPlaceholder(book)){
			bitmap = loadCachedCover(book, true);
		}
		
		if(bitmap == null){
			isDefaultCover = true;
			BitmapDrawable drawable = (BitmapDrawable) getCoverDrawable(book);
			if (drawable != null) {
				bitmap = drawable.getBitmap();
			}
		}
		
		if (bitmap != null) {
			try {
				Bitmap scaleCover = null;
				// When the size differs, the scaled result is a new bitmap, so the drawable's own
				// bitmap is left untouched.
				if(bitmap.getWidth() != width || bitmap.getHeight() != height){
					scaleCover = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}else{
					if(isDefaultCover){
						// A drawable of the right size is copied as RGB_565 with the mutable flag
						// set, so the Canvas below draws on a private bitmap rather than on the
						// shared resource bitmap.
						scaleCover = bitmap.copy(Bitmap.Config.RGB_565, true);
					}
				}
				if(scaleCover != null){
					bitmap = scaleCover;
				}
				
				// Text is drawn only on drawable covers, and only when there is a book path or an
				// explicit title to show.
				if(isDefaultCover && ((book != null  && book.path !=null) || !TextUtils.isEmpty(title))){
					Paint paint = new Paint();
					paint.setColor(0xff000000);
					paint.setAntiAlias(true);
					paint.setTextSize(AppUtil.spToPxFloat(9));

					// The 9sp black text is placed in createTextRect's box relative to the
					// bitmap's final size, after scaling.
					Canvas canvas = new Canvas(bitmap);
					
					if(TextUtils.isEmpty(title)){
						drawTwoLineText(canvas, BookShelfEditPanel.getBookTitle(book), 
								createTextRect(bitmap.getWidth(), bitmap.getHeight()), paint);
					}else{
						drawTwoLineText(canvas, title, 
								createTextRect(bitmap.getWidth(), bitmap.getHeight()), paint);
					}
				}
			} catch (Exception e) {
				// On failure the partly built bitmap is dropped, and the caller sees the same null
				// as when no source was found.
				e.printStackTrace();
				bitmap = null;
			}
		} 
		
		return bitmap;
	}
	
	public final Bitmap createEmptyCover(BookItem book, int width, int height) {
		return createCoverBitmap(book, "", width, height);
	}
	
	/**
	 * A book whose category parses to a negative number takes its picture from source with "bpt"
	 * replaced by "jpg". A category that does not parse, or any other exception, falls through to
	 * the normal path, which decodes the cover image derived from book.path. Returns false only
	 * when an image had to be loaded and could not be.
	 */
	public boolean generateCover(BookItem book) {
		try{
			if(!TextUtils.isEmpty(book.category) && Long.parseLong(book.category)<0){
				return saveCoverFromFile(book, book.source.replace("bpt", "jpg"));
			}
		}catch (Exception e) {
		}
		
		boolean succeed = true;
		// An existing cover file at book.source counts as success without regenerating anything.
		if (!hasCoverFile(book)) {
			Bitmap bitmap = loadCoverBitmap(book);
			if (bitmap != null) {
				writeCoverCache(book, bitmap);
			} else {
				succeed = false;
			}
		}
		
		return succeed;
	}
	
	/**
	 * Decodes picPath scaled to the cover size and caches it. The result is true when a cover file
	 * already exists or the decode succeeded.
	 */
	public boolean saveCoverFromFile(BookItem book, String picPath) {
		boolean succeed = true;
		if (!hasCoverFile(book)) {
			Bitmap bitmap = decodeScaledCover(book, picPath);
			if (bitmap != null) {
				writeCoverCache(book, bitmap);
			} else {
				succeed = false;
			}
		}
		
		return succeed;
	}	
	
	/**
	 * The caller's bitmap may be recycled here: when it already has the cover size,
	 * writeCoverCache receives that same object and recycles it after writing.
	 */
	public boolean saveCover(BookItem book, Bitmap bitmap) {
		boolean succeed = true;
		if (!hasCoverFile(book)) {
			Bitmap newBitmap = scaleToCover(book, bitmap);
			if (newBitmap != null) {
				writeCoverCache(book, newBitmap);
			} else {
				succeed = false;
			}
		}
		
		return succeed;
	}
	
	/**
	 * Returns the source itself when it already matches the cover size. Otherwise it returns a new
	 * scaled bitmap, and the source is not recycled here.
	 */
	public Bitmap scaleToCover(BookItem book, Bitmap srcBitmap) {
		if(srcBitmap == null){
			Logger.error(" null error bimap is null");
			return null;
		}
		
		if(srcBitmap.getWidth() != getCoverWidth() || srcBitmap.getHeight() != getCoverHeight()){
			return Bitmap.createScaledBitmap(srcBitmap, getCoverWidth(), getCoverHeight(), true);
		}
		
		return srcBitmap;
	}
	
	/**
	 * Decodes as RGB_565 to halve the memory of ARGB_8888, then scales to the cover size and
	 * recycles the full-size decode when scaling produced a new bitmap. Returns null when the file
	 * is missing or cannot be decoded.
	 */
	public Bitmap decodeScaledCover(BookItem book, 
			String picPath) 
	{
		Bitmap result = null;
		File srcFile = new File(picPath);
		if(srcFile.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			Bitmap srcBitmap = BitmapFactory.decodeFile(picPath, options);
			
			if(srcBitmap == null){
				Logger.error(" null error " + picPath);
			} else if(srcBitmap.getWidth() != getCoverWidth() || srcBitmap.getHeight() != getCoverHeight()){
				Bitmap newBitmap = Bitmap.createScaledBitmap(srcBitmap, getCoverWidth(), getCoverHeight(), true);
				BitmapUtils.recycleIfDifferent(srcBitmap, newBitmap);
				result = newBitmap;
			} else {
				result = srcBitmap;
			}
		}
		
		return result;
	}
	
	/**
	 * The image path comes from BookShelfOps.getCoverImagePath, and a null path means there is no
	 * image to use. The result is an RGB_565 bitmap at the cover size, or null.
	 */
	public Bitmap loadCoverBitmap(BookItem book) {
		String path = BookShelfOps.getCoverImagePath(book.path);
		if (path == null) {
			return null;
		}
		
		// A book with no source gets its cache path recorded as its cover URL in the store before
		// decoding, whether or not the decode then succeeds.
		if(TextUtils.isEmpty(book.source)){
			coverStore.setCoverUrl(book.path, BookShelfOps.getCoverCachePath(book.path));
		}
		
		Bitmap result = null;		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);
		
		if(srcBitmap == null){
			Logger.error(" null error " + path);
		} else if(srcBitmap.getWidth() != getCoverWidth() || srcBitmap.getHeight() != getCoverHeight()){
			Bitmap newBitmap = Bitmap.createScaledBitmap(srcBitmap, getCoverWidth(), getCoverHeight(), true);
			BitmapUtils.recycleIfDifferent(srcBitmap, newBitmap);
			result = newBitmap;
		} else {
			result = srcBitmap;
		}

		return result;
	}
	
	/**
	 * Writes the bitmap in the raw pixel cache format to the cache path derived from book.path.
	 * Books with an empty path are skipped. IO errors are logged and do not propagate.
	 */
	public void writeCoverCache(BookItem book, Bitmap bitmap) {
		if(!TextUtils.isEmpty(book.path)){
			try {
				String cachePath = BookShelfOps.getCoverCachePath(book.path);
				File cachedFile = new File(cachePath);
				FileOutputStream fileStream = new FileOutputStream(cachedFile);
				DataOutputStream out = new DataOutputStream(fileStream);
				writeBitmap(bitmap, out);
				out.close();
				
				// The bitmap is recycled after writing, so callers must not draw or reuse it
				// afterwards.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				
				// A new file may now exist in the covers directory, so the cached listing is
				// discarded and the next lookup lists the directory again.
				coverFileNames = null;
			} catch (IOException e) {
				Logger.logException(e);
			}
		}
	}
	
	/**
	 * Unlike writeCoverCache, this does not recycle the bitmap, so getGroupCover can still return
	 * it. Both streams are closed in finally. Returns false for an empty path or an IO error.
	 */
	public boolean saveBitmapToFile(String path, Bitmap bitmap) {
		DataOutputStream out = null;
		FileOutputStream fileStream = null;
		boolean result = true;
		
		try {
			if(!TextUtils.isEmpty(path)){
				File cachedFile = new File(path);
				fileStream = new FileOutputStream(cachedFile);
				out = new DataOutputStream(fileStream);
				writeBitmap(bitmap, out);
			}else{
				result = false;
			}
		} catch (IOException e) {
			Logger.logException(e);
			result = false;
		} finally{
			if (out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileStream != null){
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * getCoverHeight and getCoverWidth fill both size fields from the default cover drawable,
	 * whichever is called first.
	 */
	public int getCoverHeight() {
		if (coverHeight == 0) {
			BitmapDrawable drawable = (BitmapDrawable) getDefaultCover();
			coverWidth = drawable.getBitmap().getWidth();
			coverHeight = drawable.getBitmap().getHeight();
		}
		
		return coverHeight;
	}
	
	/**
	 * Both folder dimensions are read from the folder drawable together, so calling either getter
	 * fills both.
	 */
	public int getFolderWidth() {
		if (folderWidth == 0) {
			BitmapDrawable drawable = (BitmapDrawable) getFolderDrawable();
			folderWidth = drawable.getBitmap().getWidth();
			folderHeight = drawable.getBitmap().getHeight();
		}
		
		return folderWidth;
	}
	
	public int getFolderHeight() {
		if (folderHeight == 0) {
			BitmapDrawable drawable = (BitmapDrawable) getFolderDrawable();
			folderWidth = drawable.getBitmap().getWidth();
			folderHeight = drawable.getBitmap().getHeight();
		}
		
		return folderHeight;
	}
	
	/**
	 * Loaded once and kept in folderCover. getFolderWidth, getFolderHeight and the grid drawing
	 * all depend on this drawable's bitmap.
	 */
	public Drawable getFolderDrawable() {
		if (folderCover == null) {
			Resources res = ApplicationInit.appContext.getResources();
			folderCover = res.getDrawable(R.drawable.cover_background_min_folder);
		}
		
		return folderCover;
	}
	
	public int getCoverWidth() {
		if (coverWidth == 0) {
			BitmapDrawable drawable = (BitmapDrawable) getDefaultCover();
			coverWidth = drawable.getBitmap().getWidth();
			coverHeight = drawable.getBitmap().getHeight();
		}
		
		return coverWidth;
	}
	
	/**
	 * Maps cover types 0 to 5 and 101 to built-in drawables. Any other value gives null.
	 */
	public Drawable  getShelfDefaultCover(int type){
		Drawable coverDrawable = null;
		
		switch (type) {
			case 0:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);
				break;
			case 1:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover1);
				break;
			case 2:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover2);
				break;
			case 3:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover3);
				break;
			case 4:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover4);
				break;
			case 5:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover5);
				break;
			case 101:
				coverDrawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover101);
				break;
			default:
				break;
		}
		
		return coverDrawable;
	}
	
	/**
	 * Decodes the image file at filePath, crops its centre to the cover's aspect ratio, and scales
	 * it to the cover size converted with dpToPx. Returns null for an empty path, a missing file,
	 * or a failed decode.
	 */
	public Drawable loadScaledDrawable(String filePath) {
		Drawable coverDrawable = null;
		if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
			String fileSize = getFileSizeText(filePath);
			// Files whose formatted size reads as KB and is at most 100 are decoded at full size
			// (sample 1). Larger KB values and any text without "KB" use sample 4. For example,
			// "80KB" gives 1 and "250KB" gives 4.
			if(fileSize.contains("KB")){
				if(Float.valueOf(fileSize.replaceAll("KB", "").toString()) > 100.00){
					decodeOptions.inSampleSize = 4;
				}else{
					decodeOptions.inSampleSize = 1;
				}
			}else{
				decodeOptions.inSampleSize =4;
			}
			
			Bitmap oldBitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
			Bitmap cropBitmap = cropCenter(oldBitmap);
			if(cropBitmap != null){
				BitmapUtils.recycleIfDifferent(oldBitmap, cropBitmap);
				BitmapDrawable shelfDrawable = new BitmapDrawable(cropBitmap);
				coverDrawable = scaleDrawable(shelfDrawable, AppUtil.dpToPx(getCoverWidth()), AppUtil.dpToPx(getCoverHeight()));
			}			
		}
		
		return coverDrawable;
	}

	/**
	 * Cuts the largest centred region that has the cover's aspect ratio. For a 100x150 cover
	 * (ratio 0.667), a 300x300 source has ratio 1, so newWidth = 300*100/150 = 200 and the crop
	 * starts at x = (300-200)/2 = 50. Returns null for a null input.
	 */
	public Bitmap cropCenter(Bitmap bitmap) {
		if(bitmap == null){
			return null;
		}
		
		Bitmap cropBitmap = null;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float ratioDest = 1.0f * getCoverWidth() / getCoverHeight();
		float ratioSrc = 1.0f * bitmapWidth / bitmapHeight;
		// A source that is as wide as or wider than the cover's ratio keeps its full height and
		// loses width. A taller source keeps its full width and loses height.
		if(ratioSrc >= ratioDest){
			int newWidth = (int)(1.0f * bitmapHeight * getCoverWidth() / getCoverHeight());
			cropBitmap = Bitmap.createBitmap(bitmap, (bitmapWidth - newWidth) / 2, 
					0, newWidth, bitmapHeight);
		}else{
			int newHeight = (int)(1.0f * bitmapWidth * getCoverHeight() / getCoverWidth());
			cropBitmap = Bitmap.createBitmap(bitmap, 0, (bitmapHeight - newHeight) / 2,
					bitmapWidth, newHeight);
		}
		
		return cropBitmap;
	}
	
	/**
	 * Renders the drawable at its intrinsic size. ARGB_8888 is used when the drawable is not
	 * opaque so that transparency is kept; otherwise RGB_565 is used.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {  
		int width = drawable.getIntrinsicWidth();   
		int height = drawable.getIntrinsicHeight();   
		Bitmap bitmap = Bitmap .createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  : Bitmap.Config.RGB_565); 
		Canvas canvas = new Canvas(bitmap);   
		drawable.setBounds(0, 0, width, height);   
		drawable.draw(canvas);   
		return bitmap;   
	}

	/**
	 * Renders the drawable to a bitmap, hands the drawable to BitmapUtils.recycleDrawable, then
	 * scales with a matrix. For example, 50x75 scaled to 100x150 uses factors 2 and 2. The
	 * intermediate bitmap is recycled when scaling produced a new one.
	 */
	public static Drawable scaleDrawable(Drawable drawable, int destWidth, int destHeight) { 
        int width = drawable.getIntrinsicWidth();   
        int height = drawable.getIntrinsicHeight();   
        Bitmap oldbmp = drawableToBitmap(drawable);
        BitmapUtils.recycleDrawable(drawable);
        
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) destWidth / width);   
        float scaleHeight = ((float) destHeight / height);   
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        BitmapUtils.recycleIfDifferent(oldbmp, newbmp);
        
        return new BitmapDrawable(newbmp);
	}
	
	/** 
	 * 获取文件大小 
	 * 
	 * @param filePath 
	 * @return 文件大小, or "" if it is not a file 
	 */ 
   public String getFileSizeText(String filePath) { 
       // The result depends on AppUtil.formatFileSize, and loadScaledDrawable parses it by looking
       // for "KB".
       File file = new File(filePath);
       if (file.exists() && file.isFile()) { 
           return AppUtil.formatFileSize(file.length()); 
       }
       
       return ""; 
   } 
	
	/**
	 * For the first four children only, generates a cached cover for each file that is a
	 * placeholder and whose path BookShelfOps accepts as a cover file. Directories are skipped.
	 * Runs before a group composite is drawn so that the children's cached covers are available.
	 */
	private void fillMissingCovers(BookItem group, ArrayList<BookItem> children){
		if(children == null){
			children = group.loadChildren();
		}

		if (children.size() == 0) {
			return;
		}
		
		BookItem bookItem = null;
		// The limit of four matches the 2x2 grid in getGroupCover and regenerateCover.
		for (int i = 0; i<children.size() && i<4; i++) {
			bookItem = children.get(i);
			if(!bookItem.isFile()){
				continue;
			}
			
			if(isPlaceholder(bookItem) && isCoverFile(bookItem.path)) {
				generateCover(bookItem);
			}
		}
	}
	
	/**
	 * Returns the folder's composite cover. It first tries an existing file, found by name lookup
	 * when newPattern is set, or by the key built from the children otherwise, and then falls back
	 * to the computed key. A missing file causes the composite to be drawn, saved, and returned;
	 * an empty child list gives null.
	 */
	public Bitmap getGroupCover(BookItem group, ArrayList<BookItem> children,boolean newPattern) {
		Bitmap groupBitmap = null;
		if (children == null) {
			children = group.loadChildren();
		}
		
		String coverFilePath = getGroupCoverPath(group, children,newPattern);
		// When the name lookup finds nothing, the path built from the children is used instead.
		if (newPattern && TextUtils.isEmpty(coverFilePath)) {
			coverFilePath = getGroupCoverPath(group, children, false);
		}
		if (TextUtils.isEmpty(coverFilePath)) {
			return groupBitmap;
		}
		
		File coverFile = new File(coverFilePath);
		if (coverFile.exists()) {
			return decodeCacheFile(coverFile);
		}
		
		// Generating the children's covers can change their "_O" markers, so the path is computed
		// again after fillMissingCovers. The saved file then matches the key that the next call
		// will build.
		fillMissingCovers(group, children);
		// From here the composite is drawn on an ARGB_4444 bitmap of the default cover's size.
		coverFilePath = getGroupCoverPath(group, children,false);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		groupBitmap = Bitmap.createBitmap(getCoverWidth(),	getCoverHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(groupBitmap);
		
		int size = children.size();
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setTextSize(AppUtil.spToPxFloat(6));
		// Grid slots are numbered 1 to 4: slots 1 and 2 form the top row and 3 and 4 the bottom,
		// while odd slots sit in the left column and even slots in the right.
		for (int i = 0; i<size && i<4; i++) {
			BookItem bookItem =  children.get(i);
			String bookName = BookShelfEditPanel.getBookTitle(bookItem);
			
			Bitmap folderBitmap = ((BitmapDrawable)getInstance().getFolderDrawable()).getBitmap();
			Rect rect = createTextRect(folderBitmap.getWidth(), folderBitmap.getHeight());
			// The text box is built relative to the folder thumbnail and then moved by the slot's
			// offset, so each title lands inside its own cell.
			rect.left += getColumnX(i + 1);
			rect.right += getColumnX(i + 1);
			rect.top += getRowY(i + 1);
			rect.bottom += getRowY(i + 1);
			
			if (bookItem.isDirectory()) {
				canvas.drawBitmap(folderBitmap, getColumnX(i + 1), getRowY(i + 1), null);
				drawTwoLineText(canvas, bookName, rect, paint);
				continue;
			}
			
			Drawable coverBg = ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min);
			canvas.drawBitmap(((BitmapDrawable)coverBg).getBitmap(), getColumnX(i + 1), getRowY(i + 1), null);
			boolean drawText = false;
			Bitmap coverBitmap = null;
			// Non-placeholder children, and placeholders with no cache, fall back to their
			// drawable and get their title drawn over it.
			if (isPlaceholder(bookItem)) {
				coverBitmap = loadCachedCover(bookItem, true);
			}
			
			try {
				if (coverBitmap == null) {
					drawText = true;
					BitmapDrawable coverDrawable = 
							(BitmapDrawable)getInstance().getCoverDrawable(bookItem);
					coverBitmap = coverDrawable.getBitmap();
				}
				
				Matrix matrix = new Matrix();
				// The cover is scaled to the cell size less 6dp and shifted 3dp into the cell,
				// which leaves a 3dp border of the cover background on each side.
				float scaleWidth = ((float) (folderBitmap.getWidth()-AppUtil.dpToPx(6)) / coverBitmap.getWidth());   
				float scaleHeight = ((float) (folderBitmap.getHeight()-AppUtil.dpToPx(6)) / coverBitmap.getHeight());   
				matrix.postScale(scaleWidth, scaleHeight);
				matrix.postTranslate(getColumnX(i + 1) + AppUtil.dpToPx(3), 
						getRowY(i + 1) + AppUtil.dpToPx(3));
				canvas.drawBitmap(coverBitmap, matrix, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (drawText) {
				drawTwoLineText(canvas, bookName, rect, paint);
			}
		}
		
		//Cache group bitmap
		try {
			coverFileNames = null;
			// Any earlier composite found by name lookup is deleted before the new one is saved,
			// so only the current file remains in the covers directory.
			String oldCoverFilePath = getGroupCoverPath(group, children, true);
			if (!TextUtils.isEmpty(oldCoverFilePath)) {
				File oldCoverFile =  new File(oldCoverFilePath);
				oldCoverFile.delete();
			}
			
			saveBitmapToFile(coverFilePath, groupBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return groupBitmap;
	}
	
	/**
	 * Draws text on at most two lines inside rect. For each line, the character count is reduced
	 * until the measured width is below rect.width(). The first line is centred. If the remaining
	 * text still does not fit on the second line, it is cut to one character fewer than what fits
	 * plus "...", and drawn from rect.left. Empty text draws nothing.
	 */
	public void drawTwoLineText(Canvas canvas, String text, Rect rect, Paint paint){
		int textRight = 0;
		for(int i = 0; i < 2; i++){
			int baseLen = text.length();
			int lineMaxLen = baseLen;
			// Tries the full remaining text first and drops one trailing character per step.
			// Because the loop is linear, cost grows with the text length.
			while(lineMaxLen > 0){
				textRight = (int)paint.measureText(text, 0, lineMaxLen);
				if(textRight < rect.width()){
					break;
				}
				lineMaxLen--;
			}
			
			int textLineY = (int)(rect.top + (paint.getTextSize() + AppUtil.dpToPx(1)) * i);
			// Truncation applies only when more than one character fits. With one or zero
			// characters the text is drawn unmodified or nothing is drawn.
			if(i == 1 && lineMaxLen < baseLen && lineMaxLen > 1){
				text = text.substring(0, lineMaxLen - 1) + "...";
				textRight = 0;
				canvas.drawText(text,  textRight + rect.left, textLineY, paint);
				break;
			}else if(lineMaxLen > 0){
				// The centring uses the width measured for exactly this line, and the drawn
				// characters are then removed so that the second pass continues from the first
				// undrawn character.
				canvas.drawText(text.substring(0, lineMaxLen), (rect.width() - textRight) / 2 + rect.left,
						textLineY, paint);
				text = text.substring(lineMaxLen);
			}else{
				break;
			}
		}
	}
	
	/**
	 * Splits the spare width into three equal gaps around two folder-width columns. With a cover
	 * width of 100 and a folder width of 40, offsetX = (100-80)/3 = 6, so odd slots start at x 6
	 * and even slots at 2*6+40 = 52.
	 */
	private int getColumnX(int position) {
		int offsetX = (getCoverWidth() - getInstance().getFolderWidth() * 2) / 3;
		if (position%2 == 1) {
			return offsetX;
		} else {
			return 2 * offsetX + getInstance().getFolderWidth();
		}
	}
	
	/**
	 * Splits the spare height into three gaps in the same way as the columns. Slots 1 and 2 start
	 * at offsetY, and slots 3 and 4 start one folder height plus two gaps down.
	 */
	private int getRowY(int position) {
		int offsetY = (getCoverHeight() - getInstance().getFolderHeight() * 2) / 3;
		if (position  > 2) {
			return 2 * offsetY + getInstance().getFolderHeight();
		} else {
			return offsetY;
		}
	}
	
	/**
	 * The box is 64% of the bitmap width, centred plus 1px, and starts at 29% of the height. For a
	 * 100x150 bitmap this gives left 19, right 83, top 43. drawTwoLineText reads only left, top
	 * and the width.
	 */
	private Rect createTextRect(int bmpWidth, int bmpHeight) {
		Rect rect = new Rect(0, 0, 0, 0);
		int rectWidth = (int)(bmpWidth * 0.64);
		rect.left = (bmpWidth - rectWidth) / 2 + 1; 
		rect.right = rect.left + rectWidth;
		rect.top = (int)(bmpHeight * 0.29);
		rect.bottom = rectWidth;
		
		return rect;
	}
	
	/**
	 * Lists the covers directory only when no listing is cached. The listing stays null when the
	 * resolved path is null, is a file, or does not exist.
	 */
	private void loadCoverFileList() {
		if (coverFileNames == null) {
			String coversPath = StoragePaths.resolvePath("/covers");
			if (coversPath == null) {
				return;
			}
			
			File coversDir = new File(coversPath);
			if (coversDir.isFile()) {
				return;
			}
			
			if ( !coversDir.exists()) {
				return;
			}
			
			// File names only, without directory, which is the form BookShelfOps.findCoverFile
			// receives.
			coverFileNames = coversDir.list(); 
		}
	}
	
	/**
	 * 
	 * @param group
	 * @param children
	 * @param create
	 *            true: look up an existing cover file, false: build the path from the children
	 * @return
	 */
	public String getGroupCoverPath(BookItem group, ArrayList<BookItem> children,boolean create) 
	{
		String result = "";
		if(children == null){
			children = group.loadChildren();
		}
		
		if(children ==null || children.size() == 0){
			return result;
		}
		
		BookItem bookItem = null;
		String parentPath = null;
		if (create) {
			loadCoverFileList();
			// The name prefix is "_" plus the hash of the parent path, the folder's file name, and
			// "_". It ties a composite file to one folder regardless of its children.
			parentPath = "_" + group.parentPath.hashCode() + group.fileName + "_";
			result = BookShelfOps.findCoverFile(parentPath, coverFileNames);
			// The cached listing can be stale or can name a deleted file, so on a miss the
			// directory is listed again and the lookup is repeated once.
			if (TextUtils.isEmpty(result) || !(new File(result)).exists()) {
				coverFileNames = null;
				loadCoverFileList();
				result = BookShelfOps.findCoverFile(parentPath, coverFileNames);
			}
		} else {
			// Builds a key from the first four children. Each contributes its path, then "_D" for
			// an existing folder; a file adds "_O" for a placeholder with a cover file, or its
			// cover type otherwise, followed by its coverUrl and source. Any change to these
			// values gives a new file name, which forces the composite to be rebuilt.
			StringBuffer temp = new StringBuffer(2048);
			for (int i = 0; i<children.size() && i<4; i++) {
				bookItem =  children.get(i);
				temp.append(bookItem.path);
				if (bookItem.isExistingFolder()) {
					temp.append("_D");
				} else {
					if(isPlaceholder(bookItem) && hasCoverFile(bookItem)){
						temp.append("_O");
					}else{
						temp.append(getCoverType(bookItem));
					}
					temp.append(bookItem.coverUrl);
					temp.append(bookItem.source);
				}
			}
			
			parentPath = "_" + group.parentPath.hashCode() + group.fileName + "_";
			// The file is named "_" + prefix + the key from BookShelfOps.toFileKey + ".bpt",
			// inside the cover directory.
			result = BookShelfOps.getCoverDir().getAbsolutePath() + "/_" + parentPath 
					+ BookShelfOps.toFileKey(temp.toString()) + ".bpt";
		}
		
		return result;
	}
	
	/**
	 * Returns null for a missing file or any read error, which is logged rather than thrown.
	 */
	public Bitmap decodeCacheFile(File cachedFile) {
		DataInputStream in = null;
		FileInputStream fileStream = null;
		Bitmap cachedBitmap = null;
		
		if (cachedFile != null && cachedFile.exists()) {
			try {
				fileStream = new FileInputStream(cachedFile);
				in = new DataInputStream(fileStream);
				cachedBitmap = readBitmap(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return cachedBitmap;
	}
	
	//Write bitmap to stream
	private void writeBitmap(Bitmap bitmap, DataOutputStream out) throws IOException {
		// The shared scratch buffers make concurrent writes and reads unsafe, so both methods lock
		// on the singleton. The stream layout is three zero ints, then the config code, row bytes,
		// height, width and buffer capacity as ints, then the pixel bytes.
		synchronized (INSTANCE) {
			// readBitmap reads and discards these three ints, so both methods must keep them to
			// stay in step.
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			
			out.writeInt(configToInt(bitmap.getConfig()));
			out.writeInt(bitmap.getRowBytes());
			out.writeInt(bitmap.getHeight());
			out.writeInt(bitmap.getWidth());
			// For a 100x150 RGB_565 bitmap, the row size is 200 bytes and bitmapSize = 200*150 =
			// 30,000.
			int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
			if (pixelBuffer == null || bitmapSize > pixelBuffer.capacity()) {
				pixelBuffer = ByteBuffer.allocate(bitmapSize);
			}
			// The size written is the buffer's capacity, which can be larger than this bitmap's
			// pixel size after a bigger bitmap grew the buffer. readBitmap uses this value to size
			// its read.
			out.writeInt(pixelBuffer.capacity());
			
			((Buffer) pixelBuffer).position(0);
			bitmap.copyPixelsToBuffer(pixelBuffer);
			
			if (pixelBytes == null || bitmapSize > pixelBytes.length) {
				pixelBytes = new byte[bitmapSize];
			}
		
			((Buffer) pixelBuffer).position(0);
			pixelBuffer.get(pixelBytes);
			// Writes the whole scratch array, the same buffer capacity recorded above, so the byte
			// count in the file matches the stored size.
			out.write(pixelBytes, 0, pixelBytes.length);
			out.flush();
		}
	}
	
	/**
	 * Reads the layout written by writeBitmap. Returns null when the stored size exceeds
	 * MAX_BITMAP_BYTES, when the width or height is not positive, or on any exception. Pixels are
	 * copied into a new bitmap with the decoded config.
	 */
	public Bitmap readBitmap(DataInputStream in) throws IOException, ClassNotFoundException {
		Bitmap bitmap = null;
		synchronized (INSTANCE) {
			try {
				in.readInt();
				in.readInt();
				in.readInt();
				
				int configInt = in.readInt();
				in.readInt();  //row bytes, unused in bitmap decode
				int height = in.readInt();
				int width = in.readInt();
				
				int bitmapSize = in.readInt();
				// The size check comes before any allocation, so a corrupted size field cannot
				// trigger a huge array.
				if (bitmapSize > MAX_BITMAP_BYTES) {
					//Cache file size error.
					Logger.error("Cache file size error! + size " + bitmapSize + " max size " + MAX_BITMAP_BYTES);
					return bitmap;
				}
				
				if (width <=0 || height <=0) {
					return bitmap;
				}
				
				// The scratch array may be longer than bitmapSize. The read fills it as far as the
				// stream allows, and copyPixelsFromBuffer takes only the bytes the new bitmap
				// needs.
				if (pixelBytes == null || bitmapSize > pixelBytes.length) {
					pixelBytes = new byte[bitmapSize];
				}
				in.read(pixelBytes);
				if (pixelBuffer == null || bitmapSize > pixelBuffer.capacity()) {
					pixelBuffer = ByteBuffer.allocate(bitmapSize);		
				} 
				
				((Buffer) pixelBuffer).position(0);	
				pixelBuffer.put(pixelBytes);
				((Buffer) pixelBuffer).position(0);
				
				// Bitmaps created this way are mutable, unlike resource bitmaps.
				bitmap = Bitmap.createBitmap(width, height, intToConfig(configInt));
				bitmap.copyPixelsFromBuffer(pixelBuffer);
			} catch (Exception e) {
				Logger.error(e);
				return bitmap;
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Encodes RGB_565, ARGB_4444, ALPHA_8 and ARGB_8888 as 0 to 3. Any other config, including
	 * null, is stored as 0 and reads back as RGB_565.
	 */
	private int configToInt(Bitmap.Config config) {
		int result = 0;
		if (config == Bitmap.Config.RGB_565) { 
			result =  0;
		} else if (config == Bitmap.Config.ARGB_4444){
			result = 1;
		} else if (config == Bitmap.Config.ALPHA_8) {
			result = 2;
		} else if (config == Bitmap.Config.ARGB_8888){
			result = 3;
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Reverses configToInt. Codes outside 0 to 3 decode as RGB_565.
	 */
	private Bitmap.Config intToConfig(int code) {
		Bitmap.Config result = Bitmap.Config.RGB_565;
		switch(code) {
			case 0: 
			    result =  Bitmap.Config.RGB_565;
			    break;
			case 1:
				result = Bitmap.Config.ARGB_4444;
				break;
			case 2:
			    result = Bitmap.Config.ALPHA_8;
			    break;
			case 3:
				result = Bitmap.Config.ARGB_8888;
				break;
		}
		return result;
	}
	
	/**
	 * Rebuilds the composite cover of a folder.
	 * @param context
	 * @param book
	 * @return false if the book is no folder or its cover path is already current
	 */
	public boolean regenerateCover(Context context, BookItem book){
		// Unlike getGroupCover, this draws every child image through DrawablePullerProvider
		// synchronously, so it blocks until each pull returns. It records the new file as the
		// folder's source in the store.
		if(!book.isDirectory()){
			return false;
		}
		
		ArrayList<BookItem> children = book.loadChildren();
		String coverPath = getGroupCoverPath(book, children,false);
		// A folder whose source already equals the key built from its children is up to date, and
		// nothing is redrawn.
		if(coverPath.equals(book.source)){
			return false;
		}
		
		children = book.loadChildren();
		
		BookItem bookItem = null;
		int size = children.size();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		Bitmap groupBitmap = Bitmap.createBitmap(getCoverWidth(), 
				getCoverHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(groupBitmap);
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setTextSize(AppUtil.spToPxFloat(6));
		for (int i = 0; i<size && i<4; i++) {
			bookItem =  children.get(i);
			
			String bookName = BookShelfEditPanel.getBookTitle(bookItem); 
			Bitmap folderBitmap = ((BitmapDrawable)getInstance().getFolderDrawable()).getBitmap();
			
			Rect rect = createTextRect(folderBitmap.getWidth(), folderBitmap.getHeight());
			rect.left += getColumnX(i + 1);
			rect.right += getColumnX(i + 1);
			rect.top += getRowY(i + 1);
			rect.bottom += getRowY(i + 1);
			
			if (bookItem.isDirectory()) {
				canvas.drawBitmap(folderBitmap, getColumnX(i + 1), getRowY(i + 1), null);
				drawTwoLineText(canvas, bookName, rect, paint);
				continue;
			}
			
			Drawable coverBg = ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min);
			canvas.drawBitmap(((BitmapDrawable)coverBg).getBitmap(), getColumnX(i + 1), getRowY(i + 1), null);
			boolean drawText = false;
			Bitmap coverBitmap = null;
			
			// A progress-2 child uses the digest image at position 6 or a built-in cover
			// otherwise. The built-in cover gets its title drawn. If neither yields a bitmap,
			// source and then coverUrl are tried.
			if (bookItem.progress == 2) {
				if(bookItem.position == 6){
					coverBitmap = DrawablePullerProvider.getInstance()
							.pullDrawabeSync(context,bookItem.digest, folderBitmap.getWidth(), 
									folderBitmap.getHeight());
				} else {
					BitmapDrawable coverDrawable = 
							(BitmapDrawable)getInstance().getShelfDefaultCover(bookItem.position);
					coverBitmap = (coverDrawable == null)?null:coverDrawable.getBitmap();
					drawText = (coverBitmap != null);
				}
			}

			
			if (coverBitmap == null) {
				coverBitmap = DrawablePullerProvider.getInstance()
						.pullDrawabeSync(context, bookItem.source, 
								folderBitmap.getWidth(), folderBitmap.getHeight());
			}
			
			if(coverBitmap == null){
				coverBitmap = DrawablePullerProvider.getInstance()
					.pullDrawabeSync(context, bookItem.coverUrl, 
							folderBitmap.getWidth(), folderBitmap.getHeight());
			}

			// As a last resort the default cover is used with the title drawn on it, so every file
			// slot shows something.
			if (coverBitmap == null) {
				drawText = true;
				BitmapDrawable coverDrawable = 
						(BitmapDrawable)getDefaultCover();
				coverBitmap = coverDrawable.getBitmap();
			}
			
			try {
				Matrix matrix = new Matrix();
				float scaleWidth = ((float) (folderBitmap.getWidth()-AppUtil.dpToPx(6)) / coverBitmap.getWidth());   
				float scaleHeight = ((float) (folderBitmap.getHeight()-AppUtil.dpToPx(6)) / coverBitmap.getHeight());   
				matrix.postScale(scaleWidth, scaleHeight);
				matrix.postTranslate(getColumnX(i + 1) + AppUtil.dpToPx(3), 
						getRowY(i + 1) + AppUtil.dpToPx(3));
				canvas.drawBitmap(coverBitmap, matrix, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (drawText) {
				drawTwoLineText(canvas, bookName, rect, paint);
			}
		}
		
		//Cache group bitmap
		try {
			// The composite is recycled right after saving because this method returns only a
			// flag.
			boolean result = saveBitmapToFile(coverPath, groupBitmap);
			BitmapUtils.recycleBitmap(groupBitmap);
			// The old composite file is deleted and the new path recorded only after a successful
			// save, so a failed write keeps the previous cover.
			if (result) {
				if(!StringUtils.isEmpty(book.source)){
					new File(book.source).delete();
				}
				book.source = coverPath;
				coverStore.setCoverUrl(book.path, book.source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Acts only on files whose source is empty or missing. With a cover URL it generates the cache
	 * file; without one it points source at the derived image path. In both cases the store is
	 * updated and true is returned. Note that generateCover does not change book.source, so the
	 * stored value is the existing source.
	 */
	public boolean refreshCover(BookShelfActivity context, BookItem book){
		if(book.isFile() && (StringUtils.isEmpty(book.source) || !new File(book.source).exists())){
			if(!StringUtils.isEmpty(book.coverUrl)){
				generateCover(book);
			}else{
				book.source = BookShelfOps.getCoverImagePath(book.path);
			}
			coverStore.setCoverUrl(book.path, book.source);
			return true;
		}
		
		return false;
	}
}
