package com.eldevan.ebz.ui.nserve;

/** The listener of category box 2. */
class OptionBox2CheckedListener extends OptionBoxCheckedListener {
	OptionBox2CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
