/*
 * Writes a three-chapter EPUB into the app's files folder, opens EpubInfoActivity on its path and
 * works the contents screen. It checks the chapter list, switches between the content_1 and
 * bookmark_1 tabs, and taps a chapter. The activity that tap starts is read back from the shadow
 * activity.
 */
package com.tormelin.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tormelin.CoreBooks;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A book's contents screen: it lists the chapters, switches to bookmarks and back, and opens the chapter tapped. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	@Test
	public void theContentsListTheChaptersAndATapOpensOne() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "night.epub");
		try (FileOutputStream out = new FileOutputStream(book)) {
			CoreBooks.writeEpub(out, "Dusk", "Midnight", "Dawn");
		}
		EpubInfoActivity contents = Robolectric.buildActivity(EpubInfoActivity.class,
				new Intent().putExtra("absolutePath", book.getPath())).setup().get();
		// Waits for the contents to be read from the book before counting the list rows.
		Screens.settle(1000);
		ListView list = contents.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// The chapter tab is selected on opening. Picking the bookmark tab swaps the selection and
		// hides the chapter list, and picking the chapter tab shows it again.
		assertTrue(contents.findViewById(R.id.content_1).isSelected());

		contents.findViewById(R.id.bookmark_1).performClick();
		assertTrue(contents.findViewById(R.id.bookmark_1).isSelected());
		assertFalse(contents.findViewById(R.id.content_1).isSelected());
		assertFalse(list.isShown());
		contents.findViewById(R.id.content_1).performClick();
		assertTrue(list.isShown());

		// Row 1 is the second of the three chapters. The tap must start TextViewerActivity with
		// chapterIndex 1 and finish the contents screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent reader = shadowOf(contents).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra("chapterIndex", -1));
		assertTrue(contents.isFinishing());
	}
}
