/*
 * Holds one item's values as Strings with a plain getter and setter each and no checks, so each
 * field is null until set and numbers such as stock or cost stay as text.
 */
package com.meltezo.bean;

import java.io.Serializable;

/**
 * A goods item or an order from the server, filled from the JSON keys of the same names
 * (discout and expain as the server spells them). Passed between screens as a Serializable extra.
 */
public class ExchangeInfo implements Serializable {

	/**
	 * A fixed value keeps the serialization version check stable when members change; changing it
	 * makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_type;
	private String discout;
	private String img;
	private String maintitle;
	private String subtitle;
	/**
	 * Kept as text; anyone needing a count must parse it and handle a null or non-numeric value.
	 */
	private String stock;
	private String details;
	private String expain;
	/**
	 * Text like the other fields, so no arithmetic is done here.
	 */
	private String cost;
	private String pay_time;
	/**
	 * Stored as given; no set of allowed states is enforced.
	 */
	private String order_state;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getDiscout() {
		return discout;
	}
	public void setDiscout(String discout) {
		this.discout = discout;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMaintitle() {
		return maintitle;
	}
	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getExpain() {
		return expain;
	}
	public void setExpain(String expain) {
		this.expain = expain;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
}
