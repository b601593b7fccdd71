package com.soldeNor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeNor.R;
import com.soldeNor.beans.List_work;
import com.soldeNor.utils.utils;

import java.util.List;

/**
 * Works adapter used by fragmentdodwork. Each row's image is cached under its idmestiere text.
 */
public class Ad_work extends BaseAdapter{
private LruCache<String, Bitmap> bitmapCache;
	private List<List_work> mworks;

	public Ad_work( List<List_work> works, int cacheSize){
		this.mworks  = works;
		// LruCache throws if cacheSize is 0 or less. Without sizeOf, cacheSize limits the number
		// of cached bitmaps.
		this.bitmapCache = new LruCache<String, Bitmap>(cacheSize);
	}
	
	@Override
	public int getCount(){
		return mworks.size();
	}

	@Override
	public Object getItem(int pos) {
		return mworks.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View myView, ViewGroup parent) {
		View v =myView;
		if(v==null){	
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.dod_workrow, parent, false);
		}
			TextView txtWorkIdmestiere = (TextView)v.findViewById(R.id.Textview_work_id);
	        TextView txtWorkName = (TextView)v.findViewById(R.id.Textview_work_nome);
	        TextView txtdescrizione = (TextView)v.findViewById(R.id.Textview_work_descrizione);
	        // Textview_work_id must hold idmestiere, because fragmentdodwork's context menu reads
	        // the id from this view.
	        txtWorkIdmestiere.setText(mworks.get(pos).getIdmestiere().toString());
	        txtWorkName.setText(mworks.get(pos).getMestiere_nome().toString());
	        txtdescrizione.setText(mworks.get(pos).getMestiere_descrizione().toString());
	        //imageView item view
	        ImageView mImageView_work_image=(ImageView)v.findViewById(R.id.ImageView_work_image);
	        //può essere lento, poichè scarica dal server ogni volta le immagini dell'adapter, quindi le possiamo recuperare dalla cache
            if(this.bitmapCache.get(txtWorkIdmestiere.getText().toString())==null){
            	// On a miss the image is downloaded inside getView from the host plus
            	// img/mestieri/mestiere_<idmestiere>.gif. For example, id 3 gives
            	// img/mestieri/mestiere_3.gif.
            	// A picture that fails to load is not cached, and the row shows none.
            	BitmapDrawable image = (BitmapDrawable) utils.LoadImageFromWebOperations(utils.getHost()+"img/mestieri/mestiere_"+mworks.get(pos).getIdmestiere().toString()+".gif");
            	if (image != null) {
            		this.bitmapCache.put(txtWorkIdmestiere.getText().toString(), image.getBitmap());
            	}
            }
            // The bitmap is read back from the cache by the same idmestiere key used for the put.
            mImageView_work_image.setImageBitmap(this.bitmapCache.get(txtWorkIdmestiere.getText().toString()));
		return v;
	}

}
