/*
 * Plain holder of six profile strings with a getter and setter each and no validation, so every
 * field is null until set.
 */
package com.meltezo.bean;

/**
 * The user's profile as shown on the account and address screens.
 */
public class UserData {
	private String user_account;
	private String user_phone;
	/**
	 * Any text is accepted; no fixed set of values is enforced.
	 */
	private String user_sex;
	/**
	 * Kept as a string in whatever form it was set; nothing parses it as a date.
	 */
	private String user_birthday;
	private String user_receiver;
	private String user_address;

	public String getUser_account() {
		return user_account;
	}
	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_birthday() {
		return user_birthday;
	}
	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}
	public String getUser_receiver() {
		return user_receiver;
	}
	public void setUser_receiver(String user_receiver) {
		this.user_receiver = user_receiver;
	}
	public String getUser_address() {
		return user_address;
	}
	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}
}
