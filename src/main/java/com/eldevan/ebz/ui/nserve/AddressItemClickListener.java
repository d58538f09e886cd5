/*
 * Opens OneAddnReadActivity for the tapped entry, passing every key in FIELDS as a String extra of
 * the same name.
 */
package com.eldevan.ebz.ui.nserve;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens the detail screen of the tapped address with the entry's fields as extras. */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
	static final String[] FIELDS = { "address", "city", "guibinka", "guoshouheka", "jinka", "name",
			"phone", "province", "serviceRange", "type", "yinka", "zuanshika" };
	private final OneAddnActivity activity;

	AddressItemClickListener(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, OneAddnReadActivity.class);
		for (String field : FIELDS) {
			// AddressAdapter.text turns missing or null values into "", so all twelve extras are
			// always present.
			intent.putExtra(field, AddressAdapter.text(item, field));
		}
		activity.startActivity(intent);
	}
}
