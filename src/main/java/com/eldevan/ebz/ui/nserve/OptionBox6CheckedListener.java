package com.eldevan.ebz.ui.nserve;

/** The listener of category box 6. */
class OptionBox6CheckedListener extends OptionBoxCheckedListener {
	OptionBox6CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
