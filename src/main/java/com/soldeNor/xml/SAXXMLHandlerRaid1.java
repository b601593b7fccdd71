package com.soldeNor.xml;

import com.soldeNor.beans.List_raid1;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerRaid1 extends DefaultHandler { 
	 
    // List to hold the parsed raid users
    private List<List_raid1> List_raid = new ArrayList<List_raid1>();    
    private List_raid1 tempList = null;
     
    // getter method for the raid user list
    public List<List_raid1> getList_raid() {
        return List_raid;
    }
     
    private String tempVal;
     
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
         
        tempVal = "";
        if (qName.equalsIgnoreCase("users")) {
        	//create a new raid user entry
        	tempList = new List_raid1();
        }
    } 
     
    //Called with the text content of a tag
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal += new String(ch, start, length);
    }
     
    //Called when a tag closes; stores the collected text into the current entry
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        if (qName.equalsIgnoreCase("users")) {
        	//add it into the list
            List_raid.add(tempList);
        }else if (qName.equalsIgnoreCase("iduser")) {
        	tempList.setIduser(tempVal);
        }else if (qName.equalsIgnoreCase("username")) {
        	tempList.setUsername(tempVal);
        }else if (qName.equalsIgnoreCase("sesso")) {
        	tempList.setSesso(tempVal);
        }else if (qName.equalsIgnoreCase("locazione")) {
        	tempList.setLocazione(tempVal);
        }else if (qName.equalsIgnoreCase("idaraldica")) {
        	tempList.setIdaraldica(tempVal);
        }else if (qName.equalsIgnoreCase("idlivello")) {
        	tempList.setIdlivello(tempVal);
        }else if (qName.equalsIgnoreCase("idmestiere")) {
        	tempList.setIdmestiere(tempVal);
        }else if (qName.equalsIgnoreCase("razza")) {
        	tempList.setRazza(tempVal);
        }else if (qName.equalsIgnoreCase("user_ora_login")) {
        	tempList.setUser_ora_login(tempVal);
        }else if (qName.equalsIgnoreCase("free")) {
        	tempList.setFree(tempVal);
        }else if (qName.equalsIgnoreCase("attributes")) {
        	tempList.setAttributes(tempVal);
        }else if (qName.equalsIgnoreCase("uid")) {
        	tempList.setUid(tempVal);
        }
        
    }
}
