/*
 * The result is a float, so 0 gives about -17.78.
 */
package com.evrotia.tools.converter;

/**
 * Units
 *
 *
 */
public class Units {

	/**
	 * For example, 212 gives 100 and 50 gives 10.
	 */
	public static float fahrenheitToCentigrade(float fahrenheit) {
		return (fahrenheit - 32) * 5 / 9;
	}
}
