/*
 * Holds one image entry and its task details. Every field is private behind a getter and setter
 * without checks, so each stays null until set.
 */
package com.meltezo.bean;

public class WebImageInfo {
    private String img_url;
    private String img_style;
    /**
     * Money is kept as text, as in the other beans.
     */
    private String task_money;
    private String download_package;
    private String task_details;
    private String download_url;
    private String link_url;
    private String income_type;
    private String task_id;
    private String task_type;
    
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getImg_style() {
		return img_style;
	}
	public void setImg_style(String img_style) {
		this.img_style = img_style;
	}
	public String getTask_money() {
		return task_money;
	}
	public void setTask_money(String task_money) {
		this.task_money = task_money;
	}
	public String getDownload_package() {
		return download_package;
	}
	public void setDownload_package(String download_package) {
		this.download_package = download_package;
	}
	public String getTask_details() {
		return task_details;
	}
	public void setTask_details(String task_details) {
		this.task_details = task_details;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getIncome_type() {
		return income_type;
	}
	public void setIncome_type(String income_type) {
		this.income_type = income_type;
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
}
