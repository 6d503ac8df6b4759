/*
 * Holds three money amounts as strings and three task lists whose rows are string-keyed maps.
 * Fields are public and also reachable through getters and setters that read and write the same
 * fields.
 */
package com.meltezo.bean;

import java.util.List;
import java.util.Map;

public class UserMoney {
	/**
	 * Amounts are strings, so any arithmetic requires callers to parse them first.
	 */
	public String Feature_money;
	public String All_money;
	public String Use_money;
	/**
	 * The lists stay null until set, since nothing here creates them, so callers must check before
	 * iterating.
	 */
	public List<Map<String,Object>> new_task_list;
	public List<Map<String,Object>> surprise_task_list;
	public List<Map<String,Object>> AlreadyList;
	
	public List<Map<String, Object>> getSurprise_task_list() {
		return surprise_task_list;
	}
	public void setSurprise_task_list(List<Map<String, Object>> surprise_task_list) {
		this.surprise_task_list = surprise_task_list;
	}
	public List<Map<String, Object>> getNew_task_list() {
		return new_task_list;
	}
	public void setNew_task_list(List<Map<String, Object>> new_task_list) {
		this.new_task_list = new_task_list;
	}
	
	public String getAll_money() {
		return All_money;
	}
	public void setAll_money(String all_money) {
		All_money = all_money;
	}
	public String getFeature_money() {
		return Feature_money;
	}
	public void setFeature_money(String feature_money) {
		Feature_money = feature_money;
	}
	public String getUse_money() {
		return Use_money;
	}
	public void setUse_money(String use_money) {
		Use_money = use_money;
	}
	public List<Map<String, Object>> getAlreadyList() {
		return AlreadyList;
	}
	public void setAlreadyList(List<Map<String, Object>> alreadyList) {
		AlreadyList = alreadyList;
	}
	
	
}
