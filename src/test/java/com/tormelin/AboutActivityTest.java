/*
 * Checks the version label on the about screen and its update check, against a local CoreServer
 * that answers with a fixed XML reply. openAndCheck sets the update address before it builds the
 * activity, clicks the check button and then waits 1500 ms for the background work. Each test then
 * reads the latest toast, the latest dialog or the recorded request to tell which outcome came:
 * already the latest, a newer version offered, or failure.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The about screen: the version shown, and the update check against a stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private AboutActivity openAndCheck(String updateUrl) {
		// This is assigned before the activity exists, so the click reads this server's address.
		AppConstants.urlAppUpdate = updateUrl;
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.check_update_button).performClick();
		Screens.settle(1500);
		return about;
	}

	@Test
	public void checkUpdateSaysTheAppIsTheLatest() throws Exception {
		try (CoreServer server = new CoreServer()) {
			server.answer("<root><status><code>0</code></status><data><returndata><version>1.0</version></returndata></data></root>");
			AboutActivity about = openAndCheck(server.url("/update?"));
			assertEquals(about.getString(R.string.softUpdate_label_alreadyLast, about.getString(R.string.version)),
					ShadowToast.getTextOfLatestToast());
			// The request adds the app's version and package to the address that ends in '?'. The
			// assertion message lists every recorded request, so a failure shows what was actually
			// asked.
			assertTrue(server.requests.toString(), server.requests.get(0).contains("version=1.0&packageid=com.tormelin"));
			// The waiting screen must be gone once the reply has been handled.
			assertTrue(!about.isWaiting());
		}
	}

	@Test
	public void checkUpdateOffersANewVersion() throws Exception {
		try (CoreServer server = new CoreServer()) {
			server.answer("<root><status><code>0</code></status><data><returndata><version>2.0</version><content>Faster pages</content>"
					+ "<filelist><file>" + server.url("/app.apk") + "</file></filelist></returndata></data></root>");
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			openAndCheck(server.url("/update?"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Faster pages", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());
			assertTrue(((TextView) dialog.findViewById(R.id.ver_tip)).getText().toString().contains("2.0"));
		}
	}

	@Test
	public void checkUpdateWithoutServerSaysItFailed() throws Exception {
		String url;
		try (CoreServer server = new CoreServer()) {
			// The server is closed at once, so the url names a port where nothing listens any more
			// and the request fails.
			url = server.url("/update?");
		}
		AboutActivity about = openAndCheck(url);
		assertEquals(about.getString(R.string.softUpdate_label_UpdateFail), ShadowToast.getTextOfLatestToast());
	}
}
