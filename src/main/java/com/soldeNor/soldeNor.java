/*
 * Decides at start between a login screen and a tabbed main screen: a non-empty first saved
 * preference means the user logged in before. Login and registration POST form data to the server,
 * read the whole reply, and parse it with a SAX handler whose message "1" means success and
 * anything else is text to show the user. After a successful login the username, the password hash
 * and the first session cookie are saved, then the tab layout is built and the background service
 * is started. View fields are bound by whichever page last set the content view, and
 * msCookieManager and md5pass carry data from the background work to onPostExecute.
 */
package com.soldeNor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeNor.daemon.BootBroadcastReceiver;
import com.soldeNor.daemon.Servo;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;
import com.lazydroid.autoupdateapk.AutoUpdateApk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The activity swaps whole layouts with setContentView instead of launching other activities, so
 * the view fields below only point at views of the page shown last.
 */
public class soldeNor extends Activity {
	TextView username, password;

	/**
	 * Written in the login task's doInBackground; md5pass is read again in onPostExecute to be
	 * saved.
	 */
	String user, md5pass;
	Button Button_register_register, btn2register, btn1Login;
	EditText EditText_register_username, EditText_register_email, EditText_register_email2,
			EditText_register_contratto;
	CheckBox checkBox_register_accept;
	/**
	 * Replaced with a fresh manager on every login or registration reply; onPostExecute reads the
	 * first stored cookie from it.
	 */
	CookieManager msCookieManager;
	private Context context;
	private AutoUpdateApk aua;
	/**
	 * Set only by startService, so onDestroy can tell whether there is a receiver to unregister.
	 */
	private BootBroadcastReceiver myreceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// List order, as saved after login, is username at 0, password hash at 1, session cookie
		// at 2; the list must have at least one entry for get(0) to succeed.
		ArrayList<String> prefs = utils.getPrefs(getApplicationContext());
		context = this;
		if (!prefs.get(0).toString().equalsIgnoreCase("")) {

			onCreateTabLayout();
			startService();
		} else {
			onCreateloginPage();
		}
		// Created on both paths, after the chosen layout is already in place.
		aua = new AutoUpdateApk(getApplicationContext());
	}

	public void onCreateloginPage() {
		// findViewsById must follow setContentView, because findViewById searches only the layout
		// currently shown.
		setContentView(R.layout.activity_dod_login);
		findViewsById();
		btn2register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateRegisterPage();
			}
		});
		btn1Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The login request runs off the UI thread; onPreExecute and onPostExecute run on
				// the UI thread, so the dialog and toasts are handled there.
				new AsyncTask<Void, Void, String>() {
					private ProgressDialog pd;

					@Override
					protected void onPreExecute() {
						pd = new ProgressDialog(context, R.style.progressDialog);
						// Not cancelable, so the screen stays blocked until onPostExecute
						// dismisses the dialog.
						pd.setCancelable(false);
						pd.setIndeterminate(true);
						pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						pd.getWindow().setDimAmount(0);
						pd.show();
					}

					@Override
					protected String doInBackground(Void... params) {

						try {
							HttpURLConnection connection = utils
									.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mLogin");
							// Only the hash of the typed password is sent and later stored, never
							// the plain text.
							md5pass = utils.getMd5Hash(password.getText().toString());
							user = username.getText().toString();
							// Only the username is URL-encoded; the hash is appended as is.
							// Example: user "a b" gives "username=a+b&password=" followed by the
							// hash.
							String content = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + md5pass;
							connection.setDoInput(true);
							// Output must be enabled before getOutputStream is called to write the
							// POST body.
							connection.setDoOutput(true);
							connection.setRequestMethod("POST");
							PrintWriter str = new PrintWriter(connection.getOutputStream());
							str.print(content);
							// Closing the writer finishes the request body before the reply is
							// read.
							str.close();
							String res = "";
							Scanner inStream = new Scanner(connection.getInputStream());
							// Lines are joined with no separator, so the parser receives the XML
							// as one line and any line breaks inside text are dropped.
							while (inStream.hasNextLine()) {
								res += (inStream.nextLine());
							}
							inStream.close();

							// RECUPERO LA SESSIONE INPUT
							msCookieManager = new CookieManager();
							// Cookies are taken from this connection before it is disconnected
							// below.
							msCookieManager = utils.HivGetCookie(connection, msCookieManager);

							connection.disconnect();
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser saxParser;
							saxParser = factory.newSAXParser();
							// passo la risposta all'xml
							InputStream in = new ByteArrayInputStream(res.getBytes());
							SAXXMLHandlerXMLMessage theXmlHandler = new SAXXMLHandlerXMLMessage();
							// parso l'xml con la classe template e il my xml
							// handler
							saxParser.parse(in, theXmlHandler);
							// ritorno la risposta
							return theXmlHandler.getMessage();

						} catch (Exception e) {
							// doInBackground has no looper for a Toast: the error is returned, and
							// onPostExecute shows it as it shows the server's refusals.
							return e.toString();
						}
					}

					@Override
					protected void onPostExecute(String Message) {
						pd.dismiss();
						// Success is only a message equal to "1", ignoring case; server refusals
						// and exception text returned by doInBackground both fall to the toast in
						// the else branch.
						if (Message != null && Message.equalsIgnoreCase("1")) {
							ArrayList<String> prefs = new ArrayList<String>();
							prefs.add(username.getText().toString());
							prefs.add(md5pass);

							// Needs the login reply to have set at least one cookie; the value of
							// the first one is stored at index 2.
							prefs.add(msCookieManager.getCookieStore().getCookies().get(0).getValue());// Cookie
							utils.savePrefs(context, prefs);
							Toast.makeText(context, getString(R.string.LOGIN_MESSAGE_OK), Toast.LENGTH_LONG).show();
							// Same two steps as the logged-in path of onCreate, in the same order.
							onCreateTabLayout();
							startService();
						} else {
							Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
						}

					}

				}.execute((Void[]) null);
			}
		});
	}

	public void onCreateRegisterPage() {
		// The register layout replaces the login one, so the login view fields no longer refer to
		// visible views.
		setContentView(R.layout.activity_dod_register);
		// find di tutti gli id
		EditText_register_username = (EditText) findViewById(R.id.EditText_register_username);
		EditText_register_email = (EditText) findViewById(R.id.EditText_register_email);
		EditText_register_email2 = (EditText) findViewById(R.id.EditText_register_email2);
		checkBox_register_accept = (CheckBox) findViewById(R.id.checkBox_register_accept);
		Button_register_register = (Button) findViewById(R.id.Button_register_register);
		EditText_register_contratto = (EditText) findViewById(R.id.EditText_register_contratto);
		// contratto caricato dal server
		populateregisterxml();
		Button_register_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike login, this request runs directly inside the click handler, and any
				// exception is shown as a toast by the catch below.
				try {
					// Accedo al server
					HttpURLConnection connection = utils
							.HivgetConnection(utils.getHost() + "srv/mobilesrv.php?funct=mRegister");
					String username = EditText_register_username.getText().toString();
					String email = EditText_register_email.getText().toString();
					String email2 = EditText_register_email2.getText().toString();
					// All three fields are URL-encoded; no password is sent at registration.
					String content = "username=" + URLEncoder.encode(username, "UTF-8") + "&email="
							+ URLEncoder.encode(email, "UTF-8") + "&email2=" + URLEncoder.encode(email2, "UTF-8");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					PrintWriter str = new PrintWriter(connection.getOutputStream());
					str.print(content);
					str.close();
					String res = "";
					Scanner inStream = new Scanner(connection.getInputStream());
					while (inStream.hasNextLine()) {
						res += (inStream.nextLine());
					}
					inStream.close();

					// RECUPERO LA SESSIONE INPUT
					msCookieManager = new CookieManager();
					msCookieManager = utils.HivGetCookie(connection, msCookieManager);

					connection.disconnect();

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser saxParser;
					saxParser = factory.newSAXParser();
					// passo la risposta all'xml
					InputStream in = new ByteArrayInputStream(res.getBytes());
					SAXXMLHandlerXMLMessage theXmlHandler = new SAXXMLHandlerXMLMessage();
					// parso l'xml con la classe template e il my xml handler
					saxParser.parse(in, theXmlHandler);
					// On success the login page is rebuilt, so the user still has to log in after
					// registering.
					if (theXmlHandler.getMessage().equalsIgnoreCase("1")) {
						Toast.makeText(v.getContext(), getString(R.string.REGISTER_OK), Toast.LENGTH_LONG).show();
						onCreateloginPage();
					} else {
						Toast.makeText(v.getContext(), theXmlHandler.getMessage(), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Fetches the disclaimer XML with the stored session cookie attached by HivSetCookie, parses
	 * it with the same message handler and puts the message text into the contract field; failures
	 * become a toast.
	 */
	public void populateregisterxml() {
		try {
			// Accedo al server
			HttpURLConnection connection = utils
					.HivgetConnection(utils.getHost() + "include/registerdisclamer.xml");

			// SEtto il cookie di sessione
			connection = utils.HivSetCookie(this, connection);

			String res = "";
			Scanner inStream = new Scanner(connection.getInputStream());
			while (inStream.hasNextLine()) {
				res += (inStream.nextLine());
			}
			inStream.close();
			connection.disconnect();

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser;
			saxParser = factory.newSAXParser();
			// passo la risposta all'xml
			InputStream in = new ByteArrayInputStream(res.getBytes());
			SAXXMLHandlerXMLMessage theXmlHandler = new SAXXMLHandlerXMLMessage();
			// parso l'xml con la classe template e il my xml handler
			saxParser.parse(in, theXmlHandler);
			EditText_register_contratto.setText(theXmlHandler.getMessage().toString());
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Registers the receiver, keeps it in myreceiver for onDestroy, then starts Servo.
	 */
	public void startService() {

		myreceiver = new BootBroadcastReceiver();
		IntentFilter inf = new IntentFilter();
		registerReceiver(myreceiver, inf);

		// builds the intent to start the service
		Intent startIntent = new Intent(this, Servo.class);
		// This calls the Context method startService(Intent), not this no-argument method again.
		startService(startIntent);

	}

	/**
	 * Rebinds the login buttons and text fields from the current layout; ids absent from it give
	 * null fields.
	 */
	public void findViewsById()

	{

		btn2register = (Button) findViewById(R.id.btn2register);
		btn1Login = (Button) findViewById(R.id.btn1login);

		username = (TextView) findViewById(R.id.username);
		password = (TextView) findViewById(R.id.password);

	}

	public void onDestroy() {
		// The receiver registered by startService goes with the activity.
		if (myreceiver != null) {
			unregisterReceiver(myreceiver);
		}
		super.onDestroy();

	}

	/**
	 * Builds seven action bar tabs: six show a fragment through MyTabsListener, and the last one
	 * logs out.
	 */
	public void onCreateTabLayout() {
		setContentView(R.layout.dod_mobile_main);
	

		ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tabMappa = actionbar.newTab().setText("Mappa");
		ActionBar.Tab tabOnlineuser = actionbar.newTab().setText("Users");
		ActionBar.Tab tabAvatar = actionbar.newTab().setText("Avatar");
		ActionBar.Tab tabItems = actionbar.newTab().setText("Items");
		ActionBar.Tab tabMail = actionbar.newTab().setText("Mail");
		ActionBar.Tab tabNews = actionbar.newTab().setText("News");
		ActionBar.Tab tabLogout = actionbar.newTab().setText("Esci");

		// Each fragment is created once per call and reused by its listener every time its tab is
		// selected.
		Fragment fragmentdodmap = new fragmentdodmap();
		Fragment fragmentdodonlineuser = new fragmentdodonlineuser();
		Fragment fragmentdodavatar = new fragmentdodavatar();
		Fragment fragmentdodmail =new fragmentdodmail();
		Fragment fragmentnews =new fragmentnews();
		Fragment fragmentdoditems=new fragmentdoditems();

		tabMappa.setTabListener(new MyTabsListener(fragmentdodmap, getApplicationContext()));
		tabOnlineuser.setTabListener(new MyTabsListener(fragmentdodonlineuser, getApplicationContext()));
		tabAvatar.setTabListener(new MyTabsListener(fragmentdodavatar, getApplicationContext()));
		tabItems.setTabListener(new MyTabsListener(fragmentdoditems, getApplicationContext()));
		tabNews.setTabListener(new MyTabsListener(fragmentnews, getApplicationContext()));
		tabMail.setTabListener(new MyTabsListener(fragmentdodmail, getApplicationContext()));
		// Selecting or reselecting this tab clears the saved preferences and finishes the
		// activity, the same as the menuEsci menu item.
		tabLogout.setTabListener(new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				utils.clearPrefs(getBaseContext().getApplicationContext());
				finish();
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				utils.clearPrefs(getBaseContext().getApplicationContext());
				finish();
			}
		});

		// Tabs are added in this order, so index 0 below is the map tab and the logout tab is
		// last.
		actionbar.addTab(tabMappa);
		actionbar.addTab(tabOnlineuser);
		actionbar.addTab(tabAvatar);
		actionbar.addTab(tabItems);
		actionbar.addTab(tabMail);
		actionbar.addTab(tabNews);
		actionbar.addTab(tabLogout);
		// allinea la activity con i pulsanti
		findViewsById();

		actionbar.setSelectedNavigationItem(0);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.soldenor, menu);
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from being displayed, even though
		// onCreateOptionsMenu inflated it.
		return false;
	}

	/**
	 * Each fragment case builds a new instance and replaces whatever is in fragment_container;
	 * menuEsci logs out as the logout tab does, and unknown ids are passed to the superclass for
	 * its result.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false; // Contiene l'esito del clic

		Fragment tmp;
		// switch...case per identificare la voce cliccata
		switch (item.getItemId()) {
		case R.id.menuMappa:
			tmp = new fragmentdodmap();//Nuova istanza
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			ft.replace(R.id.fragment_container, tmp);
			ft.commit();
			
			handled = true;
			break;
		case R.id.menuOnlineusers:
			
			tmp = new fragmentdodonlineuser();//Nuova istanza
			
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			
			ft.replace(R.id.fragment_container, tmp);
			ft.commit();
			
			handled = true;
			break;
		case R.id.menuAvatar:
			tmp = new fragmentdodavatar();//Nuova istanza
			
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			
			ft.replace(R.id.fragment_container, tmp);
			ft.commit();
			
			handled = true;
			break;
		case R.id.menuItems:

			tmp = new fragmentdoditems();//Nuova istanza
			
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			
			ft.replace(R.id.fragment_container, tmp);
			ft.commit();
			
			handled = true;
			break;
		case R.id.menuMail:
			tmp = new fragmentdodmail();//Nuova istanza
			
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			
			ft.replace(R.id.fragment_container, tmp);
			ft.commit();
			
			handled = true;
			break;

		case R.id.menuEsci:

			utils.clearPrefs(getBaseContext().getApplicationContext());
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled; // Ritorno l'esito
	}

}
