/*
 * Opens ViewPictureActivity with a picture address and the book name Night_ as intent extras, on
 * mounted external storage. One case serves a real PNG from a CoreServer, waits for it to show,
 * saves it and reads the saved path back out of the toast. The other points at an address that
 * cannot be reached and checks that saving is refused.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.tormelin.CoreServer;
import com.tormelin.R;
import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** Viewing a book's picture full size, and saving it to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ViewPictureActivityTest {
	private static ViewPictureActivity open(String url) {
		// External storage is marked mounted so saving has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(ViewPictureActivity.class, new Intent()
				.putExtra(ViewPictureActivity.EXTRA_PICTURE_URL, url)
				.putExtra(ViewPictureActivity.EXTRA_BOOK_NAME, "Night_")).setup().get();
	}

	@Test
	public void thePictureShowsAndIsSavedUnderTheBooksName() throws Exception {
		try (CoreServer server = new CoreServer()) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// An 8 by 12 PNG; its byte count is later compared with the saved file's length.
			ImageIO.write(new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB), "png", png);
			server.body = png.toByteArray();
			ViewPictureActivity viewer = open(server.url("/cover.png"));
			Screens.settle(1500);
			assertNotNull(((ImageView) viewer.findViewById(R.id.picture)).getDrawable());

			viewer.findViewById(R.id.download).performClick();
			Screens.settle(100);
			String said = ShadowToast.getTextOfLatestToast();
			String prefix = viewer.getString(R.string.picture_save_to);
			// The toast is the picture_save_to text followed by the saved path, whose file name
			// joins the book name and the address's last part: Night_ + cover.png.
			assertTrue(said, said.startsWith(prefix) && said.endsWith("Night_cover.png"));
			// Everything after the prefix is taken as the path, and the file there must be exactly
			// as long as the served bytes.
			assertEquals(png.size(), new File(said.substring(prefix.length())).length());

			// Tapping the picture closes the viewer.
			viewer.findViewById(R.id.picture).performClick();
			assertTrue(viewer.isFinishing());
		}
	}

	@Test
	public void aPictureNotFetchedCannotBeSaved() {
		// Nothing listens on port 1, so no picture is fetched and saving reports
		// picture_not_found.
		ViewPictureActivity viewer = open("http://localhost:1/none.png");
		viewer.findViewById(R.id.download).performClick();
		Screens.settle(100);
		assertEquals(viewer.getString(R.string.picture_not_found), ShadowToast.getTextOfLatestToast());
	}
}
