package com.soldeNor.xml;

import com.soldeNor.beans.List_avatar;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerAvatar extends DefaultHandler { 
	 
    // List to hold the parsed entries
    private List<List_avatar> List_avatar = new ArrayList<List_avatar>();    
    private List_avatar tempList = null;
     
    // getter method for the list
    public List<List_avatar> getList_avatar() {
        return List_avatar;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("avatar")) {
        	//create a new entry
        	tempList = new List_avatar();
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
         
        if (qName.equalsIgnoreCase("avatar")) {
        	//add it into the list
            List_avatar.add(tempList);
        }else if (qName.equalsIgnoreCase("username")) {
        	tempList.setUsername(tempVal.toString());
        }else if (qName.equalsIgnoreCase("motto")) {
        	tempList.setMotto(tempVal.toString());
        }else if (qName.equalsIgnoreCase("money")) {
        	tempList.setMoney(tempVal.toString());
        } 
    }
}
