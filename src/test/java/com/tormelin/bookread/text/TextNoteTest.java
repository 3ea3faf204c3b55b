package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.storage.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A note taken in a text book: the note button keeps it, and the notes list shows it with the book's name, its text and its time. */
@RunWith(RobolectricTestRunner.class)
public class TextNoteTest {
	@Test
	public void aNoteTakenInTheBookIsListedWithNameTextAndTime() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			text.append("Line ").append(i).append(" of the walk by the pond.\n");
		}
		File book = Reading.write("Walden.txt", text.toString().getBytes("UTF-8"));
		TextViewerActivity reader = Reading.open(book);

		// The selection, as a long press leaves it, then the note button of the popup that it opens.
		Bookmark selection = new Bookmark();
		selection.setStart(5);
		selection.setEnd(20);
		ApplicationInit.setCurrentItem(selection);
		new NoteAddClickListener((TextViewerMessageHandler) reader.toolControlHandler).onClick(null);
		ApplicationInit.setCurrentItem((Bookmark) null);
		long now = System.currentTimeMillis();

		StringBuilder ids = new StringBuilder();
		Cursor cursor = DatabaseManager.getReaderCache().queryNotesByBookOrFile(book.getAbsolutePath(), "", "");
		while (cursor.moveToNext()) {
			ids.append(ids.length() == 0 ? "" : ",").append(cursor.getInt(0));
		}
		cursor.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class)
				.putExtra(BookNoteEditListActivity.EXTRA_BOOK_NOTE_IDS, ids.toString());
		BookNoteEditListActivity list = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		Screens.settle(300);
		ListView notes = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, notes.getAdapter().getCount());
		View row = notes.getAdapter().getView(0, null, notes);
		assertEquals("Walden", ((TextView) row.findViewById(R.id.name)).getText().toString());
		String content = ((TextView) row.findViewById(R.id.content)).getText().toString();
		// The text is the reader's own label of the place: the line the page begins with.
		assertTrue(content, content.trim().length() > 0 && Reading.shown(reader).contains(content.trim()));
		String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
		long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time).getTime();
		assertTrue(time, Math.abs(now - shown) < 24 * 3600 * 1000L);
	}
}
