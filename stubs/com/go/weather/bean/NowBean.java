/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.bean;

/**
 * Current weather: temperatures in Fahrenheit, the status text and its type (2 sunny, 3 cloudy,
 * 4 overcast, 5 snowy, 6 fog, 7 rainy, 8 thunderstorm).
 */
public class NowBean {

	private final float realTemp;
	private final float low;
	private final float high;
	private final String status;
	private final int statusType;

	public NowBean(float realTemp, float low, float high, String status, int statusType) {
		this.realTemp = realTemp;
		this.low = low;
		this.high = high;
		this.status = status;
		this.statusType = statusType;
	}

	public float getRealTemp() {
		return realTemp;
	}

	public float getLow() {
		return low;
	}

	public float getHigh() {
		return high;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusType() {
		return statusType;
	}
}
