/*
 * Shows two dialogs on one activity and reaches their views through ShadowDialog.getLatestDialog.
 * The first is the exit-bookshelf confirmation from CartoonUtils, whose two buttons call doButton1
 * and doButton2. The second is an integer choice list from DialogHelper, which reports the chosen
 * index through a LayerListener.
 */
package com.tormelin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.util.CartoonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs: a question with two answers, and a choice from a list. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * A field initialiser, so JUnit's new instance for each case gives every case its own
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aConfirmDialogShowsItsTextsAndPassesTheAnswerOn() {
		final List<String> answers = new ArrayList<>();
		// The listener records which button's method ran; only button2 is tapped, so only "join"
		// may appear.
		CartoonUtils.showExitBookshelfDialog(activity, new ConfirmDialog.Listener() {
			public void doButton1() {
				answers.add("cancel");
			}

			public void doButton2() {
				answers.add("join");
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This dialog has no title: the title view is GONE, and the content and button2 texts come
		// from string resources.
		assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
		assertEquals(activity.getString(R.string.hint_exit_bookshelf_tip), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals(activity.getString(R.string.join_the_bookshelf), ((TextView) dialog.findViewById(R.id.button2)).getText().toString());
		dialog.findViewById(R.id.button2).performClick();
		assertEquals("[join]", answers.toString());
		// Answering also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	/**
	 * Searches the view tree depth first and returns the first ListView found, or null; the choice
	 * dialog's list is found by walking its decor view.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The loop condition also tests instanceof, so a view that is not a group ends the loop at
		// once and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aChoiceDialogMarksTheCurrentItemAndAnswersTheChosenOne() {
		final List<Integer> chosen = new ArrayList<>();
		// Index 1, Medium, is the current value and must show as checked.
		DialogHelper.showIntChoiceDialog(activity, new String[] { "Small", "Medium", "Large" }, 1, new LayerListener<Integer>() {
			@Override
			public void onLoaded(Integer result) {
				chosen.add(result);
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = listIn(dialog.getWindow().getDecorView());
		assertEquals(1, list.getCheckedItemPosition());
		// Clicking row 2 with id 2 chooses Large.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// Runs pending main-looper work, so whatever the click posted has happened before the
		// answer and the dismissal are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("[2]", chosen.toString());
		assertFalse(dialog.isShowing());
	}
}
