/*
 * Each test logs in as Aldo and then exercises one mail-related path: the mail tab at position 4
 * with its row context menu, the send screen, the news tab at position 5, the Servo mail check and
 * its notification, the boot broadcast and the options menu. shown() reads whatever
 * fragment_container currently holds, and ask() checks from the server side what another user
 * receives.
 */
package com.soldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.soldeNor.daemon.Servo;
import com.soldeNor.utils.utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Mail, sending mail, news, the new-mail notification, the options menu. */
public class MailTest extends AppTestBase {

	/**
	 * Set by mails() or by the test itself; shown() needs it set first.
	 */
	private soldeNor activity;

	/**
	 * Logs in and selects tab 4, which must hold the mail list; Aldo's box holds one mail from
	 * Bice.
	 */
	private ListView mails() {
		activity = startLoggedIn("Aldo", "spada");
		assertTrue(tab(activity, 4) instanceof fragmentdodmail);
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void aMailIsReadRepliedSharedAndDeleted() {
		ListView list = mails();
		assertEquals(1, list.getAdapter().getCount());
		// Item 4 shares: a chooser intent wraps a send intent whose text is the MAIL_SHARE string
		// plus "sender -> message".
		contextMenu(list, 0, R.id.fragment_menu_dod_mail_item4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.MAIL_SHARE) + "Bice -> Ci vediamo in piazza?",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Item 2 replies: the send screen opens with the sender filled in as recipient and locked.
		contextMenu(list, 0, R.id.fragment_menu_dod_mail_item2);
		EditText to = (EditText) activity.findViewById(R.id.editText_mail_destinatario);
		assertEquals("Bice", to.getText().toString());
		assertFalse(to.isEnabled());

		// The reply screen replaced the list, so leaving and reselecting tab 4 shows a new list,
		// whose view must be looked up again.
		tab(activity, 0);
		list = (ListView) ((fragmentdodmail) tab(activity, 4)).getView().findViewById(android.R.id.list);
		// Item 1 opens the sender's avatar screen.
		contextMenu(list, 0, R.id.fragment_menu_dod_mail_item1);
		assertTrue(shown() instanceof fragmentdodavatar);
		assertEquals("Bice", text(activity, R.id.avatarUsername));

		tab(activity, 0);
		list = (ListView) ((fragmentdodmail) tab(activity, 4)).getView().findViewById(android.R.id.list);
		// Item 3 deletes the mail; the same list object then has no rows.
		contextMenu(list, 0, R.id.fragment_menu_dod_mail_item3);
		assertEquals("Messaggio cancellato.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aNewMailReachesItsRecipientOrIsRefused() throws Exception {
		mails();
		activity.findViewById(R.id.Button_mail_invianuovo).performClick();
		idle();
		assertTrue(shown() instanceof fragmentdodmailsend);
		((EditText) activity.findViewById(R.id.editText_mail_destinatario)).setText("Zeno");
		((EditText) activity.findViewById(R.id.editText_mail_txt)).setText("Ciao & a presto");
		activity.findViewById(R.id.Button_mail_send).performClick();
		// "Zeno" is refused: a toast, and the send screen stays.
		assertEquals("Messaggio non Inviato!", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(shown() instanceof fragmentdodmailsend);

		((EditText) activity.findViewById(R.id.editText_mail_destinatario)).setText("Ciro");
		activity.findViewById(R.id.Button_mail_send).performClick();
		idle();
		assertEquals("Messaggio Inviato!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof fragmentdodmail);
		// Read back as Ciro: the sender is Aldo, and the "&" in the text arrives escaped as
		// "&amp;" in the XML answer.
		assertTrue(ask("Ciro", "arco", "mMailGet").contains("<namesender>Aldo</namesender><time>"));
		assertTrue(ask("Ciro", "arco", "mMailGet").contains("<message>Ciao &amp; a presto</message>"));
	}

	@Test
	public void theNewsShowEachMarkerAsALineBreak() {
		activity = startLoggedIn("Aldo", "spada");
		assertTrue(tab(activity, 5) instanceof fragmentnews);
		// The expected text has three news lines separated by "\n".
		assertEquals("Benvenuti nel mondo di gioco!\nAperta la cripta di Passaguai.\nNuovi lavori al porto.",
				text(activity, R.id.editText_news));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void servoNotifiesNewMailOnce() {
		activity = startLoggedIn("Aldo", "spada");
		// Creating the service starts its mail check; waitFor idles until a notification is
		// posted.
		ServiceController<Servo> servo = Robolectric.buildService(Servo.class).create();
		waitFor(() -> notifications().size() > 0);
		// The mail notification uses id 4, and its content intent opens soldeNor.
		Notification notification = notifications().getNotification(4);
		assertEquals("Dawn of Dreams", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hai 1 nuovo messaggio", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(soldeNor.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With the same mail already notified, a second check posts nothing.
		servo.get().checkMail();
		assertEquals(0, notifications().size());
		// With prefs holding a wrong hash and "expired" as the third entry, the check posts
		// nothing either.
		utils.savePrefs(app, new ArrayList<>(Arrays.asList("Aldo", "x", "expired")));
		servo.get().checkMail();
		assertEquals(0, notifications().size());
		servo.destroy();
	}

	@Test
	public void bootStartsServo() {
		// The boot broadcast alone must start Servo.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(Servo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theOptionsMenuOpensEachScreenAndLogsOut() {
		activity = startLoggedIn("Aldo", "spada");
		// Items and screens are paired by index: clicking items[i] must show a fragment of exactly
		// screens[i]'s class.
		int[] items = { R.id.menuOnlineusers, R.id.menuAvatar, R.id.menuItems, R.id.menuMail, R.id.menuMappa };
		Class<?>[] screens = { fragmentdodonlineuser.class, fragmentdodavatar.class, fragmentdoditems.class,
				fragmentdodmail.class, fragmentdodmap.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			idle();
			assertEquals(screens[i], shown().getClass());
		}
		// Unlike the tab at position 6, the menu's logout is checked by the emptied username pref.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuEsci));
		assertTrue(activity.isFinishing());
		assertEquals("", utils.getPrefs(app).get(0));
	}
}
