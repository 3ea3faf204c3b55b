/*
 * Lets the platform's PdfRenderer open files in tests. create reads the whole descriptor and
 * records one width and height pair per page object, and the page queries answer from that list
 * until ensurePdfDestroyed empties it. Rendering draws nothing.
 */
package com.tormelin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine behind the platform's PDF renderer (PdfProcessor, native code that Robolectric lacks),
 * as a plain stand-in: the platform's PdfRenderer runs on it. It opens a file with a PDF header, counts
 * the page objects that stand in the file's plain text, gives each page its MediaBox's size (its own,
 * else the document's, else a letter page) and renders every page blank. A file without the header
 * or without pages is refused with an IOException, as the platform refuses a file it can't load.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfRenderer {
	/**
	 * Lazy and DOTALL: each match runs from an "n m obj" header to the nearest endobj, across line
	 * breaks, and group 1 is the body.
	 */
	private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
	/**
	 * The lookahead keeps /Type /Pages, the page tree node, from counting as a page.
	 */
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

	/**
	 * One width and height in points per page, in the order the objects stand in the file; the
	 * list index is the page index.
	 */
	private final List<int[]> pages = new ArrayList<>();

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream(input.getFileDescriptor());
		// Reads from the start, wherever the caller left the descriptor.
		in.getChannel().position(0);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		// ISO-8859-1 maps every byte to one char, so binary content never fails to decode.
		String text = bytes.toString(StandardCharsets.ISO_8859_1.name());
		pages.clear();
		if (text.startsWith("%PDF-")) {
			// The first MediaBox anywhere in the file, else 612 by 792 points.
			int[] documentSize = size(text, new int[] {612, 792});
			Matcher object = OBJECT.matcher(text);
			while (object.find()) {
				if (PAGE.matcher(object.group(1)).find()) {
					pages.add(size(object.group(1), documentSize));
				}
			}
		}
		if (pages.isEmpty()) {
			throw new IOException("file not in PDF format or without pages");
		}
	}

	/** The first MediaBox's width and height in points, or the given size without one. */
	private static int[] size(String text, int[] otherwise) {
		Matcher box = MEDIA_BOX.matcher(text);
		if (!box.find()) {
			return otherwise;
		}
		// Absolute differences, so corners given in either order work: [0 0 595.5 841.9] gives 596
		// by 842.
		return new int[] {
				Math.round(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)))),
				Math.round(Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))))};
	}

	@Implementation
	protected int getNumPages() {
		return pages.size();
	}

	@Implementation
	protected int getPageWidth(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		return pages.get(index)[0];
	}

	@Implementation
	protected int getPageHeight(int index) {
		return pages.get(index)[1];
	}

	@Implementation
	protected void retainPage(int index) {
	}

	@Implementation
	protected void releasePage(int index) {
	}

	/** A blank page: the bitmap keeps what the caller cleared it to. */
	@Implementation
	protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params,
			boolean renderFormFields) {
	}

	@Implementation
	protected void ensurePdfDestroyed() {
		// After this, getNumPages is 0 until create runs again.
		pages.clear();
	}
}
