package com.eldevan.ebz.ui.dialog;

/**
 * The icon of a tip: a tick for RIGHT, a cross for WRONG.
 */
public enum MessageType {
	RIGHT, WRONG;

	Toaster.TipType toTipType() {
		return this == RIGHT ? Toaster.TipType.RIGHT : Toaster.TipType.WRONG;
	}
}
