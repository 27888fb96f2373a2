/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls. It answers for the online weather service from cities.txt beside it.
 */
package com.go.weather.common;

import android.location.Location;

import com.go.weather.bean.CityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The service's city table. Each row of cities.txt: id|name|state|country|time zone|latitude|
 * longitude|temperature|low|high (Fahrenheit)|status type|status.
 */
public class WeatherData {

	public static final int ID = 0, NAME = 1, STATE = 2, COUNTRY = 3, TIME_ZONE = 4, LATITUDE = 5,
			LONGITUDE = 6, TEMP = 7, LOW = 8, HIGH = 9, STATUS_TYPE = 10, STATUS = 11;

	private static List<String[]> rows;

	public static synchronized List<String[]> rows() throws IOException {
		if (rows == null) {
			InputStream in = WeatherData.class.getResourceAsStream("cities.txt");
			if (in == null) {
				throw new IOException("cities.txt is missing");
			}
			List<String[]> read = new ArrayList<String[]>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						read.add(line.split("\\|"));
					}
				}
			} finally {
				reader.close();
			}
			rows = read;
		}
		return rows;
	}

	/**
	 * The row with this city id, or null.
	 */
	public static String[] find(String cityId) throws IOException {
		for (String[] row : rows()) {
			if (row[ID].equals(cityId)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Rows whose city, state or country name holds the keyword, ignoring case.
	 */
	public static List<String[]> search(String keyword) throws IOException {
		String key = keyword.trim().toLowerCase(Locale.ROOT);
		List<String[]> found = new ArrayList<String[]>();
		if (key.length() == 0) {
			return found;
		}
		for (String[] row : rows()) {
			if (row[NAME].toLowerCase(Locale.ROOT).contains(key)
					|| row[STATE].toLowerCase(Locale.ROOT).contains(key)
					|| row[COUNTRY].toLowerCase(Locale.ROOT).contains(key)) {
				found.add(row);
			}
		}
		return found;
	}

	/**
	 * The row nearest to the point within maxMeters, or null.
	 */
	public static String[] nearest(double latitude, double longitude, float maxMeters)
			throws IOException {
		String[] nearest = null;
		float best = maxMeters;
		float[] distance = new float[1];
		for (String[] row : rows()) {
			Location.distanceBetween(latitude, longitude, Double.parseDouble(row[LATITUDE]),
					Double.parseDouble(row[LONGITUDE]), distance);
			if (distance[0] <= best) {
				best = distance[0];
				nearest = row;
			}
		}
		return nearest;
	}

	/**
	 * The row as a city, labelled "City, State, Country".
	 */
	public static CityBean toCityBean(String[] row) {
		return new CityBean(row[ID], row[NAME], row[COUNTRY], row[STATE], row[TIME_ZONE],
				row[NAME] + ", " + row[STATE] + ", " + row[COUNTRY]);
	}
}
