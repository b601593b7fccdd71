/*
 * Holds one dungeon level as strings: four direction fields, tempo, text, the ids of the dungeon,
 * location and level, a name and a message. Every field starts null and changes only through its
 * setter; nothing is validated or converted.
 */
package com.soldeNor.beans;

public class List_dungeon_level {

	private String nord;
	private String sud;
	private String ovest;
	private String est;
	private String tempo;
	private String text;
	private String iddungeon;
	private String idlocation;
	private String nome;
	private String iddungeonlevel;
	private String Message;
	
	/**
	 * Returns text as it is, so an unset text makes this method return null.
	 */
	public String toString() {
	return (text);
	}
	
	public String getNord() {
		return nord;
	}

	public void setNord(String nord) {
		this.nord = nord;
	}

	public String getSud() {
		return sud;
	}

	public void setSud(String sud) {
		this.sud = sud;
	}

	public String getOvest() {
		return ovest;
	}

	public void setOvest(String ovest) {
		this.ovest = ovest;
	}

	public String getEst() {
		return est;
	}

	public void setEst(String est) {
		this.est = est;
	}

	public String getTempo() {
		return tempo;
	}

	public void setTempo(String tempo) {
		this.tempo = tempo;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIddungeon() {
		return iddungeon;
	}

	public void setIddungeon(String iddungeon) {
		this.iddungeon = iddungeon;
	}

	public String getIdlocation() {
		return idlocation;
	}

	public void setIdlocation(String idlocation) {
		this.idlocation = idlocation;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getIddungeonlevel() {
		return iddungeonlevel;
	}

	public void setIddungeonlevel(String iddungeonlevel) {
		this.iddungeonlevel = iddungeonlevel;
	}

	public String getMessage() {
		return Message;
	}

	/**
	 * The field is named Message with a capital M, which differs in case from the parameter
	 * message, so this plain assignment writes the field without needing this.
	 */
	public void setMessage(String message) {
		Message = message;
	}

	
	
}
