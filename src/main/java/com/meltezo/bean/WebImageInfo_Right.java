/*
 * Entity mapped to the WebImageInfo_Right table. It has the same fields as WebImageInfo_Left
 * except huodong_id, the boolean flag and the image bytes, and its key is named right_id.
 */
package com.meltezo.bean;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

@Entity( table="WebImageInfo_Right")
public class WebImageInfo_Right {
	/**
	 * Primary key; as an int it reads 0 until set.
	 */
	@Column( pk = true )
	public int right_id;
	public String task_title;
    public String img_url;
    public String img_style;
    /**
     * Money is text here too, so it must be parsed before any arithmetic.
     */
    public String task_money;
    public String download_package;
    public String task_details;
    public String download_url;
    public String link_url;
    public String income_type;
    public String task_id;
    public String task_type;
    
	public int getRight_id() {
		return right_id;
	}
	public void setRight_id(int right_id) {
		this.right_id = right_id;
	}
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
	public String getTask_title() {
		return task_title;
	}
	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}
}
