/*
 * Items are computed from the index rather than stored, so any range costs no memory.
 */
package com.meltezo.util.wheelview;

/**
 * Wheel items for the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// For 1950 to 2010 this gives 61.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are compared because a negative minimum can be the longer, as -100 against 50.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
