/*
 * Holds one item row as five strings, created empty by the implicit constructor and filled through
 * setters; toString is the only method that combines fields.
 */
package com.soldeNor.beans;

public class List_items {

	private String idoggetto;
	private String oggetto_nome;
	private String oggetto_descrizione;
	private String tipo_oggetto;
	private String idpos;
	
	/**
	 * Joins idoggetto and oggetto_nome with one space, so "7" and "shield" give "7 shield"; unset
	 * fields appear as "null".
	 */
	public String toString() {
	return (idoggetto + " "+oggetto_nome);
	}

	public String getIdoggetto() {
		return idoggetto;
	}

	public void setIdoggetto(String idoggetto) {
		this.idoggetto = idoggetto;
	}

	public String getOggetto_nome() {
		return oggetto_nome;
	}

	public void setOggetto_nome(String oggetto_nome) {
		this.oggetto_nome = oggetto_nome;
	}

	public String getOggetto_descrizione() {
		return oggetto_descrizione;
	}

	public void setOggetto_descrizione(String oggetto_descrizione) {
		this.oggetto_descrizione = oggetto_descrizione;
	}

	public String getTipo_oggetto() {
		return tipo_oggetto;
	}

	public void setTipo_oggetto(String tipo_oggetto) {
		this.tipo_oggetto = tipo_oggetto;
	}

	public String getIdpos() {
		return idpos;
	}

	public void setIdpos(String idpos) {
		this.idpos = idpos;
	}
}
