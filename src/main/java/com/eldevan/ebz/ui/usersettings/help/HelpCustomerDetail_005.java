/*
 * Shows a fixed help detail page opened from question row 5 of HelpCustomerMoreAcitvity; its
 * layout holds all content.
 */
package com.eldevan.ebz.ui.usersettings.help;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 客服帮助详情页面
 * 
 */
public class HelpCustomerDetail_005 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_helpcustomer_detail_005);
		super.onCreate(savedInstanceState);
	}


}
