/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls. It answers for the online city search from WeatherData.
 */
package com.go.weather.search;

import android.content.Context;
import android.net.Uri;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.common.Util;
import com.go.weather.common.WeatherData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One online city search: type 1 asks for the first page of a keyword, type 2 for the page after
 * a given result. execute() searches on its own thread; after cancel() no callback comes.
 */
public class SearchCity {

	public static final int PAGE_SIZE = 5;

	private final Context context;
	private final int searchType;
	private final SearchCityListener listener;
	private final String keyword;
	private final SearchCitiesResultBean current;
	private volatile boolean cancelled;

	/**
	 * The service keeps one name per city, so the language selects nothing here.
	 */
	public SearchCity(Context context, int searchType, SearchCityListener listener, String keyword,
			String language) {
		this.context = context;
		this.searchType = searchType;
		this.listener = listener;
		this.keyword = keyword;
		this.current = null;
	}

	public SearchCity(Context context, int searchType, SearchCityListener listener,
			SearchCitiesResultBean current) {
		this.context = context;
		this.searchType = searchType;
		this.listener = listener;
		this.keyword = null;
		this.current = current;
	}

	public void execute() {
		new Thread(new Runnable() {
			public void run() {
				search();
			}
		}).start();
	}

	public void cancel() {
		cancelled = true;
	}

	private void search() {
		if (!Util.isNetworkOK(context)) {
			if (!cancelled) {
				listener.onSearchNoNetWorkConnection();
			}
			return;
		}
		String query = keyword;
		int page = 1;
		if (current != null) {
			Uri moreUrl = Uri.parse(current.getMoreUrl());
			query = moreUrl.getQueryParameter("q");
			page = Integer.parseInt(moreUrl.getQueryParameter("page"));
		}
		List<String[]> found;
		try {
			found = WeatherData.search(query);
		} catch (IOException e) {
			if (!cancelled) {
				listener.onSearchFailed();
			}
			return;
		}
		if (cancelled) {
			return;
		}
		if (found.isEmpty()) {
			listener.onSearchNoResult();
			return;
		}
		int from = Math.min((page - 1) * PAGE_SIZE, found.size());
		int to = Math.min(from + PAGE_SIZE, found.size());
		ArrayList<CityBean> cities = new ArrayList<CityBean>();
		for (String[] row : found.subList(from, to)) {
			cities.add(WeatherData.toCityBean(row));
		}
		String next = null;
		if (to < found.size()) {
			next = new Uri.Builder().path("search").appendQueryParameter("q", query)
					.appendQueryParameter("page", String.valueOf(page + 1)).build().toString();
		}
		listener.onSearchComplete(new SearchCitiesResultBean(cities, current, next), searchType);
	}
}
