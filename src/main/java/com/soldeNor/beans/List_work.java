/*
 * Holds one mestiere entry as eight string fields, filled through setters and never checked.
 * mestiere_durata and mestiere_numposti stay text, so arithmetic on them needs parsing first, for
 * example with Integer.parseInt, which throws NumberFormatException for non-numeric text. toString
 * reports only the name field.
 */
package com.soldeNor.beans;

public class List_work {

	private String idmestiere;
	private String mestiere_nome;
	private String mestiere_descrizione;
	private String mestiere_durata;
	private String mestiere_numposti;
	private String mestiere_req;
	private String mestiere_ogg;
	private String conto;
	
	/**
	 * Returns mestiere_nome alone, so the bean prints as that name, and an unset name makes this
	 * method return null.
	 */
	public String toString() {
		return (mestiere_nome);
		}

	public String getIdmestiere() {
		return idmestiere;
	}

	public void setIdmestiere(String idmestiere) {
		this.idmestiere = idmestiere;
	}

	public String getMestiere_nome() {
		return mestiere_nome;
	}

	public void setMestiere_nome(String mestiere_nome) {
		this.mestiere_nome = mestiere_nome;
	}

	public String getMestiere_descrizione() {
		return mestiere_descrizione;
	}

	public void setMestiere_descrizione(String mestiere_descrizione) {
		this.mestiere_descrizione = mestiere_descrizione;
	}

	public String getMestiere_durata() {
		return mestiere_durata;
	}

	public void setMestiere_durata(String mestiere_durata) {
		this.mestiere_durata = mestiere_durata;
	}

	public String getMestiere_numposti() {
		return mestiere_numposti;
	}

	public void setMestiere_numposti(String mestiere_numposti) {
		this.mestiere_numposti = mestiere_numposti;
	}

	public String getMestiere_req() {
		return mestiere_req;
	}

	public void setMestiere_req(String mestiere_req) {
		this.mestiere_req = mestiere_req;
	}

	public String getMestiere_ogg() {
		return mestiere_ogg;
	}

	public void setMestiere_ogg(String mestiere_ogg) {
		this.mestiere_ogg = mestiere_ogg;
	}

	public String getConto() {
		return conto;
	}

	public void setConto(String conto) {
		this.conto = conto;
	}
	
}
