package com.soldeNor.xml;

import com.soldeNor.beans.List_mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerMail extends DefaultHandler { 
	 
    // List to hold the parsed mails
     private List<List_mail> List_mail = new ArrayList<List_mail>(); 
    
      
    private List_mail tempList = null;
    // getter method for the mail list
    public List<List_mail> getList_mail() {
        return List_mail;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
         
        tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("mail")) {
        	//create a new mail entry
        	tempList = new List_mail();
        }
    } 
     
    //Called with the text content of a tag
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal.append(ch, start, length); 
    } 
     
    //Called when a tag closes; stores the collected text into the current entry
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        if (qName.equalsIgnoreCase("mail")) {
        	//add it into the list
            List_mail.add(tempList);
        }
         else if (qName.equalsIgnoreCase("idpostadod")) {
        	tempList.setIdpostadod(tempVal.toString());
        }else if (qName.equalsIgnoreCase("uidsender")) {
        	tempList.setUidsender(tempVal.toString());
        }else if (qName.equalsIgnoreCase("namesender")) {
        	tempList.setNamesender(tempVal.toString());
        }else if (qName.equalsIgnoreCase("time")) {
        	tempList.setTime(tempVal.toString());
        }else if (qName.equalsIgnoreCase("message")) {
        	tempList.setMessage(tempVal.toString());
        } 
    }
}
