/*
 * Signs up two new accounts against StandInServer. As the second account, it follows the side menu
 * to messages and on to friends. There the first account must be listed and the second's own
 * account must not. countOf counts the rows that carry a nickname.
 */
package com.tormelin.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends from the side menu's messages, with the stand-in server: the other accounts that it knows are listed. */
@RunWith(RobolectricTestRunner.class)
public class FriendsStandInTest {
	@Test
	public void anotherReaderIsListed() {
		StandInServer.start();
		NewReader first = NewReader.signUp();
		NewReader second = NewReader.signUp();
		GridView menu = (GridView) second.home.findViewById(R.id.gv_menu_item);
		String messagesTitle = second.home.getString(R.string.menu_label_msg);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			// The title must be followed by a line break in the row's text, so an item whose label
			// only begins with the same words is not clicked. The loop does not stop at a match
			// and clicks every such item.
			if (Screens.text(item).contains(messagesTitle + "\n")) {
				menu.performItemClick(item, i, i);
			}
		}
		MetaDetailActivity messages = NewReader.next(second.home, MetaDetailActivity.class);
		messages.findViewById(R.id.rightButton).performClick();
		FriendsActivity friends = NewReader.next(messages, FriendsActivity.class);
		ListView followed = (ListView) friends.findViewById(R.id.flow_interest);
		// Waits up to 10000 ms for the list to fill, since the friends come from the server after
		// the screen opens.
		assertTrue(ZoneScreens.until(() -> followed.getAdapter() != null && followed.getAdapter().getCount() > 0, 10000));
		boolean listed = false;
		for (int i = 0; i < followed.getAdapter().getCount(); i++) {
			listed |= first.account.equals(((ProtocolData.FriendInfo) followed.getAdapter().getItem(i)).nickName);
		}
		assertTrue(listed);
		// The signed-in account must appear zero times in its own list.
		assertEquals(0, countOf(followed, second.account));
	}

	/**
	 * Compares every row's nickName with equals, so a null nickName never counts and rows are
	 * counted however often they repeat.
	 */
	private static int countOf(ListView list, String nickName) {
		int count = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			count += nickName.equals(((ProtocolData.FriendInfo) list.getAdapter().getItem(i)).nickName) ? 1 : 0;
		}
		return count;
	}
}
