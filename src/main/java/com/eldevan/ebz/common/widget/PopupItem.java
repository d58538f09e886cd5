/*
 * Base for an entry bound by ActionPopup's adapters, which never set its position.
 */
package com.eldevan.ebz.common.widget;

import android.view.View;

public abstract class PopupItem {
	
	int position;
	
	public int getPosition() {
		return position;
	}
	
	public abstract void initComponents(View view);
	
	public abstract void initEvents();

	public void setPosition(int position) {
		this.position = position;
	}
}
