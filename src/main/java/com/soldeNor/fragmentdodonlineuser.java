/*
 * Lists the users currently online, fetched from the server as XML. It has two modes chosen by its
 * arguments. With no arguments, rows get a context menu to view a user's avatar or write to them.
 * With any arguments, a tap returns the user's username and uid to the host activity and finishes
 * that activity. updateListView reads the reply as UTF-8, parses it with SAXXMLHandlerOnlineusers,
 * and builds an Ad_onlineusers adapter with a cache sized from the device memory class.
 */
package com.soldeNor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.adapter.Ad_onlineusers;
import com.soldeNor.beans.List_onlineusers;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerOnlineusers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdodonlineuser extends ListFragment {

	ListView ListViewOnlineUser;
	Button OnlineusersUpdateButton;
	List<List_onlineusers> List_onlineusers1;
	ArrayAdapter<String> adapter;
	ArrayList<String> onlineusers;

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
         return inflater.inflate(R.layout.framentdodonlineuser, container, false);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();
		updateListView();

	}
    
    public void findViewsById(){
		// ListFragment expects the list to carry android.R.id.list; the same view is kept here for
		// adapter and listener setup.
		ListViewOnlineUser = (ListView) getView().findViewById(android.R.id.list);
        final Bundle bundle = this.getArguments();
		// Only the mode without arguments registers the context menu, so onContextItemSelected
		// only sees long presses in that mode.
		if(bundle==null){
			registerForContextMenu(ListViewOnlineUser);
		} else {
			//OnClick su item
			ListViewOnlineUser.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					// The cast relies on the adapter returning List_onlineusers objects from
					// getItem.
					List_onlineusers my_list_online = (List_onlineusers) parent.getItemAtPosition(position);
					Intent resultIntent = new Intent();
					resultIntent.putExtra("RESULT_USERNAME", my_list_online.getUsername());
					resultIntent.putExtra("RESULT_UID", my_list_online.getUid());
					// The result goes to whoever started the host activity for a result, under the
					// extras "RESULT_USERNAME" and "RESULT_UID".
					getActivity().setResult(Activity.RESULT_OK,resultIntent);
					getActivity().finish();
				}
			});
		}

	}
    
    
    public void updateListView(){
		try{
			HttpURLConnection connection = utils.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mGetOnlineUsers");
			// Collego il cookie alla chiamata
			connection = utils.HivSetCookie(getActivity().getApplicationContext(),connection);

			StringBuffer body = new StringBuffer();
			// The stream is decoded as UTF-8 through a reader with a 120000-character buffer. The
			// loop appends each line without a separator until readLine returns null at end of
			// stream.
			BufferedReader in=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"),120000);
			while (true){
				String line=in.readLine();
				if (line==null) break;
				body.append(line);
			}

			// Prints the whole raw response to standard output.
			System.out.println(body.toString());

			connection.disconnect();

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			InputStream is = new ByteArrayInputStream(body.toString().getBytes());
			SAXXMLHandlerOnlineusers handler  = new SAXXMLHandlerOnlineusers();
			sp.parse(is, handler);

			  //imposto la cache = 1/8 di quella disponibile
	        ActivityManager am = (ActivityManager)getActivity().getSystemService(getActivity().getApplicationContext().ACTIVITY_SERVICE);
	        // The memory class is in megabytes, so a class of 64 gives 1048576*64/8 = 8388608
	        // bytes, an eighth of the app's heap.
	        int cacheSize = 1048576*am.getMemoryClass()/8; // 1024*1024

			// The local adapter shadows the field of the same name; only this local is installed
			// on the list.
			Ad_onlineusers adapter = new Ad_onlineusers(handler.getList_onlineUsers(), cacheSize);
			
			ListViewOnlineUser.setAdapter(adapter);
		}catch(Exception e){
			// Any failure, from network to parse, ends here and leaves the list's previous adapter
			// in place.
			Toast.makeText(getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
    
    @Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.fragment_dod_onlineuser, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		
		Bundle bundle = new Bundle(1);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The username is read from the long-pressed row's TextView, so the row layout must
		// contain this id.
		String username = ((TextView) info.targetView.findViewById(R.id.Textview_onlineuser_username)).getText().toString();
		
		// "USERNAME" is the key fragmentdodmailsend reads to prefill and lock the recipient.
		bundle.putString("USERNAME", username);
		switch (item.getItemId()) {
		case R.id.fragment_menu_dod_onlineuser_item1:
			Fragment fragmentFragmentDodAvatar = new fragmentdodavatar();
			fragmentFragmentDodAvatar.setArguments(bundle);
			android.app.FragmentManager fragmentManager=getFragmentManager();
			FragmentTransaction ft=fragmentManager.beginTransaction();
			ft.replace(R.id.fragment_container, fragmentFragmentDodAvatar);
			ft.commit();
			result = true;
			break;
		case R.id.fragment_menu_dod_onlineuser_item2:
			Fragment fragmentFragmentDodMailSend = new fragmentdodmailsend();
			fragmentFragmentDodMailSend.setArguments(bundle);
			android.app.FragmentManager fragmentMailMamanager=getFragmentManager();
			FragmentTransaction ftMail=fragmentMailMamanager.beginTransaction();
			ftMail.replace(R.id.fragment_container, fragmentFragmentDodMailSend);
			ftMail.commit();
			result = true;
			break;
		default:
			// Other ids are passed to the superclass handler, whose return value becomes the
			// result.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
