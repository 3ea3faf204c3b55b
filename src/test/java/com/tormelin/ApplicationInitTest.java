/*
 * Reads the static values that application start-up leaves behind and compares them with their
 * sources in AppUtil and StoragePaths. It then drives the public-address lookup in NetworkInfo2
 * against a local CoreServer. The lookup reads the static NetworkInfo2.ipInfoUrl, so each call
 * depends on the last address assigned there.
 */
package com.tormelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ping.NetworkInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What start-up sets up for every request, and the public-address lookup it starts. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {
	@Test
	public void startUpKnowsTheVersionScreenStorageAndALastingDeviceId() {
		assertEquals("1.0", ApplicationInit.appVersion);
		int[] size = AppUtil.getScreenSize();
		assertEquals(size[0] + "x" + size[1], ApplicationInit.screenResolution);
		assertFalse(ApplicationInit.deviceInfo.isEmpty());
		assertEquals("the id is kept, not made anew", ApplicationInit.deviceInfo, AppUtil.getOrCreateGuid());
		assertEquals("the phone's own storage is the app's", "/data/com.tormelin" + StoragePaths.getAppFolder(), StoragePaths.getInternalSubDir());
	}

	@Test
	public void theAddressLookupReadsThePageAtItsSettingAndGivesBlanksWithoutIt() throws Exception {
		String page;
		try (CoreServer server = new CoreServer()) {
			server.answer("<html><body>\n<p>Ip is10.0.0.7</p>\n<p>Come fromLakeside</p>\n</body></html>");
			NetworkInfo2.ipInfoUrl = page = server.url("/ip");
			// The expected values keep everything after each label up to the end of its line,
			// closing tag included.
			String[] info = NetworkInfo2.fetchIpInfo();
			assertEquals("10.0.0.7</p>", info[0]);
			assertEquals("Lakeside</p>", info[1]);
			// Exactly one request, for the path alone, shows that the lookup fetched the page
			// once.
			assertEquals("[/ip]", server.requests.toString());
		}
		// This is the same address after the server has stopped, so nothing answers and the lookup
		// returns two empty strings instead of throwing.
		NetworkInfo2.ipInfoUrl = page;
		assertArrayEquals(new String[] { "", "" }, NetworkInfo2.fetchIpInfo());
	}
}
