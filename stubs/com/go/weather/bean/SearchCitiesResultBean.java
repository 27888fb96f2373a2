/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.bean;

import java.util.ArrayList;

/**
 * One page of an online city search. The previous page's result rides along, and the more-URL
 * names the next page (null on the last one).
 */
public class SearchCitiesResultBean {

	private final ArrayList<CityBean> cities;
	private final SearchCitiesResultBean prePage;
	private final String moreUrl;

	public SearchCitiesResultBean(ArrayList<CityBean> cities, SearchCitiesResultBean prePage,
			String moreUrl) {
		this.cities = cities;
		this.prePage = prePage;
		this.moreUrl = moreUrl;
	}

	public ArrayList<CityBean> getCities() {
		return cities;
	}

	public SearchCitiesResultBean getPrePage() {
		return prePage;
	}

	public boolean isPrePageExisted() {
		return prePage != null;
	}

	/**
	 * True while further pages follow this one.
	 */
	public boolean isMutliPage() {
		return moreUrl != null;
	}

	public String getMoreUrl() {
		return moreUrl;
	}
}
