/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.search;

import com.go.weather.bean.SearchCitiesResultBean;

public interface SearchCityListener {

	void onSearchComplete(SearchCitiesResultBean results, int searchType);

	void onSearchNoNetWorkConnection();

	void onSearchFailed();

	void onSearchNoResult();
}
