/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.search;

import android.content.Context;

import com.go.weather.bean.CityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Local search over the app's city file, one city a line: id,name,province,hot city. Each call
 * replaces what the list held with the matching cities, labelled "City, Province".
 */
public class SearchCityInChinese {

	private static final int ID = 0, NAME = 1, PROVINCE = 2, HOT_CITY = 3;

	/**
	 * Cities whose name or province holds the keyword.
	 */
	public static void searchCityInChinese(Context context, String keyword, int rawResId, List out) {
		out.clear();
		String key = keyword.trim();
		if (key.length() == 0) {
			return;
		}
		for (String[] row : read(context, rawResId)) {
			if (row[NAME].contains(key) || row[PROVINCE].contains(key)) {
				out.add(toCityBean(row));
			}
		}
	}

	/**
	 * The cities grouped under a hot city.
	 */
	public static void searchCityInNextLevel(Context context, String hotCityName, int rawResId,
			List out) {
		out.clear();
		for (String[] row : read(context, rawResId)) {
			if (row[HOT_CITY].equals(hotCityName)) {
				out.add(toCityBean(row));
			}
		}
	}

	private static CityBean toCityBean(String[] row) {
		return new CityBean(row[ID], row[NAME], null, row[PROVINCE], null,
				row[NAME] + ", " + row[PROVINCE]);
	}

	private static ArrayList<String[]> read(Context context, int rawResId) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(rawResId), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] row = line.split(",");
					if (row.length == 4) {
						rows.add(row);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
