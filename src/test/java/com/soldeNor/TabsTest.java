/*
 * Drives the Users, Avatar and Items tabs of a logged-in activity against the seeded game server:
 * opening an avatar or a mail from the online list, editing the motto, uploading a camera picture,
 * and trashing, gifting and sharing items. Robolectric only records activities started for a
 * result, so the test builds each one by hand and feeds its result back with receiveResult.
 */
package com.soldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldeNor.intent.friendlist;
import com.soldeNor.intent.texteditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Users, Avatar, Items. */
public class TabsTest extends AppTestBase {

	private soldeNor activity;

	/**
	 * Reads the bitmap of a row's image view; the cast fails if the row holds a drawable that is
	 * not a BitmapDrawable.
	 */
	private static Bitmap picture(ListView list, int position) {
		return ((BitmapDrawable) ((ImageView) rowView(list, position, R.id.ImageView_onlineuser_image)).getDrawable()).getBitmap();
	}

	@Test
	public void theOnlineUsersOpenAnAvatarOrAMailToThem() {
		activity = startLoggedIn("Aldo", "spada");
		assertTrue(tab(activity, 1) instanceof fragmentdodonlineuser);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Three rows: Bice and Ciro are seeded online, and logging in marks Aldo online. They come
		// in the server's user order Aldo, Bice, Ciro, so row 1 is Bice with uid 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2", row(list, 1, R.id.Textview_onlineuser_uid));
		assertEquals("Bice", row(list, 1, R.id.Textview_onlineuser_username));
		// Bice has sent no small picture, so the server gives an empty img and the row falls back
		// to the noimage resource.
		assertEquals(R.drawable.noimage, shadowOf(picture(list, 1)).getCreatedFromResId());

		contextMenu(list, 2, R.id.fragment_menu_dod_onlineuser_item2);
		EditText to = (EditText) activity.findViewById(R.id.editText_mail_destinatario);
		assertEquals("Ciro", to.getText().toString());
		assertFalse(to.isEnabled());

		// After the switch to the map tab and back, the list is found again through the Users
		// fragment instead of reusing the old reference.
		tab(activity, 0);
		list = (ListView) ((fragmentdodonlineuser) tab(activity, 1)).getView().findViewById(android.R.id.list);
		contextMenu(list, 1, R.id.fragment_menu_dod_onlineuser_item1);
		assertEquals("Bice", text(activity, R.id.avatarUsername));
		// Another user's avatar picture has no touch listener. On one's own avatar, touching the
		// picture starts the camera, as the upload test below shows.
		assertNull(shadowOf((View) activity.findViewById(R.id.avatarUserImage)).getOnTouchListener());
	}

	@Test
	public void theOwnAvatarEditsItsMotto() {
		activity = startLoggedIn("Aldo", "spada");
		tab(activity, 2);
		assertEquals("Aldo", text(activity, R.id.avatarUsername));
		assertEquals("100", text(activity, R.id.avatarUserMoney));
		// Touching one's own motto starts the text editor for a result; the shadow records the
		// intent and launches nothing.
		touch(activity.findViewById(R.id.avatarUserInfo));
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(texteditor.class.getName(), asked.intent.getComponent().getClassName());

		texteditor editor = Robolectric.buildActivity(texteditor.class, asked.intent).setup().get();
		EditText text = (EditText) editor.findViewById(R.id.textEditor_editText);
		assertEquals("Per la gloria!", text.getText().toString());
		text.setText("Forte & gentile");
		editor.findViewById(R.id.textEditor_button).performClick();
		shadowOf(activity).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Forte & gentile", text(activity, R.id.avatarUserInfo));

		// Leaving and reopening the Avatar tab must show the new motto again, including the &,
		// which the server escapes as &amp; in its XML.
		tab(activity, 3);
		tab(activity, 2);
		assertEquals("Forte & gentile", text(activity, R.id.avatarUserInfo));
	}

