package com.meltezo.bean;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

/**
 * Persisted to table FileDownlog through the dhroid annotations, with id as primary key. One row
 * per download thread: the download path, the thread's number and the bytes it has fetched.
 */
@Entity( table="FileDownlog")
public class FileDownlog {
	@Column( pk = true )
	public Integer id;
	public String downpath;
	public Integer threadid;
	public Integer downlength;

	public Integer getId() {
		return id;
	}
	public void setDownpath(String downpath) {
		this.downpath = downpath;
	}
	public void setThreadid(Integer threadid) {
		this.threadid = threadid;
	}
	public Integer getDownlength() {
		return downlength;
	}
	public void setDownlength(Integer downlength) {
		this.downlength = downlength;
	}
}
