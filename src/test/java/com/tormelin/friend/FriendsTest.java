/*
 * Answers the followed and fans requests on StandInServer with one person each. It then opens the
 * friends screen as having new fans and checks each tab's list. It also checks the result the
 * screen leaves when it finishes.
 */
package com.tormelin.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The friends screen: the people followed (40022) and, on its tab, the fans (40023); seeing the fans clears their news. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private static byte[] people(String name, boolean newFan) {
		// Builds one person record with the name, a readuser action on that name and the newFan
		// flag among its fields, and wraps it in an ok reply.
		Reply person = new Reply().s(name).s("").s("ndaction:readuser(" + name + ")").s("").b(newFan).i(2).i(0);
		return Reply.ok(new Reply().i(0).i(1).record(person)).bytes();
	}

	@Test
	public void followedAndFansAreListedOnTheirTabs() {
		StandInServer server = StandInServer.start();
		server.answer(40022, people("Ann", false));
		server.answer(40023, people("Bob", true));
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtra("hasNewFans", true)).setup().get();
		ListView followed = (ListView) friends.findViewById(R.id.flow_interest);
		// Waits for the followed list to hold exactly one row before reading it.
		PayServer.await(() -> followed.getAdapter().getCount() == 1);
		assertEquals("Ann", ((ProtocolData.FriendInfo) followed.getAdapter().getItem(0)).nickName);

		((TabGroup) friends.findViewById(R.id.tabGroup)).setSelectedTabIndex(1);
		ListView fans = (ListView) friends.findViewById(R.id.fans);
		PayServer.await(() -> fans.getAdapter().getCount() == 1);
		assertEquals("Bob", ((ProtocolData.FriendInfo) fans.getAdapter().getItem(0)).nickName);
		friends.finish();
		// The default of true makes a missing extra fail; the screen must report the news as
		// cleared.
		assertFalse(Shadows.shadowOf(friends).getResultIntent().getBooleanExtra("hasNewFans", true));
	}
}
