/*
 * Subclass of TestManager whose getName returns a fixed string in place of the inherited name.
 */
package com.meltezo.util;

public class TestManagerMM extends TestManager {
	@Override
	public String getName() {
		return "我覆写了这个方法";
	}
	
}
