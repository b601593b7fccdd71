/*
 * Shows the list of works fetched from the server and lets the user act on one through a
 * long-press context menu. Once the activity is created, findViewsById binds the ListView and
 * registers it for the menu. updateListView then downloads the mWorkGet XML, parses it into work
 * entries and installs an Ad_work adapter. Choosing the menu item reads the work id from the
 * pressed row and sends it with mWorkDo, showing the reply as a toast. Both requests pass their
 * connection through utils.HivSetCookie, and both report any exception as a toast.
 */
package com.soldeNor;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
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

import com.soldeNor.adapter.Ad_work;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerWork;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdodwork extends Fragment{
	ListView ListViewWorks;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		  // Defines the xml file for the fragment
          return inflater.inflate(R.layout.fragmentdodwork, container, false);
    }
		
	public void findViewsById(){
		// getView() returns the inflated layout only after onCreateView has returned, which is why
		// this runs from onActivityCreated.
		ListViewWorks = (ListView) getView().findViewById(android.R.id.list); //lista mestieri 
		// Once registered, a long press on a row builds the menu in onCreateContextMenu and sends
		// the chosen item to onContextItemSelected along with that row.
		registerForContextMenu(ListViewWorks);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		//lista mestieri
		findViewsById();
		// This must follow findViewsById, because it sets the adapter on the ListView that call
		// assigned.
		updateListView();
	}

	public void updateListView(){//Aggiornamento ListView mestieri
		try {
                	  //mestieri.getMestieri
					  HttpURLConnection urlConnection=utils.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mWorkGet");
					  urlConnection = utils.HivSetCookie(getActivity().getApplicationContext(), urlConnection);
			  		  String message = "";
			  		  // Lines are joined with no separator, so the XML reaches the parser with its
			  		  // line breaks removed.
			  		  Scanner in = new Scanner(urlConnection.getInputStream());
			  		  while(in.hasNextLine()) {
			  			  message+=in.nextLine();
			  		  }
			  		  in.close();
			  		  urlConnection.disconnect();
		  			  SAXParserFactory saxPF = SAXParserFactory.newInstance();
		  			  SAXParser saxP = saxPF.newSAXParser();
		  			  InputStream xmlInput = new ByteArrayInputStream(message.getBytes());
			  		  SAXXMLHandlerWork saxHandler = new SAXXMLHandlerWork();
			  		  saxP.parse(xmlInput, saxHandler); //Parse del contenuto xml da tradurre
			  		//lets the size of the cache be 1/8th of the available memory
							int cacheSize = (1024 * 1024 * 
									((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass())/8;
							//Generazione dell'adapter
		  		  Ad_work adapter = new Ad_work(saxHandler.getList_work(),cacheSize);
		  		  // The cache size above is the memory class in MB times 1024*1024, divided by 8;
		  		  // a memory class of 64 gives 8388608.
		  		  ListViewWorks.setAdapter(adapter);
		   		  ListViewWorks.setBackgroundDrawable( getResources().getDrawable(R.drawable.chat_background_17) );
		   		 
		 }catch(Exception e)
		 {
           		 // Any failure while fetching, parsing or building the adapter ends here, so the
           		 // list gets no new adapter and the exception text is shown.
           		 Toast.makeText( getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
		 }
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo); 
        MenuInflater inflater = getActivity().getMenuInflater(); 
        inflater.inflate(R.menu.fragment_dod_works, menu); 
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // Handle item selection
	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The id comes from the pressed row's own TextView, that is, the value Ad_work wrote when
		// it last bound that row.
		TextView textview_idmestiere_sel = (TextView) info.targetView.findViewById(R.id.Textview_work_id);
		String idmestiere=textview_idmestiere_sel.getText().toString();
		
	    switch (item.getItemId()) {
	    
	    case R.id.fragment_menu_dod_works_item1:
	    	try {
				// Example: a row showing id 3 requests
				// srv/mobilesrv.php?funct=mWorkDo&idmestiere=3 on the host.
				HttpURLConnection urlConnection=utils.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mWorkDo&idmestiere="+idmestiere);
				urlConnection = utils.HivSetCookie(getActivity().getApplicationContext(), urlConnection);
	  			String message = "";
	  			Scanner in = new Scanner(urlConnection.getInputStream());
	  			while(in.hasNextLine()) {
	  				message+=in.nextLine();
	  			}
	  			in.close();
	  			urlConnection.disconnect();
	  			SAXParserFactory saxPF = SAXParserFactory.newInstance();
	  			SAXParser saxP = saxPF.newSAXParser();
	  			InputStream xmlInput = new ByteArrayInputStream(message.getBytes());
	  	  		SAXXMLHandlerXMLMessage saxHandler = new SAXXMLHandlerXMLMessage();
	  	  		saxP.parse(xmlInput, saxHandler); //Parse del contenuto xml da tradurre
	  	  		// A reply message of "1" counts as success and shows the stored string; any other
	  	  		// text is shown exactly as the server sent it.
	  	  		if(saxHandler.getMessage().equalsIgnoreCase("1")){
	  	  			Toast.makeText( getView().getContext(), getString(R.string.ITEM_TRASH_OK), Toast.LENGTH_LONG).show();
	  	  		} else {
	  	  			Toast.makeText( getView().getContext(), saxHandler.getMessage(), Toast.LENGTH_LONG).show();
	  	  		}
	  	    }catch(Exception e){
					Toast.makeText( getView().getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	  	    }
	        // The selection is reported as handled even when the request failed, since both paths
	        // end in a toast.
	        return true;
	       
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

    
	
}
