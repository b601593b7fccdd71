package com.soldeNor.xml;

import com.soldeNor.beans.List_dungeon_level;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerDungeonLevel extends DefaultHandler { 
	 
    // List to hold the parsed dungeon levels
    private List<List_dungeon_level> List_dungeon_level = new ArrayList<List_dungeon_level>();    
    private List_dungeon_level tempList = null;
     
    // getter method for the dungeon level list
    public List<List_dungeon_level> getList_dungeon_level() {
        return List_dungeon_level;
    }
     
    private String tempVal;
     
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
         
        tempVal = "";
        if (qName.equalsIgnoreCase("dungeon")) {
        	//create a new dungeon level entry
        	tempList = new List_dungeon_level();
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
         
        if (qName.equalsIgnoreCase("dungeon")) {
        	//add it into the list
        	List_dungeon_level.add(tempList);
        }else if (qName.equalsIgnoreCase("nord")) {
        	tempList.setNord(tempVal);
        }else if (qName.equalsIgnoreCase("sud")) {
        	tempList.setSud(tempVal);
        }else if (qName.equalsIgnoreCase("ovest")) {
        	tempList.setOvest(tempVal);
        }else if (qName.equalsIgnoreCase("est")) {
        	tempList.setEst(tempVal);
        }else if (qName.equalsIgnoreCase("tempo")) {
        	tempList.setTempo(tempVal);
        }else if (qName.equalsIgnoreCase("text")) {
        	tempList.setText(tempVal);
        }else if (qName.equalsIgnoreCase("iddungeon")) {
        	tempList.setIddungeon(tempVal);
        }else if (qName.equalsIgnoreCase("idlocation")) {
        	tempList.setIdlocation(tempVal);
        }else if (qName.equalsIgnoreCase("nome")) {
        	tempList.setNome(tempVal);
        }else if (qName.equalsIgnoreCase("iddungeonlevel")) {
        	tempList.setIddungeonlevel(tempVal);
        }else if (qName.equalsIgnoreCase("message")) {
        	tempList.setMessage(tempVal);
        } 
    }
}
