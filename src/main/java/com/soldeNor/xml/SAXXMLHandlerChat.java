/*
 * SAX handler that turns a chat XML reply into a list of List_chat beans, which getList_chat
 * returns after parsing. startElement resets the text buffer for every tag and opens a new bean on
 * each chat tag, while characters accumulates text. endElement copies the buffer into the matching
 * setter of the current bean, or appends the bean to the list when chat closes. Tag names are
 * matched by qName ignoring case, and unknown tags are skipped.
 */
package com.soldeNor.xml;

import com.soldeNor.beans.List_chat;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerChat extends DefaultHandler { 
	 
    // List to hold the parsed chat entries
	private List<List_chat> List_chat = new ArrayList<List_chat>();    
    /**
     * Field tags must sit inside a chat element; before the first chat start tag this is null and
     * a setter call would throw NullPointerException.
     */
    private List_chat tempList = null;
     
    // getter method for the chat list
    public List<List_chat> getList_chat() {
        return List_chat;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	// Reset on every start tag, so a parent's text before a child is discarded and only leaf
    	// text reaches the setters.
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("chat")) {
        	//create a new chat entry
        	tempList = new List_chat();
        }
    } 
     
    //Called with the text content of a tag
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // One text node may arrive in several chunks, so chunks are appended rather than assigned.
        tempVal.append(ch, start, length); 
    }
    
    //Called when a tag closes; stores the collected text into the current entry
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        // The bean is added only when chat closes; the next chat start replaces tempList, so each
        // element yields its own object.
        if (qName.equalsIgnoreCase("chat")) {
        	//add it into the list
            List_chat.add(tempList);
        }else if (qName.equalsIgnoreCase("idmsg")) {
        	tempList.setIdmsg(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idlocation")) {
        	tempList.setIdlocation(tempVal.toString());
        }else if (qName.equalsIgnoreCase("uidsend")) {
        	tempList.setUidsend(tempVal.toString());
        }else if (qName.equalsIgnoreCase("time")) {
        	tempList.setTime(tempVal.toString());
        }else if (qName.equalsIgnoreCase("type")) {
        	tempList.setType(tempVal.toString());
        }else if (qName.equalsIgnoreCase("stato")) {
        	tempList.setStato(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idmestiere")) {
        	tempList.setIdmestiere(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idlivello")) {
        	tempList.setIdlivello(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idaraldica")) {
        	tempList.setIdaraldica(tempVal.toString());
        }else if (qName.equalsIgnoreCase("msg")) {
        	tempList.setMsg(tempVal.toString());
        }else if (qName.equalsIgnoreCase("uidrecv")) {
        	tempList.setUidrecv(tempVal.toString());
        }else if (qName.equalsIgnoreCase("combatresponse")) {
        	tempList.setCombatresponse(tempVal.toString());
        }else if (qName.equalsIgnoreCase("combatidcombat")) {
        	tempList.setCombatidcombat(tempVal.toString());
        }else if (qName.equalsIgnoreCase("username")) {
        	tempList.setUsername(tempVal.toString());
        } 
    }
}
