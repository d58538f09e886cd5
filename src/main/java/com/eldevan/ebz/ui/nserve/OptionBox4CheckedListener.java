package com.eldevan.ebz.ui.nserve;

/** The listener of category box 4. */
class OptionBox4CheckedListener extends OptionBoxCheckedListener {
	OptionBox4CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
