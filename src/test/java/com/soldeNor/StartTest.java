/*
 * Checks the two ways the launcher activity starts. With no saved login it shows the login and
 * register buttons and no fragment container. With a saved login it builds seven tabs, puts the
 * map fragment in the container and starts the Servo service.
 */
package com.soldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;

import com.soldeNor.daemon.Servo;
import com.soldeNor.utils.utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSavedLoginTheLoginScreenShows() {
		soldeNor activity = launch().get();
		assertNotNull(activity.findViewById(R.id.btn1login));
		assertNotNull(activity.findViewById(R.id.btn2register));
		assertEquals(null, activity.findViewById(R.id.fragment_container));
	}

	@Test
	public void withSavedLoginTheTabsTheMapAndServoStart() {
		// The prefs are written before launch so that the activity finds a stored login when it is
		// created.
		utils.savePrefs(app, new ArrayList<>(Arrays.asList("Aldo", "md5", "token")));
		soldeNor activity = launch().get();
		ActionBar bar = activity.getActionBar();
		String[] names = { "Mappa", "Users", "Avatar", "Items", "Mail", "News", "Esci" };
		assertEquals(names.length, bar.getTabCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], bar.getTabAt(i).getText());
		}
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof fragmentdodmap);
		assertNotNull(activity.findViewById(R.id.MappaImageButtonPassaguai));
		// getNextStartedService takes the oldest started-service intent not yet taken, so this
		// checks the first service the launch started.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(Servo.class.getName(), service.getComponent().getClassName());
	}
}
