/*
 * Static bitmap helpers for the reader. The core path is loadBitmap, which finds a book
 * illustration from a URL, an extracted folder or an epub, chm or archive book and falls back to
 * the default image. layoutBitmapBlock then scales that image into a PageLayout, snaps its height
 * to whole text lines and hands the item to the page layer. The rest converts between Bitmap,
 * Drawable and bytes, rounds or clips corners, stretches or center-crops, JPEG-compresses to a
 * size limit, saves, tiles and captures views. Shared static state: settings, lineGap and
 * targetDensity are read once when the class loads, viewHeight must be set through setViewHeight
 * before any layout call, and archiveLoader is cached per archive book.
 */
package com.tormelin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubLoader;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.PageCache;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.changdulib.io.FileTypeUtil;
import com.tormelin.changdulib.parser.chm.ChmArchive;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingScheme;
import com.tormelin.util.AppUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only static members; every field below is shared by all callers of the class.
 */
public class BitmapUtils {
    /**
     * Passed by decodeScaledFile as the maxEdge argument of decodeSampled.
     */
    private static final int DEFAULT_MAX_EDGE = 500;

    /**
     * Turns the maxKb limit of the compression loops into bytes, so maxKb 500 allows 512000 bytes.
     */
    private static final int BYTES_PER_KB = 1024;

    /**
     * Starting JPEG quality of both compression loops and the quality saveToFile uses when none is
     * given.
     */
    private static final int DEFAULT_QUALITY = 90;

    /**
     * Multiplied into an int quality each round, so the fraction is dropped every step.
     */
    private static final float QUALITY_STEP = 0.85f;

    /**
     * JPEG carries no alpha channel, so transparent pixels do not survive compressToLimit,
     * compressToKb or saveToFile.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Two bytes per pixel with no alpha; used for re-decoded JPEGs and for the targets of
     * resizeStretch and resizeCenterCrop.
     */
    private static final Bitmap.Config DECODE_CONFIG = Bitmap.Config.RGB_565;

    /**
     * Reader for the last zip, rar or other archive book seen by loadBitmap; replaced when
     * archiveBookName no longer matches the book being read.
     */
    private static CompressFile archiveLoader = null;

    /**
     * Full book path that archiveLoader was created for; compared with equals, so any other path
     * string opens a new reader.
     */
    private static String archiveBookName = null;

    /**
     * Fetched once at class load and reused by every method that reads settings through this
     * field.
     */
    private static ReadSettings settings = ReadSettings.getInstance();
    /**
     * Read only at class load, so a line gap changed in settings later is not seen by
     * calcScaleFactor or the line snapping in layoutBitmapBlock.
     */
    private static int lineGap = settings.getLineGap(); // 插图间距

    /**
     * Also read only at class load; toBitmapDrawable and pathToBitmapDrawable query the density
     * afresh instead.
     */
    private static int targetDensity = settings.getDensity(); // 密度

    /**
     * Bit constants; FLAG_DEFAULT is the single low bit that CornerFlags builds its masks from.
     */
    public static class ImageFlags {

        /**
         * Same value as LARGE_BUFFER with bit 0 also set.
         */
        public static final int LARGE_BUFFER_ALT = 0x100001;

        public static final int LARGE_BUFFER = 0x100000;

        private static final int FLAG_DEFAULT = 0x1;
    }

    /**
     * Corner masks tested by clipCorners. Each mask holds a low bit and the same bit shifted up by
     * 16: TOP_LEFT_MASK is 0x10001, TOP_RIGHT_MASK 0x20002, BOTTOM_LEFT_MASK 0x40004 and
     * BOTTOM_RIGHT_MASK 0x80008, so a clipStyle of either 0x1 or 0x10000 selects the top-left
     * corner.
     */
    public static class CornerFlags {

        private static final int FLAG_BASE = ImageFlags.FLAG_DEFAULT;

        /**
         * 1 << 16, that is 0x10000.
         */
        private static final int TOP_LEFT_BIT = FLAG_BASE << 16;

        public static final int TOP_LEFT_FLAG = TOP_LEFT_BIT;

        public static final int TOP_LEFT_MASK = FLAG_BASE | TOP_LEFT_FLAG;

        public static final int TOP_RIGHT_MASK = TOP_LEFT_MASK << 1;

        public static final int BOTTOM_LEFT_MASK = TOP_LEFT_MASK << 2;

        public static final int BOTTOM_RIGHT_MASK = TOP_LEFT_MASK << 3;
    }

    /**
     * Shared by every roundCorners call; roundCorners clears its xfermode before drawing and sets
     * SRC_IN afterwards, so the paint is left in SRC_IN mode between calls.
     */
    private static Paint maskPaint = new Paint();
    /**
     * When true, captureView first tries the view's drawing cache; false unless code in this
     * package sets it.
     */
    static boolean useDrawingCache = false;

    static {
        // Opaque mask colour with SRC_IN, so later bitmap draws keep only the pixels covered by
        // the shape drawn first.
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xff424242);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Height of the page area in pixels; stays 0 until setViewHeight runs, which makes every fit
     * test in layoutBitmapBlock fail apart from the forced ones.
     */
    private static int viewHeight;

    /**
     * Must be called before layoutImageBlock or getBitmapHeight-based layout so the fit tests use
     * the current page height.
     */
    public static void setViewHeight(int viewHeight) {
        BitmapUtils.viewHeight = viewHeight;
    }

    // 插图等比例缩放
    /**
     * <p>
     * 将bitmap嵌入到PageCache中
     *
     * @param pageLayout  : 文本页面对象
     * @param item        : 图片元组
     * @param textPaint   : 文本画笔
     * @param startY      : 起始Y坐标
     * @param forceLayout : 在空余位置不够的情况下时是否强制排版
     * @return bitmap实际的高度
     */
    public static int layoutImageBlock(PageLayout pageLayout,
                                       PageCache.TextItem item, Paint textPaint,
                                       float startY, boolean forceLayout, int srcWidth) {
        // The last argument reaches layoutBitmapBlock as position, and srcWak is true, so the room
        // test always passes; a positive srcWidth places a small icon at that x instead of a
        // centred picture.
        Bitmap bitmap = loadBitmap(item.getText(), item.getValue(), item.getExtra());

        return layoutBitmapBlock(pageLayout, item, textPaint, bitmap, startY,
                forceLayout, srcWidth, true);
    }

    /**
     * @param pageLayout  : 文本页面对象
     * @param item        : 图片元组
     * @param textPaint   : 文本画笔
     * @param startY      : 起始Y坐标
     * @param forceLayout : 在空余位置不够的情况下时是否强制排版
     * @return bitmap实际的高度
     */
    public static int layoutImageBlock(PageLayout pageLayout,
                                       PageCache.TextItem item, Paint textPaint,
                                       float startY, boolean forceLayout) {
        // Position 0 and srcWak false: the image is centred and laid out only when it fits, leaves
        // room or forceLayout is set.
        Bitmap bitmap = loadBitmap(item.getText(), item.getValue(), item.getExtra());

        return layoutBitmapBlock(pageLayout, item, textPaint, bitmap, startY,
                forceLayout, 0, false);
    }

