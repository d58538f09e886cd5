/*
 * Opens the URL passed in the "eShopUrl" extra inside the wb_referees_view WebView through
 * WebViewHelper. If the extra is absent, it shows the network error tip instead and loads nothing.
 * The back button closes the screen.
 */
package com.eldevan.ebz.ui.usersettings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

public class RefereesWebActivity extends BaseActivity{
	
	private Button btnBackReferees;
	private String eShopUrl;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_referees_web_activity);
		btnBackReferees=(Button)findViewById(R.id.btn_back_referees);
		//获取网址路径
		eShopUrl = getIntent().getStringExtra("eShopUrl");
		Logger.log("ebz", "eShopUrl=" + eShopUrl);
		// A null URL comes from RefereesSettingActivity when queryRefereeInfo returned no
		// eShopUrl.
		if (eShopUrl!=null) {
			WebViewHelper.loadUrlInWebView(this, eShopUrl,R.id.wb_referees_view);
		}else {
			Toaster.showTip(RefereesWebActivity.this,
					R.string.pub_network_error, TipType.WRONG);
		}
		
		btnBackReferees.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			RefereesWebActivity.this.finish();
			}
		});
	}
	
	

}
