/*
 * Each entry of the location array is split on '#' into six fields, and showLevel lists the
 * distinct values of one field among the entries that match every level already picked. A click on
 * a level above city stores the item in chosen and shows the next level down. At city level the
 * click finds the matching entry and passes it through parseCity to selectCity. Back moves up one
 * level while above the continents and is otherwise left to the superclass.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Browses R.array.hot_location by continent (listType 1), country (2), state (3) and city (4). A
 * city is selected as on the popular list, whose screen, selection and locale handling this
 * reuses; Back goes up a level.
 */
public class BrowseCityActivity extends PopularcityActivity {

	/** The entry field each list type shows: continent, country, state, city. */
	private static final int[] LEVEL_FIELDS = { 3, 1, 2, 0 };

	/**
	 * Distinct names at the current level, in the array's order. It is cleared and refilled by
	 * showLevel, which then notifies the adapter.
	 */
	ArrayList listItems = new ArrayList();
	int listType;
	/**
	 * Holds the continent, country and state picked so far. A slot is overwritten only when its
	 * level is picked again, and matchesChosen reads only the slots above the level it is given.
	 */
	private String[] chosen = new String[3];
	private BrowseCityAdapter browseAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browseAdapter = new BrowseCityAdapter(this);
		((ListView) findViewById(R.id.add_city_popular_list)).setAdapter(browseAdapter);
		showLevel(1);
	}

	private void showLevel(int type) {
		listType = type;
		listItems.clear();
		// For listType 2, LEVEL_FIELDS[1] is 1, so each distinct country field is listed once,
		// from entries whose field 3 equals chosen[0]. Entries without exactly six fields are
		// skipped.
		for (String entry : getResources().getStringArray(R.array.hot_location)) {
			String[] fields = entry.split("#");
			if (fields.length == 6 && matchesChosen(fields, type)
					&& !listItems.contains(fields[LEVEL_FIELDS[type - 1]])) {
				listItems.add(fields[LEVEL_FIELDS[type - 1]]);
			}
		}
		browseAdapter.notifyDataSetChanged();
	}

	/** True when the entry lies under every level chosen above the given list type. */
	private boolean matchesChosen(String[] fields, int type) {
		for (int level = 1; level < type; level++) {
			// For type 4 the loop compares fields 3, 1 and 2 with chosen[0], chosen[1] and
			// chosen[2]; for type 1 it checks nothing and every entry matches.
			if (!fields[LEVEL_FIELDS[level - 1]].equals(chosen[level - 1])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View child, int position, long id) {
		// A position outside the current items does nothing.
		if (position < 0 || position >= listItems.size()) {
			return;
		}
		String item = (String) listItems.get(position);
		if (listType < 4) {
			// listType - 1 indexes chosen, which has no slot for the city level, so cities take
			// the lookup below instead.
			chosen[listType - 1] = item;
			showLevel(listType + 1);
			return;
		}
		// The first entry under the chosen path whose city field equals the name is selected;
		// later entries with the same name are never reached.
		for (String entry : getResources().getStringArray(R.array.hot_location)) {
			String[] fields = entry.split("#");
			if (fields.length == 6 && matchesChosen(fields, 4) && fields[0].equals(item)) {
				selectCity(parseCity(entry));
				return;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && listType > 1) {
			showLevel(listType - 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
