package com.soldeNor.beans;

/**
 * One avatar as read from mAvatarGet; money is kept as the server's text.
 */
public class List_avatar {

	private String username;
	private String motto;
	private String money;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
