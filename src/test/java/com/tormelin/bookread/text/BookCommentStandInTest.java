/*
 * Runs the comment flow end to end against StandInServer with an account made by NewReader.signUp.
 * The store book's "Write a comment" row leads to CommentActivity, which first sends the reader to
 * RealNameCheckActivity. Once the SMS code is entered and the result is returned, the comment is
 * typed and sent. The comment must then appear on the book's page, with the account name, after
 * going back to the list and reopening the book.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.usergrade.RealNameCheckActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment on a store book, with the stand-in server: the phone is verified first, then the comment shows on the book's page. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentStandInTest {
	@Test
	public void aCommentPostedOnAStoreBookShowsOnItsPage() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Write a comment");
		NewReader.row(window, "Write a comment").performClick();
		CommentActivity comment = NewReader.next(reader.home, CommentActivity.class);

		// no comment before the phone is verified: the code comes by SMS, here the stand-in's log
		RealNameCheckActivity check = NewReader.next(comment, RealNameCheckActivity.class);
		NewReader.enterSmsCode(check, "13800000001");
		check.findViewById(R.id.edit_phone_ok).performClick();
		// The check screen's result has to reach the comment screen before the content is typed
		// and sent.
		NewReader.returnResult(check, comment);

		((EditText) comment.findViewById(R.id.editText_content)).setText("The salt flats read like a dream.");
		comment.findViewById(R.id.rightButton).performClick();
		// Success is read from the comment screen finishing within 10 seconds, not from a toast.
		assertTrue(ZoneScreens.until(comment::isFinishing, 10000));
		// back to the store's list, and the book's page again
		reader.home.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The list is back when the book's title shows as a line of its own and the "Write a
		// comment" row is no longer found.
		assertTrue(ZoneScreens.until(() -> Screens.text(window).contains("The Salt Road\n") && NewReader.row(window, "Write a comment") == null, 15000));
		assertTrue(ZoneScreens.click(window, "The Salt Road"));
		assertTrue(ZoneScreens.until(() -> NewReader.row(window, "The salt flats read like a dream.") != null, 15000));
		// The comment's row also carries the account name as a line, tying the comment to the
		// signed-up reader.
		assertTrue(Screens.text(NewReader.row(window, "The salt flats read like a dream.")).contains(reader.account + "\n"));
	}
}
