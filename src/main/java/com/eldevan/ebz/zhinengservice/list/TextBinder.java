/*
 * Contract for putting a string into a TextView.
 */
package com.eldevan.ebz.zhinengservice.list;

import android.widget.TextView;

public interface TextBinder {

	public void bindText(TextView textView, String strValue);
}
