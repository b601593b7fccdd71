/*
 * Launches the app's launcher activity under Robolectric and prints the action bar's tab titles
 * and the whole view tree to standard output. It prints once after start, and prints again after
 * logging in when start.user is given.
 */
package com.soldeNor;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app from its launcher under Robolectric against the stand-in game server and prints
 * what it shows. Not part of the test run: mvn test -Dtest=Start [-Dstart.user=U -Dstart.password=P]
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// When start.host is set, it is copied into dod.host before the activity is created, and
		// the header line that print writes reads dod.host back.
		if (System.getProperty("start.host") != null) {
			System.setProperty("dod.host", System.getProperty("start.host"));
		}
		soldeNor activity = launch().get();
		print(activity);
		// Without start.user only the first screen is printed, and start.password defaults to
		// empty.
		if (System.getProperty("start.user") != null) {
			logIn(activity, System.getProperty("start.user"), System.getProperty("start.password", ""));
			print(activity);
		}
	}

	private void print(soldeNor activity) {
		System.out.println("== soldeNor against " + System.getProperty("dod.host"));
		ActionBar bar = activity.getActionBar();
		for (int i = 0; bar != null && i < bar.getTabCount(); i++) {
			System.out.println("tab: " + bar.getTabAt(i).getText());
		}
		print(activity.findViewById(android.R.id.content), "");
	}

	private void print(View view, String indent) {
		// A view without an id has getId() of View.NO_ID (-1) and prints no name; only a positive
		// id is looked up with getResourceEntryName.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		System.out.println(indent + view.getClass().getSimpleName() + id + (text == null ? "" : " \"" + text + "\""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
