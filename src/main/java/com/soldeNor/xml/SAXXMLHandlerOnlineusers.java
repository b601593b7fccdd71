/*
 * SAX handler that builds a list of List_onlineusers beans from an online-users XML reply; callers
 * parse with it and then call getList_onlineUsers. Each onlineusers element opens one bean, leaf
 * tags inside it fill the bean's fields through their setters, and the closing onlineusers tag
 * appends it. Text is gathered per tag in tempVal, which every start tag clears. Tags are matched
 * by qName ignoring case, and unknown tags are skipped.
 */
package com.soldeNor.xml;

import com.soldeNor.beans.List_onlineusers;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerOnlineusers extends DefaultHandler { 
	 
    //List to hold the parsed online users
    private List<List_onlineusers> List_onlineusers = new ArrayList<List_onlineusers>();    
    /**
     * Current bean; a field tag outside any onlineusers element finds null here.
     */
    private List_onlineusers tempList = null;
     
    // getter method for the online user list
    public List<List_onlineusers> getList_onlineUsers() {
        return List_onlineusers;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	// Cleared per start tag, so for <username>Bob</username> endElement sees exactly "Bob".
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("onlineusers")) {
        	//create a new online user entry
        	tempList = new List_onlineusers();
        }
    } 
     
    //Called with the text content of a tag
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text may arrive in several calls per node, for example split around an entity such as
        // &amp;, so it is appended.
        tempVal.append(ch, start, length);
    } 
     
    //Called when a tag closes; stores the collected text into the current entry
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        // Closing tag of a record: this bean is appended, and the next onlineusers start creates a
        // fresh one.
        if (qName.equalsIgnoreCase("onlineusers")) {
        	//add it into the list
            List_onlineusers.add(tempList);
        }else if (qName.equalsIgnoreCase("iduser")) {
        	tempList.setIduser(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idstato")) {
        	tempList.setIdstato(tempVal.toString());
        }else if (qName.equalsIgnoreCase("username")) {
        	
        	tempList.setUsername(tempVal.toString());
        }else if (qName.equalsIgnoreCase("sesso")) {
        	tempList.setSesso(tempVal.toString());
        }else if (qName.equalsIgnoreCase("locazione")) {
        	tempList.setLocazione(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idaraldica")) {
        	tempList.setIdaraldica(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idlivello")) {
        	tempList.setIdlivello(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idmestiere")) {
        	tempList.setIdmestiere(tempVal.toString());
        }else if (qName.equalsIgnoreCase("razza")) {
        	tempList.setRazza(tempVal.toString());
        }else if (qName.equalsIgnoreCase("user_ora_login")) {
        	tempList.setUser_ora_login(tempVal.toString());
        }else if (qName.equalsIgnoreCase("free")) {
        	tempList.setFree(tempVal.toString());
        }else if (qName.equalsIgnoreCase("uid")) {
        	tempList.setUid(tempVal.toString());
        }else if (qName.equalsIgnoreCase("immagine")) {
        	tempList.setImmagine(tempVal.toString());
        }else if (qName.equalsIgnoreCase("attributes")) {
        	tempList.setAttributes(tempVal.toString());
        }else if (qName.equalsIgnoreCase("img")) {
        	// img and immagine are separate tags with separate setters.
        	tempList.setImg(tempVal.toString());
        }
        
    }
}
