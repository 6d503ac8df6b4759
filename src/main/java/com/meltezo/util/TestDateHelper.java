package com.meltezo.util;

/**
 * A helper made fresh on each IoC lookup; the container gives it a name when it is made.
 */
public class TestDateHelper {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
