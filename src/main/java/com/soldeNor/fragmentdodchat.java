/*
 * Shows the chat of one location room, titled by the LOCATIONNAME argument and addressed by
 * IDLOCATION, and both must be present in the arguments. A Timer polls mChatGet one second after
 * start and then every ten seconds. It hops onto the UI thread to parse the XML into a new list
 * adapter. The send button posts the typed text to mChatSend and refreshes at once. onPause
 * cancels the timer and onResume starts a new one around the same fork task. A long press on a
 * message opens the sender's avatar in place of this fragment, or shares the message as text.
 */
package com.soldeNor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.adapter.Ad_chat;
import com.soldeNor.beans.List_chat;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerChat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class fragmentdodchat extends Fragment implements View.OnTouchListener {

	ListView ListViewChat;
	EditText TextChatSendBox;
	Button TextChatSendbutton;
	TextView chatTextviewTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdodchat, container, false);
	}

	public void findViewsById() {
		// The list uses the platform id android.R.id.list, so the layout must declare a view with
		// that id.
		ListViewChat = (ListView) getView().findViewById(android.R.id.list);

		TextChatSendBox = (EditText) getView().findViewById(R.id.chatSendBox);
		TextChatSendbutton = (Button) getView().findViewById(
				R.id.chatSendbutton);
		chatTextviewTitle = (TextView) getView().findViewById(
				R.id.chatTextviewTitle);

		// Registering the list makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(ListViewChat);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewsById();
		// Arguments must be set before the fragment is attached, or this line throws.
		chatTextviewTitle.setText(getArguments().getString("LOCATIONNAME"));
		TextChatSendBox.setFocusable(true);
		TextChatSendBox.requestFocus();

		// The timer thread only posts the refresh; updateListView touches views and therefore runs
		// on the UI thread.
		fork = new TimerTask() {
			public void run() {
				fragmentdodchat.this.getActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								updateListView();
							}
						});
			}
		};
		myTimer = new Timer();
		// The first refresh runs after 1000 ms and the rest follow every 10000 ms with a fixed
		// delay between runs.
		myTimer.schedule(fork, 1000, 10000);

		TextChatSendbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					HttpURLConnection urlConnection = utils
							.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mChatSend&room="
									+ getArguments().getString("IDLOCATION"));
					urlConnection = utils.HivSetCookie(v.getContext(), urlConnection);
					// The text is URL-encoded as UTF-8 to match the charset in the Content-Type
					// header, and stato=1 is sent as given.
					String content = "txt="
							+ URLEncoder.encode(TextChatSendBox.getText().toString(), "UTF-8")
							+ "&stato=1";
					// The read timeout is 10 s and the connect timeout 15 s; a timeout throws into
					// the catch.
					urlConnection.setReadTimeout(10000 /* milliseconds */);
					urlConnection.setConnectTimeout(15000 /* milliseconds */);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					PrintWriter out = new PrintWriter(
							urlConnection.getOutputStream());
					out.print(content);
					out.close();
					String response = "";
					Scanner inStream = new Scanner(
							urlConnection.getInputStream());
					while (inStream.hasNextLine()) {
						response += inStream.nextLine();
					}
					inStream.close();
					urlConnection.disconnect();
					// The box is cleared only after the server has answered. On any failure the
					// typed text stays and the error is only printed.
					TextChatSendBox.setText("");
					updateListView();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		});
	}

	View.OnClickListener mListener;

	public void updateListView() {
		try {
			HttpURLConnection urlConnection = utils
					.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mChatGet&room="
							+ getArguments().getString("IDLOCATION"));
			urlConnection = utils.HivSetCookie(getActivity().getApplicationContext(), urlConnection);
			String response = "";
			Scanner inStream = new Scanner(urlConnection.getInputStream());

			// read the result from the server
			while (inStream.hasNextLine()) {
				response += inStream.nextLine();
			}

			inStream.close();
			urlConnection.disconnect();

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// The string is turned back into UTF-8 bytes and read as UTF-8, so non-ASCII messages
			// survive the round trip.
			InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
			Reader reader = new InputStreamReader(is,"UTF-8"); 
			InputSource inputSource = new InputSource(reader); 
			inputSource.setEncoding("UTF-8"); 
			SAXXMLHandlerChat result = new SAXXMLHandlerChat();
			sp.parse(inputSource, result);

			// Each refresh builds a new adapter from the parsed list, replacing the previous one.
			Ad_chat adapter = new Ad_chat(result.getList_chat());
			ListViewChat.setAdapter(adapter);
			// The background is found by name, so IDLOCATION "3" gives drawable chat_background_3.
			// An unknown name yields id 0, getDrawable throws, and the toast shows the error.
			ListViewChat.setBackgroundDrawable(getResources().getDrawable(
					getResources().getIdentifier(
							"chat_background_"
									+ getArguments()
											.getString("IDLOCATION"),
							"drawable", "com.soldeNor")));

		} catch (Exception e) {
			// Any failure, whether network, parsing or a missing resource, becomes a long toast
			// with the exception text.
			Toast.makeText(getView().getContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	/**
	 * Shared by onActivityCreated, onPause and onResume. onPause sets myTimer to null so that
	 * onResume knows to start a new timer.
	 */
	Timer myTimer;
	TimerTask fork;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Accediamo attraverso il MenuInflater al relativo file Menu
		MenuInflater originflater = getActivity().getMenuInflater();
		// Every item in this menu applies to every row.
		originflater.inflate(R.menu.fragment_dod_chat, menu);
	}

	// Metodo chiamato al click su un item del context menu
	@Override
	public boolean onContextItemSelected(MenuItem mi) {
		boolean eventoGestito = false;
		// The long-pressed entry, of either row layout, feeds its username and message to both
		// menu actions.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();
		List_chat entry = (List_chat) ListViewChat.getItemAtPosition(info.position);
		String username = entry.getUsername().toString();
		String message = entry.getMsg().toString();
		
		switch (mi.getItemId()) {
		case R.id.fragment_menu_dod_chat_item1:
			// apre l'avatar dell'utente selezionato
			FragmentManager fragmentManager;
			fragmentManager = getFragmentManager();
			Fragment avatarFragment = new fragmentdodavatar();
			Bundle args = new Bundle(1);
			args.putString("USERNAME", username);
			avatarFragment.setArguments(args);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The avatar fragment replaces this one in fragment_container, and no back stack entry
			// is added.
			ft.replace(R.id.fragment_container, avatarFragment);
			ft.commit();

			eventoGestito = true;
			break;

		case R.id.fragment_menu_dod_chat_item2:
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text is the CHAT_SHARE string followed by "<username> -> <message>".
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.CHAT_SHARE)+username+" -> "+message);
			startActivity(Intent.createChooser(sharingIntent,
					"Condividi con"));

			eventoGestito = true;
			break;

		default:
			// L'evento non e' stato gestito in questo metodo. Lo invio al
			// metodo della superClasse.
			eventoGestito = super.onOptionsItemSelected(mi);
			break;
		}
		return eventoGestito;
	}
	
	@Override
	public void onPause() {
		// Cancelling stops the polling before the fragment leaves the foreground, so no further
		// refresh is posted to its views; onResume starts a new timer.
		myTimer.cancel();
		myTimer = null;
		super.onPause();
	}	

	@Override
	public void onResume() {
		super.onResume();
		// The first start has its timer from onActivityCreated; after a pause the polling starts
		// again on a new one.
		if (myTimer == null) {
			myTimer = new Timer();
			// A TimerTask runs on one timer only, so a new task runs fork's refresh.
			myTimer.schedule(new TimerTask() {
				public void run() {
					fork.run();
				}
			}, 1000, 10000);
		}
	}
};
