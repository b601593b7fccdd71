package com.soldeNor.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerXMLMessage extends DefaultHandler { 
	 
    // Text of the answer's message element; empty when the answer has none
    private String message = "";
     
    // getter method for the message
    public String getMessage() {
        return message;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	tempVal = new StringBuffer();
    } 
     
    //Called with the text content of a tag
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal.append(ch, start, length); 
    }
    
    //Called when a tag closes; keeps the text of the message element
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        if (qName.equalsIgnoreCase("message")) {
        	message = tempVal.toString();
        } 
    }
}
