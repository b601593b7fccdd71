/*
 * Holds one user row as fourteen string fields, the same set as List_onlineusers apart from img,
 * all null until set and never validated. The accessors come before toString here, but that order
 * has no effect, and toString still reports username alone.
 */
package com.soldeNor.beans;

public class List_raid1 {

	private String iduser;
	private String idstato;
	private String username;
	private String sesso;
	private String locazione;
	private String idaraldica;
	private String idlivello;
	private String idmestiere;
	private String razza;
	/**
	 * The login time is stored as the given text; any comparison or formatting needs the caller to
	 * parse it.
	 */
	private String user_ora_login;
	private String free;
	private String uid;
	private String immagine;
	/**
	 * attributes is a single string, so any structure inside it is left to the caller to split.
	 */
	private String attributes;
	
	public String getIduser() {
		return iduser;
	}
	public void setIduser(String iduser) {
		this.iduser = iduser;
	}
	public String getIdstato() {
		return idstato;
	}
	public void setIdstato(String idstato) {
		this.idstato = idstato;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSesso() {
		return sesso;
	}
	public void setSesso(String sesso) {
		this.sesso = sesso;
	}
	public String getLocazione() {
		return locazione;
	}
	public void setLocazione(String locazione) {
		this.locazione = locazione;
	}
	public String getIdaraldica() {
		return idaraldica;
	}
	public void setIdaraldica(String idaraldica) {
		this.idaraldica = idaraldica;
	}
	public String getIdlivello() {
		return idlivello;
	}
	public void setIdlivello(String idlivello) {
		this.idlivello = idlivello;
	}
	public String getIdmestiere() {
		return idmestiere;
	}
	public void setIdmestiere(String idmestiere) {
		this.idmestiere = idmestiere;
	}
	public String getRazza() {
		return razza;
	}
	public void setRazza(String razza) {
		this.razza = razza;
	}
	public String getUser_ora_login() {
		return user_ora_login;
	}
	public void setUser_ora_login(String user_ora_login) {
		this.user_ora_login = user_ora_login;
	}
	public String getFree() {
		return free;
	}
	public void setFree(String free) {
		this.free = free;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getImmagine() {
		return immagine;
	}
	public void setImmagine(String immagine) {
		this.immagine = immagine;
	}
	public String getAttributes() {
		return attributes;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns username unchanged. With no username set the result is null, so code that prints or
	 * concatenates it gets "null", while code that calls a method on it throws a
	 * NullPointerException.
	 */
	public String toString() {
return username;
}
}
