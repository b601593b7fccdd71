/*
 * Shows a player's avatar profile (username, motto, money and picture), fetched as XML from the
 * server's mAvatarGet call, and lets the current user edit it when the fragment has no arguments.
 * With no arguments the request carries no username, and the picture and motto views get touch
 * listeners. A USERNAME argument loads that user's profile, and no edit listeners are attached.
 * Touching the picture starts the camera and touching the motto opens the text editor; both return
 * through onActivityResult, which posts the change to mAvatarSend. The bitmap field carries the
 * captured picture from onActivityResult to the upload task's onPostExecute.
 */
package com.soldeNor;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.intent.texteditor;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerAvatar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdodavatar extends Fragment implements
		View.OnTouchListener {

	/**
	 * Filled by findViewsById, so these stay null until onActivityCreated has run it.
	 */
	TextView avatarUsername, avatarUserInfo, avatarUserMoney;
	/**
	 * The two request codes tell the returning results apart in onActivityResult, so they must
	 * differ.
	 */
	int CAMERA_REQUEST_CODE = 2;
	int TEXT_REQUEST_CODE = 3;

	/**
	 * Target avatar size in pixels, used only for the thumbnail upload after dividing by 5, which
	 * gives 24 by 24.
	 */
	int AVATAR_IMAGE_WIDTH = 120;
	int AVATAR_IMAGE_HEIGHT = 120;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdodavatar, container, false);
	}

	ImageView avatarUserImage;

	public void findViewsById() {
		avatarUsername = (TextView) getView().findViewById(R.id.avatarUsername);
		avatarUserInfo = (TextView) getView()
				.findViewById(R.id.avatarUserInfo);
		avatarUserImage = (ImageView) getView().findViewById(
				R.id.avatarUserImage);
		avatarUserMoney = (TextView) getView()
				.findViewById(R.id.avatarUserMoney);
	}

	/**
	 * One menu is built for both editable views, and the entry that does not apply is dropped. A
	 * long press on the picture removes item1, a long press on the motto removes item2, and any
	 * other view keeps both.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Accediamo attraverso il MenuInflater al relativo file Menu
		MenuInflater originflater = getActivity().getMenuInflater();
		originflater.inflate(R.menu.fragment_dod_avatar, menu);

		switch (v.getId()) {
		case R.id.avatarUserImage:
			menu.removeItem(R.id.fragment_menu_dod_avatar_item1);
			break;

		case R.id.avatarUserInfo:
			menu.removeItem(R.id.fragment_menu_dod_avatar_item2);
			break;
		default:
			break;
		}
	}

	// Metodo chiamato al click su un item del context menu
	@Override
	public boolean onContextItemSelected(MenuItem mi) {
		// Both menu entries count as handled but do nothing more here. Every other id goes to the
		// superclass handler, and its answer is returned.
		boolean eventoGestito = false;

		switch (mi.getItemId()) {
		case R.id.fragment_menu_dod_avatar_item1:
			eventoGestito = true;
			break;

		case R.id.fragment_menu_dod_avatar_item2:
			eventoGestito = true;
			break;

		default:
			// L'evento non e' stato gestito in questo metodo. Lo invio al
			// metodo della superClasse.
			eventoGestito = super.onOptionsItemSelected(mi);
			break;
		}
		return eventoGestito;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views must be looked up first, because updateView writes into them.
		findViewsById();
		updateView();

		// Only the user's own profile, loaded without arguments, gets the edit listeners.
		if (getArguments() == null) {

			avatarUserImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Without an output location, the camera app returns a small bitmap in the
					// "data" extra, which onActivityResult reads.
					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takePictureIntent,
							CAMERA_REQUEST_CODE);
					// Returning false leaves the touch unconsumed, so the view's own handling,
					// such as a long press for the context menu, still receives it.
					return false;
				}
			});

			avatarUserInfo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					Intent intent = new Intent(view.getContext(),
							texteditor.class);
					// The current motto goes out as "oldtext" so the editor starts from it, and
					// "RESULT_TEXT_INFO" names the field the edit belongs to.
					intent.putExtra("oldtext", avatarUserInfo.getText()
							.toString());
					intent.putExtra("RESULT_TEXT_INFO", "avatarUserInfo");
					startActivityForResult(intent, TEXT_REQUEST_CODE);
					return false;
				}
			});

		}
	}

	/**
	 * Written just before the upload starts and read again in onPostExecute to show the picture.
	 */
	private Bitmap bitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture does not return RESULT_OK and is ignored.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Step 1 bitmap image Capture
			bitmap = (Bitmap) data.getExtras().get("data");
			// Step 2 Load async for file upload with compress
			
		      AsyncTask<Bitmap, Void, String> task = 
		          new AsyncTask<Bitmap, Void, String>() {

		    	private ProgressDialog pd;

		    	  @Override
		    	  protected void onPreExecute() {
		    		// The dialog cannot be cancelled, so it covers the screen until onPostExecute
		    		// dismisses it, whether the upload worked or not.
		    		pd = new ProgressDialog(fragmentdodavatar.this.getView().getContext(), R.style.progressDialog);
		    		pd.setCancelable(false);
		    		pd.setIndeterminate(true);
		    		pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    		pd.getWindow().setDimAmount(0.0f);
		    		pd.show();
		    	  }

		          protected String doInBackground(Bitmap... bitmaps) {
		        	  try {
		        	  String image_str = "";
		        	  String image_str_small = "";
		        	  ByteArrayOutputStream btaroutstream = new ByteArrayOutputStream();
		        	  // The full image is encoded at JPEG quality 30. If compress fails, the field
		        	  // stays an empty string and is still sent.
		        	  if (bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 30, btaroutstream)) {
		        		  image_str = Base64.encodeToString(btaroutstream.toByteArray(), Base64.NO_WRAP);
		        	  }
		        	  ByteArrayOutputStream btaroutstream_small = new ByteArrayOutputStream();
		        	  // The thumbnail is scaled to AVATAR_IMAGE_WIDTH/5 by AVATAR_IMAGE_HEIGHT/5,
		        	  // which is 120/5 = 24 pixels a side, without filtering, and encoded at
		        	  // quality 60.
		        	  if (Bitmap.createScaledBitmap(bitmaps[0], AVATAR_IMAGE_WIDTH/5, AVATAR_IMAGE_HEIGHT/5, false).compress(Bitmap.CompressFormat.JPEG, 60, btaroutstream_small)) {
		        		  image_str_small = Base64.encodeToString(btaroutstream_small.toByteArray(), Base64.NO_WRAP);
		        	  }
						
						// The same mAvatarSend call serves both edits; the "edit" field in the
						// body tells an image from a motto.
						HttpURLConnection urlConnection = utils.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mAvatarSend");
						urlConnection = utils.HivSetCookie(fragmentdodavatar.this.getView().getContext(), urlConnection);
		        	  // Both filename fields carry the Base64 image data itself. NO_WRAP above
		        	  // keeps each one on a single line, and URL-encoding keeps its "+" from being
		        	  // read as a space.
		        	  String content =  "edit=image&filename="+URLEncoder.encode(image_str, "UTF-8")+"&filename_small="+URLEncoder.encode(image_str_small, "UTF-8");
		        	  urlConnection.setDoInput(true);
		        	  urlConnection.setDoOutput(true);
		        	  urlConnection.setRequestMethod("POST");
		        	  urlConnection.setRequestProperty("charset", "utf-8");
		        	  PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
		        	  out.print(content);
						out.close();
						String response = "";
						Scanner inStream = new Scanner(
								urlConnection.getInputStream());
						// Lines are joined without separators, so any response text, even an empty
						// one, counts as success.
						while (inStream.hasNextLine()) {
							response += inStream.nextLine();
						}
						inStream.close();
						urlConnection.disconnect();	        	  
						return response;
		        	  
		        	  } catch (Exception e) {
		        		  e.printStackTrace();
		        	  }
					// A failed upload returns null, and onPostExecute keeps the picture shown.
					return null;

		          }

		          protected void onPostExecute(String result) {
				        // The captured bitmap is shown once the server has answered, and the dialog
				        // closed, on the UI thread.
				        if (result != null)
				        	avatarUserImage.setImageBitmap(bitmap);		            
						pd.dismiss();
		          }

		    };
		    // The captured bitmap reaches doInBackground as bitmaps[0].
		    task.execute(bitmap);
		}
		// Results without a "newtext" extra are ignored.
		if (requestCode == TEXT_REQUEST_CODE && resultCode == Activity.RESULT_OK
				&& data.hasExtra("newtext")) {
			try {
				String content = "";
				
				
				HttpURLConnection urlConnection = utils.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mAvatarSend");
				urlConnection = utils.HivSetCookie(fragmentdodavatar.this.getView().getContext(), urlConnection);
				
				// If the result lacks "RESULT_TEXT_INFO", this call throws and the catch prints
				// the exception. If it names another field, content stays empty and an empty body
				// is posted.
				if (data.getExtras().getString("RESULT_TEXT_INFO")
						.equalsIgnoreCase("avatarUserInfo")) {
					// The view shows the new motto before the server answers, and keeps it if the
					// post fails.
					avatarUserInfo.setText(data.getExtras().getString(
							"newtext"));
					content = "edit=motto&newtext="
							+ URLEncoder.encode(data.getExtras().getString("newtext"), "UTF-8");
				}

				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("charset", "utf-8");
				PrintWriter out = new PrintWriter(
						urlConnection.getOutputStream());
				out.print(content);
				out.close();
				// The response is read so the request completes, but its content is not checked.
				String response = "";
				Scanner inStream = new Scanner(urlConnection.getInputStream());
				while (inStream.hasNextLine()) {
					response += inStream.nextLine();
				}
				inStream.close();
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateView() {
		try {
			// This sets a process-wide property, so every later HttpURLConnection in the app opens
			// a fresh connection for each request.
			System.setProperty("http.keepAlive", "false");
			HttpURLConnection urlConnection;
			
			if (getArguments() == null) {
				urlConnection = utils
						.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mAvatarGet");
			} else {
				// The username is URL-encoded, so a name containing spaces or "&" stays one
				// parameter.
				urlConnection = utils
						.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mAvatarGet&username="
								+ URLEncoder.encode(getArguments().getString("USERNAME"), "UTF-8"));
			}

			
			urlConnection = utils.HivSetCookie(getActivity().getApplicationContext(), urlConnection);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			
			String response = "";
			Scanner inStream = new Scanner(urlConnection.getInputStream());

			// read the result from the server
			while (inStream.hasNextLine()) {
				response += inStream.nextLine();
			}

			inStream.close();
			urlConnection.disconnect();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// getBytes() encodes the XML with the platform's default charset.
			InputStream is = new ByteArrayInputStream(response.getBytes());
			SAXXMLHandlerAvatar result = new SAXXMLHandlerAvatar();
			sp.parse(is, result);

			// Only the first parsed profile is used. An empty list throws here, and the catch
			// shows the exception text as a toast.
			avatarUsername.setText(result.getList_avatar().get(0).getUsername());
			avatarUserInfo.setText(result.getList_avatar().get(0).getMotto());
			avatarUserMoney.setText(result.getList_avatar().get(0).getMoney());
			
			// The picture is looked up by username, as img/avatar/<username>.jpg. A null result
			// keeps the current image.
			Drawable tmp = utils.LoadImageFromWebOperations(utils.getHost()+"img/avatar/"
					+ result.getList_avatar().get(0).getUsername()+".jpg");
			if (tmp != null)
				avatarUserImage.setImageBitmap(((BitmapDrawable) tmp).getBitmap());
		} catch (Exception e) {
			Toast.makeText(getView().getContext(),
					e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The fragment's own listener consumes nothing; the anonymous listeners attached in
		// onActivityCreated do the work.
		return false;
	}

};