	@Test
	public void theOwnAvatarUploadsACameraPicture() throws Exception {
		activity = startLoggedIn("Aldo", "spada");
		tab(activity, 2);
		touch(activity.findViewById(R.id.avatarUserImage));
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());

		// The camera answer carries its picture in the data extra, as ACTION_IMAGE_CAPTURE does
		// without an output URI; a width of 60 lets the checks below tell this picture apart.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView image = (ImageView) activity.findViewById(R.id.avatarUserImage);
		// The picture reaches the view asynchronously, so the test waits until the view holds this
		// same bitmap object.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() == photo);
		assertEquals(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());

		tab(activity, 3);
		tab(activity, 2);
		ImageView reloaded = (ImageView) activity.findViewById(R.id.avatarUserImage);
		assertEquals(60, ((BitmapDrawable) reloaded.getDrawable()).getBitmap().getWidth());
		tab(activity, 1);
		// Row 0 of the online list is Aldo. His small picture is 24 wide, so the upload also sent
		// a scaled copy, which the server keeps as filename_small and lists as img.
		assertEquals(24, picture((ListView) activity.findViewById(android.R.id.list), 0).getWidth());
	}

	/**
	 * Logs in and opens the Items tab (index 3), then returns its list; it leaves the activity in
	 * the field for the calling test.
	 */
	private ListView items() {
		activity = startLoggedIn("Aldo", "spada");
		assertTrue(tab(activity, 3) instanceof fragmentdoditems);
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void anItemIsTrashedUnlessItIsNoLongerOwned() throws Exception {
		ListView list = items();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Spada", row(list, 0, R.id.Textview_items_nome));
		assertTrue(((ImageView) rowView(list, 0, R.id.ImageView_items_image)).getDrawable() instanceof BitmapDrawable);
		// The server answers 404 for the Pozione picture, so that row keeps a BitmapDrawable with
		// no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) rowView(list, 1, R.id.ImageView_items_image)).getDrawable()).getBitmap());

		contextMenu(list, 0, R.id.fragment_menu_dod_items_item1);
		assertEquals(activity.getString(R.string.ITEM_TRASH_OK), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Pozione", row(list, 0, R.id.Textview_items_nome));

		// Trashing Pozione (idpos 2) straight on the server makes the next trash from the menu
		// fail with the server's message, and the row that is no longer owned then leaves the
		// list.
		ask("Aldo", "spada", "mItemTrash&idpos=2");
		contextMenu(list, 0, R.id.fragment_menu_dod_items_item1);
		assertEquals("Questo oggetto non e' tuo.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void anItemIsGiftedToAFriendOrKept() throws Exception {
		ListView list = items();
		contextMenu(list, 1, R.id.fragment_menu_dod_items_item2);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		friendlist friends = Robolectric.buildActivity(friendlist.class, asked.intent).setup().get();
		ListView users = (ListView) friends.findViewById(android.R.id.list);
		// Position 1 is Bice; the click finishes the list with her name as RESULT_USERNAME.
		users.performItemClick(null, 1, 1);
		assertTrue(friends.isFinishing());
		assertEquals("Bice", shadowOf(friends).getResultIntent().getStringExtra("RESULT_USERNAME"));

		// The same result is delivered twice: the first confirm dialog is refused and both items
		// stay, the second is accepted.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("tenuto", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(activity).receiveResult(asked.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sei sicuro di passare l'oggetto a Bice ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.ITEM_GIFT_OK), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(ask("Bice", "scudo", "mItemsGet").contains("<oggetto_nome>Pozione</oggetto_nome>"));
	}

	@Test
	public void anItemIsShared() {
		ListView list = items();
		// Item3 on Spada's row starts a share chooser, whose text is the ITEM_SHARE string
		// followed by name -> description.
		contextMenu(list, 0, R.id.fragment_menu_dod_items_item3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.ITEM_SHARE) + "Spada -> Una spada affilata",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
