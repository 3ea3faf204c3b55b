/*
 * Answers two image requests back to back through the pay dispatcher, then runs the main looper
 * and checks that each ImageView holds a bitmap of its own width, 2 and 3. Because the widths
 * differ, a swapped answer fails the test.
 */
package com.ralmetix.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralmetix.net.RequestBody;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.payment.CallbackResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** Image answers of the pay screens: each decoded image shows in the view it was asked for. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Test
	public void twoImagesAnsweredTogetherEachShowInTheirOwnView() {
		ImageLoader loader = ImageLoader.getInstance();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		answer(loader.new PendingImage(first, "https://localhost/a.png", null, 1), 2);
		answer(loader.new PendingImage(second, "https://localhost/b.png", null, 2), 3);
		// Lets the loader's posted work set the drawables before they are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(2, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(3, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
	}

	/** The answer to an image request, as the request registry hands it to the dispatcher. */
	private static void answer(ImageLoader.PendingImage image, int width) {
		// Encodes a PNG of the given width and 1 pixel tall, wraps it as the response body, and
		// attaches the pending image as extraData before dispatching.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		RequestBody body = new RequestBody();
		body.setBody(png.toByteArray());
		CallbackResult result = new CallbackResult(9998, body);
		result.extraData = image;
		PayDispatcher.getInstance().dispatch(result);
	}
}
