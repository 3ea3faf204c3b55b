/*
 * pickMode gives 2 for wide styles and 5 otherwise; needsRefresh holds only for modes below 1
 * while purchase hints are off.
 */
package com.tormelin.zone;

import com.tormelin.util.AppUtil;

public class ZoneModeHelper {
	
	public static final int MODE_NARROW = 1;
	
	public static final int MODE_WIDE = 5;
	
	public static int pickMode(boolean useWideStyles) {
		return useWideStyles ? 2 : MODE_WIDE;
	}
	
	public static boolean needsRefresh(int mode) {
		return mode < MODE_NARROW && !AppUtil.isPurchaseHintEnabled();
	}

}
