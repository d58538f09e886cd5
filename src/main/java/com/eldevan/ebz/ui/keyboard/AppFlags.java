/*
 * Holds one global on/off flag, off until code sets it.
 */
package com.eldevan.ebz.ui.keyboard;

public class AppFlags {
	public static boolean enabled = false;
}
