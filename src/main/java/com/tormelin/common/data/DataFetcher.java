/*
 * Subclass of NetDataLoader that adds only constructors and a RequestType holder re-exposing three
 * DataType constants. The Looper constructor passes its looper on to NetDataLoader.
 */
package com.tormelin.common.data;

import android.os.Looper;

/**
 * The net data loader under the name some callers use; RequestType names its data types.
 */
public class DataFetcher extends NetDataLoader {

	public static final class RequestType {
		public static final DataType QT = DataType.QT;
		public static final DataType ACT = DataType.ACT;
		public static final DataType DOM = DataType.DOM;

		private RequestType() {
		}
	}

	public DataFetcher() {
	}

	public DataFetcher(Looper looper) {
		super(looper);
	}
}
