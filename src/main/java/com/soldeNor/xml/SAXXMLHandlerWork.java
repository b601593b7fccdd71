package com.soldeNor.xml;

import com.soldeNor.beans.List_work;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerWork extends DefaultHandler { 
	 
    // List to hold the parsed entries
    private List<List_work> List_work = new ArrayList<List_work>();    
    private List_work tempList = null;
     
    // getter method for the list
    public List<List_work> getList_work() {
        return List_work;
    }
    
    private StringBuffer tempVal;
    
    //Called when a tag starts
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        
    	tempVal = new StringBuffer();
        if (qName.equalsIgnoreCase("work")) {
        	//create a new entry
        	tempList = new List_work();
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
         
        if (qName.equalsIgnoreCase("work")) {
        	//add it into the list
            List_work.add(tempList);
        }else if (qName.equalsIgnoreCase("idmestiere")) {
        	tempList.setIdmestiere(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_nome")) {
        	tempList.setMestiere_nome(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_descrizione")) {
        	tempList.setMestiere_descrizione(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_durata")) {
        	tempList.setMestiere_durata(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_numposti")) {
        	tempList.setMestiere_numposti(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_req")) {
        	tempList.setMestiere_req(tempVal.toString());
        }else if (qName.equalsIgnoreCase("mestiere_ogg")) {
        	tempList.setMestiere_ogg(tempVal.toString());
        }else if (qName.equalsIgnoreCase("conto")) {
        	tempList.setConto(tempVal.toString());
        } 
    }
}
