package com.tormelin.bookread.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ScreenSize;

import java.io.File;

/**
 * An opened PDF document, drawn with the platform's PdfRenderer. The renderer cannot open an
 * encrypted document, so such a file reports needsPassword and no password unlocks it; the
 * platform gives no outline either.
 */
public class PdfParser {
    public volatile boolean isPdfParserDestroy = false;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private boolean encrypted;

    private PdfParser(String path) throws Exception {
        descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (SecurityException e) {
            encrypted = true;
        }
    }

    public static PdfParser createPdfParser(String path) throws Exception {
        return new PdfParser(path);
    }

    public boolean needsPassword() {
        return encrypted;
    }

    public boolean authenticatePassword(String password) {
        return !encrypted;
    }

    /** The number of pages, or -1 when the document could not be read. */
    public synchronized int countPages() {
        return renderer == null ? -1 : renderer.getPageCount();
    }

    /** The size of a page in points, or null. */
    public synchronized ScreenSize getPageSize(int index) {
        if (renderer == null || isPdfParserDestroy || index < 0 || index >= renderer.getPageCount()) {
            return null;
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            return new ScreenSize(page.getWidth(), page.getHeight());
        } finally {
            page.close();
        }
    }

    /**
     * Draws the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into
     * bitmap, which must hold patchW x patchH.
     */
    public synchronized void drawPage(int index, Bitmap bitmap, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH) {
        if (renderer == null || isPdfParserDestroy || index < 0 || index >= renderer.getPageCount()) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.postScale((float) pageW / page.getWidth(), (float) pageH / page.getHeight());
            matrix.postTranslate(-patchX, -patchY);
            page.render(bitmap, new Rect(0, 0, Math.min(patchW, bitmap.getWidth()), Math.min(patchH, bitmap.getHeight())),
                    matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            page.close();
        }
    }

    public OutlineItem[] getOutline() {
        return null;
    }

    public synchronized void onDestroy() {
        isPdfParserDestroy = true;
        try {
            if (renderer != null) {
                renderer.close();
            }
            descriptor.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        renderer = null;
    }
}
