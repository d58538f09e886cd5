package com.eldevan.ebz.ui.branch.fengognsi;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * Shows a branch (special service) application: the page of the "url" extra in a WebView, under
 * the "name" extra as title. Without an address a network error tip is shown; back closes it.
 */
public class FengongsiApplicationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_fengongsi_application_web);
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.fengongsi_app_title)).setText(name == null ? "" : name);
		findViewById(R.id.btn_back_fengongsi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (url != null && url.length() > 0) {
			WebViewHelper.loadUrlInWebView(this, url, R.id.wb_fengongsi_app_view);
		} else {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}
	}
}
