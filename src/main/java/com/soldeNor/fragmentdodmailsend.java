/*
 * Compose form that posts a message to the server and, on success, returns to the mail list. When
 * it is opened with a "USERNAME" argument, the recipient is prefilled and made read-only. When it
 * is opened without arguments, the recipient stays editable. The send click shows a progress
 * dialog, posts both fields form-encoded, and parses the XML reply with SAXXMLHandlerXMLMessage.
 * It treats the message "1" as success and dismisses the dialog on every path.
 */
package com.soldeNor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentdodmailsend extends Fragment {


	/**
	 * Fixed toast texts for the outcome of a send; the failure text is also used as the prefix for
	 * exception messages.
	 */
	static final String MAIL_SENT_OK = "Messaggio Inviato!";
	static final String MAIL_SENT_KO = "Messaggio non Inviato!";
	Button Button_mail_send;
	EditText editText_mail_destinatario;
	EditText editText_mail_txt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmentdodmailsend, container, false);
	}

	public void findViewsById(){

		Button_mail_send = (Button) getView().findViewById(R.id.Button_mail_send);
		editText_mail_destinatario = (EditText) getView().findViewById(R.id.editText_mail_destinatario);
		editText_mail_txt = (EditText) getView().findViewById(R.id.editText_mail_txt);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewsById();
		Bundle bundle = this.getArguments();
		// Arguments exist only when a caller set them, for example the reply action in
		// fragmentdodmail or the mail action in fragmentdodonlineuser.
		if(bundle!=null){
			String Username = bundle.getString("USERNAME");
			editText_mail_destinatario.setText(Username);
			editText_mail_destinatario.setEnabled(false);
		}
		Button_mail_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProgressDialog progress = null;
				try{
					
					// The dialog has an empty title and message; it only blocks input while the
					// request runs.
					progress = ProgressDialog.show(getActivity(), "", ""); 
					
					HttpURLConnection connection = utils.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mMailSend");
					connection = utils.HivSetCookie(v.getContext(), connection);
					String sendtxt = editText_mail_txt.getText().toString();
					String username = editText_mail_destinatario.getText().toString();

					String post_data = "";
					// Both values are URL-encoded as UTF-8, so text "ciao mondo" to "user1"
					// becomes "sendtxt=ciao+mondo&username=user1".
					post_data = post_data.concat("sendtxt="+URLEncoder.encode(sendtxt, "UTF-8"));
					post_data = post_data.concat("&username="+URLEncoder.encode(username, "UTF-8"));

					connection.setDoInput(true);
					connection.setDoOutput(true);
					// POST with output enabled, so getOutputStream below sends the body written to
					// it.
					connection.setRequestMethod("POST");

					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

					PrintWriter out;
					out = new PrintWriter(connection.getOutputStream());
					out.print(post_data);
					// Closing the writer flushes the body before the response is read.
					out.close();

					String body = "";
					Scanner inStream = new Scanner(connection.getInputStream());
					while (inStream.hasNextLine()) {
						body += inStream.nextLine();
					}
					inStream.close();

					connection.disconnect();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();

					InputStream is = new ByteArrayInputStream(body.getBytes());
					SAXXMLHandlerXMLMessage handler  = new SAXXMLHandlerXMLMessage();
					sp.parse(is, handler);

					// Only a message equal to "1", ignoring case, counts as sent; any other reply
					// shows MAIL_SENT_KO. A null message throws and is reported by the catch
					// block.
					if(handler.getMessage().equalsIgnoreCase("1")){

						Fragment fragmentFragmentDodMail = new fragmentdodmail();
						android.app.FragmentManager fragmentManager=getFragmentManager();
						FragmentTransaction ft=fragmentManager.beginTransaction();
						ft.replace(R.id.fragment_container, fragmentFragmentDodMail);
						ft.commit();
						// The toast uses this fragment's view context, read right after the
						// replacement commit is queued.
						Toast.makeText(fragmentdodmailsend.this.getView().getContext(), MAIL_SENT_OK, Toast.LENGTH_LONG).show();
					}else{ 
						Toast.makeText(v.getContext(), MAIL_SENT_KO, Toast.LENGTH_LONG).show();
					}
					progress.dismiss();
				}catch(Exception e){
					// progress stays null only if ProgressDialog.show itself threw, so the dialog
					// is dismissed whenever it was shown.
					if (progress != null) {
						progress.dismiss();
					}
					Toast.makeText(v.getContext(), MAIL_SENT_KO +  ": "+ e.toString() , Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
