package com.soldeNor.xml;

import com.soldeNor.beans.List_dungeon;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerDungeon extends DefaultHandler { 
	 
    // List to hold the parsed entries
    private List<List_dungeon> List_dungeon = new ArrayList<List_dungeon>();    
    private List_dungeon tempList = null;
     
    // getter method for the list
    public List<List_dungeon> getList_dungeon() {
        return List_dungeon;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("dungeon")) {
        	//create a new entry
        	tempList = new List_dungeon();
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
         
        if (qName.equalsIgnoreCase("dungeon")) {
        	//add it into the list
            List_dungeon.add(tempList);
        }else if (qName.equalsIgnoreCase("iddungeon")) {
        	tempList.setIddungeon(tempVal.toString());
        }else if (qName.equalsIgnoreCase("idlocation")) {
        	tempList.setIdlocation(tempVal.toString());
        }else if (qName.equalsIgnoreCase("nome")) {
        	tempList.setNome(tempVal.toString());
        } 
    }
}
