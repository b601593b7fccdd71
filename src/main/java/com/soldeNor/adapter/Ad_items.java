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
import com.soldeNor.beans.List_items;
import com.soldeNor.utils.utils;

import java.util.List;

/**
 * Items adapter that caches each object's image under its idoggetto text.
 */
public class Ad_items extends BaseAdapter{
	private LruCache<String, Bitmap> bitmapCache;
	private List<List_items> mitems;

	public Ad_items( List<List_items> items, int cacheSize){
		this.mitems  = items;
		// LruCache throws if cacheSize is 0 or less. Without sizeOf it counts entries, so
		// cacheSize is the most bitmaps kept before the least recently used one is evicted.
		bitmapCache = new LruCache<String, Bitmap>(cacheSize);
	}
	
	@Override
	public int getCount()
	{
		return mitems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mitems.get(pos);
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
			v = vi.inflate(R.layout.dod_itemsrow, parent, false);
		}
			// Every field is rewritten on each call, so a recycled row never shows the previous
			// item's text.
			TextView txtidpos = (TextView)v.findViewById(R.id.Textview_items_idpos);
			TextView txtidoggetto = (TextView)v.findViewById(R.id.Textview_items_idoggetto);
	        TextView txtItemName = (TextView)v.findViewById(R.id.Textview_items_nome);
	        TextView txtItemDescription = (TextView)v.findViewById(R.id.Textview_items_descrizione);
	        //imageView item view
	        txtidpos.setText(mitems.get(pos).getIdpos().toString());
	        txtidoggetto.setText(mitems.get(pos).getIdoggetto().toString());
	        ImageView mImageView_items_image=(ImageView)v.findViewById(R.id.ImageView_items_image);
	        txtItemName.setText(mitems.get(pos).getOggetto_nome().toString());
	        txtItemDescription.setText(mitems.get(pos).getOggetto_descrizione().toString());
	        
	        //può essere lento, poichè scarica dal server ogni volta le immagini dell'adapter, quindi le possiamo recuperare dalla cache
            if(this.bitmapCache.get(txtidoggetto.getText().toString())==null){
            	// On a cache miss the image is downloaded inside getView from
            	// img/oggetti/<idoggetto>.gif. The key is the idoggetto just written to the row.
            	// A picture that fails to load is not cached, and the row shows none.
            	BitmapDrawable image = (BitmapDrawable) utils.LoadImageFromWebOperations(utils.getHost()+"img/oggetti/"+mitems.get(pos).getIdoggetto().toString()+".gif");
            	if (image != null) {
            		this.bitmapCache.put(txtidoggetto.getText().toString(), image.getBitmap());
            	}
            }
            // The bitmap is read back from the cache by the same key used for the put.
            mImageView_items_image.setImageBitmap(this.bitmapCache.get(txtidoggetto.getText().toString()));
		return v;
	}

}
