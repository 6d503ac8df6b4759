package com.meltezo.bean;

/**
 * A ringtone from the server's ring list, filled from the JSON keys of the same names.
 */
public class ClockData {
	private String mp3_title;
	private String mp3_url;
	private String mp3_size;
	private String img_url;

	public String getMp3_title() {
		return mp3_title;
	}
	public void setMp3_title(String mp3_title) {
		this.mp3_title = mp3_title;
	}
	public String getMp3_url() {
		return mp3_url;
	}
	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}
	public String getMp3_size() {
		return mp3_size;
	}
	public void setMp3_size(String mp3_size) {
		this.mp3_size = mp3_size;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
