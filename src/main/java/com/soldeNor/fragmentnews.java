/*
 * Shows the server's news text in an EditText. Once the activity is created, findViewsById binds
 * the field and populateXml downloads include/news.xml, passing the connection through
 * utils.HivSetCookie. It parses the reply with the generic message handler and writes the message
 * into the field, reporting any exception as a toast.
 */
package com.soldeNor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.soldeNor.utils.utils;
import com.soldeNor.xml.SAXXMLHandlerXMLMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class fragmentnews extends Fragment{
    EditText editText_news;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
          // Defines the xml file for the fragment
          return inflater.inflate(R.layout.fragmentnews, container, false);
    }
    public void findViewsById(){
		// This runs from onActivityCreated, when getView() already returns the layout inflated by
		// onCreateView.
		editText_news = (EditText) getView().findViewById(R.id.editText_news);
	}	
    @Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		findViewsById();
		// populateXml writes into editText_news, so the field must be bound first.
		populateXml();
	}
    
    public void populateXml(){
    	//Caricamento delle news dal server
    	try { 
	    	HttpURLConnection urlConnection=utils.HivgetConnection(utils.getHost()+"include/news.xml");
	    	urlConnection = utils.HivSetCookie(getView().getContext(), urlConnection);
	  		String message = "";
	  		Scanner in = new Scanner(urlConnection.getInputStream());
	  		// Lines are joined with no separator, so real line breaks in the file are lost; the
	  		// text marks line breaks with a literal %n instead, which is expanded below.
	  		while(in.hasNextLine()) {
	  			message+=in.nextLine();
	  		}
	  		in.close();
	  		urlConnection.disconnect();
	  		
	  		SAXParserFactory saxPF = SAXParserFactory.newInstance();
	  		SAXParser saxP = saxPF.newSAXParser();
	  		InputStream xmlInput = new ByteArrayInputStream(message.getBytes());
	  		SAXXMLHandlerXMLMessage saxHandler = new SAXXMLHandlerXMLMessage();
	  		saxP.parse(xmlInput, saxHandler); //Parse del contenuto xml da tradurre
	  		// Example: a message "Hello%nWorld" is shown on two lines, Hello and World.
	  		editText_news.setText(saxHandler.getMessage().toString().replace("%n", "\n"));
    	}
    	catch(Exception e){
    		 // On failure the field keeps whatever text the layout gave it.
    		 Toast.makeText( getView().getContext(), e.toString(), Toast.LENGTH_LONG).show();
    	}
	}
}
