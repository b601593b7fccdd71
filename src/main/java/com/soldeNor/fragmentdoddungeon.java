/*
 * Shows one step of a walk through a dungeon and moves through it with four direction buttons.
 * onActivityCreated reads the dungeon id from the arguments and calls updateView. Each updateView
 * call starts a background task that sends the dungeon id, the current level id and the last
 * direction pressed, then parses the XML reply into a level. On the UI thread it fills the title,
 * text and picture, and enables the buttons for each exit. A button click stores its direction
 * code and calls updateView again, and each reply stores the new level id, so every request starts
 * from the level last shown.
 */
package com.soldeNor;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.beans.List_dungeon_level;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerDungeonLevel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdoddungeon extends Fragment implements View.OnTouchListener {
	TextView dungeonsTitle;
	ImageView dungeonsImage;
	Button dungeonsButtonNord;
	Button dungeonsButtonSud;
	Button dungeonsButtonEst;
	Button dungeonsButtonOvest;
	TextView dungeonsText;
	/**
	 * Dungeon id taken from the int argument "IDDUNGEON"; it stays 0 when there are no arguments.
	 */
	private int iddungeon;
	/**
	 * Id of the level now shown: 0 before the first reply, then overwritten by each successful
	 * reply.
	 */
	private int idattuale;
	/**
	 * Direction code sent with the next request: 0 on the first request, 1 north, 2 south, 3 west,
	 * 4 east, as set by the button listeners.
	 */
	private int premuto;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragmentdoddungeons, container, false);
	}

	/**
	 * getView() is only non-null after onCreateView has returned the inflated layout, so
	 * onActivityCreated calls this before updateView touches any widget.
	 */
	public void findViewsById() {
		dungeonsTitle = (TextView) getView().findViewById(R.id.dungeonsTitle);
		dungeonsImage = (ImageView) getView().findViewById(R.id.dungeonsImage);
		dungeonsButtonNord = (Button) getView().findViewById(R.id.dungeonsButtonNord);
		dungeonsButtonOvest = (Button) getView().findViewById(R.id.dungeonsButtonOvest);
		dungeonsButtonEst = (Button) getView().findViewById(R.id.dungeonsButtonEst);
		dungeonsButtonSud = (Button) getView().findViewById(R.id.dungeonsButtonSud);
		dungeonsText = (TextView) getView().findViewById(R.id.dungeonsText);
	}

	


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both menu items do nothing and report the event as handled; any other id goes to the
		// fragment's options-item handler and its answer is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.fragment_menu_dod_avatar_item1:

			break;
		case R.id.fragment_menu_dod_avatar_item2:

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();

		if (getArguments() != null) {
			iddungeon = getArguments().getInt("IDDUNGEON");
			idattuale = 0;
			premuto = 0;
		}

		updateView();
	}

	public void updateView() {
		AsyncTask<Void, Void, List_dungeon_level> getLevel = new AsyncTask<Void, Void, List_dungeon_level>() {

			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it
				// on either path; its background is transparent and there is no dimming.
				pd = new ProgressDialog(getView().getContext(),
						R.style.progressDialog);
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				pd.getWindow().setDimAmount(0);
				pd.show();

			}

			@Override
			protected List_dungeon_level doInBackground(Void... params) {
				try {
					// Turns off HTTP keep-alive for the whole process before the connection is
					// opened.
					System.setProperty("http.keepAlive", "false"); 
				     // With iddungeon 5, idattuale 12 and premuto 1 the query ends in
				     // funct=mDungeonNextStep&iddungeon=5&idattuale=12&premuto=1.
				     HttpURLConnection httpcon = utils.HivgetConnection(utils.getHost() +
							"srv/mobilesrv.php?funct=mDungeonNextStep&iddungeon="+iddungeon+"&idattuale="+idattuale+"&premuto="+premuto); 
				     httpcon = utils.HivSetCookie(getView().getContext(),httpcon);
				     httpcon.setDoOutput(true);
				     httpcon.setDoInput(true);
					String result = "";
					// Lines are joined with no separator, so a line break in the reply is dropped.
					Scanner inStream = new Scanner(httpcon.getInputStream());
					while (inStream.hasNextLine())
						result += inStream.nextLine();	
					inStream.close();
					
	                httpcon.disconnect();

					SAXParserFactory factory = SAXParserFactory.newInstance();

					SAXParser parser = factory.newSAXParser();
					// getBytes uses the platform default charset to turn the joined text back into
					// bytes for the parser.
					InputStream is = new ByteArrayInputStream(result.getBytes());
					SAXXMLHandlerDungeonLevel handler = new SAXXMLHandlerDungeonLevel();
					parser.parse(is, handler);

					// Only the first parsed level is used; an empty list throws here, which the
					// catch turns into a null result.
					return handler.getList_dungeon_level().get(0);

				} catch (final Exception e) {
					// doInBackground has no looper for a Toast, so it is shown on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getView().getContext(),
									e.toString(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(List_dungeon_level dlevel) {
				// A failed fetch returns null: the dialog closes and the level now shown stays.
				if (dlevel == null) {
					pd.dismiss();
					return;
				}
				// Storing this id makes it the idattuale of the next request; a non-numeric value
				// throws NumberFormatException here on the UI thread.
				idattuale = Integer.parseInt(dlevel.getIddungeonlevel());
				dungeonsTitle.setText(dlevel.getNome());
				dungeonsText.setText(dlevel.getText());
				
				//immagine
				// Carica Immagine
				Drawable tmp = utils
						.LoadImageFromWebOperations(utils.getHost() + "img/dungeons/" +  dlevel.getIddungeon() +
								"-" + dlevel.getIddungeonlevel() + ".jpg");
				// The picture URL is the host plus img/dungeons/<iddungeon>-<iddungeonlevel>.jpg,
				// for example 5-12.jpg. On null the previous picture stays, and the cast expects a
				// BitmapDrawable.
				if (tmp != null) {
					Bitmap bitmap = ((BitmapDrawable) tmp).getBitmap();
					dungeonsImage.setImageBitmap(bitmap);

				}

				//pulsanti
				if(!dlevel.getNord().equalsIgnoreCase("0"))
				{
					// A direction value of exactly "0" (case ignored) means no exit there; any
					// other value enables the button and gives it a new listener. A disabled
					// button keeps its old listener but cannot be clicked.
					dungeonsButtonNord.setEnabled(true);
					dungeonsButtonNord.setOnClickListener(new View.OnClickListener() {
			              @Override
			              public void onClick(View view) {
			            	  // The code must be set before updateView, because the new task reads
			            	  // premuto when it builds the URL.
			            	  premuto= 1;
			                updateView();
			              }
					});
				}
				else
				{
					dungeonsButtonNord.setEnabled(false);
				}
				if(!dlevel.getOvest().equalsIgnoreCase("0"))
				{
					dungeonsButtonOvest.setEnabled(true);
					dungeonsButtonOvest.setOnClickListener(new View.OnClickListener() {
			              @Override
			              public void onClick(View view) {
			            	  premuto= 3;
			                updateView();
			              }
					});
				}
				else
				{
					dungeonsButtonOvest.setEnabled(false);
				}
				if(!dlevel.getEst().equalsIgnoreCase("0"))
				{
					dungeonsButtonEst.setEnabled(true);
					dungeonsButtonEst.setOnClickListener(new View.OnClickListener() {
			              @Override
			              public void onClick(View view) {
			            	  premuto= 4;
			                updateView();
			              }
					});
				}
				else
				{
					dungeonsButtonEst.setEnabled(false);
				}
				if(!dlevel.getSud().equalsIgnoreCase("0"))
				{
					dungeonsButtonSud.setEnabled(true);
					dungeonsButtonSud.setOnClickListener(new View.OnClickListener() {
			              @Override
			              public void onClick(View view) {
			            	  premuto= 2;
			                updateView();
			              }
					});
				}
				else
				{
					dungeonsButtonSud.setEnabled(false);
				}
				// The dialog is closed before the message toast, so the toast is shown above the
				// updated level.
				pd.dismiss();

				// A non-empty message from the server is shown as a toast once the level is drawn.
				if (!"".equals(dlevel.getMessage())) {
					Toast.makeText(getView().getContext(),
							dlevel.getMessage(), Toast.LENGTH_LONG).show();

				}
			}
		};
		getLevel.execute((Void) null);
	}
	
	@Override
	  public boolean onTouch(View view, MotionEvent arg1) {
		// Returns false, so the touch is not consumed and other handlers still receive it.
		return false;

	}


}
