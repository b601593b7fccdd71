/*
 * Shows the user's mail list from the server and lets the user compose, reply to, delete or share
 * messages. onActivityCreated binds the views, loads the list with updateListView and wires the
 * compose button. updateListView runs a cookie-authenticated GET synchronously on the thread that
 * calls it, parses the XML reply with SAXXMLHandlerMail and installs an Ad_mail adapter. A long
 * press on a row opens a context menu. onContextItemSelected reads the sender and text from that
 * row's views and either opens another fragment in R.id.fragment_container, calls the delete
 * endpoint and reloads the list, or starts a share chooser.
 */
package com.soldeNor;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.adapter.Ad_mail;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerMail;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdodmail extends Fragment {

	/**
	 * Bound to android.R.id.list in findViewsById and registered for the context menu, so a long
	 * press on any row reaches onCreateContextMenu.
	 */
	ListView mailListView;
	Button Button_mail_invianuovo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdodmail, container, false);
	}

	/**
	 * Uses getView(), so it only works once onCreateView has returned the inflated layout;
	 * onActivityCreated satisfies that.
	 */
	public void findViewsById(){
		mailListView = (ListView) getView().findViewById(android.R.id.list);
		Button_mail_invianuovo = (Button) getView().findViewById(R.id.Button_mail_invianuovo);
		registerForContextMenu(mailListView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();
		// Order matters: findViewsById must run first, because both updateListView and the
		// listener setup dereference the fields it assigns.
		updateListView();
		Button_mail_invianuovo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No arguments are set here, so fragmentdodmailsend finds a null bundle and leaves
				// the recipient field editable.
				Fragment fragmentFragmentDodMailSend = new fragmentdodmailsend();
				android.app.FragmentManager fragmentManager=getFragmentManager();
				android.app.FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodMailSend);
				ft.commit();
			}
		});
	}

	/**
	 * Reads the whole response, parses it, and then replaces the adapter and sets the background.
	 * Any exception from the connection, the read or the parse skips straight to the toast and
	 * leaves the current adapter in place.
	 */
	public void updateListView(){
		try{
			HttpURLConnection connection = utils.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mMailGet");
			connection = utils.HivSetCookie(getActivity().getApplicationContext(),connection);

			String body = "";
			Scanner inStream = new Scanner(connection.getInputStream());
			while (inStream.hasNextLine()) {
				// Lines are joined with no separator. Whitespace between tags is harmless, but a
				// line break inside a text node is lost, so "a\nb" arrives as "ab".
				body += inStream.nextLine();
			}
			inStream.close();

			connection.disconnect();


			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// The string is re-encoded with the platform default charset before the SAX parser
			// reads it.
			InputStream is = new ByteArrayInputStream(body.getBytes());
			SAXXMLHandlerMail handler  = new SAXXMLHandlerMail();
			sp.parse(is, handler);

			Ad_mail adapter = new Ad_mail(handler.getList_mail());
			
			mailListView.setAdapter(adapter);
			mailListView.setBackgroundDrawable (getResources().getDrawable(R.drawable.chat_background_17));

		}catch(Exception e){
			// The toast shows the exception's class and message, which is the only feedback on
			// failure.
			Toast.makeText(getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		// The item ids from this menu are dispatched in onContextItemSelected below.
		inflater.inflate(R.menu.fragment_dod_mail, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		
		Bundle bundle = new Bundle(1);

		// targetView is the long-pressed row. Sender and message come from its TextViews rather
		// than from the adapter's data, so the row layout must contain these ids, or findViewById
		// returns null and the call throws.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String username = ((TextView) info.targetView.findViewById(R.id.Textview_mail_sender)).getText().toString();
		String message = ((TextView) info.targetView.findViewById(R.id.Textview_mail_msg)).getText().toString();
		// Both navigation cases pass this same bundle. fragmentdodmailsend reads "USERNAME" to
		// prefill the recipient and lock the field.
		bundle.putString("USERNAME", username);
		switch (item.getItemId()) {
		case R.id.fragment_menu_dod_mail_item1:
			Fragment fragmentFragmentDodAvatar = new fragmentdodavatar();
			fragmentFragmentDodAvatar.setArguments(bundle);
			android.app.FragmentManager fragmentMamanager=getFragmentManager();
			android.app.FragmentTransaction ft=fragmentMamanager.beginTransaction();
			ft.replace(R.id.fragment_container, fragmentFragmentDodAvatar);
			ft.commit();
			result = true;
			break;
		case R.id.fragment_menu_dod_mail_item2:
			Fragment fragmentFragmentDodMailSend = new fragmentdodmailsend();
			fragmentFragmentDodMailSend.setArguments(bundle);
			android.app.FragmentManager fragmentManager=getFragmentManager();
			android.app.FragmentTransaction ftm=fragmentManager.beginTransaction();
			ftm.replace(R.id.fragment_container, fragmentFragmentDodMailSend);
			ftm.commit();
			result = true;
			break;
		case R.id.fragment_menu_dod_mail_item3:
			// The row's id text is appended to the query string as-is.
			String idpdod = ((TextView) info.targetView.findViewById(R.id.Textview_mail_idpdod)).getText().toString();
			try{
				HttpURLConnection connection = utils.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mMailDel&idpdod="+idpdod);
				connection = utils.HivSetCookie(getActivity().getApplicationContext(),connection);

				String body = "";
				Scanner inStream = new Scanner(connection.getInputStream());
				while (inStream.hasNextLine()) {
					body += inStream.nextLine();
				}
				inStream.close();

				connection.disconnect();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				InputStream is = new ByteArrayInputStream(body.getBytes());
				SAXXMLHandlerXMLMessage handler  = new SAXXMLHandlerXMLMessage();
				sp.parse(is, handler);
				// The server's message is shown first; reloading afterwards makes the list reflect
				// whatever the server now holds.
				Toast.makeText(getView().getContext(), handler.getMessage(), Toast.LENGTH_LONG).show();
				updateListView();
			}catch(Exception e){
				Toast.makeText(getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
			result = true;
			break;
		case R.id.fragment_menu_dod_mail_item4:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			
			// For sender "user1" and text "hi", the shared text is the MAIL_SHARE string followed
			// by "user1 -> hi".
			String shareText = getString(R.string.MAIL_SHARE)+username + " -> "+ message;
			
			shareIntent.putExtra(Intent.EXTRA_TEXT,
			shareText);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
			result = true;
			break;
		default:
			// Ids not matched above fall through to the superclass handler, and its return value
			// is passed back.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
