/*
 * Adapts a list of chat entries for a ListView, drawing each as either a one-line action row or a
 * row with separate username and message fields. getItemViewType picks the layout from the entry's
 * type, and getViewTypeCount tells the list there are two layouts. getView inflates a new row only
 * when no recycled view is passed in, then fills the text fields of the layout that type chose.
 */
package com.soldeNor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldeNor.R;
import com.soldeNor.beans.List_chat;

import java.util.List;

public class Ad_chat extends BaseAdapter {
	
	private List<List_chat> mchat;

	public Ad_chat( List<List_chat> chat)
	{
		this.mchat  = chat;
	}
	
	@Override
	public int getCount() {
		
		return mchat.size();
	}

	@Override
	public Object getItem(int pos) {
		
		return mchat.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		
		return pos;
	}

	// Two row layouts: ListView recycles a row only into an entry of the same type.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 1 for the action layout, 0 for the normal one.
	@Override
	public int getItemViewType(int pos) {
		// A type whose string form is "2" gives 1, and any other value, such as "1", gives 0.
		return mchat.get(pos).getType().toString().equalsIgnoreCase("2") ? 1 : 0;
	}

	@Override
	public View getView(int pos, View myView, ViewGroup parent) {
		
		View v =myView;
		//Prende username e messaggio a seconda della posizione
		String username = mchat.get(pos).getUsername().toString();
        String msg = mchat.get(pos).getMsg().toString();
		// The view type is worked out again from the entry rather than from v, so a recycled v is
		// expected to come from the same layout and its findViewById below finds the matching
		// TextView.
		if(getItemViewType(pos)==1){
			if(v==null)
			{	
				LayoutInflater vi = LayoutInflater.from(parent.getContext());
				v = vi.inflate(R.layout.dod_chatrow_action, parent, false);
			}
			
			TextView txtchatmsg = (TextView)v.findViewById(R.id.Textview_chat_msg_action);
	    	// Example: username "player" and msg "logs in" are shown as "player logs in"; the char
	    	// adds a plain space because the left side is already a String.
	    	txtchatmsg.setText(username+' '+msg);

			
			}
		else
		{
			if(v==null)
			{	
				LayoutInflater vi = LayoutInflater.from(parent.getContext());
				v = vi.inflate(R.layout.dod_chatrow, parent, false);
			}
		
			TextView txtchatusername = (TextView)v.findViewById(R.id.Textview_chat_username);
	        TextView txtchatmsg = (TextView)v.findViewById(R.id.Textview_chat_msg);
	        
				// Normal rows keep the name and the text in two separate fields, unlike the single
				// joined line of action rows.
				txtchatusername.setText(username);
	        	txtchatmsg.setText(msg);
		}
	        
		return v;
	}

}
