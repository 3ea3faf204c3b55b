/*
 * Receives the result of an avatar image load, shows the bitmap in the given view, and stores its
 * PNG-encoded bytes on the edit activity, or a zero-length array when no bitmap arrived.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;

import java.io.ByteArrayOutputStream;

class AvatarPullCallback implements IDrawablePullover.DrawableCallback
{
	final UserEditActivity activity;
	final ImageView imageView;
	
	AvatarPullCallback(UserEditActivity activity, ImageView imageView)
	{
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(int resultCode, Bitmap bitmap, String fromUri)
	{
		imageView.setImageBitmap(bitmap);

		if (null != bitmap)
		{
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

    		activity.avatarBytes = out.toByteArray();
		} else {
			activity.avatarBytes = new byte[0];
		}
	}
}
