/*
 * Contract for per-vendor status bar styling; the styles shown test only for MODE_DARK.
 */
package com.tormelin.common.statusbar;

import android.view.Window;

public interface StatusBarStyle {
	
	public static final int MODE_LIGHT = 0x0001;
	public static final int MODE_DARK = 0x0002;
	
	public void setTranslucent(Window window,int mode);

    public void setDarkIcon(Window window,int mode);
}
