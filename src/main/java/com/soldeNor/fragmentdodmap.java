/*
 * Map screen made of image buttons; each click replaces R.id.fragment_container with the screen
 * for that place. Five buttons open fragmentdodchat with the string arguments "IDLOCATION" and
 * "LOCATIONNAME". Passaguai opens fragmentdoddungeonlist with the same two keys, and Work opens
 * fragmentdodwork with no arguments. The listeners are wired in onActivityCreated after
 * findViewsById has bound the buttons.
 */
package com.soldeNor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class fragmentdodmap extends Fragment {

	/**
	 * One field per map button, assigned from the layout in findViewsById and given a click
	 * listener in onActivityCreated.
	 */
	ImageButton MappaImageButtonCastle;
	ImageButton MappaImageButtonStation;
	ImageButton MappaImageButtonForest;
	ImageButton MappaImageButtonPiazza;
	ImageButton MappaImageButtonPorto;
	ImageButton MappaImageButtonWork;
	ImageButton MappaImageButtonPassaguai;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdodmap, container, false);
	}
	
	/**
	 * Uses getView(), so it must run after onCreateView; every button id must exist in
	 * R.layout.fragmentdodmap, or the matching listener setup throws.
	 */
	public void findViewsById(){
		MappaImageButtonCastle = (ImageButton) getView().findViewById(R.id.MappaImageButtonCastle);
		MappaImageButtonStation = (ImageButton) getView().findViewById(R.id.MappaImageButtonStation);
		MappaImageButtonForest = (ImageButton) getView().findViewById(R.id.MappaImageButtonForest);
		MappaImageButtonPiazza = (ImageButton) getView().findViewById(R.id.MappaImageButtonPiazza);
		MappaImageButtonPorto = (ImageButton) getView().findViewById(R.id.MappaImageButtonPorto);
		MappaImageButtonWork = (ImageButton) getView().findViewById(R.id.MappaImageButtonWork);
		MappaImageButtonPassaguai = (ImageButton) getView().findViewById(R.id.MappaImageButtonPassaguai);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding comes first because every setOnClickListener call below dereferences these
		// fields.
		findViewsById();
		MappaImageButtonCastle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragmentFragmentDodChat = new fragmentdodchat();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				// The location id is passed as a string, not as a number; the receiving fragment
				// reads both keys from its arguments.
				bundle.putString("IDLOCATION", "13");
				bundle.putString("LOCATIONNAME", "Corte de dod");				    	
				fragmentFragmentDodChat.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodChat);
				ft.commit();		    	        					    	 
			}
		});
		
		MappaImageButtonStation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragmentFragmentDodChat = new fragmentdodchat();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				// This button passes the same id, "13", as the Castle button; only the display
				// name differs.
				bundle.putString("IDLOCATION", "13");
				bundle.putString("LOCATIONNAME", "Stazione de dod");				    	
				fragmentFragmentDodChat.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodChat);
				ft.commit();		    	        					    	 
			}
		});
		
		MappaImageButtonForest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragmentFragmentDodChat = new fragmentdodchat();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				// Same argument pattern with id "11". Each click builds a new fragment and bundle,
				// so arguments are never shared between clicks.
				bundle.putString("IDLOCATION", "11");
				bundle.putString("LOCATIONNAME", "Foresta di Thozgar");				    	
				fragmentFragmentDodChat.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodChat);
				ft.commit();		    	        					    	 
			}
		});

		MappaImageButtonPiazza.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragmentFragmentDodChat = new fragmentdodchat();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				// Same argument pattern, here with id "17".
				bundle.putString("IDLOCATION", "17");
				bundle.putString("LOCATIONNAME", "Klar de Dod");				    	
				fragmentFragmentDodChat.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodChat);
				ft.commit();		    	        					    	 
			}
		});
		
		MappaImageButtonPorto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragmentFragmentDodChat = new fragmentdodchat();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				// Same argument pattern, here with id "21".
				bundle.putString("IDLOCATION", "21");
				bundle.putString("LOCATIONNAME", "Porto de Dod");				    	
				fragmentFragmentDodChat.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodChat);
				ft.commit();		    	        					    	 
			}
		});

		MappaImageButtonPassaguai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This button opens the dungeon list instead of a chat but passes the same two
				// keys, with id "7".
				Fragment fragmentFragmentDodDunGeonList = new fragmentdoddungeonlist();
				// Argomenti passati con il messagetto
				Bundle bundle = new Bundle(2);
				bundle.putString("IDLOCATION", "7");
				bundle.putString("LOCATIONNAME", "Passaguai");				    	
				fragmentFragmentDodDunGeonList.setArguments(bundle);
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				// replace removes whatever fragment is in the container, including this map. No
				// back-stack entry is added, so Back does not return here through the transaction.
				ft.replace(R.id.fragment_container, fragmentFragmentDodDunGeonList);
				ft.commit();		    	        					    	 
			}
		});
		
		MappaImageButtonWork.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The work screen gets no arguments, unlike the other destinations.
				Fragment fragmentFragmentDodWork = new fragmentdodwork();
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction ft=fragmentManager.beginTransaction();
				ft.replace(R.id.fragment_container, fragmentFragmentDodWork);
				ft.commit();		    	        					    	 
			}
		});

	}

}
