/*
 * Holds one dungeon entry as three string fields, and toString yields only nome.
 */
package com.soldeNor.beans;

public class List_dungeon {

	private String iddungeon;
	private String idlocation;
	private String nome;
	
	
	/**
	 * Returns nome unchanged, so a bean whose nome was never set gives null, not the text "null".
	 */
	public String toString() {
	return (nome);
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

	

}
