/*
 * Polls the server for new mail once a minute and shows the reply text as a system notification.
 * onCreate schedules a Timer task that calls checkMail on the timer's own thread. checkMail reads
 * the session from utils.getPrefs, sends it as a cookie, parses the XML reply with
 * SAXXMLHandlerXMLMessage and posts the message. onDestroy cancels the timer, which ends the
 * polling.
 */
package com.soldeNor.daemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.soldeNor.R;
import com.soldeNor.soldeNor;
import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Servo extends Service
{
	CookieManager msCookieManager;
	
	   private Timer myTimer;
	   private TimerTask fork;
	   
	   @Override
	   public void onCreate()
	   {
		   super.onCreate();
		   System.out.println("SO PARTITO");
		   // Runs on the Timer's background thread, not the main thread, so the blocking network
		   // call in checkMail does not stall the UI.
		   fork = new TimerTask(){
		        public void run(){
		            checkMail();
		        }
		    };
		    myTimer = new Timer();
		    // First check after one second, then once a minute
		    myTimer.schedule(fork, 1000, 60000);
	   }
	   

	  @Override
	   public int onStartCommand(Intent intent, int flags, int startId)
	   {
	      // The intent is ignored because polling was already set up in onCreate; NOT_STICKY means
	      // the system does not recreate the service after killing it.
	      return START_NOT_STICKY;
	   }

	   @Override
	   public IBinder onBind(Intent intent) 
	   {
	      return null;
	   }

	   public void checkMail()
	   {
		   NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			try {
				ArrayList<String> prefs=utils.getPrefs(getApplicationContext());
				// Index 2 is the stored session value; when it is empty nothing is requested.
				if (!prefs.get(2).toString().equalsIgnoreCase("")){
					HttpURLConnection con;						
					InputStream is;
					con = utils.HivgetConnection(utils.getHost()+"srv/mobilesrv.php?funct=mMailCheckNew");
					con.setRequestProperty("Cookie", "dod_session_vars="+prefs.get(2).toString());
					
					is = con.getInputStream();
					String response="";
					Scanner s = new Scanner(is);
					// Lines are joined without separators, so newlines are lost before parsing.
					while(s.hasNextLine()){
						response+=s.nextLine();
					}
					s.close();
					con.disconnect();
			        // An empty reply or the literal autorizationfailed is not parsed and posts
			        // nothing.
			        if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("autorizationfailed")){
			            
			          	SAXParserFactory factory = SAXParserFactory.newInstance();
			          	SAXParser saxParser = factory.newSAXParser();
			          	
			          	InputStream inputStream= new ByteArrayInputStream(response.getBytes());
			          	SAXXMLHandlerXMLMessage handler   = new SAXXMLHandlerXMLMessage();
			          	
			          	saxParser.parse(inputStream, handler);
			          	
			          	String messagef=handler.getMessage().toString();
			          
			          	Intent myIntent = new Intent(getApplicationContext(), soldeNor.class);
			        	// Tapping the notification brings an existing soldeNor activity to the top
			        	// instead of stacking a new one.
			        	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        	PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);	
			          	
			          	Notification notification=new NotificationCompat.Builder(this)
			              	.setContentTitle("Dawn of Dreams")
			                .setSmallIcon(R.drawable.ic_launcher)
			                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
	                        .setContentIntent(pendingIntent)
			                .setContentText(messagef)
			                .build();
			            
			          	notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			          	
			          	// Fixed id 4: each new message replaces the previous notification.
			          	mNM.notify(4, notification);
			             
			        }
		         }
			} catch (Exception e) {
				// Catching here keeps exceptions out of the TimerTask; an uncaught one would end
				// the Timer thread and stop all later checks.
				System.out.println(e);
			}
	   }
	   private Notification.Builder setContentText(String messagef) {
		return null;
	}
	   
	   @Override
	   public void onDestroy() {
		   myTimer.cancel();
	      stopSelf();
	      super.onDestroy();
	   }

}
