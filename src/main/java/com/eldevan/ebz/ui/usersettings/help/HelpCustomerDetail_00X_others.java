/*
 * Shows a fixed help detail page opened from question row 6 of HelpCustomerMoreAcitvity; its
 * layout holds all content and it adds no logic.
 */
package com.eldevan.ebz.ui.usersettings.help;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 客服帮助详情页面
 *
 */
public class HelpCustomerDetail_00X_others extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_helpcustomer_detail_00x_others);
		super.onCreate(savedInstanceState);
	}


}