    /**
     * Returns the height the image takes on the page. A null bitmap gives 0 and nothing is added.
     * When the image neither fits nor may be forced, it returns viewHeight and adds nothing.
     * Otherwise the item gets its top-left position and a scaled bitmap, is added to the page
     * layer, and the loaded bitmap is recycled if scaling produced a new one.
     */
    private static int layoutBitmapBlock(PageLayout pageLayout,
                                         PageCache.TextItem item, Paint textPaint, Bitmap bitmap,
                                         float startY, boolean forceLayout, int position,
                                         boolean srcWak) {
        if (bitmap == null) {
            Logger.error("drawBitmap() bitmap is Null ...");
            return 0;
        }
        // A cover is not sized by its pixels: it takes the full available width and all the height
        // left below startY, so it is stretched to fill the page.
        boolean isCover = "cover".equals(FileTypeUtil.getType(item.getText()));

        int sOffset = PageLayout.getSOffset();
        int targetHeight = pageLayout.getVisibleHeight()
                - TextDraw.defaultFontSize - sOffset;
        // Available width comes from pageLayout.getStartX() minus the same offset, and is reduced
        // further by the side margins in page mode 1.
        int targetWidth = pageLayout.getStartX() - sOffset;

        int margin = 0;
        if (ReadSettings.getInstance().getPageMode() == 1) {
            Rect rect = ScreenUtil.getMargins();
            margin = rect.left + rect.right;
            targetWidth -= margin;
        }

        int toHeight; // 图片的实际显示高度

        int bitmapHeight;
        if (isCover) {
            // Remaining height with 0.5 subtracted before truncation: viewHeight 1000 and startY
            // 200.3 give 799.2, stored as 799.
            bitmapHeight = (int) (viewHeight - startY - 0.5);
        } else {
            bitmapHeight = bitmap.getHeight();
        }

        int toWith = (isCover ? targetWidth : bitmap.getWidth());
        // Any one of four conditions lets the image be placed: the caller passed srcWak, the image
        // is no taller than the space left, startY is still near the page top, or layout is
        // forced.
        if (srcWak || bitmapHeight <= (viewHeight - startY - 0.5)
                || hasRoomForImage(startY, textPaint) || forceLayout) {
            int fontSize = (int) textPaint.getTextSize();
            // Remaining height is passed as calcScaleFactor's first argument and the width as its
            // second, matching that method's order of vertical space then horizontal space; the
            // scale never exceeds 1.
            float tempScale = calcScaleFactor((int) (viewHeight - startY),
                    targetWidth, bitmapHeight, toWith,
                    (int) textPaint.getTextSize());
            toHeight = (int) (bitmapHeight * tempScale);
            int scaledWidth = (int) (toWith * tempScale);

            // Top edge of the image is one font size above startY.
            float offsetY = startY - fontSize;

            // 显示高度按整行对齐
            int filterRow = Math.max(1, toHeight / (lineGap + fontSize));
            // Height of all rows but the last; with 5 rows of 50 that is 200.
            float offX = (lineGap + fontSize) * (filterRow - 1);

            // When the image starts within about one font size of the top, its start offset is
            // counted into offX before comparing with the page height.
            if (offsetY < fontSize + 0.1) {
                offX += offsetY;
            }

            // Returned height is snapped down to whole lines, 260 becoming 200 in the example,
            // while posRect below still uses the unsnapped scaled height for the drawn image.
            if (offX < viewHeight) {
                toHeight = (filterRow - 1) * (lineGap + fontSize);
            }

            // If neither fits nor forced, nothing is added here, yet toHeight is still returned
            // below.
            if (toHeight + offsetY <= viewHeight || forceLayout) {
                // Horizontal centring: targetWidth 600 and a scaled width of 400 give a left edge
                // of 100.
                float offW = (targetWidth - scaledWidth) / 2.0f;

                RectF posRect;
                // 指定了横向位置时按小图标排版
                if (position > 0) {
                    float left = position;
                    toHeight = fontSize * 2;
                    float top = offsetY - fontSize;
                    posRect = new RectF(left, top, fontSize * 3 / 2 + left,
                            fontSize * 3 / 2 + top);
                } else {
                    posRect = new RectF(offW, offsetY, toWith * tempScale + offW,
                            bitmapHeight * tempScale + offsetY);
                }
                item.setPosition(posRect.left, posRect.top); // 设置左上角坐标，用根据选中元素点击区域

                // The bitmap is resampled to the rect's size, truncated to whole pixels.
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) posRect.width(), (int) posRect.height(), true);

                if (position > 0) {
                    tempBitmap = AppUtil.scaleBitmap(tempBitmap,
                            tempBitmap.getWidth(), tempBitmap.getHeight());
                }
                // After this only tempBitmap may be used; recycleIfDifferent leaves the source
                // alone when createScaledBitmap returned the same instance.
                recycleIfDifferent(bitmap, tempBitmap);

                item.setBitmap(tempBitmap);

                pageLayout.getLayer().addTextItem(item);
            }
        } else {
            // The image does not fit and layout is not forced; the whole page height is returned
            // and the item is not added.
            return viewHeight;
        }

        return toHeight;
    }

    /**
     * True while startY is no lower than one text size plus the chapter title height plus the
     * bottom bar height, plus 0.01: text size 40, title 120 and bar 60 accept any startY below
     * 220.01.
     */
    private static final boolean hasRoomForImage(float startY, Paint textPaint) {

        return (startY < (textPaint.getTextSize()
                + ChapterTitleLayout.getInstance().getTitleHeight() + TextDraw.bottomBarHeight + 0.01f));
    }

    /**
     * 获取插图显示高度
     */
    public static int getBitmapHeight(String path, String fName, String fullPath, int width, int height, int flags) {
        // The width, height and flags arguments are not read; the result is the height of the
        // loaded bitmap.
        Bitmap bitmap = loadBitmap(path, fName, fullPath);
        return bitmap.getHeight();
    }

    /**
     * Null-tolerant variant that gives 0 when no bitmap could be loaded.
     */
    public static int getBitmapHeight(String path, String fName,
                                      String fullPath) {
        Bitmap bitmap = loadBitmap(path, fName, fullPath);
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Loads an illustration from a URL, a folder relative to the book, or a file extracted from an
     * epub, chm or other archive book. Every failure path falls back to the settings' default
     * image stream, and the result gets targetDensity applied.
     */
    public static Bitmap loadBitmap(String path, String mBookName, String mBookFullName) {
        InputStream is = null;
        try {
            // An empty path leaves the stream null, so the decode below yields no bitmap and the
            // default image is decoded instead.
            if (TextUtils.isEmpty(path)) {

            } else if (URLUtil.isNetworkUrl(path)) {
                is = DownloadManager.request(DownloadHelper.HttpMethod.get).openStream(path, -1);
            } else {

                // Base folder for relative image paths: the book's temp folder for zip and rar
                // books, otherwise the folder of the chapter file.
                String tmp = resolveBaseDir(mBookName, mBookFullName);
                String tmpFileName = null;
                // A path not already under the base folder is made relative to it. For books that
                // are neither epub nor chm, resolveImagePath first adds the chapter's sub-folder,
                // and tmpFileName keeps that relative name for archive extraction. Then the base
                // is prepended with exactly one separator: "/t/temp/" plus "img/a.jpg" gives
                // "/t/temp/img/a.jpg", and "/b/OEBPS" plus it gives "/b/OEBPS/img/a.jpg".
                if (!path.startsWith(tmp)) {
                    if (!TextUtils.isEmpty(mBookFullName) && !mBookFullName.endsWith(".epub") && !mBookFullName.endsWith(".chm")) {
                        tmpFileName = resolveImagePath(path, mBookName, mBookFullName);
                        path = tmpFileName;
                    }

                    if (tmp.endsWith(File.separator)) {
                        path = tmp + path;
                    } else {
                        path = tmp + File.separator + path;
                    }
                }

                Logger.debug(path);
                File file = new File(path);
                // Extraction is attempted only when the file is missing and the book path is
                // known.
                if (!file.exists() && !TextUtils.isEmpty(mBookFullName)) {
                    if (mBookFullName.endsWith(".epub")) {
                        // If the epub loader is already extracting this path, the thread sleeps in
                        // 100 ms steps up to 300 times, about 30 seconds, until the file appears;
                        // otherwise it extracts the file synchronously.
                        if (EpubLoader.forPath(mBookFullName).isExtracting(path)) {
                            int retry = 0;
                            try {
                                while (!file.exists() && retry < 300) {
                                    Thread.sleep(100);
                                    retry++;
                                }
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        } else {
                            // 解压完成后重新获取图片文件
                            if (EpubLoader.forPath(mBookFullName).extractFile(path)) {
                                file = new File(path);
                            }
                        }
                    } else if (mBookFullName.endsWith(".chm")) {
                        // A chm book extracts every image whose extension is in the
                        // fileEndingImage resource array; the file is then rechecked below.
                        try {
                            ChmArchive.open(mBookFullName).extractImages(ApplicationInit.appContext.getResources().getStringArray((R.array.fileEndingImage)));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    } else {
                        // archiveLoader is a static that is created again whenever a different
                        // archive book is seen.
                        if (archiveLoader == null || !mBookFullName.equals(archiveBookName)) {
                            // The factory picks a reader for this book; storing the name lets the
                            // next image of the same book reuse it.
                            archiveLoader = CompressFileFactory
                                    .createCompressFile(mBookFullName);
                            archiveBookName = mBookFullName;
                        }
                        // 送达文件名
                        archiveLoader.prepareEntry(tmpFileName, false);
                    }
                }

                // exists() checks the disk again here, so files extracted by any branch above are
                // picked up.
                if (file.exists()) {
                    is = new FileInputStream(file);

                } else {
                    // 目前作用于插图缺省图
                    is = ReadSettings.getInstance().getDefaultImageStream();
                }
            }

        } catch (Exception e) {
            is = ReadSettings.getInstance().getDefaultImageStream();
            Logger.error(e);
        }

        // The stream is closed in finally whether it came from the network, a file or the default
        // image.
        BitmapDrawable bd = null;
        try {
            bd = new BitmapDrawable(is);
        } catch (Exception e) {
            Logger.error(e);
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        }

        // Second fallback: decoding failed or produced no bitmap, so a fresh default image stream
        // is decoded.
        if (bd == null || bd.getBitmap() == null) {
            try {
                bd = new BitmapDrawable(
                        settings.getDefaultImageStream());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        bd.setTargetDensity(targetDensity);
        return bd.getBitmap();
    }

    /**
     * 计算等比例缩放的比例值
     *
     * @param destWidth  : 纵向可用空间
     * @param destHeight : 横向可用空间
     * @param srcHeight  ：原始高度
     * @param srcWidth   : 源宽度
     */
    public static float calcScaleFactor(int destWidth, int destHeight,
                                        int srcHeight, int srcWidth, int fontSize) {
        // Two ratios bound the scale. Vertical: (space − 5 − 2 × lineGap) / srcHeight. Horizontal:
        // (space − 5 − paddingLeft − paddingRight) / srcWidth. With 800 vertical space, lineGap
        // 10, 600 horizontal space, paddings of 20 each, and an image 1550 high and 400 wide: 775
        // / 1550 = 0.5 and 555 / 400 = 1.39, so the scale is 0.5. Capping at 1 means images are
        // never enlarged.
        float scale = Math
                .min((destWidth - 5.0f - lineGap * 2)
                        / (float) srcHeight,
                        (float) (destHeight - 5
                                - TextDraw.paddingLeft - TextDraw.paddingRight)
                                / (float) srcWidth);
        return Math.min(1.0f, scale);

    }

    /**
     * 图片绝对路径解析
     */
    public static String resolveImagePath(String path, String charsetName,
                                          String bookName) {
        // Prefixes path with the chapter file's folder below the base folder. With base "/t/temp/"
        // (8 chars) and chapter "/t/temp/ch1/sec.html", the last separator is at 11; since 12 > 8,
        // "ch1/" is taken and "img.png" becomes "ch1/img.png". When the chapter lies directly in
        // the base, or the base is the chapter's own folder, the two lengths are equal and path is
        // returned unchanged.
        String tmp = resolveBaseDir(charsetName, bookName);
        int baseLength = tmp.length();
        int separatorIndex = charsetName.lastIndexOf(File.separator);
        if (!tmp.endsWith(File.separator)) {
            baseLength += 1;
        }

        if (separatorIndex + 1 > baseLength) {
            int position = separatorIndex + 1;
            String fName = charsetName.substring(baseLength, position);
            path = fName + path;
        }
        return path;
    }

    /**
     * 基本路径解析
     */
    public static String resolveBaseDir(String fName, String fullPath) {
        // Empty fName is returned as is. A book path that is not epub or chm maps zip and rar
        // books to the shared temp folder and leaves fName unchanged for other types. Otherwise,
        // with an empty book path or an epub or chm book, fName is cut to its parent folder
        // without a trailing separator: "/x/OEBPS/ch1.xhtml" gives "/x/OEBPS".
        if (!TextUtils.isEmpty(fName)) {
            if (!TextUtils.isEmpty(fullPath) && !fullPath.endsWith(".epub")
                    && !fullPath.endsWith(".chm")) {
                if (fullPath.endsWith(".zip")) {
                    fName = StoragePaths.resolvePath("temp/");

                } else if (fullPath.endsWith(".rar")) {
                    fName = StoragePaths.resolvePath("temp/");
                }
            } else {
                int index = fName.lastIndexOf(File.separator);
                if (index >= 0) {
                    fName = fName.substring(0, index);
                }
            }
        }
        return fName;
    }

    /**
     * resource资源大小
     */
    public static ScreenSize getResourceSize(int resourceId) {
        // Gives 0 by 0 when the id is 0, no drawable is found or the lookup throws.
        ScreenSize size = new ScreenSize(0, 0);
        try {
            if (resourceId != 0) {
                Drawable drawable = ApplicationInit.appContext.getResources()
                        .getDrawable(resourceId);
                if (drawable != null) {
                    size = new ScreenSize(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * dimension转换
     */
    public static ScreenSize sizeFromDimension(int dpi, int axis, int unit) {
        // Converts both values in the given TypedValue unit and truncates: 48 dip at density 2.0
        // becomes 96 px.
        DisplayMetrics dm = ApplicationInit.appContext.getResources()
                .getDisplayMetrics();
        float px = TypedValue.applyDimension(unit, dpi, dm);
        float py = TypedValue.applyDimension(unit, axis, dm);
        return new ScreenSize((int) px, (int) py);

    }

    public static ScreenSize getImageSize(String path) {
        // Bounds-only decode reads the header without allocating pixels; 0 by 0 for an empty or
        // missing path, and the decoder's -1 sizes for a file it cannot read.
        ScreenSize size = new ScreenSize(0, 0);
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                size = new ScreenSize(options.outWidth, options.outHeight);
            }
        }
        return size;
    }

    public static Rect getResourceBounds(int drawableInt) {
        // Null for id 0; otherwise a rect at the origin with the resource's size times
        // settings.getScale(), rounded half up: 100 px at scale 1.5 gives 150.5, stored as 150.
        Rect bounds = null;
        if (drawableInt != 0) {
            bounds = new Rect();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(),
                    drawableInt, opts);

            bounds.right = (int) (opts.outWidth * settings.getScale() + 0.5f);
            bounds.bottom = (int) (opts.outHeight * settings.getScale() + 0.5f);
        }

        return bounds;
    }

    public static Drawable toDrawable(Bitmap lastBm) {
        return lastBm != null ? new BitmapDrawable(lastBm) : null;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawable == null || !(drawable instanceof BitmapDrawable) ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Non-empty bytes that fail to decode still give a BitmapDrawable, one whose bitmap is null.
     */
    public static Drawable bytesToDrawable(byte[] data) {
        return data == null || data.length <= 0 ? null : new BitmapDrawable(
                BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * Null for empty input or bytes the decoder rejects.
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        return data == null || data.length <= 0 ? null : new BitmapDrawable(
                BitmapFactory.decodeByteArray(data, 0, data.length))
                .getBitmap();
    }

    /**
     * 将Bitmap压缩为PNG字节数组
     */
    public static byte[] bitmapToPngBytes(Bitmap lastBm) {
        // PNG ignores the quality value; the result is null for a null bitmap or when compress
        // throws.
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        try {
            if (lastBm != null) {
                baos = new ByteArrayOutputStream();
                lastBm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                data = baos.toByteArray();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        return data;
    }

    /**
     * 将Drawable中的Bitmap压缩为PNG字节数组
     */
    public static byte[] drawableToPngBytes(Drawable drawable) {
        // Only a BitmapDrawable yields bytes; any other drawable type gives null.
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        try {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                data = baos.toByteArray();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        return data;
    }

    /**
     * Tries enableState, then disableState if that gave no current drawable, then the empty state.
     * The state of decal is left at the last state set, so the caller sees the change.
     */
    public static Drawable getStateDrawable(StateListDrawable decal,
                                            int[] enableState, int[] disableState) {
        Drawable d = null;
        if (decal != null) {
            if (enableState != null && disableState != null) {
                decal.setState(enableState);
                d = decal.getCurrent();
                if (d == null) {
                    decal.setState(disableState);
                    d = decal.getCurrent();
                }
            } else if (enableState != null && disableState == null) {
                decal.setState(enableState);
                d = decal.getCurrent();
            } else if (enableState == null && disableState != null) {
                decal.setState(disableState);
                d = decal.getCurrent();
            }
            if (d == null) {
                decal.setState(new int[]{});
                d = decal.getCurrent();
            }
        }
        return d;
    }

    public static Bitmap getStateBitmap(StateListDrawable drawable,
                                        int[] enableState, int[] disableState) {
        return toBitmap(getStateDrawable(drawable, enableState, disableState));
    }

    /**
     * draw a rectangle picture with round corner
     *
     * @param drawable : object to opperate
     * @param bounds   : area range
     * @param radius   : radius of circle
     * @param config   : output picture material
     * @return : return the operated object
     */
    public static Drawable roundDrawable(final Drawable drawable,
                                         final Rect bounds, final int radius, final Bitmap.Config config) {
        // Null when the drawable is not a BitmapDrawable or its bitmap is recycled.
        return toDrawable(roundBitmap(toBitmap(drawable), bounds, radius,
                config));
    }

    /**
     * draw a rectangle picture with round corner
     *
     * @param src    : bitmap object to opperate
     * @param bounds : area range
     * @param radius : radius of circle
     * @param config : output bitmap material
     * @return output bitmap
     */
    public static Bitmap roundBitmap(final Bitmap src, final Rect bounds,
                                     final int radius, final Bitmap.Config config) {
        // Output has the size of bounds, or of src when bounds is null. An opaque rounded
        // rectangle is drawn first, and SRC_IN then keeps src pixels only inside it, so the
        // corners stay transparent in a config with alpha. src is scaled from its full area into
        // the rectangle.
        Bitmap bmp = null;
        if (src != null && !src.isRecycled()) {
            Rect tar = new Rect(0, 0, src.getWidth(), src.getHeight());
            final Rect outterRect = bounds == null ? tar : bounds;
            bmp = Bitmap.createBitmap(outterRect.right - outterRect.left,
                    outterRect.bottom - outterRect.top, config);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            final RectF rectF = new RectF(outterRect);
            paint.setAntiAlias(true);
            canvas.drawColor(Color.TRANSPARENT);
            final int color = 0xff424242;
            paint.setColor(color);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, tar, outterRect, paint);
        }
        return bmp;
    }

    /**
     * Recurses into every layer and clears each leaf's callback, so the drawables no longer call
     * back into a view.
     */
    public static void detachCallbacks(final Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                final LayerDrawable layer = (LayerDrawable) drawable;
                int count = layer.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    detachCallbacks(layer.getDrawable(i));
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 回收资源ID对应的Drawable
     *
     * @param resId
     */
    public static void recycleResource(int resId) {
        // Loads the drawable for resId and recycles its bitmap; out of memory during loading is
        // caught, followed by a gc request.
        if (resId > 0) {
            try {
                Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
                recycleDrawable(drawable);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }
        }
    }

    /**
     * 回收Drawable内部的bitmap资源
     *
     * @param drawable
     */
    public static void recycleDrawable(final Drawable drawable) {
        // Layers are handled recursively. A StateListDrawable only loses its callback, so the
        // bitmaps of its states are not recycled. A BitmapDrawable has its bitmap recycled.
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                final LayerDrawable layer = (LayerDrawable) drawable;
                int count = layer.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    recycleDrawable(layer.getDrawable(i));
                }
            } else if (drawable instanceof StateListDrawable) {
                drawable.setCallback(null);
            } else if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).setCallback(null);
                final Bitmap bmp = toBitmap(drawable);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    public static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Uses the density from settings at call time, not the targetDensity captured at class load.
     */
    public static BitmapDrawable toBitmapDrawable(Bitmap image) {
        BitmapDrawable d = null;
        if (image != null && !image.isRecycled()) {
            d = new BitmapDrawable(image);
            d.setTargetDensity(ReadSettings.getInstance().getDensity());
        }

        return d;
    }

    public static BitmapDrawable pathToBitmapDrawable(String path) {
        BitmapDrawable d = null;
        if (!TextUtils.isEmpty(path)) {
            d = new BitmapDrawable(path);
            d.setTargetDensity(ReadSettings.getInstance().getDensity());
        }

        return d;
    }

    /**
     * False for null; use isNullOrRecycled when null should count as unusable.
     */
    public static boolean isRecycledBitmap(final Bitmap bitmap) {
        return bitmap != null && bitmap.isRecycled();
    }

    /**
     * Any drawable that is not a BitmapDrawable gives a null bitmap here and so counts as not
     * recycled.
     */
    public static boolean isRecycledDrawable(final Drawable drawable) {
        return isRecycledBitmap(toBitmap(drawable));
    }

    public static boolean isNullOrRecycled(final Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Any drawable that is not a BitmapDrawable counts as null, and null itself does too.
     */
    public static boolean isNullOrRecycledDrawable(final Drawable drawable) {
        return isNullOrRecycled(toBitmap(drawable));
    }

    /** A drawable that can still be drawn: not null and its bitmap not recycled. */
    public static boolean isUsable(final Drawable drawable) {
        return drawable != null && !isRecycledDrawable(drawable);
    }

    public static void recycle(final Drawable drawable) {
        recycleDrawable(drawable);
    }

    /**
     * The icon of a custom color scheme: the hint text in textColor over backColor, or over
     * backDrawable when one is given.
     */
    public static Drawable createColorDrawable(int backColor, int textColor, Drawable backDrawable) {
        // createEditHintDrawable takes the text colour first and the background second, hence the
        // swapped order.
        return createEditHintDrawable(textColor, backColor, backDrawable);
    }

    /** A size given in a TypedValue unit (1 is dip), turned into pixels. */
    public static SizeValue createSize(int width, int height, int unit) {
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        return new SizeValue((int) TypedValue.applyDimension(unit, width, dm),
                (int) TypedValue.applyDimension(unit, height, dm));
    }

    /**
     * Stretches src to width x height in the given config (src's own when null). src is recycled
     * when recycleSource is set and a new bitmap was made.
     */
    public static Bitmap scaleToSize(Bitmap src, int width, int height, Bitmap.Config config, boolean recycleSource) {
        // src itself is returned, and recycleSource is ignored, when src is null or recycled, a
        // size is not positive, or the size already matches and config is null or equal: 100 by
        // 100 to 100 by 100 with null config returns src.
        if (isNullOrRecycled(src) || width <= 0 || height <= 0
                || (src.getWidth() == width && src.getHeight() == height && (config == null || config == src.getConfig()))) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(width, height, config != null ? config
                : (src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        new Canvas(dst).drawBitmap(src, null, new Rect(0, 0, width, height), paint);
        if (recycleSource) {
            src.recycle();
        }
        return dst;
    }

    /**
     * getLineSpacing() supplies the text colour and getSize() the background colour. With font
     * type 1 the image at the font path, loaded through loadDrawable, becomes the background.
     */
    public static Drawable createSchemeDrawable(SettingScheme scheme) {
        if (scheme == null) {
            return null;
        }

        int strokeColor = scheme.getLineSpacing();
        int bgColor = scheme.getSize();

        Drawable fontDrawable = null;

        if (scheme.getFontType() == 1) {// 自定义字体
            fontDrawable = loadDrawable(scheme.getFontPath());
        }

        fontDrawable = createEditHintDrawable(strokeColor, bgColor,
                fontDrawable);

        return fontDrawable;
    }

    /**
     * Same body as createSchemeDrawable.
     */
    public static Drawable createIconDrawable2(SettingScheme scheme) {
        if (scheme == null) {
            return null;
        }

        int strokeColor = scheme.getLineSpacing();
        int bgColor = scheme.getSize();

        Drawable fontDrawable = null;

        if (scheme.getFontType() == 1) {// 自定义字体
            fontDrawable = loadDrawable(scheme.getFontPath());
        }

        fontDrawable = createEditHintDrawable(strokeColor, bgColor,
                fontDrawable);

        return fontDrawable;
    }

    /**
     * @param strokeColor : stroke color
     * @param bgColor     : background color
     * @return : return the result drawable
     */
    public static Drawable createEditHintDrawable(int strokeColor, int bgColor,
                                                  Drawable backDrawable) {
        // 65 dip square in ARGB_4444, filled with bgColor or covered by backDrawable. Two hint
        // strings follow. The first baseline is 0.15 × size + text size, the second text size +
        // 1.2 × that, and both start at the left edge that centres the first string. At density 2
        // and font scale 1: size 130, text 36, baselines 55.5 and 102.6.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                65, ApplicationInit.appContext.getResources()
                        .getDisplayMetrics());

        Bitmap bitmap = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        // 默认底色
        if (backDrawable == null || isRecycledDrawable(backDrawable)) {
            canvas.drawColor(bgColor);
        } else {
            backDrawable.setBounds(0, 0, size, size);
            backDrawable.draw(canvas);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeColor);

        int strokeSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        ApplicationInit.appContext.getResources()
                                .getDisplayMetrics());

        int segmentSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                        ApplicationInit.appContext.getResources()
                                .getDisplayMetrics());

        paint.setStrokeWidth(strokeSize);

        float halfSegmentSize = segmentSize / 2.0f;

        float th = 0.15f * size; // 文字上边距
        float secondRowTop = 0.35f * size;
        float centerX = size / 2.0f;

        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, ApplicationInit.appContext
                        .getResources().getDisplayMetrics());

        paint.setTextSize(textSize); // 设置字体大小

        th += textSize;

        String longClickString = ApplicationInit.appContext.getString(R.string.edit_long_click);
        String longClickString2 = ApplicationInit.appContext.getString(R.string.edit_long_click_2);

        float textWidth = paint.measureText(longClickString) / 2;

        canvas.drawText(longClickString, size / 2.0f - textWidth, th, paint);
        canvas.drawText(longClickString2, size / 2.0f - textWidth,
                textSize + 1.2f * th, paint);

        return toDrawable(bitmap);
    }

    /**
     * 生成带文字的图标
     */
    public static Drawable createTextDrawable(String text, int foreGroundColor,
                                              int backGroundColor, Drawable backDrawable) {
        // Defaults: 65 dip square, 14 sp text, 2 dip extra offset.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                65, ApplicationInit.appContext.getResources()
                        .getDisplayMetrics());

        return createTextDrawable(size, text, foreGroundColor, 14, 2,
                backGroundColor, backDrawable);
    }

    public static Drawable createTextDrawable(int size, String text,
                                              int foreGroundColor, float textSize, float textOffsetY,
                                              int backGroundColor, Drawable backDrawable) {
        return toDrawable(createTextBitmap(size, text, foreGroundColor,
                textSize, textOffsetY, backGroundColor, backDrawable));
    }

    /**
     * Same defaults as createTextDrawable, returning the bitmap without wrapping it.
     */
    public static Bitmap createTextBitmap(String text, int foreGroundColor,
                                          int backGroundColor, Drawable backDrawable) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                65, ApplicationInit.appContext.getResources()
                        .getDisplayMetrics());

        return createTextBitmap(size, text, foreGroundColor, 14, 2,
                backGroundColor, backDrawable);
    }

    /**
     * Draws backGroundColor, then backDrawable, then one centred line of text. size / 10 * 7 uses
     * integer division. Example at density 2, size 130, 14 sp text of 28 px, offset 4: th = 4 + 91
     * + 28 = 123 and the baseline is 109. backDrawable gets left 32, top 26 − 14 = 12, right 96
     * and bottom 91 − 14 = 77.
     */
    public static Bitmap createTextBitmap(int size, String text,
                                          int foreGroundColor, float textSize, float textOffsetY,
                                          int backGroundColor, Drawable backDrawable) {
        float textOffsetHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textOffsetY,
                ApplicationInit.appContext.getResources().getDisplayMetrics());

        float tSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, ApplicationInit.appContext
                        .getResources().getDisplayMetrics());

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(foreGroundColor);
        p.setTextSize(tSize); // 设置字体大小

        float th = textOffsetHeight + (size / 10 * 7 + tSize);

        float textWidth = p.measureText(text) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        // 默认底色
        canvas.drawColor(backGroundColor);

        if (backDrawable != null && !isRecycledDrawable(backDrawable)) {
            backDrawable.setBounds(0 + size / 4, (int) (size / 5 - tSize / 2),
                    size / 4 * 3, (int) (size / 10 * 7 - tSize / 2));
            backDrawable.draw(canvas);
        }


        canvas.drawText(text, size / 2.0f - textWidth, th - tSize / 2, p);

        return bitmap;
    }

    /**
     * Paths containing "/smiley_image/Custom/" are read from the file system and all others from
     * assets. inSampleSize 4 decodes at a quarter of the width and height. An empty path, a decode
     * returning null or any exception all give the default_cover drawable.
     */
    public static Drawable loadDrawable(final String path) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(path)) {
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Rect rect = new Rect();
                Bitmap bitmap = BitmapFactory.decodeStream(path.contains("/smiley_image/Custom/") ? new FileInputStream(new File(path)) : ApplicationInit.appContext
                        .getAssets().open(path), rect, options);
                drawable = toDrawable(bitmap);
            } catch (Exception ex) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(
                        R.drawable.default_cover);
            }
        }
        return drawable != null ? drawable : ApplicationInit.appContext
                .getResources().getDrawable(R.drawable.default_cover);
    }

    /**
     * Saves a Bitmap object to disk.
     *
     * @param bitmap   The bitmap to save.
     * @param filename The location to save the bitmap to.
     * @param format   The format of the bitmap.
     */
    public static boolean saveBitmap(final Bitmap bitmap, final String filename,
                                     final Bitmap.CompressFormat format) {
        // Empty or null filename reports false without touching the disk.
        if (!TextUtils.isEmpty(filename)) {
            return saveBitmap(bitmap, new File(filename), format);
        }
        return false;
    }

    /**
     * Saves a Bitmap object to disk.
     *
     * @param bitmap The bitmap to save.
     * @param file   The location to save the bitmap to.
     * @param format The format of the bitmap.
     */
    public static boolean saveBitmap(final Bitmap bitmap, final File file,
                                     final Bitmap.CompressFormat format) {
        // Missing parent folders and the file are created first. A null format means PNG. The
        // result is compress's return value, or false on any exception, and the stream is closed
        // in every case.
        boolean ret = false;
        if (file != null && bitmap != null && !bitmap.isRecycled()) {
            BufferedOutputStream bos = null;
            try {

                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                ret = bitmap.compress(format == null ? Bitmap.CompressFormat.PNG
                        : format, 100, bos);
                bos.flush();
            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception exc) {
                        Logger.warn(exc);
                    }
                }
            }
        }
        return ret;
    }

    public static int getByteSize(Bitmap bitmap) {
        // Row bytes times height: 100 by 50 in ARGB_8888 has 400 row bytes, so 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 按指定大小裁剪为圆形（圆角半径为短边的一半）
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int width, int height) {
        // The corner radius is half the shorter side, so only a square result is a circle; 200 by
        // 100 gives radius 50 and rounded ends. The source's top-left width by height region is
        // copied without scaling. The result is null for a null or recycled source or on
        // exception.
        Bitmap result = null;
        try {
            if (!isNullOrRecycled(bitmap)) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff424242);

                Rect targetRect = new Rect(0, 0, width, height);
                final RectF rectF = new RectF(targetRect);
                float radius;
                if (height > width) {
                    radius = width / 2;
                } else {
                    radius = height / 2;
                }
                Canvas canvas = new Canvas(result);

                canvas.drawARGB(0, 0, 0, 0);

                canvas.drawRoundRect(rectF, radius, radius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(bitmap, targetRect, targetRect, paint);
                canvas.save();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap) {
        // Corner radius of 9 dip converted to pixels.
        return roundCorners(bitmap, AppUtil.dpToPx(9.0f));
    }

    public static Bitmap toSquareCorners(Bitmap bitmap) {
        // Radius 0 still makes an ARGB_8888 copy through the same masking path.
        return roundCorners(bitmap, 0);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int cornerWidth) {
        // Uses the shared maskPaint. Its xfermode is cleared so the rounded rectangle is drawn as
        // a plain opaque fill, then SRC_IN keeps the bitmap only inside it.
        Bitmap result = null;
        try {
            if (!isNullOrRecycled(bitmap)) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Paint paint = maskPaint;
                paint.setXfermode(null);

                Rect targetRect = new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight());

                final RectF rectF = new RectF(targetRect);
                float radius = cornerWidth;
                Canvas canvas = new Canvas(result);

                canvas.drawARGB(0, 0, 0, 0); /* 设置背景颜色 */

                canvas.drawRoundRect(rectF, radius, radius, paint);

                /* 为合并设置 Xfermode */
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                /* 绘合并图上演示的目标图 */
                canvas.drawBitmap(bitmap, targetRect, targetRect, paint);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Delegates to applyLayerOverlay with the application context; null for a null or recycled
     * bitmap or when that call throws.
     */
    public static Bitmap applyOverlay(Bitmap bitmap, int color) {

        Bitmap result = null;
        try {
            if (!isNullOrRecycled(bitmap)) {
                result = applyLayerOverlay(ApplicationInit.appContext, bitmap);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * 专辑封面叠加图片
     */
    public static Bitmap applyLayerOverlay(Context context, Bitmap src) {
        // Output takes the overlay resource's size. src is scaled into a square as wide as the
        // overlay and aligned to its bottom, then the overlay is drawn on top. A 300 by 340
        // overlay places src at (0, 40) to (300, 340), leaving the top 40 rows to the overlay
        // alone.
        Bitmap bk = BitmapFactory.decodeResource(context.getResources(),
                com.tormelin.R.drawable.ximalaya_layer);
        int bk_height = bk.getHeight();
        int bk_width = bk.getWidth();
        Bitmap tTargetBitmap = Bitmap.createBitmap(bk_width, bk_height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tTargetBitmap);

        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dstRect = new Rect(0, bk_height - bk_width, bk_width, bk_height);

        Paint srcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(src, srcRect, dstRect, srcPaint);

        canvas.drawBitmap(bk, 0, 0, srcPaint);

        return tTargetBitmap;
    }

    public static Bitmap clipCorners(Bitmap bitmap, int cornerWidth, int clipStyle) {
        // All four corners are rounded first. Then each corner selected in clipStyle is filled
        // back as a cornerWidth square, so selected corners stay square and the rest stay rounded.
        // TOP_LEFT_MASK | TOP_RIGHT_MASK gives square top corners and rounded bottom ones. SRC_IN
        // then keeps the bitmap inside that shape.
        Bitmap tTargetBitmap = null;
        try {
            if (!isNullOrRecycled(bitmap)) {
                tTargetBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                Canvas canvas = new Canvas(tTargetBitmap);
                canvas.drawARGB(0, 0, 0, 0); /* 设置背景颜色 */

                Paint tMaskPaint = new Paint();
                tMaskPaint.setAntiAlias(true);
                tMaskPaint.setColor(Color.BLACK);

                canvas.drawRoundRect(new RectF(0, 0, srcWidth, srcHeight),
                        cornerWidth, cornerWidth, tMaskPaint);
                if ((CornerFlags.TOP_LEFT_MASK & clipStyle) > 0) {
                    canvas.drawRect(new Rect(0, 0, cornerWidth, cornerWidth), tMaskPaint);
                }
                if ((CornerFlags.TOP_RIGHT_MASK & clipStyle) > 0) {
                    canvas.drawRect(new Rect(srcWidth - cornerWidth, 0, srcWidth, cornerWidth), tMaskPaint);
                }
                if ((CornerFlags.BOTTOM_LEFT_MASK & clipStyle) > 0) {
                    canvas.drawRect(new Rect(0, srcHeight - cornerWidth, cornerWidth, srcHeight), tMaskPaint);
                }
                if ((CornerFlags.BOTTOM_RIGHT_MASK & clipStyle) > 0) {
                    canvas.drawRect(new Rect(srcWidth - cornerWidth, srcHeight - cornerWidth, srcWidth, srcHeight), tMaskPaint);
                }

                tMaskPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN));

                Rect rect = new Rect(0, 0, srcWidth, srcHeight);
                canvas.drawBitmap(bitmap, rect, rect, tMaskPaint);
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        return tTargetBitmap;
    }

    /**
     * 根据图片路径加载指定大小的图片
     *
     * @param path      的图片路径
     * @param maxWidth  最大允许的图片宽度
     * @param maxHeight 最大允许的图片高度
     * @return 加载完成的位图
     */
    public static Bitmap decodeScaledFile(String path, int maxWidth,
                                          int maxHeight) {
        // Passes DEFAULT_MAX_EDGE as maxEdge.
        return decodeSampled(path, DEFAULT_MAX_EDGE, maxWidth, maxHeight);
    }

    /**
     * 根据图片路径加载指定大小的图片
     *
     * @param path 的图片路径
     * @return 加载完成的位图
     */
    public static Bitmap decodeSampled(String path, int maxEdge, int maxWidth,
                                       int maxHeight) {
        // Two-pass decode: a bounds-only pass fills outWidth and outHeight, then a sampled pixel
        // decode, then resizeStretch to exactly maxWidth by maxHeight, ignoring aspect ratio.
        // Exceptions are printed and whatever was last decoded, possibly null, is returned.
        Bitmap decodeBitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            // 1、decode bitmap boundary in disk
            option.inJustDecodeBounds = true;
            decodeBitmap = BitmapFactory.decodeFile(path, option);

            // 2、decode bitmap under filter
            option.inJustDecodeBounds = false;
            int expect = Math.max(maxWidth, maxHeight);

            // Sample size is the longer image side over the longer target side, floored. 4000 by
            // 3000 into 800 by 600 gives 5, and the decoder rounds that down to a power of two, 4.
            // An image smaller than the target gives 0, which decodes at full size.
            option.inSampleSize = (int) Math.floor(Math.max(option.outHeight,
                    option.outWidth)
                    / (float) expect);

            decodeBitmap = BitmapFactory.decodeFile(path, option);

            // resizeStretch takes the height before the width, so the output is maxWidth wide
            // and maxHeight tall.
            decodeBitmap = resizeStretch(decodeBitmap, maxHeight, maxWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeBitmap;
    }

    /**
     * 压缩图的最大尺寸 到期望的值
     *
     * @throws java.io.IOException
     */
    public static Bitmap compressToLimit(Bitmap src, final int maxKb,
                                         int maxWidth, int maxHeight) throws IOException {
        // src is first center-cropped to maxWidth by maxHeight; resizeCenterCrop recycles the
        // original when it makes a new bitmap. The fitted JPEG bytes are then decoded back as
        // RGB_565.
        if (src != null) {
            // resize bitmap for default limit
            src = resizeCenterCrop(src, maxHeight, maxWidth);

            Bitmap decodeBitmap = null;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = DECODE_CONFIG;
            option.inPurgeable = true;
            option.inInputShareable = true;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = DEFAULT_QUALITY;
            int realSize = -1;

            // Each pass rewrites the whole JPEG into out, so out is reset before the next try;
            // quality drops by a factor of 0.85 with the result truncated to int, e.g. 90 -> 76 ->
            // 64 -> 54 -> 45. The loop ends when the size fits maxKb * 1024 bytes, when quality
            // has reached 0 or when compress returns false.
            while (src.compress(COMPRESS_FORMAT, quality, out)) {
                realSize = out.toByteArray().length;

                if (realSize <= (maxKb * BYTES_PER_KB)) {
                    break;
                }
                if (quality <= 0) {
                    break;
                }
                out.reset();

                quality *= QUALITY_STEP;
            }

            // realSize stays -1 only when the first compress call returns false; then the cropped
            // bitmap is returned as is.
            if (realSize >= 0) {
                byte[] data = out.toByteArray();

                decodeBitmap = BitmapFactory.decodeByteArray(data, 0,
                        realSize, option);

                out.flush();
                out.close();

            } else {
                decodeBitmap = src;
            }
            return decodeBitmap;
        } else {
            return src;
        }
    }

    /**
     * 500 KB limit. An IOException keeps src; the RuntimeException that compressToKb throws when
     * JPEG compression fails is not caught here.
     */
    public static Bitmap decompressDefault(Bitmap src) {
        Bitmap decompress = src;
        try {
            decompress = compressToKb(src, 500);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return decompress;
    }

    /**
     * 将图片压缩到指定kb以内
     *
     * @param maxKb
     * @throws java.io.IOException
     */
    public static Bitmap compressToKb(Bitmap src, final int maxKb) throws IOException {

        // Unlike compressToLimit, nothing is resized first. On success src is recycled and a new
        // RGB_565 bitmap is decoded from the JPEG bytes; if the first compress fails a
        // RuntimeException is thrown and src is kept.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = DECODE_CONFIG;
        option.inPurgeable = true;
        option.inInputShareable = true;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int realSize = -1;
        int quality = DEFAULT_QUALITY;
        // Same quality loop as compressToLimit: start at 90, multiply by 0.85 and truncate each
        // round until the JPEG fits within maxKb * 1024 bytes or quality has reached 0.
        while (src.compress(COMPRESS_FORMAT, quality, out)) {
            realSize = out.toByteArray().length;

            if (realSize <= (maxKb * BYTES_PER_KB)) {
                break;
            }
            if (quality <= 0) {
                break;
            }
            out.reset();
            quality *= QUALITY_STEP;
        }

        if (realSize >= 0) {
            byte[] data = out.toByteArray();

            // The decode works from the byte copy, so src is no longer needed.
            src.recycle();

            return BitmapFactory.decodeByteArray(data, 0, realSize, option);
        } else {
            throw new RuntimeException(
                    "Can't compress the bitmap , check the CompressFormat ");
        }
    }

    /**
     * Same two-pass decode and exact stretch as decodeSampled, without the maxEdge parameter.
     */
    public static Bitmap decodeFitted(String path, int maxWidth, int maxHeight) {
        Bitmap decodeBitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            // 1、decode bitmap boundary in disk
            option.inJustDecodeBounds = true;
            decodeBitmap = BitmapFactory.decodeFile(path, option);

            // 2、decode bitmap under filter
            option.inJustDecodeBounds = false;

            // Same floor ratio as decodeSampled: the longer image side over the longer of maxWidth
            // and maxHeight.
            int expect = Math.max(maxWidth, maxHeight);
            option.inSampleSize = (int) Math.floor(Math.max(option.outHeight,
                    option.outWidth)
                    / (float) expect);

            decodeBitmap = BitmapFactory.decodeFile(path, option);

            // Arguments follow resizeStretch's (maxHeight, maxWidth) signature, the same way as
            // in decodeSampled.
            decodeBitmap = resizeStretch(decodeBitmap, maxHeight, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeBitmap;
    }

    /**
     * 拉伸填充至合适的大小
     */
    public static Bitmap resizeStretch(Bitmap source, int maxHeight,
                                       int maxWidth) {
        // Stretches to exactly maxWidth by maxHeight in RGB_565, so 400 by 300 into 200 by 200 is
        // distorted. The source is recycled when a new bitmap is made and returned unchanged when
        // sizes already match.
        int srcHeight = source.getHeight();
        int srcWidth = source.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (srcHeight != maxHeight || srcWidth != maxWidth) {
            Bitmap dstbmp = Bitmap.createBitmap(maxWidth, maxHeight,
                    DECODE_CONFIG);
            new Canvas(dstbmp).drawBitmap(source, null, new Rect(0, 0,
                    maxWidth, maxHeight), paint);
            source.recycle();
            System.gc();

            return dstbmp;
        }
        return source;
    }

    /**
     * 根据图片压缩尺寸裁剪至合适的大小
     */
    public static Bitmap decodeCenterCropped(String imagePath, int maxHeight,
                                             int maxWidth) {
        // Same sampled decode as decodeSampled, but fitted with resizeCenterCrop, which keeps
        // aspect ratio.
        Bitmap decodeBitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            // 1、decode bitmap boundary in disk
            option.inJustDecodeBounds = true;
            decodeBitmap = BitmapFactory.decodeFile(imagePath, option);

            // 2、decode bitmap under filter
            option.inJustDecodeBounds = false;

            int max = Math.max(maxHeight, maxWidth);
            option.inSampleSize = (int) Math.floor(Math.max(option.outHeight,
                    option.outWidth)
                    / (float) max);

            decodeBitmap = BitmapFactory.decodeFile(imagePath, option);

            decodeBitmap = resizeCenterCrop(decodeBitmap, maxHeight, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeBitmap;
    }

    /**
     * 中心裁剪
     */
    public static Bitmap resizeCenterCrop(Bitmap bitmap, int maxHeight,
                                          int maxWidth) {
        // Scales by the larger of the two ratios and centres, cropping the overflow. 400 wide by
        // 300 high into 200 by 200: ratios 0.5 and 0.667, scale 0.667, drawn 267 by 200 shifted 33
        // left. When one target side equals the source and the other is larger, both ratios are at
        // least 1, so the scale stays 1: 200 by 100 into 200 by 150 leaves 25-row bands of the new
        // bitmap's initial pixels above and below. The source is recycled whenever sizes differ.
        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (srcHeight != maxHeight || srcWidth != maxWidth) {
            Matrix matrix = new Matrix();
            float srcScale = 1.0f;

            float scaleW = maxWidth / (float) srcWidth;
            float scaleH = maxHeight / (float) srcHeight;

            if (maxHeight > srcHeight && maxWidth > srcWidth) {
                srcScale = Math.max(scaleW, scaleH);
            } else if (maxHeight < srcHeight && maxWidth < srcWidth) {
                srcScale = Math.max(scaleW, scaleH);

            } else {
                if (scaleH >= 1.0f && scaleW >= 1.0f) {
                    srcScale = 1.0f;
                } else {
                    srcScale = Math.max(scaleW, scaleH);
                }
            }

            matrix.postScale(srcScale, srcScale);

            Bitmap dstbmp = Bitmap.createBitmap(maxWidth, maxHeight,
                    DECODE_CONFIG);

            Canvas canvas = new Canvas(dstbmp);

            matrix.postTranslate((maxWidth - srcWidth * srcScale) / 2.0f,
                    (maxHeight - srcScale * srcHeight) / 2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);
            bitmap.recycle();
            System.gc();

            return dstbmp;
        }
        return bitmap;
    }

    /**
     * 保存图片到磁盘
     *
     * @param override 是否覆盖重写
     */
    public static boolean saveToFile(Bitmap bitmap, int quality,
                                     String saveFilePath, boolean override) {
        // Parent folders are created before the existence check, even when the file is later left
        // untouched.
        File saveFile = new File(saveFilePath);
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        // An existing file with override off counts as success and is not rewritten. A file that
        // cannot be opened or written reports false.
        if (saveFile.exists()) {
            if (override) {
                saveFile.delete();
            } else {
                return true;
            }
        }

        FileOutputStream fout = null;

        try {
            // The compress result is returned after finally has flushed and closed the stream.
            fout = new FileOutputStream(saveFile);

            return bitmap.compress(COMPRESS_FORMAT, quality, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return false;

    }

    public static boolean saveToFile(Bitmap bitmap, String saveFilePath,
                                     boolean override) {
        // Uses quality 90.
        return saveToFile(bitmap, BitmapUtils.DEFAULT_QUALITY, saveFilePath,
                override);
    }

    /**
     * 平铺图片
     *
     * @param src     ：源图片
     * @param width   ：目标宽
     * @param height  ：目标高
     * @param paint
     * @param isScale ：是否伸缩
     * @return
     */
    public static Bitmap tileBitmap(Bitmap src, int width, int height,
                                    Paint paint, boolean isScale) {
        // Output is width by height in RGB_565. src is stretched over the whole area when isScale
        // is set or it is larger on both sides; otherwise it is tiled from the top-left with
        // rounded-up counts, so width 500 and a 200 px source give 3 columns, the last clipped.
        // src is always recycled, so callers must not use it afterwards.
        Bitmap bgBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bgBitmap);

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        if (isScale || (srcHeight > height && srcWidth > width)) {
            RectF dstRect = new RectF(0, 0, width, height);
            canvas.drawBitmap(src, null, dstRect, paint);

        } else {
            // Ceiling division: 500 / 200 is 2 with a remainder, so 3; 400 / 200 is exactly 2.
            int x = width % srcWidth == 0 ? width / srcWidth : (width / srcWidth + 1);
            int y = height % srcHeight == 0 ? height / srcHeight : (height / srcHeight + 1);
            // 循环对画布进行涂鸦，达到平铺的效果
            for (int j = 0; j < y; j++) {
                for (int i = 0; i < x; i++) {
                    canvas.drawBitmap(src, i * srcWidth, j * srcHeight, paint);
                }
            }
        }

        src.recycle();
        return bgBitmap;
    }

    /**
     * Recycles olderBitmap unless it is null, already recycled or equal to newerBitmap. From API
     * 12, sameAs compares size, config and pixels, and the same instance counts as equal. On older
     * APIs any other instance, or a different size or config, causes a recycle.
     */
    @SuppressLint("NewApi")
    public static void recycleIfDifferent(final Bitmap olderBitmap,
                                          final Bitmap newerBitmap) {
        boolean recycle;
        if (olderBitmap == null || olderBitmap.isRecycled()) {
            recycle = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            recycle = !newerBitmap.sameAs(olderBitmap);
        } else {
            if (newerBitmap != olderBitmap
                    || olderBitmap.getWidth() != newerBitmap.getWidth()
                    || olderBitmap.getHeight() != newerBitmap.getHeight()
                    || newerBitmap.getConfig().compareTo(
                    olderBitmap.getConfig()) != 0) {
                recycle = true;
            } else {
                recycle = false;
            }
        }
        // Checks again that the old bitmap is not already recycled before freeing it.
        if (recycle && !olderBitmap.isRecycled()) {
            olderBitmap.recycle();
        }
    }


    /**
     * 对view进行截屏
     *
     * @param tView
     * @return
     */
    public static Bitmap captureView(View tView) {
        //获取屏幕尺寸
        int displayArray[] = AppUtil.getScreenSize();
        // The first two entries of AppUtil.getScreenSize() are used as the maximum width and
        // height.
        return captureView(tView, displayArray[0], displayArray[1]);
    }

    /**
     * 对view进行截屏
     *
     * @param tView
     * @param pMaxWidth:最大宽度
     * @param pMaxHeight:最高高度
     * @return
     */
    @SuppressLint("NewApi")
    public static Bitmap captureView(final View tView, int pMaxWidth,
                                     int pMaxHeight) {
        // With useDrawingCache, drawing-cache capture is enabled just long enough to build the
        // cache and then restored, and the cached bitmap is returned. Otherwise the view is
        // measured exactly pMaxWidth wide. Its height is unbounded because pMaxHeight is passed
        // with UNSPECIFIED. The view is then laid out at the origin, which changes its own bounds,
        // and drawn into a new ARGB_8888 bitmap.
        Bitmap screenshot = null;
        if (useDrawingCache) {
            if (tView.getDrawingCache() == null) {
                boolean savedState = tView.isDrawingCacheEnabled();
                tView.setDrawingCacheEnabled(true);
                tView.buildDrawingCache();
                tView.setDrawingCacheEnabled(savedState);
            }
            screenshot = tView.getDrawingCache();
        }
        if (screenshot == null) {
            tView.measure(View.MeasureSpec.makeMeasureSpec(pMaxWidth,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                    pMaxHeight, View.MeasureSpec.UNSPECIFIED));

            int tHeight = tView.getMeasuredHeight();
            int tWidth = tView.getMeasuredWidth();
            tView.layout(0, 0, tWidth, tHeight);
            screenshot = Bitmap.createBitmap(tWidth, tHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            tView.draw(canvas);
        }
        return screenshot;
    }

}
