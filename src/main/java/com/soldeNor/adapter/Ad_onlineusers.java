/*
 * Adapts a list of online users for a ListView, showing each user's uid, username and a picture
 * decoded from Base64 text carried in the entry. getView reuses a passed-in row or inflates
 * dod_onlineuserow, and writes the two text fields. It then sets the image in one of three ways:
 * from the decoded bytes, from the noimage drawable when the string is empty, or cleared when
 * decoding throws.
 */
package com.soldeNor.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeNor.R;
import com.soldeNor.beans.List_onlineusers;

import java.util.List;

public class Ad_onlineusers extends BaseAdapter {
	private LruCache<String, Bitmap> bitmapCache;
	private List<List_onlineusers> mOnlineusers;

	public Ad_onlineusers( List<List_onlineusers> onlineusers, int cacheSize)
	{
		this.bitmapCache = new LruCache<String, Bitmap>(cacheSize);
		this.mOnlineusers  = onlineusers;
	}
	
	@Override
	public int getCount()
	{
		return mOnlineusers.size();
	}

	@Override
	public Object getItem(int pos) {
		return mOnlineusers.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View myView, ViewGroup parent) {
		View v =myView;
		if(v==null)
		{	
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.dod_onlineuserow, parent, false);
		}
			TextView txt_onlineuser_uid = (TextView)v.findViewById(R.id.Textview_onlineuser_uid);
			TextView txt_onlineuser_username = (TextView)v.findViewById(R.id.Textview_onlineuser_username);
			ImageView mImageView_onlineuser_image=(ImageView)v.findViewById(R.id.ImageView_onlineuser_image);
				
			txt_onlineuser_uid.setText(mOnlineusers.get(pos).getUid().toString());
			txt_onlineuser_username.setText(mOnlineusers.get(pos).getUsername().toString());
			//Base64 image data of the user
			String image_str = mOnlineusers.get(pos).getImg().toString().replace(" ", "+");
		    Bitmap bitmapout = null;  
			try {
				// Only a zero-length string takes the placeholder branch; any other string is
				// decoded.
				if(!image_str.equalsIgnoreCase("")){
					//If not empty
				    byte[] encodeByte = Base64.decode(image_str,Base64.NO_WRAP);
					// BitmapFactory.decodeByteArray returns null for bytes that are not an image,
					// so such data leaves the ImageView empty without reaching the catch.
					bitmapout = BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);
					mImageView_onlineuser_image.setImageBitmap(bitmapout);
				} else {
			       //If empty
				   Bitmap mbitmap= (((BitmapDrawable)  v.getContext().getResources().getDrawable(R.drawable.noimage)).getBitmap());
				   mImageView_onlineuser_image.setImageBitmap(mbitmap);
				}
			} catch (Exception e) {
				// Invalid Base64 lands here. The image is cleared, so a recycled row does not keep
				// the image it showed before.
				System.out.println("errore: "+image_str);
				mImageView_onlineuser_image.setImageBitmap(null);
			}
	        
		return v;
	}

}
