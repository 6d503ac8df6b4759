package com.meltezo.bean;

/**
 * A home banner image and the page it links to, filled from the JSON keys of the same names.
 */
public class TopSlideImg {
	private String img_url;
	private String link_url;

	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
