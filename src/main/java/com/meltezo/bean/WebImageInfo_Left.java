/*
 * Entity that the dhroid annotations map to the WebImageInfo_Left table. It has the same image and
 * task fields as WebImageInfo plus a title, huodong_id, a boolean flag and raw image bytes. Fields
 * are public and mirrored by getters and setters.
 */
package com.meltezo.bean;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

@Entity( table="WebImageInfo_Left")
public class WebImageInfo_Left {
    /**
     * Marked as the primary key; as an int it reads 0 until set.
     */
    @Column( pk = true )
	public int id;    
	public String task_title;
	public String img_url;
	public String img_style;
	public String task_money;
	public String download_package;
	public String task_details;
	public String download_url;
	public String link_url;
	public String income_type;
	public String task_id;
	public String task_type;
	public String huodong_id;
	/**
	 * The getter is isNaviteUploadPic and the setter setNaviteUploadPic, as bean naming gives for
	 * a boolean with an is prefix.
	 */
	public boolean isNaviteUploadPic;
	/**
	 * The setter and getter hand over the same array reference, so changing the array outside also
	 * changes the entity.
	 */
	public byte[] bmp_byteArray;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public byte[] getBmp_byteArray() {
		return bmp_byteArray;
	}
	public void setBmp_byteArray(byte[] bmp_byteArray) {
		this.bmp_byteArray = bmp_byteArray;
	}
	public String getHuodong_id() {
		return huodong_id;
	}
	public void setHuodong_id(String huodong_id) {
		this.huodong_id = huodong_id;
	}
	public boolean isNaviteUploadPic() {
		return isNaviteUploadPic;
	}
	public void setNaviteUploadPic(boolean isNaviteUploadPic) {
		this.isNaviteUploadPic = isNaviteUploadPic;
	}
	
}
