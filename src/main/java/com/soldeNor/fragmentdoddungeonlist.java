/*
 * Lists the dungeons of one location and opens the chosen one. onActivityCreated parses the
 * location id from a string argument and calls updateView. updateView requests mDungeonListGet,
 * parses the XML reply into dungeon beans and, for each one, adds a centred title and an image
 * button to a LinearLayout. Tapping a button replaces the content of fragment_container with a
 * fragmentdoddungeon that receives the dungeon's id as the int argument "IDDUNGEON". An exception
 * raised during the request or the build is shown as a toast.
 */
package com.soldeNor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.beans.List_dungeon;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerDungeon;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdoddungeonlist extends Fragment implements View.OnTouchListener {

	LinearLayout dungeons_container;
	/**
	 * Location id sent with the list request; it stays 0 when there are no arguments.
	 */
	int IDLOCATION;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdoddungeonslist, container, false);
	}

	public void findViewsById() {
		dungeons_container = (LinearLayout) getView().findViewById(R.id.dungeons_container);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();

		if (getArguments() != null) {
			// The id arrives as a string and is parsed here, outside updateView's try. A
			// non-numeric value throws NumberFormatException out of onActivityCreated.
			IDLOCATION = Integer.parseInt(getArguments().getString("IDLOCATION"));
		}

		updateView();
	}



	public void updateView()
	{

		// The request, parsing and view building all run inside this call, on whichever thread
		// calls it.
		try {
			System.setProperty("http.keepAlive", "false");
			// With IDLOCATION 3 the query ends in funct=mDungeonListGet&idlocation=3.
			HttpURLConnection httpcon = utils.HivgetConnection(utils
					.getHost() + "srv/mobilesrv.php?funct=mDungeonListGet&idlocation="+IDLOCATION);
			httpcon = utils.HivSetCookie(getActivity().getApplicationContext(), httpcon);

			httpcon.setDoOutput(true);
			httpcon.setDoInput(true);
			String result = "";
			Scanner inStream = new Scanner(httpcon.getInputStream());
			while (inStream.hasNextLine())
				result += inStream.nextLine();
			inStream.close();

			httpcon.disconnect();

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();
			// getBytes uses the platform default charset.
			InputStream is = new ByteArrayInputStream(result.getBytes());
			SAXXMLHandlerDungeon handler = new SAXXMLHandlerDungeon();
			parser.parse(is, handler);

			// Dungeons are added in reply order. Views are only appended, never removed, so each
			// call adds to what the container already holds.
			Iterator<List_dungeon> it = handler.getList_dungeon().iterator();

			while (it.hasNext()) {
				// Declared final so that the click listener below can read the dungeon after the
				// loop moves on.
				final List_dungeon dungeon = it.next();
				TextView tmptitle = new TextView(getActivity().getApplicationContext());
				ImageButton tmp = new ImageButton(getActivity().getApplicationContext());
				tmptitle.setText(dungeon.getNome());
				tmptitle.setGravity(Gravity.CENTER);
				// Carica Immagine
				Drawable drw = utils
						.LoadImageFromWebOperations(utils.getHost() + "img/dungeons/" +  dungeon.getIddungeon() + "-1.jpg");
				// A picture that fails to load leaves the button's own background.
				if (drw != null) {
					Bitmap bitmap = ((BitmapDrawable) drw).getBitmap();
				
				
					// The picture is scaled to 50 by 50 pixels with filtering and becomes the
					// button's background.
					Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 50, 50, true));
				
				
					tmp.setBackgroundDrawable(d);
				}
				tmp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						fragmentdoddungeon mFragment = new fragmentdoddungeon();
						Bundle bundle = new Bundle(1);
						// The dungeon id string is parsed to the int that fragmentdoddungeon reads
						// in its onActivityCreated.
						bundle.putInt("IDDUNGEON", Integer.parseInt(dungeon.getIddungeon()));
						mFragment.setArguments(bundle);
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						// Whatever fragment is in fragment_container, this list included, is
						// replaced by the dungeon view.
						ft.replace(R.id.fragment_container, mFragment);
						ft.commit();
					}
				});

				dungeons_container.addView(tmptitle);
				dungeons_container.addView(tmp);

			}

		} catch (Exception e) {
			// An exception stops the loop, so the rows added before it stay on screen.
			Toast.makeText(this.getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		return false;

	}

}
