/*
 * Carries one chat row as plain text fields, each set through its own setter after the implicit
 * no-argument constructor leaves every field null. Nothing is parsed or checked: ids, time and the
 * combat fields stay strings exactly as given, so any conversion is left to the caller. Only
 * toString combines fields, joining username and msg for display.
 */
package com.soldeNor.beans;

public class List_chat {

	private String idmsg;
	private String idlocation;
	private String uidsend;
	private String time;
	private String type;
	private String stato;
	private String idmestiere;
	private String idlivello;
	private String idaraldica;
	private String msg;
	private String uidrecv;
	private String combatresponse;
	private String combatidcombat;
	private String username;
	
	/**
	 * Joins username and msg with " > " between them, so username "guard" and msg "hello" give
	 * "guard > hello"; a field never set appears as the text "null", as in "null > hello".
	 */
	public String toString() {
	return (username+ " > "+msg);
	}

	public String getIdmsg() {
		return idmsg;
	}

	public void setIdmsg(String idmsg) {
		this.idmsg = idmsg;
	}

	public String getIdlocation() {
		return idlocation;
	}

	public void setIdlocation(String idlocation) {
		this.idlocation = idlocation;
	}

	public String getUidsend() {
		return uidsend;
	}

	public void setUidsend(String uidsend) {
		this.uidsend = uidsend;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStato() {
		return stato;
	}

	public void setStato(String stato) {
		this.stato = stato;
	}

	public String getIdmestiere() {
		return idmestiere;
	}

	public void setIdmestiere(String idmestiere) {
		this.idmestiere = idmestiere;
	}

	public String getIdlivello() {
		return idlivello;
	}

	public void setIdlivello(String idlivello) {
		this.idlivello = idlivello;
	}

	public String getIdaraldica() {
		return idaraldica;
	}

	public void setIdaraldica(String idaraldica) {
		this.idaraldica = idaraldica;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUidrecv() {
		return uidrecv;
	}

	public void setUidrecv(String uidrecv) {
		this.uidrecv = uidrecv;
	}

	public String getCombatresponse() {
		return combatresponse;
	}

	public void setCombatresponse(String combatresponse) {
		this.combatresponse = combatresponse;
	}

	public String getCombatidcombat() {
		return combatidcombat;
	}

	public void setCombatidcombat(String combatidcombat) {
		this.combatidcombat = combatidcombat;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The name set here becomes the left part of toString's output, before the " > " separator.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
}
