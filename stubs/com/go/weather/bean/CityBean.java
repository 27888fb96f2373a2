/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.bean;

public class CityBean {

	private String cityId;
	private String cityName;
	private String countryName;
	private String stateName;
	private String timeZone;
	private String label;
	private String oldCityId;

	public CityBean() {
	}

	public CityBean(String cityId, String cityName, String countryName, String stateName,
			String timeZone, String label) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.countryName = countryName;
		this.stateName = stateName;
		this.timeZone = timeZone;
		this.label = label;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOldCityId() {
		return oldCityId;
	}

	public void setOldCityId(String oldCityId) {
		this.oldCityId = oldCityId;
	}
}
