package com.eldevan.ebz.ui.nserve;

/** The listener of category box 5. */
class OptionBox5CheckedListener extends OptionBoxCheckedListener {
	OptionBox5CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
