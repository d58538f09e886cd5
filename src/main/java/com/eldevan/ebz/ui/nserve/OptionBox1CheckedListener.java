package com.eldevan.ebz.ui.nserve;

/** The listener of category box 1. */
class OptionBox1CheckedListener extends OptionBoxCheckedListener {
	OptionBox1CheckedListener(OneAddnActivity activity) {
		super(activity);
	}
}
