/*
 * Opens an officer's e-shop page. It reads the "eShopUrl" extra that MarketingOfficerActivity puts
 * on the intent, sets the screen title, makes the back button finish, and hands the URL and
 * WebView id to WebViewHelper.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;

/**
 * 营销员e店(WebView)
 * 
 */
public class MarketingOfficerShop extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the bonus-query layout for its title view and wb_view WebView.
		setContentView(R.layout.ebz_policy_hongli_query);
		// 取出网络Url
		Intent intent = this.getIntent();
		String eShopUrl = intent.getStringExtra("eShopUrl");
		TextView tx = (TextView) this.findViewById(R.id.txt_hongli_query);
		tx.setText("e店");
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();

					}
				});

		 WebViewHelper.loadUrlInWebView(this,eShopUrl,
		 R.id.wb_view);
	}

}
