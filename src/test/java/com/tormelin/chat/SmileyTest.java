/*
 * Covers chat smileys: code text turns into SmileyImageSpan overlays, and a delete removes a whole
 * smiley. Each test reads its known codes from a downsmiley.ini file that setUp writes into the
 * helper's image folder. The Smileyhelper singleton is cleared first so that its next getInstance
 * reads this file. The tests then go through buildSmileySpannable directly, through
 * ChatInputFilter on a SpanEditText, and through the SmileyView panel's delete key.
 */
package com.tormelin.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spannable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.GridView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.chat.smiley.SmileyImageSpan;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.chat.smiley.Smileyhelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Chat text: smiley codes become images that keep their code as text, and a smiley goes whole. */
@RunWith(RobolectricTestRunner.class)
public class SmileyTest {
	@Before
	public void setUp() throws Exception {
		// the smileys the app downloaded: code=image lines
		File dir = new File(StoragePaths.resolvePath(Smileyhelper.IMAGE_DIR));
		dir.mkdirs();
		Files.write(new File(dir, "downsmiley.ini").toPath(), "wave=wave.png\nwink=wink.png\n".getBytes());
		// Without clearing the cached instance, a helper built by an earlier test would keep its
		// old code list.
		ReflectionHelpers.setStaticField(Smileyhelper.class, "instance", null);
	}

	@Test
	public void knownCodesBecomeImagesThatKeepTheirCode() {
		// "[nope]" is not in the ini file, so only [wave] and [wink] become spans.
		Spannable text = Smileyhelper.getInstance().buildSmileySpannable("hi [wave] and [nope][wink]");
		// The spans only overlay the text, so toString still gives the codes.
		assertEquals("hi [wave] and [nope][wink]", text.toString());
		SmileyImageSpan[] spans = text.getSpans(0, text.length(), SmileyImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals("[wave]", spans[0].getSource());
		// "hi " is three characters, so [wave] starts at 3.
		assertEquals(3, text.getSpanStart(spans[0]));
		assertEquals("[wink]", text.toString().substring(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])));
	}

	@Test
	public void aTypedCodeShowsAsAnImageAndBackspaceRemovesItWhole() {
		SpanEditText box = new SpanEditText(RuntimeEnvironment.getApplication());
		box.setFilters(new InputFilter[] { new ChatInputFilter(RuntimeEnvironment.getApplication()) });
		box.append("ok ");
		// Text appended to the box passes through ChatInputFilter, which turns the code into a
		// span.
		box.append("[wave]");
		assertEquals(1, box.getText().getSpans(0, box.length(), SmileyImageSpan.class).length);
		box.setSelection(box.length());
		// With the cursor after the span, one delete removes all six characters of "[wave]".
		box.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("ok ", box.getText().toString());
	}

	@Test
	public void thePanelsDeleteKeyWorksInAFullBox() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		SpanEditText box = new SpanEditText(screen);
		SmileyView panel = new SmileyView(screen);
		screen.setContentView(panel);
		panel.setParam(box);
		panel.selectTab(Smileyhelper.TAB_NORMAL);
		// A maximum of 5 makes "hello" fill the box, and the panel's delete key must still work
		// then.
		panel.setMaxLength(5);
		box.append("hello");
		box.setSelection(box.length());
		// Lets the panel's grid lay out before an item is clicked.
		Screens.settle(100);
		// the first page's last key, after 20 smileys, is delete
		((GridView) panel.findViewById(R.id.gridview)).performItemClick(null, 20, 20);
		assertEquals("hell", box.getText().toString());
	}
}
