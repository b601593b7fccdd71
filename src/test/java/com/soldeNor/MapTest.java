/*
 * Each test logs in as Aldo, presses one map button through open() and checks the fragment that
 * replaces the map: a chat room, the dungeon list and a walk through one dungeon, or the work
 * list. The chat list gets its adapter only after loading, so chatList() waits for it, and
 * controller.pause() and resume() bracket what other users post through ask() so that the resumed
 * screen picks it up.
 */
package com.soldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat room (and a long one scrolled), chat row menu, dungeons, works: all reached from the map. */
public class MapTest extends AppTestBase {

	private soldeNor activity;

	/**
	 * Returns the fragment now in fragment_container; the activity field is set here for the other
	 * helpers.
	 */
	private Fragment open(int mapButton) {
		activity = startLoggedIn("Aldo", "spada");
		activity.findViewById(mapButton).performClick();
		idle();
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Waits until the background load has set the list's adapter.
	 */
	private ListView chatList() {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void aChatRoomListsItsLinesAndSendsANewOne() throws Exception {
		// The castle opens the court room, which shows two lines and background
		// chat_background_13; room 13 is also the room Bice posts to below.
		open(R.id.MappaImageButtonCastle);
		assertEquals("Corte de dod", text(activity, R.id.chatTextviewTitle));
		ListView list = chatList();
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is an action line, shown in Textview_chat_msg_action and not in Textview_chat_msg.
		assertEquals("Ciro si inchina alla corte", row(list, 1, R.id.Textview_chat_msg_action));
		assertEquals(R.drawable.chat_background_13,
				shadowOf(((BitmapDrawable) list.getBackground()).getBitmap()).getCreatedFromResId());

		EditText box = (EditText) activity.findViewById(R.id.chatSendBox);
		box.setText("Buongiorno corte!");
		// Sending clears the box and adds Aldo's line at once, with no wait, so the count goes
		// from 2 to 3.
		activity.findViewById(R.id.chatSendbutton).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Aldo", row(list, 2, R.id.Textview_chat_username));
		assertEquals("Buongiorno corte!", row(list, 2, R.id.Textview_chat_msg));

		controller.pause();
		// The form is URL-encoded: "Ben+tornato%21" arrives as "Ben tornato!", the fourth row
		// after resume.
		ask("Bice", "scudo", "mChatSend&room=13", "txt=Ben+tornato%21");
		controller.resume();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Ben tornato!", row(list, 3, R.id.Textview_chat_msg));
		controller.pause();
	}

	@Test
	public void aChatRowOpensTheSendersAvatarOrShares() {
		open(R.id.MappaImageButtonPorto);
		ListView list = chatList();
		// Chat item 2 shares through a chooser; its text is the CHAT_SHARE string plus "sender ->
		// message".
		contextMenu(list, 0, R.id.fragment_menu_dod_chat_item2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.CHAT_SHARE) + "Ciro -> getta la rete in mare",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Item 1 opens the avatar of the row's sender, with the motto shown and no touch listener
		// set on it.
		contextMenu(list, 0, R.id.fragment_menu_dod_chat_item1);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof fragmentdodavatar);
		assertEquals("Ciro", text(activity, R.id.avatarUsername));
		assertEquals("Il mare e' la mia casa.", text(activity, R.id.avatarUserInfo));
		assertNull(shadowOf((android.view.View) activity.findViewById(R.id.avatarUserInfo)).getOnTouchListener());
		controller.pause();
	}

	@Test
	public void aLongChatScrollsAcrossBothKindsOfRow() {
		open(R.id.MappaImageButtonPorto);
		ListView list = chatList();
		EditText box = (EditText) activity.findViewById(R.id.chatSendBox);
		// The port room starts with one action row, so 1 + 40 sent lines gives 41 rows, the last
		// at position 40.
		for (int i = 1; i <= 40; i++) {
			box.setText("riga " + i);
			activity.findViewById(R.id.chatSendbutton).performClick();
		}
		controller.pause();
		// Laying out gives the list child views; 20 scrolls of 400 px each way reach both ends, so
		// rows of both kinds are rebuilt while scrolling.
		layOut(list);
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(400);
		}
		assertEquals(40, list.getLastVisiblePosition());
		assertEquals("riga 40", ((TextView) list.getChildAt(list.getChildCount() - 1)
				.findViewById(R.id.Textview_chat_msg)).getText().toString());
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(-400);
		}
		assertEquals("Ciro getta la rete in mare", ((TextView) list.getChildAt(0)
				.findViewById(R.id.Textview_chat_msg_action)).getText().toString());
	}

	@Test
	public void aDungeonIsWalkedThroughItsOpenExits() throws Exception {
		open(R.id.MappaImageButtonPassaguai);
		LinearLayout dungeons = (LinearLayout) activity.findViewById(R.id.dungeons_container);
		// Four children: dungeon names at 0 and 2, and at 1 a view with a 50-px-wide bitmap
		// background that enters the first dungeon when clicked.
		assertEquals(4, dungeons.getChildCount());
		assertEquals("Cripta di Passaguai", ((TextView) dungeons.getChildAt(0)).getText().toString());
		assertEquals("Miniera abbandonata", ((TextView) dungeons.getChildAt(2)).getText().toString());
		assertEquals(50, ((BitmapDrawable) dungeons.getChildAt(1).getBackground()).getBitmap().getWidth());

		dungeons.getChildAt(1).performClick();
		idle();
		waitFor(() -> "Ingresso".equals(text(activity, R.id.dungeonsTitle)));
		assertEquals("Una scala scende nel buio.", text(activity, R.id.dungeonsText));
		// The order is nord, sud, ovest, est; the entrance opens only to the north.
		assertExits(true, false, false, false);

		activity.findViewById(R.id.dungeonsButtonNord).performClick();
		waitFor(() -> "Corridoio".equals(text(activity, R.id.dungeonsTitle)));
		assertEquals("Acqua & muffa: il corridoio si divide.", text(activity, R.id.dungeonsText));
		assertExits(false, true, true, true);

		activity.findViewById(R.id.dungeonsButtonEst).performClick();
		waitFor(() -> "Sala del tesoro".equals(text(activity, R.id.dungeonsTitle)));
		assertExits(false, false, true, false);
		// Reaching this room also shows the treasure toast.
		assertEquals("Hai trovato il tesoro!", ShadowToast.getTextOfLatestToast());

		// With the server stopped, moving west fails: the toast has the connect error, the latest
		// dialog is no longer showing and the room title is unchanged.
		server.stop();
		activity.findViewById(R.id.dungeonsButtonOvest).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Sala del tesoro", text(activity, R.id.dungeonsTitle));
	}

	/**
	 * Checks each exit button's enabled state against the expected open exits.
	 */
	private void assertExits(boolean nord, boolean sud, boolean ovest, boolean est) {
		assertEquals(nord, activity.findViewById(R.id.dungeonsButtonNord).isEnabled());
		assertEquals(sud, activity.findViewById(R.id.dungeonsButtonSud).isEnabled());
		assertEquals(ovest, activity.findViewById(R.id.dungeonsButtonOvest).isEnabled());
		assertEquals(est, activity.findViewById(R.id.dungeonsButtonEst).isEnabled());
	}

	@Test
	public void aWorkIsTakenOrRefused() {
		// Three works; row 2's image view holds a drawable without a bitmap.
		open(R.id.MappaImageButtonWork);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Fabbro", row(list, 1, R.id.Textview_work_nome));
		assertNull(((BitmapDrawable) ((ImageView) rowView(list, 2, R.id.ImageView_work_image)).getDrawable()).getBitmap());

		// Row 1, the smith, is refused because the Martello is missing, while row 0 is taken and
		// answered with ITEM_TRASH_OK.
		contextMenu(list, 1, R.id.fragment_menu_dod_works_item1);
		assertEquals("Per fare il Fabbro ti serve: Martello.", ShadowToast.getTextOfLatestToast());
		contextMenu(list, 0, R.id.fragment_menu_dod_works_item1);
		assertEquals(activity.getString(R.string.ITEM_TRASH_OK), ShadowToast.getTextOfLatestToast());
	}
}
