/*
 * Adapts a list of mail entries for a ListView, with one dod_mailrow row per entry showing its id,
 * sender name and message text.
 */
package com.soldeNor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldeNor.R;
import com.soldeNor.beans.List_mail;

import java.util.List;

public class Ad_mail extends BaseAdapter{
	private List<List_mail> mmail;

	public Ad_mail(List<List_mail> mail){
		this.mmail  = mail;
	}
	
	@Override
	public int getCount() {
		return mmail.size();
	}

	@Override
	public Object getItem(int pos) {
		return mmail.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so a row's id changes when entries are inserted or
		// removed before it.
		return pos;
	}

	@Override
	public View getView(int pos, View myView, ViewGroup parent) {
		View v =myView;
		// A recycled row is reused as it is; all three fields are overwritten below, so no text
		// from its previous entry remains.
		if(v==null)
		{	
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.dod_mailrow, parent, false);
		}
			TextView txtmail_idpdod = (TextView)v.findViewById(R.id.Textview_mail_idpdod);
			TextView txtmail_sender = (TextView)v.findViewById(R.id.Textview_mail_sender);
			TextView txtmail_msg = (TextView)v.findViewById(R.id.Textview_mail_msg);
				
			// Each getter result has toString called on it, so a null field throws here rather
			// than showing an empty field.
			txtmail_idpdod.setText(mmail.get(pos).getIdpostadod().toString());
	        txtmail_sender.setText(mmail.get(pos).getNamesender().toString());
	        txtmail_msg.setText(mmail.get(pos).getMessage().toString());
	        
		return v;
	}

}
