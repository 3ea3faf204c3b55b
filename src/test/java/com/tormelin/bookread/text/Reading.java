/*
 * Test helpers that write a book into Books/ on external storage, open TextViewerActivity on it
 * with the extras the file browser sends, and read back what the reader draws. open(File) builds
 * the intent and hands it to open(Intent), which goes through start. start first registers the
 * reader as the top running task with the shadow ActivityManager, then builds and sets up the
 * activity and lets 2500 ms of main-thread work run. frames, page, shown and listenPanel all act
 * on the activity that open returns.
 */
package com.tormelin.bookread.text;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.tormelin.Screens;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.textpanel.PageLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** Books on the phone's storage, and the reader opened on them as the file browser opens it. */
public final class Reading {
	private Reading() {
	}

	/** Writes a file into Books/ on mounted external storage. */
	public static File write(String name, byte[] content) throws IOException {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, "Books/" + name);
		// Creates Books/ if it is missing; an existing file of the same name is overwritten by the
		// stream below.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	/** Opens the text reader on a book; the device reports the reader as the task on top. */
	public static TextViewerActivity open(File book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
		// The book reaches the reader only through these two extras, "from" and "absolutePath".
		intent.putExtra("from", "filebrowser");
		intent.putExtra("absolutePath", book.getAbsolutePath());
		return open(intent);
	}

	/** Opens the text reader as the intent that another screen started asks. */
	public static TextViewerActivity open(Intent intent) {
		return start(intent).get();
	}

	/** As open, keeping the controller through which the system pauses the screen later. */
	public static ActivityController<TextViewerActivity> start(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// The top task is set before the activity is built, so any look at the running tasks
		// during its creation already finds the reader on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, TextViewerActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// setup() carries the activity through create, start, resume and becoming visible in one
		// call.
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
		Screens.settle(2500);
		return reader;
	}

	/** Draws the reader's frames, as the screen would, while the main thread's work runs, for a given time. */
	public static void frames(TextViewerActivity reader, long millis) {
		View screen = reader.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so an unlaid-out decor view still gets a
		// 1x1 bitmap.
		Bitmap frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		long end = System.currentTimeMillis() + millis;
		// A do-while draws at least one frame even when millis is zero or negative; each pass runs
		// 50 ms of queued work and then draws.
		do {
			Screens.settle(50);
			screen.draw(new Canvas(frame));
		} while (System.currentTimeMillis() < end);
	}

	/** The page the reader shows. */
	public static PageLayout page(TextViewerActivity reader) {
		return reader.textDraw.getCenterPage();
	}

	/** The paragraphs laid out on the page the reader shows. */
	public static String shown(TextViewerActivity reader) {
		StringBuilder text = new StringBuilder();
		PageLayout page = page(reader);
		// With no centre page laid out the result is the empty string.
		if (page != null) {
			for (PageItem item : page.getParagraphs()) {
				// Each paragraph ends in a newline, so paragraphs "a" and "b" give "a\nb\n".
				text.append(item.getText()).append('\n');
			}
		}
		return text.toString();
	}

	/** The reader's listen panel, once reading aloud was asked for. */
	public static com.tormelin.tts.TtsListenPanel listenPanel(TextViewerActivity reader) {
		// Returns the bookStateHelper field, whose type is the listen panel.
		return reader.bookStateHelper;
	}
}
