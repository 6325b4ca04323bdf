/*
 * Keeps its own back stack of ActivityControllers, because Robolectric builds an activity only
 * when asked. start pushes the launcher activity. settle, run after every step, turns each intent
 * the app starts for one of its own activities into a new controller on top. It also pops finished
 * activities and resumes what lies beneath. step parses one script line and acts on the top
 * activity or on a dialog showing over it, using find, byText and firstOf to search visible view
 * trees. print then reports the state, showing each toast once and each outside intent once.
 */
package com.elderex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefString;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.minolin.tapsdk.ShadowOrcaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import backend.StubServer;
import fennoren.FusionStubServer;
import testutil.ComposeTexts;

/**
 * The run command (README): the host's part only. Starts stubs/server and the FennoRen Fusion stand-in on free
 * loopback ports, points the app's server-URL and Fusion-URL settings at them, runs the survey SDK's page on its
 * stand-in (ShadowOrcaWebView), starts the app from the manifest's Application and launcher activity under Robolectric,
 * then runs a script of user actions (file in -Dscript, or standard input when it is "-"), one per line:
 * click ID_NAME|TEXT, type ID_NAME TEXT, back, tab TITLE, menu TITLE, scroll TEXT, wait. After each step it prints
 * the resumed activity, the dialog or toast showing, an intent started for another app, and the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrcaWebView.class)
public class AppRunner {
	/**
	 * The head is the resumed activity; those below it were paused and stopped when something was
	 * pushed over them.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * The toast text already printed, so print reports a toast only when its text differs.
	 */
	private String lastToast;
	/**
	 * Action and data of the last intent that had no component, that is, one for another app;
	 * settle sets it and print clears it.
	 */
	private String startedIntent;

	@Test
	public void run() throws Exception {
		// The default "-" reads the script from standard input.
		String script = System.getProperty("script", "-");
		// Port 0 lets each server take a free loopback port, and baseUrl() then yields the address
		// stored in the settings below.
		StubServer server = StubServer.start(0);
		FusionStubServer fusion = FusionStubServer.start(0, "YOUR_FENNOREN_ACCESS_TOKEN", "Points");
		try (BufferedReader in = new BufferedReader(script.equals("-")
				? new InputStreamReader(System.in) : new FileReader(script))) {
			Context context = RuntimeEnvironment.getApplication();
			LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, server.baseUrl(), context);
			LibSharedPrefString.setString(LibSharedPrefString.StringKey.FENNOREN_FUSION_URL, fusion.baseUrl(), context);
			// The launcher intent carries the component that start loads by class name.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			start(launch);
			print("start");
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped and print nothing.
				if (line.isEmpty() || line.startsWith("#")) continue;
				step(line);
				print(line);
			}
		} finally {
			server.stop();
			fusion.stop();
		}
	}

	private void start(Intent intent) throws Exception {
		// The component's class must be an Activity subclass; asSubclass throws ClassCastException
		// otherwise.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() brings the activity to resumed; settle then follows any intent it started while
		// coming up.
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		settle();
	}

	private void step(String line) throws Exception {
		// The limit of 3 keeps a typed TEXT with spaces whole in words[2]. arg is everything after
		// the first space, for example "click Sign in" gives arg "Sign in".
		String[] words = line.split("\\s+", 3);
		String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		switch (words[0]) {
			case "click": find(arg).performClick(); break;
			case "type": {
				View v = find(words[1]);
				// If the id names a container rather than a text view, the first visible EditText
				// inside it is typed into.
				TextView field = v instanceof TextView ? (TextView) v : firstOf(v, android.widget.EditText.class);
				// A type step with no text clears the field.
				field.setText(words.length > 2 ? words[2] : "");
				break;
			}
			case "back": {
				Dialog d = dialog();
				// A dialog over the top activity takes the back press first, as it would on a
				// device.
				if (d != null) d.onBackPressed(); else top().onBackPressed();
				break;
			}
			case "tab": {
				BottomNavigationView nav = firstOf(top().getWindow().getDecorView(), BottomNavigationView.class);
				for (int i = 0; i < nav.getMenu().size(); i++) {
					MenuItem item = nav.getMenu().getItem(i);
					// Every item whose title matches, ignoring case, is selected; with no match
					// nothing changes.
					if (arg.equalsIgnoreCase(String.valueOf(item.getTitle()))) nav.setSelectedItemId(item.getItemId());
				}
				break;
			}
			case "menu": {
				// getOptionsMenu is null before the menu exists, and the loop then runs zero
				// times.
				android.view.Menu menu = shadowOf(top()).getOptionsMenu();
				for (int i = 0; menu != null && i < menu.size(); i++) {
					if (arg.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) top().onOptionsItemSelected(menu.getItem(i));
				}
				break;
			}
			case "scroll": {
				// scrolls the screen's list down from its top until a view shows the text
				View root = top().getWindow().getDecorView();
				RecyclerView list = firstOf(root, RecyclerView.class);
				list.scrollToPosition(0);
				shadowOf(Looper.getMainLooper()).idle();
				// Scrolls in steps of 100 pixels, idling after each so new rows bind. It stops
				// once the text is shown or the list cannot move further down.
				while (byText(root, arg) == null && list.canScrollVertically(1)) {
					list.scrollBy(0, 100);
					shadowOf(Looper.getMainLooper()).idle();
				}
				break;
			}
			case "wait": break;
			// An unknown verb ends the run, with the whole line in the message.
			default: throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
	}

	/** Lets the main looper and the app's background requests run until nothing is left to do. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		// At most 300 passes of 100 ms, about 30 seconds. It stops sooner once 5 passes in a row
		// find the looper idle with no new activity started.
		for (int i = 0; i < 300 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			// An intent without a component is for another app; it is only recorded for print.
			if (next != null && next.getComponent() == null) startedIntent = next.getAction() + " " + next.getDataString();
			if (next != null && next.getComponent() != null) {
				// The current top is paused and stopped before the new activity is built over it.
				// quiet restarts because the new screen may start requests.
				stack.peek().pause().stop();
				stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup());
				quiet = 0;
				continue;
			}
			ActivityController<? extends Activity> top = stack.peek();
			// Finished activities below the top are destroyed and dropped; destroy() returns its
			// controller, so the condition holds whenever the activity is finishing.
			stack.removeIf(c -> c != top && c.get().isFinishing() && c.destroy() != null);
			// A finished top is torn down and the one under it restarted and resumed. The last
			// entry is never popped, so top() always has an activity.
			if (stack.size() > 1 && top.get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				stack.peek().restart().resume();
			}
			// Any non-idle pass resets the count; the sleep gives background threads time to post
			// their results.
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			Thread.sleep(100);
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** The latest dialog, if it is showing over the resumed activity. */
	private Dialog dialog() {
		// ShadowDialog tracks only the latest dialog created; one no longer showing counts as
		// none.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return null;
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		// Unwraps context wrappers to find the owning activity. A dialog belonging to another
		// activity in the stack is ignored, while one whose context leads to no activity is still
		// returned.
		return c == top() || !(c instanceof Activity) ? d : null;
	}

	private View find(String key) {
		Dialog d = dialog();
		List<View> roots = new ArrayList<>();
		if (d != null) roots.add(d.getWindow().getDecorView());
		roots.add(top().getWindow().getDecorView());
		// key is tried first as an id name, then as text; getIdentifier gives 0 when no such id
		// exists. The dialog's tree is searched before the activity's.
		int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
		for (View root : roots) {
			View v = id != 0 ? root.findViewById(id) : null;
			if (v == null) v = byText(root, key);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view: " + key);
	}

	private static View byText(View v, String text) {
		// Hidden views and their subtrees are skipped. Text is compared trimmed and ignoring case,
		// and the first match in depth-first order wins.
		if (!v.isShown()) return null;
		// A matching text view is replaced by its nearest clickable ancestor, so clicking a row's
		// label clicks the row; with none, the view below the window root is returned.
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
			while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static <T> T firstOf(View v, Class<T> cls) {
		// Returns the first visible view of the type in depth-first order, or null when none is
		// shown.
		if (!v.isShown()) return null;
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = firstOf(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void print(String step) {
		StringBuilder out = new StringBuilder("== " + step + "\nactivity: " + top().getClass().getSimpleName() + "\n");
		Dialog d = dialog();
		if (d != null) out.append("dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
		String toast = ShadowToast.getTextOfLatestToast();
		// ShadowToast keeps the latest toast even after it is gone, so only a changed text is
		// printed.
		if (toast != null && !toast.equals(lastToast)) out.append("toast: ").append(toast).append('\n');
		lastToast = toast;
		if (startedIntent != null) out.append("started: ").append(startedIntent).append('\n');
		startedIntent = null;
		List<String> shown = texts(top().getWindow().getDecorView());
		// a Compose screen's texts, after the views'
		if (firstOf(top().getWindow().getDecorView(), ViewRootForTest.class) != null) shown.addAll(ComposeTexts.of(top()));
		out.append("texts: ").append(shown);
		System.out.println(out);
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden views and their subtrees add nothing, and blank texts are dropped after trimming.
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) out.add(t);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
