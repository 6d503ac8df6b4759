package com.meltezo.util;

/**
 * A named manager bound in the IoC container; its name is its class's simple name unless a
 * subclass gives another.
 */
public class TestManager {
	public String getName() {
		return getClass().getSimpleName();
	}
}
