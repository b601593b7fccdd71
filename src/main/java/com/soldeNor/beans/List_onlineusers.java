/*
 * Holds one user row as fifteen string fields, each null until its setter runs. No field is
 * checked, trimmed or converted, so numeric ids, the login time and attributes keep whatever text
 * the caller supplied. toString exposes only username, so the bean appears as a plain name
 * wherever it is turned into text.
 */
package com.soldeNor.beans;

public class List_onlineusers {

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
	 * The login time is kept as text, so ordering or comparing times requires the caller to parse
	 * it first.
	 */
	private String user_ora_login;
	private String free;
	private String uid;
	private String immagine;
	private String attributes;
	/**
	 * immagine and img are separate fields with their own accessors; setting one leaves the other
	 * unchanged.
	 */
	private String img;
	
	/**
	 * Returns username directly rather than concatenating it, so an unset username yields null
	 * instead of the string "null".
	 */
	public String toString() {
		return (username);
	}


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


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}

}
