package com.eldevan.ebz.ui.nserve;

/** The listener of category box 3. */
class OptionBox3CheckedListener extends OptionBoxCheckedListener {
	OptionBox3CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
