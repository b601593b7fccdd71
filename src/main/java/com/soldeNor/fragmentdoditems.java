/*
 * Shows the user's items in a list and handles trash, gift and share from a long-press context
 * menu. updateListView fetches mItemsGet, parses the XML into items and gives them to Ad_items
 * together with a cache size taken from the device memory class. The menu handler reads the
 * pressed row's idpos, name and description from its TextViews. Trash calls mItemTrash and reloads
 * the list. Gift stores the idpos in selected_idpos and opens friendlist for a result;
 * onActivityResult then asks for confirmation and calls mItemGift. Share sends the name and
 * description as plain text. For both server actions a reply message of "1" means success, and any
 * other text is shown as it is.
 */
package com.soldeNor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.adapter.Ad_items;
import com.soldeNor.intent.friendlist;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerItems;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdoditems extends Fragment {
	ListView ListViewItems;
	/**
	 * Request code used when friendlist is started and checked again in onActivityResult.
	 */
	int FRIENDLIST_REQUEST_CODE = 4;
	/**
	 * Overwritten on every context-menu selection and read later by the gift confirmation, so it
	 * holds the row chosen before friendlist opened.
	 */
	String selected_idpos="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdoditems, container, false);
	}

	public void findViewsById() {
		ListViewItems = (ListView) getView().findViewById(android.R.id.list);
		// Registering the list makes a long press on a row build the menu in onCreateContextMenu,
		// with the row available in onContextItemSelected.
		registerForContextMenu(ListViewItems);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();
		updateListView();
	}

	public void updateListView() {
		try {
			HttpURLConnection httpcon = utils.HivgetConnection(utils
					.getHost() + "srv/mobilesrv.php?funct=mItemsGet");
			httpcon = utils.HivSetCookie(getActivity().getApplicationContext(), httpcon);

			String result = "";
			Scanner inStream = new Scanner(httpcon.getInputStream());
			while (inStream.hasNextLine())
				result += inStream.nextLine();
			inStream.close();

			httpcon.disconnect();

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();
			InputStream is = new ByteArrayInputStream(result.getBytes());
			SAXXMLHandlerItems handler = new SAXXMLHandlerItems();
			parser.parse(is, handler);

			int memClass;
			// implementa cache
			memClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		    // Use 1/8th of the available memory for this memory cache.
		    int cacheSize = 1024 * 1024 * memClass / 8;
			
			// getMemoryClass gives megabytes, so cacheSize is in bytes: with a memory class of 64
			// it is 1024*1024*64/8 = 8,388,608.
			Ad_items adapter = new Ad_items(handler.getList_items(),cacheSize);

			ListViewItems.setAdapter(adapter);
			// The list background is set again on every reload.
			ListViewItems.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chat_background_17));
		} catch (Exception e) {
			// A failed fetch or parse leaves the previous adapter, if any, in place.
			Toast.makeText(getView().getContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Each long press inflates the fragment_dod_items menu into the context menu.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.fragment_dod_items, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		Bundle bundle = new Bundle(1);
		// targetView is the row that was long-pressed; its values are read before the switch, so
		// each action works on that row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		bundle.putString("IDPOS", ((TextView) info.targetView.findViewById(R.id.Textview_items_idpos))
				.getText().toString());
		String testo = ((TextView) info.targetView.findViewById(R.id.Textview_items_descrizione))
				.getText().toString();
		String nome = ((TextView) info.targetView.findViewById(R.id.Textview_items_nome)).getText().toString();
		String idpos = ((TextView) info.targetView.findViewById(R.id.Textview_items_idpos)).getText().toString();
		selected_idpos=idpos;
		
		switch (item.getItemId()) {
		case R.id.fragment_menu_dod_items_item1:
			// cestina

			try {
				// Asks the server to trash the item at this idpos; the reply is parsed as a single
				// message.
				HttpURLConnection httpcon = utils.HivgetConnection(utils.getHost()
						+ "srv/mobilesrv.php?funct=mItemTrash&idpos=" + idpos);
				httpcon = utils.HivSetCookie(getActivity().getApplicationContext(), httpcon);
				String result2 = "";
				Scanner inStream = new Scanner(httpcon.getInputStream());
				while (inStream.hasNextLine())
					result2 += inStream.nextLine();
				inStream.close();
				httpcon.disconnect();

				SAXParserFactory factory = SAXParserFactory.newInstance();

				SAXParser parser = factory.newSAXParser();
				InputStream is = new ByteArrayInputStream(result2.getBytes());
				SAXXMLHandlerXMLMessage handler = new SAXXMLHandlerXMLMessage();
				parser.parse(is, handler);

				// A message of "1" shows the ITEM_TRASH_OK string; any other text from the server
				// is shown as it is. The list reloads in both cases.
				if (handler.getMessage().equalsIgnoreCase("1")) {
					Toast.makeText(getView().getContext(), getString(R.string.ITEM_TRASH_OK),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getView().getContext(), handler.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				updateListView();

			} catch (Exception e) {
				Toast.makeText(getView().getContext(), e.toString(),
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.fragment_menu_dod_items_item2:
			// regala
			// se scelgo un amico
			Intent intent = new Intent(getActivity().getApplicationContext(), friendlist.class);
			// The chosen friend comes back through onActivityResult with this request code.
			startActivityForResult(intent, FRIENDLIST_REQUEST_CODE);

			break;
		case R.id.fragment_menu_dod_items_item3:
			// condividi
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text is the ITEM_SHARE string followed by the name, " -> " and the
			// description.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ITEM_SHARE) + nome
					+ " -> " + testo);
			startActivity(Intent.createChooser(sharingIntent, "Condividi con"));
			break;
		default:
			// Ids not in this menu go to the fragment's options-item handler, whose answer is
			// returned.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == FRIENDLIST_REQUEST_CODE) {
			// Make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {

				// Only a result carrying RESULT_USERNAME goes on; RESULT_UID is read without a
				// check of its own.
				if (data.hasExtra("RESULT_USERNAME")) {
					final String RESULT_USERNAME = data.getExtras().getString("RESULT_USERNAME");
					final String RESULT_UID = data.getExtras().getString("RESULT_UID");
					
					
					  // The gift is sent only after the user confirms with the positive button.
					  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					  builder.setMessage("Sei sicuro di passare l'oggetto a "+RESULT_USERNAME+" ?").setTitle("Conferma");
					  builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						    try {
						    	// The request sends selected_idpos, set when the menu was used,
						    	// together with the uid from friendlist.
						    	HttpURLConnection httpcon = utils.HivgetConnection(utils
										.getHost() + "srv/mobilesrv.php?funct=mItemGift&idpos="+selected_idpos+"&uid="+RESULT_UID);
								httpcon = utils.HivSetCookie(getActivity().getApplicationContext(), httpcon);
								String result = "";
								Scanner inStream = new Scanner(httpcon.getInputStream());
								while (inStream.hasNextLine())
									result += inStream.nextLine();
								inStream.close();
								httpcon.disconnect();

								SAXParserFactory factory = SAXParserFactory.newInstance();
								SAXParser parser = factory.newSAXParser();
								InputStream is = new ByteArrayInputStream(result.getBytes());
								SAXXMLHandlerXMLMessage handler = new SAXXMLHandlerXMLMessage();
								parser.parse(is, handler);

								// Same rule as for trash: "1" shows ITEM_GIFT_OK, any other text
								// is shown as it is, and the list reloads.
								if (handler.getMessage().equalsIgnoreCase("1")) {
									Toast.makeText(getView().getContext(), getString(R.string.ITEM_GIFT_OK),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getView().getContext(), handler.getMessage(), Toast.LENGTH_LONG)
											.show();
								}
								updateListView();
						    } catch (Exception e) {
								Toast.makeText(getView().getContext(), e.toString(),
										Toast.LENGTH_LONG).show();
							}
						  }
					  });
					  builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
						  // Declining only shows a short toast; no request is sent.
						  Toast.makeText(getActivity(),"tenuto",Toast.LENGTH_SHORT).show();
						  }
					  });
					  AlertDialog dialog = builder.create();
					  dialog.show();
					 

				}
			}
		}

	}

}
