/*
 * Drives the notes editor end to end. A fresh text file is written and two notes on it are stored
 * through the reader cache. Their ids are read back and put on the editor's intent. The test then
 * reads the editor's list through find and rows, opens the edit dialog from a row's image,
 * replaces the text and checks the list again after the positive button. Both helpers only read
 * views, so they can be called again after each change.
 */
package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.storage.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The notes editor that the reader opens on the notes of a place: it lists their texts, and a text is changed there. */
@RunWith(RobolectricTestRunner.class)
public class BookNoteEditTest {
	/** The first shown view of a type under a view. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Searches depth-first, a parent before its children. A match must also be shown, meaning
		// it and every ancestor are visible and attached, so hidden views of the type are passed
		// over.
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the text of every row, each bound afresh through getView with no view to reuse. The
	 * result follows the adapter's data even for rows not on screen.
	 */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.text(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	@Test
	public void theNotesOfAPlaceAreListedAndOneIsRewritten() throws IOException {
		// The nanoTime suffix gives each run its own path, so notes stored under another path are
		// not counted by the query below.
		File book = new File(StoragePaths.getWritableRoot(), "Walden" + System.nanoTime() + ".txt");
		FileWriter out = new FileWriter(book);
		out.write("I went to the woods because I wished to live deliberately.\n");
		out.close();
		StringBuilder ids = new StringBuilder();
		String[] texts = { "Why the woods?", "Live deliberately." };
		for (int i = 0; i < texts.length; i++) {
			Bookmark note = new Bookmark();
			note.setFilePath(book.getAbsolutePath());
			// Note i spans i*20 to i*20+8, which gives 0–8 and 20–28, two spans that do not
			// overlap.
			note.setNoteBeginLocation(i * 20);
			note.setNoteEndLocation(i * 20 + 8);
			note.setNoteContent(texts[i]);
			DatabaseManager.getReaderCache().addBookmark(note);
		}
		// Column 0 of each row is read as the note's id, and the ids are joined with commas, e.g.
		// "5,6", the form the editor's extra is given in.
		Cursor cursor = DatabaseManager.getReaderCache().queryNoteByFile(book.getAbsolutePath());
		while (cursor.moveToNext()) {
			ids.append(ids.length() == 0 ? "" : ",").append(cursor.getInt(0));
		}
		cursor.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class)
				.putExtra(BookNoteEditListActivity.EXTRA_BOOK_NOTE_IDS, ids.toString());
		BookNoteEditListActivity editor = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		Screens.settle(300);
		ListView notes = find(editor.getWindow().getDecorView(), ListView.class);
		assertEquals(2, notes.getAdapter().getCount());
		assertTrue(rows(notes), rows(notes).contains("Why the woods?") && rows(notes).contains("Live deliberately."));

		// The dialog opens from the image in a freshly bound row 0. The test leaves open which
		// note is row 0, so either text is accepted as the one before.
		notes.getAdapter().getView(0, null, notes).findViewById(R.id.image).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText text = find(dialog.getWindow().getDecorView(), EditText.class);
		String before = text.getText().toString();
		assertTrue(before, before.equals("Why the woods?") || before.equals("Live deliberately."));
		text.setText("Simplify, simplify.");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
		// The old text must be gone, so the edit replaced the note rather than adding another.
		assertTrue(rows(notes), rows(notes).contains("Simplify, simplify.") && !rows(notes).contains(before));

		book.delete();
	}
}
