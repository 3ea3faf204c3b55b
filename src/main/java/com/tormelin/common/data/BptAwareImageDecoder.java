/*
 * Decodes images for the image loader, sending any URI that ends in ".bpt" through CoverCache's
 * own bitmap reader and every other URI through the library's default decoding. For .bpt input,
 * the stream is wrapped in a DataInputStream, and both streams are closed before the result is
 * checked.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;
import com.tormelin.bookshelf.CoverCache;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 支持bpt格式
 * */
class BptAwareImageDecoder extends BaseImageDecoder {
	final UniversalDrawablePullover owner;

	BptAwareImageDecoder(UniversalDrawablePullover owner, boolean muteError) {
		super(muteError);
		this.owner = owner;
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {

		Bitmap decodedBitmap = null;

		String path = decodingInfo.getOriginalImageUri();
		// The match is case-sensitive on the whole URI, so "x.BPT" goes to the default decoder.
		if (path.endsWith(".bpt")) {
			InputStream sourceStream = getImageStream(decodingInfo);
			DataInputStream din = null;
			try {
				din = new DataInputStream(sourceStream);

				try {
					decodedBitmap = CoverCache.getInstance().readBitmap(din);
				} catch (ClassNotFoundException e) {
					// A ClassNotFoundException leaves the bitmap null, which is then logged below;
					// an IOException still propagates once the finally block has closed the
					// streams.
					e.printStackTrace();
				}
			} finally {
				IoUtils.closeSilently((Closeable) din);
				IoUtils.closeSilently((Closeable) sourceStream);
			}
			if (decodedBitmap == null) {
				L.e("Image can't be decoded [%s]", decodingInfo.getImageKey());
			}
		} else {
			decodedBitmap = super.decode(decodingInfo);
		}
		return decodedBitmap;
	}
}
