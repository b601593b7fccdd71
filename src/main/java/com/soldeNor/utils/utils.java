/*
 * Static helpers for the app: MD5 hex hashing, image download, HTTP connections and cookies,
 * server host choice, and login data kept in the "dodstore" shared preferences. Login data travels
 * as a three-item list in fixed order: username, password, dod_session_vars. savePrefs writes that
 * list and getPrefs rebuilds it, so callers such as Servo read the session at index 2.
 * HivGetCookie collects Set-Cookie headers into a CookieManager, and the two-argument HivSetCookie
 * sends them on a later connection.
 */
package com.soldeNor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class utils {

	final static String STORAGE_KEY = "dodstore";
	final static String COOKIES_HEADER = "Set-Cookie";
	
	public static String getMd5Hash(String input){
		MessageDigest md;
		String hashtext = null ;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes());
			// Signum 1 keeps the value positive, and toString(16) drops leading zeros, which the
			// loop puts back; for example, a digest starting with byte 0x0a gives 31 hex digits,
			// padded to 32.
			BigInteger bigInt = new BigInteger(1,digest);
			hashtext = bigInt.toString(16);
				// Zero pad to the full 32 chars.
			while(hashtext.length() < 32 ){
				hashtext = "0"+hashtext;
			}
		}catch (NoSuchAlgorithmException e) {
			Log.e("MD5",e.getLocalizedMessage());
		}
		return hashtext;
	}
	
	public static Drawable LoadImageFromWebOperations(String url) {
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			is.close();
			return d;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	public static HttpURLConnection HivgetConnection(String url) throws Exception{
		
		
		// permitAll lifts StrictMode checks for the calling thread, so a network call made there
		// does not throw NetworkOnMainThreadException; the policy stays set after this method
		// returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		return (HttpURLConnection)(new URL(url)).openConnection();
	}
	
	public static String getHost() {
		// The dod.host system property points the client at another server, e.g. http://127.0.0.1:8080/
		if (System.getProperty("dod.host") != null) {
			return System.getProperty("dod.host");
		}
		// The emulator reports an "unknown" manufacturer; use the local development server there
		if (Build.MANUFACTURER.equals("unknown")) {
			return "http://10.0.2.2/dod/community/public/";
		} else {
			return "https://www.gameportal.example/community/public/";
		}
	}
	
	public static CookieManager HivGetCookie(HttpURLConnection con,CookieManager cook){
		List<String> cookiesHeader = con.getHeaderFields().get(COOKIES_HEADER);
		
		if(cookiesHeader != null)  
		{
		    for (String cookie : cookiesHeader)  
		    {
		    	// Only the first cookie parsed from each header value is kept; the null URI stores
		    	// it without tying it to a host.
		    	cook.getCookieStore().add(null,HttpCookie.parse(cookie).get(0));
		    }
		}
		return cook;
	}
	
	public static HttpURLConnection HivSetCookie(HttpURLConnection con,CookieManager cook){
		
		if (cook.getCookieStore().getCookies().size()>0)
		{
		    con.setRequestProperty("Cookie",  TextUtils.join("; ", cook.getCookieStore().getCookies()));
		}
		return con;
	}
    public static HttpURLConnection HivSetCookie(Context myContext,HttpURLConnection con ) {
		
		ArrayList<String> prefs=getPrefs(myContext);
		// Replaces any Cookie header with the stored session alone; with no login this sends
		// dod_session_vars= with an empty value.
		con.setRequestProperty("Cookie","dod_session_vars="+prefs.get(2).toString());
		return con;
	}
    
    /**
     * dpref needs at least three items in getPrefs order, otherwise get throws
     * IndexOutOfBoundsException.
     */
    public static void savePrefs(Context myContext, ArrayList<String> dpref) {
		SharedPreferences settings = myContext.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putString("username",	dpref.get(0).toString());
	    editor.putString("password",	dpref.get(1).toString());
	    editor.putString("dod_session_vars",	dpref.get(2).toString());
	    editor.commit(); 
	}
	
	public static ArrayList<String>  getPrefs(Context myContext) {
		SharedPreferences settings = myContext.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");
		String dod_session_vars = settings.getString("dod_session_vars", "");
		
		ArrayList<String> dpref = new ArrayList<String>();
		dpref.add(username);
		dpref.add(password);
		dpref.add(dod_session_vars);
		
		return dpref;
	}
	
	public static void clearPrefs(Context myContext) {
		SharedPreferences settings = myContext.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
		settings.edit().remove(STORAGE_KEY).commit();
		// clear drops every key in dodstore, so getPrefs afterwards yields three empty strings.
		settings.edit().clear().commit();
	}
	
}
