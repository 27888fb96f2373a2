/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.tianqi;

import com.go.weather.bean.City;

import java.util.List;

public interface IHttpConnListener {

	void onNetworkUnavailable(List list);

	void onErrorGeneral(List list);

	void onSuccess(City city, List list);

	void onNoNewData(List list);
}
