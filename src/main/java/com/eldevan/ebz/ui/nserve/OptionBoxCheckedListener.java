package com.eldevan.ebz.ui.nserve;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The category boxes act as one choice: checking a box makes its label the category, clears the
 * other boxes and reloads the list. Unchecking leaves the category as it is.
 */
abstract class OptionBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final OneAddnActivity activity;

	OptionBoxCheckedListener(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		CheckBox[] boxes = { activity.optionBox1, activity.optionBox2, activity.optionBox3,
				activity.optionBox4, activity.optionBox5, activity.optionBox6 };
		for (CheckBox box : boxes) {
			if (box != button && box.isChecked()) {
				box.setChecked(false);
			}
		}
		activity.category = button.getText().toString();
		activity.loadItems();
	}
}
