package com.soldeNor.xml;

import com.soldeNor.beans.List_items;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerItems extends DefaultHandler { 
	 
    // List to hold the parsed entries
    private List<List_items> List_items = new ArrayList<List_items>();    
    private List_items tempList = null;
     
    // getter method for the list
    public List<List_items> getList_items() {
        return List_items;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("items")) {
        	//create a new entry
        	tempList = new List_items();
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
         
        if (qName.equalsIgnoreCase("items")) {
        	//add it into the list
            List_items.add(tempList);
        }else if (qName.equalsIgnoreCase("idpos")) {
        	tempList.setIdpos(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idoggetto")) {
        	tempList.setIdoggetto(tempVal.toString());
        }else if (qName.equalsIgnoreCase("oggetto_nome")) {
        	tempList.setOggetto_nome(tempVal.toString());
        }else if (qName.equalsIgnoreCase("oggetto_descrizione")) {
        	tempList.setOggetto_descrizione(tempVal.toString());
        }else if (qName.equalsIgnoreCase("tipo_oggetto")) {
        	tempList.setTipo_oggetto(tempVal.toString());
        } 
    }
}
