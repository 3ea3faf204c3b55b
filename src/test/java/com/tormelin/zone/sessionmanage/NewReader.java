/*
 * Walks the app as a first-time user. start runs the splash into the Changdu main screen, and
 * signUp goes from there through login and quick registration, handing back the screen and the
 * generated account. The two next methods turn intents recorded by Robolectric's activity shadows
 * into opened activities. returnResult passes a finished screen's result back by hand, as the
 * system would between real activities. The other helpers find list rows by text, open a store
 * book, and read an SMS code the server prints to standard output.
 */
package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.splash.SplashActivity;
import com.tormelin.zone.ZoneScreens;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A reader as the start makes one: the splash, the main screen, then registering and signing in from its side menu. */
public final class NewReader {
	/**
	 * Seven characters, long enough for the length check that SignInTest shows rejecting five.
	 */
	public static final String PASSWORD = "secret1";

	public final Changdu home;
	public final String account;

	private NewReader(Changdu home, String account) {
		this.home = home;
		this.account = account;
	}

	/** The main screen that the splash leads to. */
	public static Changdu start() {
		// Start-up is awaited before the splash is built; the 3 s settle lets the splash start the
		// main screen before Screens.next looks for it.
		Screens.awaitStartUp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.settle(3000);
		// Screens.next opens what the splash started; the extra second lets the main screen load.
		Changdu home = (Changdu) Screens.next(splash);
		Screens.settle(1000);
		return home;
	}

	/** The activity that one started, once it has started it. */
	public static Activity next(Activity from) {
		// peek leaves the intent in place, so Screens.next can still take it.
		assertTrue(from + " started nothing", ZoneScreens.until(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
		return Screens.next(from);
	}

	/** The activity of a type that one started, once it has started it (a waiting screen started before is passed). */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array lets the lambda hand out the matching intent, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		assertTrue(from + " started no " + type.getSimpleName(), ZoneScreens.until(() -> {
			// a screen of the main screen's tabs starts activities through the main screen, or itself
			Activity tab = from instanceof ActivityGroup ? ((ActivityGroup) from).getCurrentActivity() : null;
			for (Activity starter : new Activity[] {from, tab}) {
				// getNextStartedActivity removes each intent it returns, so intents of other
				// classes, such as a waiting screen, are used up until the wanted one appears.
				// When from is not an ActivityGroup, tab is null and only from is searched.
				for (Intent intent; starter != null && (intent = shadowOf(starter).getNextStartedActivity()) != null;) {
					// Intents with no component never match and are passed over.
					if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
						started[0] = intent;
						return true;
					}
				}
			}
			return false;
		}, 10000));
		// type.cast throws ClassCastException if the opened activity is not of the asked type.
		return type.cast(Screens.open(started[0]));
	}

	/** Hands an activity's result back to the one that started it for a result, as the system does. */
	public static void returnResult(Activity from, Activity to) {
		// The result code and intent are read only once the screen is finishing and they are
		// final. from's own launch intent is what receiveResult uses to look up the request that
		// started it.
		assertTrue(ZoneScreens.until(from::isFinishing, 10000));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The store tab, then a book's page in it, once the page shows a row; the main screen's window. */
	public View openStoreBook(String title, String row) {
		// The decor view covers the whole window, tabs included, so both text searches and clicks
		// see everything shown.
		View window = home.getWindow().getDecorView();
		assertTrue(ZoneScreens.click(window, home.getString(R.string.pad_text_shop)));
		// 15 s, because the store's list comes from the server.
		assertTrue(ZoneScreens.until(() -> Screens.text(window).contains(title + "\n"), 15000));
		assertTrue(ZoneScreens.click(window, title));
		assertTrue(ZoneScreens.until(() -> row(window, row) != null, 15000));
		return window;
	}

	/** The row of a list under a view that shows a text, as the list's adapter makes it, or null. */
	public static View row(View view, String text) {
		// Only shown lists are searched, so rows of hidden tabs never match. Rows are built from
		// the adapter, so items off-screen are found too, but the view returned is a fresh one
		// that is not attached to the list.
		if (view instanceof ListView && view.isShown()) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, (ListView) view);
				if (row != null && Screens.text(row).contains(text + "\n")) {
					return row;
				}
			}
		}
		// Depth-first over the children, so the first match in view order wins; for a non-group
		// view the loop does not run.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View row = row(((ViewGroup) view).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** Asks a phone screen (binding or real-name check) for the SMS code of a phone and types it: the stand-in logs it. */
	public static void enterSmsCode(Activity screen, String phone) {
		type(screen, R.id.et_phone_num, phone);
		// Standard output is swapped for an autoflushing buffer while the code is asked for, and
		// restored in finally even when the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			screen.findViewById(R.id.et_phone_send).performClick();
			assertTrue(ZoneScreens.until(() -> log.toString().contains("SMS code"), 10000));
		} finally {
			System.setOut(out);
		}
		// Example: phone 13800000000 logged as "SMS code for 13800000000: 4321" gives group 1 as
		// "4321". The phone goes into the pattern unquoted, which matches literally for digits.
		Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log.toString());
		assertTrue(log.toString(), code.find());
		type(screen, R.id.et_phone_mes_num, code.group(1));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Quick registration from the side menu's header, a password set, and signing in with it. */
	public static NewReader signUp() {
		Changdu home = start();
		home.findViewById(R.id.tv_name_tip).performClick();
		UserLoginActivity login = next(home, UserLoginActivity.class);
		login.findViewById(R.id.quick_register).performClick();
		UserRegisterActivity register = next(login, UserRegisterActivity.class);
		// Quick registration fills in a generated account name, kept as the reader's account for
		// later checks.
		String account = ((TextView) register.findViewById(R.id.input_user)).getText().toString();
		type(register, R.id.input_pwd, PASSWORD);
		type(register, R.id.confirm_pwd, PASSWORD);
		register.findViewById(R.id.register).performClick();
		// The login screen started registration for a result, so that result must reach login
		// before login can finish.
		returnResult(register, login);
		assertTrue(ZoneScreens.until(login::isFinishing, 10000));
		TextView name = (TextView) home.findViewById(R.id.name);
		// contentEquals compares against the CharSequence shown, and the wait ends once the name
		// shows the new account.
		assertTrue(ZoneScreens.until(() -> account.contentEquals(name.getText()), 10000));
		return new NewReader(home, account);
	}
}
