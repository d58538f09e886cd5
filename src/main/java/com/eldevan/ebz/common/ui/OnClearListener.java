package com.eldevan.ebz.common.ui;

/**
 * Told when a ClearEditText has been emptied by its clear button.
 */
public interface OnClearListener {
	void onClear();
}
