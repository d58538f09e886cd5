/*
 * Shows the under_way layout, setting the content view before the base class's onCreate runs.
 */
package com.eldevan.ebz.common.ui;

import android.os.Bundle;

import com.eldevan.ebz.R;

public class UnderWayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.under_way);
		super.onCreate(savedInstanceState);
	}

	
}
