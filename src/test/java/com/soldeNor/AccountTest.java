/*
 * Each test drives the account screens as a user would, through the AppTestBase helpers and the
 * game server started for that test, and then checks the toast shown, the three saved prefs, the
 * tab count of the main screen and the service started. Prefs index 0 holds the username, 1 the
 * MD5 of the password and 2 a hex string that logging out empties.
 */
package com.soldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.soldeNor.daemon.Servo;
import com.soldeNor.utils.utils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, log out. */
public class AccountTest extends AppTestBase {

	@Test
	public void loginSavesThePrefsAndShowsTheTabs() {
		// launch() starts the app through its launcher intent; logIn() returns once tabs exist or
		// a toast has appeared.
		soldeNor activity = launch().get();
		logIn(activity, "Aldo", "spada");
		assertEquals(activity.getString(R.string.LOGIN_MESSAGE_OK), ShadowToast.getTextOfLatestToast());
		ArrayList<String> prefs = utils.getPrefs(app);
		assertEquals("Aldo", prefs.get(0));
		assertEquals(utils.getMd5Hash("spada"), prefs.get(1));
		// Only the form of the third pref is checked, lowercase hex, never its value.
		assertTrue(prefs.get(2).matches("[0-9a-f]+"));
		// Seven tabs; the last one, position 6, is the logout tab used below.
		assertEquals(7, activity.getActionBar().getTabCount());
		// A successful login must also start the Servo service.
		assertEquals(Servo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aFailedLoginStaysOnTheLoginScreen() throws Exception {
		soldeNor activity = launch().get();
		logIn(activity, "Aldo", "scudo");
		assertEquals("Username o password errati.", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.findViewById(R.id.btn1login));
		// A refused login saves no username.
		assertEquals("", utils.getPrefs(app).get(0));

		// With the server gone, the same correct login fails to connect, and the toast carries the
		// exception text.
		server.stop();
		// Without this reset the earlier toast would already satisfy logIn's wait, so the next
		// check would read the old message.
		ShadowToast.reset();
		logIn(activity, "Aldo", "spada");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		assertNotNull(activity.findViewById(R.id.btn1login));
	}

	@Test
	public void aNewUserRegistersAndLogsIn() {
		soldeNor activity = launch().get();
		activity.findViewById(R.id.btn2register).performClick();
		assertTrue(text(activity, R.id.EditText_register_contratto).contains("regolamento"));
		register(activity, "Dario", "dario@example.org", "dario@example.org");
		assertEquals(activity.getString(R.string.REGISTER_OK), ShadowToast.getTextOfLatestToast());
		// The outbox is keyed by address; the password is the mail's last space-separated word,
		// e.g. "... password abc" gives "abc".
		String mail = server.outbox.get("dario@example.org");
		logIn(activity, "Dario", mail.substring(mail.lastIndexOf(' ') + 1));
		assertEquals(7, activity.getActionBar().getTabCount());
		assertEquals("Dario", utils.getPrefs(app).get(0));
	}

	@Test
	public void registerRefusesDifferentEmails() {
		soldeNor activity = launch().get();
		activity.findViewById(R.id.btn2register).performClick();
		register(activity, "Dario", "dario@example.org", "dario@example.com");
		assertEquals("Le due e-mail non coincidono.", ShadowToast.getTextOfLatestToast());
		// Mismatched addresses keep the user on the register screen.
		assertNotNull(activity.findViewById(R.id.Button_register_register));
	}

	@Test
	public void theEsciTabLogsOut() {
		soldeNor activity = startLoggedIn("Aldo", "spada");
		// Selecting tab 6 finishes the activity and empties pref 2, and a fresh launch shows the
		// login button again.
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(6));
		assertTrue(activity.isFinishing());
		assertEquals("", utils.getPrefs(app).get(2));
		assertNotNull(launch().get().findViewById(R.id.btn1login));
	}

	/**
	 * Fills the three register fields and presses the register button; the caller must have opened
	 * the register screen first.
	 */
	private void register(soldeNor activity, String name, String email, String email2) {
		((EditText) activity.findViewById(R.id.EditText_register_username)).setText(name);
		((EditText) activity.findViewById(R.id.EditText_register_email)).setText(email);
		((EditText) activity.findViewById(R.id.EditText_register_email2)).setText(email2);
		activity.findViewById(R.id.Button_register_register).performClick();
	}
}
