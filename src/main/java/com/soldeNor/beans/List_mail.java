/*
 * Holds one mail entry as five strings filled through setters, and toString pairs the sender name
 * with the message text.
 */
package com.soldeNor.beans;

public class List_mail {

	private String idpostadod;
	private String uidsender;
	private String namesender;
	private String time;
	private String message;
	
	/**
	 * Joins namesender and message with a single space, so "scout" and "see you" give "scout see
	 * you"; an unset field prints as "null".
	 */
	public String toString() {
		return (namesender + " "+message);
		}

	public String getIdpostadod() {
		return idpostadod;
	}

	public void setIdpostadod(String idpostadod) {
		this.idpostadod = idpostadod;
	}

	public String getUidsender() {
		return uidsender;
	}

	public void setUidsender(String uidsender) {
		this.uidsender = uidsender;
	}

	public String getNamesender() {
		return namesender;
	}

	public void setNamesender(String namesender) {
		this.namesender = namesender;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
}
