package com.soldeNor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldeNor.utils.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Starts the stand-in game server for each test and points the client at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected GameServer server;
	protected Application app;
	protected ActivityController<soldeNor> controller;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		System.setProperty("dod.host", "http://127.0.0.1:" + server.port() + "/");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Starts the app as its launcher does. */
	protected ActivityController<soldeNor> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.soldeNor");
		controller = Robolectric.buildActivity(soldeNor.class, launcher).setup();
		return controller;
	}

	/** Types into the login screen and presses its button, then waits for the answer. */
	protected void logIn(soldeNor activity, String user, String password) {
		activity.username.setText(user);
		activity.password.setText(password);
		activity.findViewById(R.id.btn1login).performClick();
		waitFor(() -> activity.getActionBar().getTabCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	/** A logged-in start: signs in through the login screen, as a user does. */
	protected soldeNor startLoggedIn(String user, String password) {
		soldeNor activity = launch().get();
		logIn(activity, user, password);
		assertTrue(utils.getPrefs(app).get(0).length() > 0);
		return activity;
	}

	/** Asks the game server as another client would: logs the user in, then calls funct, posting form if given. */
	protected String ask(String user, String password, String funct, String... form) throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(utils.getHost() + "srv/mobilesrv.php?funct=mLogin").openConnection();
		login.setDoOutput(true);
		login.getOutputStream().write(("username=" + user + "&password=" + utils.getMd5Hash(password)).getBytes());
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection call = (HttpURLConnection) new URL(utils.getHost() + "srv/mobilesrv.php?funct=" + funct).openConnection();
		call.setRequestProperty("Cookie", cookie);
		if (form.length > 0) {
			call.setDoOutput(true);
			call.getOutputStream().write(form[0].getBytes("UTF-8"));
		}
		return new String(call.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Touches a view, as a finger down on it. */
	protected void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Selects the main screen's tab at that position. */
	protected Fragment tab(Activity activity, int position) {
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(position));
		idle();
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The text of the activity's view with that id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view with that id in the list's row at that position, as its adapter makes the row. */
	protected static View rowView(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** The text of the view with that id in the list's row at that position. */
	protected static String row(ListView list, int position, int id) {
		return ((TextView) rowView(list, position, id)).getText().toString();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background tasks and timers run meanwhile). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Lays the list out on a 480x800 screen, so that it holds rows as it does when shown. */
	protected static void layOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** Long-presses a row of the list and picks the context menu item with that id. */
	protected void contextMenu(ListView list, int position, int itemId) {
		layOut(list);
		assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
				items.performItemClick(items.getChildAt(i), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + itemId);
	}
}
