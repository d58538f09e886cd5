/*
 * Refilters the city list after each edit; the other two TextWatcher callbacks are left empty.
 */
package com.eldevan.ebz.ui.nserve;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows the cities whose name holds the typed text; an empty text shows them all again. */
class SearchTextWatcher implements TextWatcher {
	private final CityListActivity activity;

	SearchTextWatcher(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Until both the cities and the adapter exist, typing changes nothing.
		if (activity.cities == null || activity.cityAdapter == null) {
			return;
		}
		// The text is trimmed, so blanks alone count as empty and restore the full list; otherwise
		// the filter result is kept in searchResults and shown, and setData rebuilds the letter
		// index for it.
		String key = s.toString().trim();
		if (key.length() == 0) {
			activity.cityAdapter.setData(activity.cities);
		} else {
			activity.searchResults = CityListActivity.filterCities(key, activity.cities);
			activity.cityAdapter.setData(activity.searchResults);
		}
	}
}
