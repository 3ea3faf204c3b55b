package com.tormelin;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The platform's PDF renderer, which Robolectric lacks (its native part is not there, and on the
 * way to it the file descriptor is handed on through calls that Robolectric does not run on a
 * JVM): it reads no document, and says so as the platform does for a file that it can't read.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		throw new IOException("no PDF renderer on this host");
	}
}
