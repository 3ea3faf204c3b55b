/*
 * Callback that receives a loaded bitmap together with the caller's request id.
 */
package com.ralmetix.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
  public void onBitmapLoaded(Bitmap bitmap, int resultCode);
}
