package com.meltezo.bean;

/**
 * One forecast day: date holds the day text (e.g. "周三 12月16日 (实时：5℃)"), temperature holds
 * the forecast word (e.g. "晴").
 */
public class WeatherInfo {
	private String date;
	private String temperature;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
