package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.tormelin.bookshelf.CoverCache;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 支持bpt格式
 * */
class BptAwareImageDecoder extends com.f.a.b.b.a_2 {
	final UniversalDrawablePullover owner;

	BptAwareImageDecoder(UniversalDrawablePullover owner, boolean muteError) {
		super(muteError);
		this.owner = owner;
	}

	@Override
	public Bitmap a(com.f.a.b.b.c decodingInfo) throws IOException {

		Bitmap decodedBitmap = null;

		String path = decodingInfo.c();
		// ".bpt" files are read with CoverCache; anything else goes to the default decoder.
		if (path.endsWith(".bpt")) {
			InputStream sourceStream = b(decodingInfo);
			DataInputStream din = null;
			try {
				din = new DataInputStream(sourceStream);

				try {
					decodedBitmap = CoverCache.getInstance().readBitmap(din);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} finally {
				com.f.a.c.c.a((Closeable) din);
				com.f.a.c.c.a((Closeable) sourceStream);
			}
			// A failed ".bpt" read is logged and returns null instead of throwing.
			if (decodedBitmap == null) {
				com.f.a.c.d.d("Image can't be decoded [%s]", decodingInfo.a());
			}
		} else {
			decodedBitmap = super.a(decodingInfo);
		}
		return decodedBitmap;
	}
}
